/*
 * Runs a keyboard event in one of two modes chosen by the component's model_info. In "m1", each
 * distinct released option counts toward least_active_num, and reaching it reports success. In
 * "m2", options act as keys that edit the text of the textarea option, checked against match_words
 * on confirm or, in length_match_mode, as soon as the lengths agree. Verdicts go to the listener
 * through onKeyboardState.
 */
package com.renvatro.nativeivview.event.component.keyboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.ClickableOptionView;
import com.renvatro.nativeivview.widget.component.ComponentEventView;

import java.util.ArrayList;
import java.util.List;

/**
 * 「键盘」事件视图
 *
 */
public class KeyboardWidget extends BaseOptionView {
    /**
     * Written into the input box after a wrong entry when re-entry is allowed; handleKeyPress
     * treats it as empty input.
     */
    private String errorMessage = "输入错误，请重新输入";
    /**
     * Distinct option ids released so far in "m1" mode; emptied by refreshOptions.
     */
    private List<String> enteredOptionIds = new ArrayList<>();

    public KeyboardWidget(Context context, float parentWidth, float parentHeight, VideoComponentInfo componentInfo) {
        super(context, parentWidth, parentHeight, componentInfo);
    }

    /**
     * An exact, case-sensitive match reports success. A mismatch with allow_error_reenter shows
     * the hint and reports nothing, so the user keeps typing; without it, failure is reported.
     * Without a listener, nothing is reported.
     */
    private void verifyInput(int optionIndex, String inputText, VideoProtocolInfo.EventComponent component, ComponentEventView editView) {
        boolean isRight = inputText.equals(component.match_words);
        if (isRight) {
            if (listener == null) return;
            listener.onKeyboardState(true);
        } else {
            boolean allowErrorReenter = component.allow_error_reenter;
            if (allowErrorReenter) {
                editView.setText(errorMessage);
            } else {
                if (listener == null) return;
                listener.onKeyboardState(false);
            }
        }
    }

    /**
     * Repeat releases of one option count once. For example, with least_active_num 3, releasing A,
     * A, B reports nothing, and a later C reports success; every release after that reports
     * success again.
     */
    private void onOptionActivated(VideoProtocolInfo.EventComponent eventComponent, int optionIndex, VideoProtocolInfo.EventOption option) {
        if (!enteredOptionIds.contains(option.option_id)) {
            enteredOptionIds.add(option.option_id);
        }
        int requiredCount = eventComponent.least_active_num;
        boolean isRight = enteredOptionIds.size() >= requiredCount;
        if (isRight) {
            if (listener == null) return;
            listener.onKeyboardState(true);
        }
    }

    /**
     * The input view is the last textarea option that has a view. Without one, key presses are
     * ignored.
     */
    private void handleKeyPress(VideoProtocolInfo.EventComponent component, int optionIndex, VideoProtocolInfo.EventOption currentOption) {
        ComponentEventView editView = null;

        List<VideoProtocolInfo.EventOption> options = component.options;
        if (options != null) {
            for (VideoProtocolInfo.EventOption eventOption : options) {
                boolean isEditOption = "textarea".equals(eventOption.type);
                if (isEditOption) {
                    View child = findViewWithTag(buildOptionTag(eventOption));
                    if (child instanceof BaseEventView) {
                        editView = ((ComponentEventView) child);
                    }
                }
            }
        }

        if (editView == null) return;
        String editText = editView.getText();
        // the error hint shown in the input box does not count as input
        boolean isErrorShown = errorMessage.equals(editText);
        if (isErrorShown) {
            editText = "";
        }

        // A key appends its input_content only if the option has a layout_style. In length mode
        // with match_words "1234", the fourth character triggers the check whether it is right or
        // wrong.
        if ("key".equals(currentOption.type)) {
            if (currentOption.layout_style != null) {
                String realText = editText + currentOption.input_content;
                editView.setText(realText);
                boolean matchByLength = component.length_match_mode;
                if (matchByLength) {
                    if (realText.length() == component.match_words.length()) {
                        verifyInput(optionIndex, realText, component, editView);
                    }
                }
            }
        } else if ("backspace".equals(currentOption.type)) {
            // On empty text, or on the error hint, the box stays empty.
            String editString = editText.length() != 0 ? editText.substring(0, editText.length() - 1) : "";
            editView.setText(editString);
        } else if ("confirm".equals(currentOption.type)) {
            verifyInput(optionIndex, editText, component, editView);
        }
    }

    /**
     * Textarea options get an editable view; every other option, including a null one, gets a
     * clickable view.
     */
    @Override
    protected BaseEventView createOptionView(VideoProtocolInfo.EventOption option, BaseEventView.EventCallback2 eventCallback) {
        boolean isEditComponent = option != null && "textarea".equals(option.type);
        if (isEditComponent) {
            ComponentEventView componentEventView = new ComponentEventView(
                    context, holder, eventComponent, option, eventCallback);
            return componentEventView;
        }
        return new ClickableOptionView(context, holder, eventComponent, option, eventCallback);
    }

    /**
     * Unlike the drag widget, a positive result without a manual trigger leaves children untouched
     * instead of resetting them. A delay of -2 skips both starting and ending timers.
     */
    @Override
    protected void dispatchEvent(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult,
                                 boolean isManualTrigger, long clickDelayTime) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            BaseEventView childView = (BaseEventView) getChildAt(i);
            if (eventResult.isPositiveTrigger()) {
                // 触发
                if (isManualTrigger && clickDelayTime != -2) {
                    childView.onTimeStart(clickDelayTime);
                }
            } else if (eventResult.isNegativeTrigger()) {
                // 失效
                if (clickDelayTime != -2) {
                    childView.onTimeEnd(clickDelayTime);
                }
            }
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event, BaseEventView v, int optionIndex, VideoProtocolInfo.EventOption eventOption) {
        super.onTouchUp(event, v, optionIndex, eventOption);
        // Releases are ignored for any model_info other than "m1" and "m2".
        if (eventComponent == null || eventOption == null) return;

        if ("m1".equals(eventComponent.model_info)) {
            onOptionActivated(eventComponent, optionIndex, eventOption);
        } else if ("m2".equals(eventComponent.model_info)) {
            handleKeyPress(eventComponent, optionIndex, eventOption);
        }
    }

    /**
     * The textarea is never focusable; null options and all other types are.
     */
    @Override
    protected boolean isFocusableOption(VideoProtocolInfo.EventOption option) {
        return option == null || !"textarea".equals(option.type);
    }

    /**
     * Besides the base refresh, forgets every option counted in "m1" mode, so the count starts
     * again from zero.
     */
    @Override
    public void refreshOptions() {
        super.refreshOptions();
        enteredOptionIds.clear();
    }
}
