/*
 * Counts releases on options and reports to listener.onOptionFocus once click_num releases come
 * close enough together. Each release cancels the pending decay message and, if the target is not
 * yet reached, schedules a new one clickIntervalMs later. Each time that message fires the count
 * drops by one, and it is rescheduled while the count is still above zero. A pause longer than the
 * interval therefore costs one click per interval rather than resetting the count at once.
 * refreshOptions clears the count and cancels the message.
 */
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

public class ClickCountHandler extends BaseOptionView
{
    /**
     * what code of the delayed message.
     */
    private final int clickMessage = 1;

    /**
     * Releases still counted toward click_num; it returns to 0 when the target is reached and on
     * refreshOptions.
     */
    private int clickCount = 0;
    /**
     * Delay in milliseconds between a release and the first decay step, and between later decay
     * steps.
     */
    private long clickIntervalMs = 800L;

    public ClickCountHandler(Context context, float videoWidth, float videoHeight, VideoComponentInfo holder)
    {
        super(context, videoWidth, videoHeight, holder);
    }

    @Override
    protected void onMessage(Message msg)
    {
        // Other what codes are left to the base class.
        if (msg.what == clickMessage)
        {
            // Without a new click the count drops by one per interval
            clickCount--;
            // Rescheduling stops at zero, so the count never goes negative. Example: a count of 2
            // with no new clicks drops to 1 after 800 ms, then to 0 after 1600 ms, and no further
            // message is scheduled.
            if (clickCount > 0)
            {
                delayHelper.scheduleDelayed(clickMessage, clickIntervalMs);
            }
            LogUtils.d(tag, "clickCount="+clickCount);
        }
        else
        {
            super.onMessage(msg);
        }
    }

    @Override
    public void dispatchEvent(VideoProtocolInfo.EventComponent component, EventResult result, boolean isManualTrigger, long clickDelayTime)
    {
        new FrameLayout(getContext());
        if (component != null)
        {
            List<VideoProtocolInfo.EventOption> options = component.options;
            if ((options != null) && (!options.isEmpty())) {
                for (int i = 0; i < options.size(); i++)
                {
                    BaseEventView eventView = (BaseEventView)findViewWithTag(buildOptionTag(options.get(i)));
                    // Only positive results change the views; a negative result, or an option with
                    // no view for its tag, is skipped.
                    if ((eventView != null) && (result.isPositiveTrigger())) {
                        // A clickDelayTime of -2 is handled like isManualTrigger false: the view is reset
                        // instead of started.
                        if ((isManualTrigger) && (clickDelayTime != -2L)) {
                            eventView.onTimeStart(clickDelayTime);
                        } else { eventView.onReset(); }
                    }
                }
            }
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event, BaseEventView view, int index, VideoProtocolInfo.EventOption option)
    {
        super.onTouchUp(event, view, index, option);
        // The view is reset on every release, whether or not this release completes the count.
        view.onReset();
        clickCount += 1;
        if (delayHelper != null) {
            // Cancelling first restarts the decay timer from this release, so quick clicks do not
            // lose count between them.
            delayHelper.cancelMessage(clickMessage);
        }
        // Example: with click_num 3, a third release within 800 ms of the second brings the count
        // to 3, which meets the target and calls onOptionFocus. A click_num of 0 or less is met by
        // the first release.
        if (clickCount >= eventComponent.click_num)
        {
            clickCount = eventComponent.click_num;
            if (listener != null) {
                listener.onOptionFocus(index);
            }
            // The count starts again from zero for the next sequence, and no decay message is
            // scheduled on this branch.
            clickCount = 0;
        }
        else
        {
            if (delayHelper != null)
            {
                delayHelper.scheduleDelayed(clickMessage, clickIntervalMs);
            }
        }
        LogUtils.d(tag, "clickCount="+clickCount);
    }

    @Override
    protected boolean isFocusableOption(VideoProtocolInfo.EventOption option)
    {
        // A null option counts as focusable; only progresser options are excluded.
        return (option == null) || (!"progresser".equals(option.type));
    }

    @Override
    public void refreshOptions()
    {
        super.refreshOptions();
        // Clicks made before a refresh do not carry over to the refreshed options.
        this.clickCount = 0;
        if (delayHelper != null) {
            delayHelper.cancelMessage(clickMessage);
        }
    }
}
