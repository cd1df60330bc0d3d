/*
 * Builds the option views for a click component. The text input option gets an editable
 * ComponentEventView, and every other option, including a null one, gets a TriggerOptionView.
 * dispatchEvent is empty, so results start, end or reset no option timers here.
 */
package com.renvatro.nativeivview.click;

import android.content.Context;

import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.ComponentEventView;
import com.renvatro.nativeivview.widget.component.TriggerOptionView;

/**
 * 「点击」事件组件
 *
 */
public class ClickWidget extends BaseOptionView {

    public ClickWidget(Context context, float parentWidth, float parentHeight, VideoComponentInfo componentInfo) {
        super(context, parentWidth, parentHeight, componentInfo);
    }

    @Override
    protected BaseEventView createOptionView(VideoProtocolInfo.EventOption option, BaseEventView.EventCallback2 eventCallback) {
        // A null option is not counted as an input, so it falls through to the trigger view.
        boolean isEditComponent = option != null && "textarea".equals(option.type);
        if (isEditComponent) {
            ComponentEventView componentEventView = new ComponentEventView(
                    context, holder, eventComponent, option, eventCallback);
            return componentEventView;
        }
        return new TriggerOptionView(context, holder, eventComponent, option, eventCallback);
    }

    /**
     * No per-view reaction: trigger and failure results leave the option views as they are.
     */
    @Override
    protected void dispatchEvent(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult, boolean isManualTrigger, long clickDelayTime) {

    }
}
