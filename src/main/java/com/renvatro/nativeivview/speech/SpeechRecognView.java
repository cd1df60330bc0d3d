/*
 * Option container for the speech component. Textarea options become ComponentEventView children
 * that display text, and other options become TriggerOptionView children that act as the talk
 * button. Touches on non-textarea options are forwarded to the listener as event start, end or
 * pause, and setResultText writes status and recognition text into every textarea child.
 */
package com.renvatro.nativeivview.speech;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.ComponentEventView;
import com.renvatro.nativeivview.widget.component.TriggerOptionView;

public class SpeechRecognView extends BaseOptionView {

    public SpeechRecognView(Context context, float parentWidth, float parentHeight, VideoComponentInfo component) {
        super(context, parentWidth, parentHeight, component);
    }

    @Override
    protected void dispatchEvent(VideoProtocolInfo.EventComponent component, EventResult result, boolean isActionDown, long triggerTime) {
    }

    @Override
    protected BaseEventView createOptionView(VideoProtocolInfo.EventOption option, BaseEventView.EventCallback2 callback) {
        // A null option falls through to a TriggerOptionView.
        if (option != null && "textarea".equals(option.type)) {
            return new ComponentEventView(context, holder, eventComponent, option, callback);
        } else {
            return new TriggerOptionView(context, holder, eventComponent, option, callback);
        }
    }

    @Override
    protected void onTouchDown(MotionEvent event, BaseEventView option, int index, VideoProtocolInfo.EventOption eventOption) {
        super.onTouchDown(event, option, index, eventOption);
        // Presses on textarea options are not forwarded, so only the trigger options start events.
        if (eventOption != null && !"textarea".equals(eventOption.type)) {
            if (listener != null)
                listener.onEventStart();
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event, BaseEventView option, int index, VideoProtocolInfo.EventOption eventOption) {
        super.onTouchUp(event, option, index, eventOption);
        // Resets the touched option view on every release, textarea or not, after the base
        // handling.
        option.onReset();
        if (eventOption != null && !"textarea".equals(eventOption.type)) {
            if (listener != null)
                listener.onEventEnd();
        }
    }

    public void setResultText(String text) {
        int childCount = getChildCount();
        // Updates every ComponentEventView child; if there is none, the text is not shown
        // anywhere.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof ComponentEventView) {
                ((ComponentEventView) child).setText(text);
            }
        }
    }

    @Override
    protected void onTouchCancel(MotionEvent event, BaseEventView option, int index, VideoProtocolInfo.EventOption eventOption) {
        super.onTouchCancel(event, option, index, eventOption);
        // A cancelled touch maps to onEventPause rather than onEventEnd.
        if (eventOption != null && !"textarea".equals(eventOption.type)) {
            if (listener != null)
                listener.onEventPause();
        }
    }
}
