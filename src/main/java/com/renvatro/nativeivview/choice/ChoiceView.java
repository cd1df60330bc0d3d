/*
 * Shows the choice options and hands each finished tap to the controller as onOptionSelect with
 * the option's index. dispatchEvent updates every option view that exists: a time of -2 resets all
 * of them, otherwise the chosen option starts its timed state and every other one ends it.
 */
package com.renvatro.nativeivview.choice;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.widget.component.BaseEventView;

import java.util.List;

/**
 * 选择组件视图
 */
public class ChoiceView extends BaseOptionView {


    public ChoiceView(Context context, float videoWidth, float videoHeight, VideoComponentInfo componentInfo) {
        super(context, videoWidth, videoHeight, componentInfo);
    }

    @Override
    protected boolean isFocusableOption(EventOption option) {
        // Every choice option can take focus, whatever its settings.
        return true;
    }

    @Override
    protected void dispatchEvent(VideoProtocolInfo.EventComponent component, EventResult result, boolean triggerOn, long time) {
        if (component == null) {
            return;
        }
        List<EventOption> options = component.options;
        if (options == null || options.isEmpty()) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            VideoProtocolInfo.EventOption option = options.get(i);
            // Option views are found by the tag built from the option; options without a view are
            // skipped.
            View itemView = findViewWithTag(buildOptionTag(option));
            if (itemView != null) {
                // -2 is a reset signal that applies regardless of which option was chosen.
                if (-2 == time) {
                    ((BaseEventView) itemView).onReset();
                } else {
                    if (i == (result.optionPosition)) {
                        //触发
                        ((BaseEventView) itemView).onTimeStart(time);
                    } else {
                        //失效
                        ((BaseEventView) itemView).onTimeEnd(time);
                    }
                }
            }
        }
    }

    @Override
    protected void onTouchUp(MotionEvent e, BaseEventView view, int index, EventOption option) {
        // The base handling runs first; the index is the option's position in component.options,
        // which selectOption uses directly.
        super.onTouchUp(e, view, index, option);
        if (listener != null) {
            listener.onOptionSelect(index);
        }
    }
}
