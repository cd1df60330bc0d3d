/*
 * Provides the option view for click components. Every option takes focus, touch-up passes the
 * touched position to the listener, and dispatchEvent starts or resets the animation of the chosen
 * option's view.
 */
package com.renvatro.nativeivview.event.click;

import android.content.Context;
import android.view.MotionEvent;

import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.widget.component.BaseEventView;

/**
 * 热区点击的事件处理类
 */
public class ClickTouchHandler extends BaseOptionView {
    public ClickTouchHandler(Context context, float rateWidth, float rateHeight,VideoComponentInfo videoComponentInfo) {
        super(context,rateWidth,rateHeight,videoComponentInfo);
    }

    @Override
    protected boolean isFocusableOption(EventOption eventOption) {
        // Every option can take focus, whatever its type.
        return true;
    }

    @Override
    protected void onTouchDown(MotionEvent event, BaseEventView view, int position, EventOption eventOption) {
        // Touch-down runs only the base behaviour.
        super.onTouchDown(event, view, position, eventOption);
    }

    /**
     * 分发事件
     *
     * @param eventResult 事件信息
     * @param animate     是否执行动画
     * @param time        当前时间
     */
    @Override
    public void dispatchEvent(EventComponent eventComponent,EventResult eventResult, boolean animate, long time) {
        // A result position outside the options list is ignored.
        if (eventComponent != null && eventComponent.options != null && eventComponent.options.size() > eventResult.optionPosition) {
            EventOption option = eventComponent.options.get(eventResult.optionPosition);
            // Option views are found by the tag built from their option; if there is no such view,
            // or the result is not a positive trigger, nothing changes.
            BaseEventView view = findViewWithTag(buildOptionTag(option));
            if (null != view && eventResult.isPositiveTrigger()) {
                // The timer starts only when animate is true and time is not -2L. For example,
                // animate true with time 1500 calls onTimeStart(1500), while time -2L or animate
                // false resets the view.
                if (animate && time != -2L) {
                    view.onTimeStart(time);
                } else {
                    view.onReset();
                }
            }
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event, BaseEventView view, int position, EventOption option) {
        // The base touch-up runs before the selection is reported. With no listener, the tap
        // reaches no component.
        super.onTouchUp(event, view, position, option);
        if (listener != null) {
            listener.onOptionSelect(position);
        }
    }
}
