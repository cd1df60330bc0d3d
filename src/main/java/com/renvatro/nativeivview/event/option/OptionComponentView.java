/*
 * Turns an event component's options into child BaseEventView instances and relays their callbacks
 * to a single OptionListener. addOptionViews creates one view per visible option through the
 * subclass's createOptionView, then sizes, positions and tags it and registers this view as its
 * listener. The custom callbacks are forwarded with onCustomEnd reaching onEventPause,
 * onCustomFocus onEventEnd and onCustomCancel onEventResume. Without a listener, these
 * notifications are dropped.
 */
package com.renvatro.nativeivview.event.option;

import android.content.Context;

import com.renvatro.nativeivview.event.EventComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.OptionsInfo;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.component.BaseEventView;

public abstract class OptionComponentView extends EventComponentView implements BaseEventView.CustomViewListener {
    protected OptionListener listener;

    public interface OptionListener {
        void onEvent(OptionsInfo optionData);
        void onEventStart();
        void onEventEnd();
        void onEventPause();
        void onEventResume();
    }

    public OptionComponentView(Context context, float parentWidth, float parentHeight, VideoComponentInfo componentSnapshot) {
        super(context, parentWidth, parentHeight, componentSnapshot);
    }

    @Override
    protected void onBind() {

    }

    @Override
    protected void dispatchEvent(VideoProtocolInfo.EventComponent component, EventResult result, boolean forward, long duration) {

    }

    @Override
    public void onCustomEvent(OptionsInfo optionData) {
        if (listener != null) {
            listener.onEvent(optionData);
        }
    }

    @Override
    protected void addOptionViews(VideoProtocolInfo.EventComponent component) {
        // No component or option list means no views are added.
        if (component == null || component.options == null) {
            return;
        }

        for (int i = 0; i < component.options.size(); i++) {
            VideoProtocolInfo.EventOption option = component.options.get(i);
            // Hidden options get no view, so resetOptions and focus navigation never see them.
            // Child order follows the option list, which in turn sets focus order.
            if (option.hide_option) {
                continue;
            }

            // Sizes and offsets are truncated to whole pixels and applied as margins.
            int width = (int) option.getWidth();
            int height = (int) option.getHeight();
            int left = (int) option.getLeft();
            int top = (int) option.getTop();
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = left;
            params.topMargin = top;

            //创建View并添加
            BaseEventView componentView = createOptionView(option, null);
            // createOptionView must not return null because the result is used at once; it is
            // called with no callback.
            componentView.setOnCustomViewListener(this);
            // The tag must come from buildOptionTag so resetOptions can find this view again.
            componentView.setTag(buildOptionTag(option));
            addView(componentView, params);
        }
    }

    public void setOnComponentViewClickListener(OptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCustomStart() {
        if (listener != null) {
            listener.onEventStart();
        }
    }

    @Override
    public void onCustomEnd() {
        if (listener != null) {
            listener.onEventPause();
        }
    }

    @Override
    public void onCustomFocus() {
        if (listener != null) {
            listener.onEventEnd();
        }
    }

    @Override
    public void onCustomCancel() {
        if (listener != null) {
            listener.onEventResume();
        }
    }

    protected abstract BaseEventView createOptionView(VideoProtocolInfo.EventOption option, BaseEventView.EventCallback2 callback);
}
