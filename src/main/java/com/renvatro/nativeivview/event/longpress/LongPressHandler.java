/*
 * Turns a held touch on an option into listener.onOptionActive with that option's index.
 * onTouchDown schedules a message with the index in obj, delayed by longpress_time seconds, and
 * onMessage reads the index back when the message fires. onTouchUp, onTouchMove and refreshOptions
 * cancel the message by its what code, so only a hold with no release, move or refresh in between
 * fires. dispatchEvent reacts only to positive results: it clears each option view's trigger
 * state, then starts or resets its timer.
 */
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

    public LongPressHandler(Context context, float videoWidth, float videoHeight, VideoComponentInfo holder)
    {
        super(context, videoWidth, videoHeight, holder);
    }

    @Override
    protected void onMessage(Message msg)
    {
        // Other what codes are left to the base class.
        if (msg.what == longPressMessage)
        {
            if (listener != null) {
                // obj holds the Integer index boxed in onTouchDown; with no listener the completed
                // hold is dropped.
                listener.onOptionActive(((Integer)msg.obj).intValue());
            }
        }
        else
        {
            super.onMessage(msg);
        }
    }

    @Override
    protected void onTouchDown(MotionEvent event, BaseEventView view, int index, VideoProtocolInfo.EventOption option)
    {
        super.onTouchDown(event, view, index, option);
        // The long press fires once the press has been held for longpress_time seconds
        if (delayHelper != null)
        {
            // The option index travels with the message, so the handler knows which option was
            // held when the delay runs out.
            Message message = new Message();
            message.what = longPressMessage;
            message.obj = Integer.valueOf(index);
            // longpress_time is in seconds: a value of 2 gives a delay of 2000 ms.
            long delayMs = eventComponent.longpress_time * 1000;
            delayHelper.scheduleMessage(message, delayMs);
        }
    }

    @Override
    protected void dispatchEvent(VideoProtocolInfo.EventComponent component, EventResult result, boolean isManualTrigger, long clickDelayTime)
    {
        // Logs the positive flag, the manual flag and the delay for each call.
        LogUtils.d(tag, "initResultView="+result.isPositiveTrigger()+"---"+isManualTrigger+"---"+clickDelayTime);
        new FrameLayout(getContext());
        if (component != null)
        {
            List<VideoProtocolInfo.EventOption> options = component.options;
            if ((options != null) && (!options.isEmpty())) {
                for (int i = 0; i < options.size(); i++)
                {
                    BaseEventView eventView = (BaseEventView)findViewWithTag(buildOptionTag(options.get(i)));
                    // Negative results, and options with no view for their tag, leave the views
                    // untouched.
                    if ((eventView != null) && (result.isPositiveTrigger()))
                    {
                        // Trigger state is cleared on every matching view before its timer is
                        // started or reset.
                        eventView.setTriggerOnState(false);
                        // A clickDelayTime of -2 is handled like isManualTrigger false: the view is reset
                        // instead of started.
                        if ((isManualTrigger) && (clickDelayTime != -2L))
                        {
                            eventView.onTimeStart(clickDelayTime);
                        }
                        else
                        {
                            eventView.onReset();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event, BaseEventView view, int index, VideoProtocolInfo.EventOption option)
    {
        super.onTouchUp(event, view, index, option);
        // The view is reset on release whether or not the long press has already fired.
        view.onReset();
        if (delayHelper != null) {
            // A release before the delay runs out cancels the pending message, so a short tap
            // never reaches onOptionActive.
            delayHelper.cancelMessage(longPressMessage);
        }
    }

    @Override
    protected boolean isFocusableOption(VideoProtocolInfo.EventOption option)
    {
        // A null option counts as focusable; only progresser options are excluded.
        return (option == null) || (!"progresser".equals(option.type));
    }

    @Override
    protected void onTouchMove(MotionEvent event, BaseEventView view, int index, VideoProtocolInfo.EventOption option)
    {
        super.onTouchMove(event, view, index, option);
        if (delayHelper != null) {
            // This override applies no distance check: every move event that reaches it cancels
            // the pending long press.
            delayHelper.cancelMessage(longPressMessage);
        }
    }

    @Override
    public void refreshOptions()
    {
        super.refreshOptions();
        if (delayHelper != null) {
            // A hold that started before the refresh cannot fire against the refreshed options.
            delayHelper.cancelMessage(longPressMessage);
        }
    }
}
