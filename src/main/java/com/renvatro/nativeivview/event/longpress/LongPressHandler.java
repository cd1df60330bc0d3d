package com.renvatro.nativeivview.event.longpress;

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
 * Option view that arms a delayed message on touch down and cancels it on move, release or
 * refresh. Only an unbroken hold reaches listener.onOptionActive.
 */
public class LongPressHandler extends BaseOptionView
{
    /**
     * what code of the delayed message.
     */
    private final int longPressMessage = 1;

    public LongPressHandler(Context paramContext, float paramFloat1, float paramFloat2, VideoComponentInfo paramVideoComponentInfo)
    {
        super(paramContext, paramFloat1, paramFloat2, paramVideoComponentInfo);
    }

    @Override
    protected void onMessage(Message paramMessage)
    {
        if (paramMessage.what == longPressMessage)
        {
            if (listener != null) {
                // obj holds the index boxed in onTouchDown.
                listener.onOptionActive(((Integer)paramMessage.obj).intValue());
            }
        }
        else
        {
            super.onMessage(paramMessage);
        }
    }

    @Override
    protected void onTouchDown(MotionEvent paramMotionEvent, BaseEventView paramBaseEventView, int paramInt, VideoProtocolInfo.EventOption paramEventOption)
    {
        super.onTouchDown(paramMotionEvent, paramBaseEventView, paramInt, paramEventOption);
        // The long press fires once the press has been held for longpress_time seconds
        if (delayHelper != null)
        {
            // A fresh Message for each press, carrying the touched option's index in obj.
            Message tmpTempMessage = new Message();
            tmpTempMessage.what = longPressMessage;
            tmpTempMessage.obj = Integer.valueOf(paramInt);
            // Seconds to milliseconds, e.g. a longpress_time of 2 gives 2000 ms.
            long tmpTempDelay = eventComponent.longpress_time * 1000;
            delayHelper.scheduleMessage(tmpTempMessage, tmpTempDelay);
        }
    }

    @Override
    protected void dispatchEvent(VideoProtocolInfo.EventComponent paramEventComponent, EventResult paramEventResult, boolean paramBoolean, long paramLong)
    {
        LogUtils.d(tag, "initResultView="+paramEventResult.isPositiveTrigger()+"---"+paramBoolean+"---"+paramLong);
        new FrameLayout(getContext());
        if (paramEventComponent != null)
        {
            List<VideoProtocolInfo.EventOption> tmpTempOptions = paramEventComponent.options;
            if ((tmpTempOptions != null) && (!tmpTempOptions.isEmpty())) {
                for (int i = 0; i < tmpTempOptions.size(); i++)
                {
                    BaseEventView tmpTempEvent = (BaseEventView)findViewWithTag(buildOptionTag(tmpTempOptions.get(i)));
                    // Only positive results change the option views; other results leave them as
                    // they are.
                    if ((tmpTempEvent != null) && (paramEventResult.isPositiveTrigger()))
                    {
                        // Trigger-on state is cleared before the view is either timed or reset.
                        tmpTempEvent.setTriggerOnState(false);
                        // A paramLong of -2 is handled like paramBoolean false: the view is reset
                        // instead of started.
                        if ((paramBoolean) && (paramLong != -2L))
                        {
                            tmpTempEvent.onTimeStart(paramLong);
                        }
                        else
                        {
                            tmpTempEvent.onReset();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onTouchUp(MotionEvent paramMotionEvent, BaseEventView paramBaseEventView, int paramInt, VideoProtocolInfo.EventOption paramEventOption)
    {
        super.onTouchUp(paramMotionEvent, paramBaseEventView, paramInt, paramEventOption);
        // Releasing before the delay elapses removes the pending message, so no long press fires.
        paramBaseEventView.onReset();
        if (delayHelper != null) {
            delayHelper.cancelMessage(longPressMessage);
        }
    }

    @Override
    protected boolean isFocusableOption(VideoProtocolInfo.EventOption paramEventOption)
    {
        // Progresser options are rejected; a null option is accepted.
        return (paramEventOption == null) || (!"progresser".equals(paramEventOption.type));
    }

    @Override
    protected void onTouchMove(MotionEvent paramMotionEvent, BaseEventView paramBaseEventView, int paramInt, VideoProtocolInfo.EventOption paramEventOption)
    {
        super.onTouchMove(paramMotionEvent, paramBaseEventView, paramInt, paramEventOption);
        // Any move drops the pending long press, and it is not re-armed until the next touch down.
        if (delayHelper != null) {
            delayHelper.cancelMessage(longPressMessage);
        }
    }

    @Override
    public void refreshOptions()
    {
        super.refreshOptions();
        // A refresh drops a pending long press so it cannot fire against the refreshed options.
        if (delayHelper != null) {
            delayHelper.cancelMessage(longPressMessage);
        }
    }
}
