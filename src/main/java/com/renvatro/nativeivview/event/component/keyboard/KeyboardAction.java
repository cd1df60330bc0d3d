/*
 * Manages a keyboard-type event component backed by a KeyboardWidget. A keyboard verdict becomes a
 * result whose second value is 1 when right and -1 when wrong. A time limit reports a non-positive
 * result with 0 and false as its third argument.
 */
package com.renvatro.nativeivview.event.component.keyboard;

import android.content.Context;

import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.component.BaseComponent;
import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

/**
 * 「键盘」事件组件管理类
 *
 */
public class KeyboardAction extends BaseComponent {

    public KeyboardAction(Context context, VideoComponentInfo componentInfo, BaseEventComponent.EventHost eventHost) {
        super(context, componentInfo, eventHost);
    }

    @Override
    public void onTimeLimit(VideoProtocolInfo.EventComponent eventComponent) {
        onResult(new EventResult(false, 0, false));
    }

    @Override
    public BaseOptionView newOptionView(Context context, float parentWidth, float parentHeight, VideoComponentInfo componentInfo) {
        return new KeyboardWidget(context, parentWidth, parentHeight, componentInfo);
    }

    /**
     * Example: isRight=true yields EventResult(true, 1, true).
     */
    @Override
    public void onKeyboardState(boolean isRight) {
        onResult(new EventResult(isRight, isRight ? 1 : -1, true));
    }
}
