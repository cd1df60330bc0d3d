/*
 * Lays out one child view for each option of the bound EventComponent. Each child is placed with
 * FrameLayout margins taken from the option's geometry and tagged with buildOptionTag, so later
 * passes can find it again. addOptionViews does the first pass, and onBind reconciles later by
 * adding views for options that became visible and removing views for those that did not. Whether
 * an option is visible is decided by the Listener, which BaseComponent supplies. Touch and focus
 * events from each option view come back through an EventCallback2 into hook methods that
 * subclasses override.
 */
package com.renvatro.nativeivview.component;

import android.content.Context;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvatro.nativeivview.event.EventComponentView;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.utils.MessageDelayHelper;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.TriggerOptionView;

import java.io.File;
import java.util.List;

public abstract class BaseOptionView extends EventComponentView {

    /**
     * Set by BaseComponent.createView. While it is null, every option counts as visible and
     * triggers go nowhere.
     */
    protected Listener listener;
    /**
     * Keeps the helper's own expiry handling, then hands the message to onMessage. Pending
     * messages are cancelled when the view is detached.
     */
    protected MessageDelayHelper delayHelper = new MessageDelayHelper() {
        @Override
        public void onMessageExpired(Message msg) {
            super.onMessageExpired(msg);
            onMessage(msg);
        }
    };

    /**
     * Implemented by the owning component. The view reports option touches, focus, drag and
     * keyboard state, and asks it which options may show.
     */
    public interface Listener {
        void onOptionSelect(int optionCount);

        void onOptionFocus(int control);

        void onOptionActive(int optionCount);

        void onOptionRange(int offset, int count);

        void onOptionInactive(int optionCount);

        void onDragState(boolean dragEnabled);

        void onKeyboardState(boolean show);

        void onOptionTriggered();

        void onEventStart();

        void onEventEnd();

        void onEventPause();

        void onEventResume();

        boolean canShowOption(EventOption option);
    }

    public BaseOptionView(Context context, float videoWidth, float videoHeight, VideoComponentInfo holder) {
        super(context, videoWidth, videoHeight, holder);
    }

    /**
     * By default no option takes focus. Subclasses that return true get focusable option views
     * while focus is enabled.
     */
    protected boolean isFocusableOption(EventOption option) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (delayHelper != null) {
            delayHelper.cancelAll();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Updates the option views that already exist, found by their tag. Only focusable options
     * change, and the others keep their current state.
     */
    @Override
    public void setFocusEnabled(boolean enable) {
        super.setFocusEnabled(enable);
        if ((eventComponent == null) ||
                (eventComponent.options == null) ||
                (eventComponent.options.isEmpty())) {
            return;
        }
        for (EventOption option : eventComponent.options) {
            View view = findViewWithTag(buildOptionTag(option));
            if ((view != null) && isFocusableOption(option)) {
                view.setFocusable(enable);
            }
        }
    }

    /**
     * The index passed on is the position in the full options list, hidden options included. So
     * option 2 keeps index 2 even when option 1 is hidden. Hidden options are skipped entirely, so
     * their views are neither added nor removed here.
     */
    @Override
    protected void onBind() {
        if (eventComponent == null) {
            return;
        }
        List<EventOption> os = eventComponent.options;
        if (os == null) {
            return;
        }
        for (int i = 0; i < os.size(); i++) {
            EventOption option = os.get(i);
            if (option.hide_option) {
                continue;
            }
            boolean shown = isOptionVisible(option);
            View view = findViewWithTag(buildOptionTag(option));
            if (shown && (view == null)) {
                addOptionView(this, option, i);
            } else if (!shown && (view != null)) {
                // Stops any running animation on the view before it is removed.
                view.clearAnimation();
                removeView(view);
            }
        }
    }

    protected boolean isOptionVisible(EventOption option) {
        if (listener != null) {
            return listener.canShowOption(option);
        }
        return true;
    }

    protected void onMessage(Message msg) {
    }

    protected void focusNext(final String optionId) {
        setNextOptionFocus(optionId);
    }

    protected void focusPrevious(final String optionId) {
        setLastOptionFocus(optionId);
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    /**
     * By default ends the option view's event and, for options with vibrate set, gives a
     * long-press haptic that ignores the system haptic setting.
     */
    protected void onTouchDown(MotionEvent event, BaseEventView view, int index, EventOption option) {
        view.notifyEventEnd();
        if (option.vibrate) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    protected void onTouchMove(MotionEvent event, BaseEventView view, int index, EventOption option) {
    }

    /**
     * By default a touch up deactivates the option view, and a cancel drops its focus.
     */
    protected void onTouchUp(MotionEvent event, BaseEventView view, int index, EventOption option) {
        view.onDeactivate();
    }

    protected void onTouchCancel(MotionEvent event, BaseEventView view, int index, EventOption option) {
        view.onFocusLost();
    }

    protected void triggerOption() {
        if (listener != null) {
            listener.onOptionTriggered();
        }
    }

    protected int focusBackgroundResource() {
        return getFocusResource();
    }

    /**
     * Builds views only for options with an empty type or one of the eight listed types. Any other
     * type is skipped with no view. Container, textarea and slidetrack views get no callback, so
     * their touches, focus and audio are not routed through this class. optionCount is the
     * option's index in the list.
     */
    private void addOptionView(ViewGroup parent, EventOption option, final int optionCount) {
        String type = option.type;
        if (!IvUtils.isEmpty(type) && !"container".equals(type)
                && !"dragger".equals(type)
                && !"key".equals(type)
                && !"backspace".equals(type)
                && !"confirm".equals(type)
                && !"textarea".equals(type)
                && !"slidetrack".equals(type)
                && !"slider".equals(type)) {
            return;
        }
        final EventOption op = option;
        // The float geometry is truncated to whole pixels, so a width of 12.7 becomes 12.
        final int width = (int) op.getWidth();
        final int height = (int) op.getHeight();
        final int left = (int) op.getLeft();
        final int top = (int) op.getTop();
        LogUtils.d(tag, "width=" + width + "---height=" + height + "---left=" + left + "---top=" + top);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        BaseEventView.EventCallback2 callback = null;
        if (IvUtils.isEmpty(type) || "dragger".equals(type)
                || "key".equals(type)
                || "backspace".equals(type)
                || "confirm".equals(type)
                || "slider".equals(type)) {
            callback = new BaseEventView.EventCallback2() {
                @Override
                public void onTouchDown(BaseEventView view, MotionEvent event) {
                    BaseOptionView.this.onTouchDown(event, view, optionCount, op);
                }

                @Override
                public void onTouchUp(BaseEventView view, MotionEvent event) {
                    BaseOptionView.this.onTouchUp(event, view, optionCount, op);
                }

                @Override
                public void onTouchMove(BaseEventView view, MotionEvent event) {
                    BaseOptionView.this.onTouchMove(event, view, optionCount, op);
                }

                @Override
                public void onTouchCancel(BaseEventView view, MotionEvent event) {
                    BaseOptionView.this.onTouchCancel(event, view, optionCount, op);
                }

                @Override
                public void onBack() {
                    BaseOptionView.this.triggerOption();
                }

                @Override
                public int getFocusBackground() {
                    return BaseOptionView.this.focusBackgroundResource();
                }

                @Override
                public void onNext(String optionId) {
                    BaseOptionView.this.focusNext(optionId);
                }

                @Override
                public void onPrevious(String optionId) {
                    BaseOptionView.this.focusPrevious(optionId);
                }

                // When focus is gained, plays the option's click_ended audio if a URL is set,
                // using a file resolved from the project. onActivate does the same with click_on.
                @Override
                public void onFocusGained() {
                    if (op.custom != null
                            && op.custom.click_ended != null) {
                        String audioUrl = op.custom.click_ended.audio_url;
                        String audioObject = op.custom.click_ended.audio_objid;
                        // 播放音频
                        if (!IvUtils.isEmpty(audioUrl)) {
                            final File audioFile = holder.getLocalProjectFile(audioUrl, audioObject);
                            IVViewResourceLoader.instance().playAudio(audioFile);
                        }
                    }
                }

                @Override
                public void onActivate() {
                    if (op.custom != null
                            && op.custom.click_on != null) {
                        String audioUrl = op.custom.click_on.audio_url;
                        String audioObject = op.custom.click_on.audio_objid;
                        // 播放音频
                        if (!IvUtils.isEmpty(audioUrl)) {
                            final File audioFile = holder.getLocalProjectFile(audioUrl, audioObject);
                            IVViewResourceLoader.instance().playAudio(audioFile);
                        }
                    }
                }
            };
        }
        BaseEventView optionView = createOptionView(op, callback);
        // The view is made focusable only if the subclass marks the option focusable and focus is
        // enabled right now.
        if (isFocusableOption(op) && focusEnabled) {
            optionView.setFocusable(true);
        }
        // The tag is how onBind and setFocusEnabled find this view again.
        optionView.setTag(buildOptionTag(op));
        parent.addView(optionView, layoutParams);
    }

    /**
     * Subclasses override this to render options with their own view type.
     */
    protected BaseEventView createOptionView(EventOption option, BaseEventView.EventCallback2 callback) {
        return new TriggerOptionView(context, holder, eventComponent, option, callback);
    }

    public void setListener(Listener other) {
        listener = other;
    }

    /**
     * First pass. It adds every visible, non-hidden option and keeps the same indexing as onBind.
     */
    @Override
    protected void addOptionViews(EventComponent component) {
        if (component == null) {
            return;
        }
        List<EventOption> os = component.options;
        if (os == null) {
            return;
        }
        for (int i = 0; i < os.size(); i++) {
            EventOption op = os.get(i);
            if (op.hide_option) {
                continue;
            }
            if (isOptionVisible(op)) {
                addOptionView(this, op, i);
            }
        }
    }
}
