package com.renvatro.nativeivview.event.clickcount;

import android.content.Context;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.widget.component.BaseEventView;

import java.util.List;

/**
 * Option view that counts releases. Without new clicks the count decays, so only quick series
 * reach click_num.
 */
public class ClickCountHandler extends BaseOptionView
{
    /**
     * what code of the delayed message.
     */
    private final int clickMessage = 1;

    private int clickCount = 0;
    /**
     * Fixed decay window, not read from componentInfo.
     */
    private long clickIntervalMs = 800L;

    public ClickCountHandler(Context paramContext, float paramFloat1, float paramFloat2, VideoComponentInfo paramVideoComponentInfo)
    {
        super(paramContext, paramFloat1, paramFloat2, paramVideoComponentInfo);
    }

    @Override
    protected void onMessage(Message paramMessage)
    {
        if (paramMessage.what == clickMessage)
        {
            // Without a new click the count drops by one per interval
            clickCount--;
            // Reschedules while the count is above zero. E.g. two clicks and then nothing: the
            // count drops to 1 at 800 ms and to 0 at 1600 ms.
            if (clickCount > 0)
            {
                long tmpTempClickInterval = clickIntervalMs;
                delayHelper.scheduleDelayed(clickMessage, tmpTempClickInterval);
            }
            LogUtils.d(tag, "clickCount="+clickCount);
        }
        else
        {
            super.onMessage(paramMessage);
        }
    }

    @Override
    public void dispatchEvent(VideoProtocolInfo.EventComponent paramEventComponent, EventResult paramEventResult, boolean paramBoolean, long paramLong)
    {
        new FrameLayout(getContext());
        if (paramEventComponent != null)
        {
            List<VideoProtocolInfo.EventOption> tmpTempOptions = paramEventComponent.options;
            if ((tmpTempOptions != null) && (!tmpTempOptions.isEmpty())) {
                for (int i = 0; i < tmpTempOptions.size(); i++)
                {
                    BaseEventView tmpTempEvent = (BaseEventView)findViewWithTag(buildOptionTag(tmpTempOptions.get(i)));
                    // Only positive results change the option views. Unlike LongPressHandler,
                    // trigger-on state is not touched here.
                    if ((tmpTempEvent != null) && (paramEventResult.isPositiveTrigger())) {
                        // A paramLong of -2 is handled like paramBoolean false: the view is reset
                        // instead of started.
                        if ((paramBoolean) && (paramLong != -2L)) {
                            tmpTempEvent.onTimeStart(paramLong);
                        } else { tmpTempEvent.onReset(); }
                    }
                }
            }
        }
    }

    @Override
    protected void onTouchUp(MotionEvent paramMotionEvent, BaseEventView paramBaseEventView, int paramInt, VideoProtocolInfo.EventOption paramEventOption)
    {
        super.onTouchUp(paramMotionEvent, paramBaseEventView, paramInt, paramEventOption);
        paramBaseEventView.onReset();
        clickCount += 1;
        if (delayHelper != null) {
            // Removing the pending decay restarts the 800 ms window on every click.
            delayHelper.cancelMessage(clickMessage);
        }
        // E.g. a click_num of 3 is reached by three releases, each under 800 ms after the previous
        // one. A click_num of 0 or less fires on every release.
        if (clickCount >= eventComponent.click_num)
        {
            // Clamped before notifying, then zeroed so the next series starts fresh. No decay is
            // pending at this point.
            clickCount = eventComponent.click_num;
            if (listener != null) {
                listener.onOptionFocus(paramInt);
            }
            clickCount = 0;
        }
        else
        {
            if (delayHelper != null)
            {
                long tmpTempClickInterval = clickIntervalMs;
                delayHelper.scheduleDelayed(clickMessage, tmpTempClickInterval);
            }
        }
        LogUtils.d(tag, "clickCount="+clickCount);
    }

    @Override
    protected boolean isFocusableOption(VideoProtocolInfo.EventOption paramEventOption)
    {
        return (paramEventOption == null) || (!"progresser".equals(paramEventOption.type));
    }

    @Override
    public void refreshOptions()
    {
        super.refreshOptions();
        // Clears the count and any pending decay so earlier clicks do not carry over to the
        // refreshed options.
        this.clickCount = 0;
        if (delayHelper != null) {
            delayHelper.cancelMessage(clickMessage);
        }
    }
}
