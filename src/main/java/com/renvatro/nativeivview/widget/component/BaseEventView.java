/*
 * Turns touch and D-pad key input into calls on an EventCallback2 for option views whose content
 * subclasses build in initView and whose readiness they report through isTriggerable and
 * isEnabledForInput. A press starts with onTouchDown and clears the consumed flag. Moves and a
 * single onTouchUp are forwarded only while that flag stays clear, and up, cancel and reset all
 * set it again. Input is dropped while locked, which onTimeStart and onTimeEnd set and reset
 * clears, or after setViewClickable(false). Focus adds a full-size highlight child, and file and
 * media-name lookups are delegated to the ComponentHolder2.
 */
package com.renvatro.nativeivview.widget.component;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renvatro.ivview.R;
import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.OptionsInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;

import java.io.File;

public abstract class BaseEventView extends FrameLayout {
    protected String logTag;
    /**
     * Set through setViewClickable; when false, touches are swallowed and the centre key sends
     * nothing.
     */
    protected boolean clickable;
    /**
     * Set by onTimeStart and onTimeEnd and cleared only by reset; while true, no press reaches the
     * callback.
     */
    protected boolean locked;
    protected VideoProtocolInfo.EventComponent component;
    protected VideoProtocolInfo.EventOption option;
    protected EventCallback2 callback;
    protected ComponentHolder2 pageInfo;
    /**
     * Cleared by a touch or centre-key down and set by up, cancel and reset, so moves and the up
     * are forwarded only for a press still in progress.
     */
    private boolean consumed;
    /**
     * Created on the first focus gain and reused afterwards; it is a child only while the view
     * holds focus.
     */
    private View focusView;
    protected int index;
    protected CustomViewListener customViewListener;

    public BaseEventView(Context context, ComponentHolder2 pageInfo,
                         VideoProtocolInfo.EventComponent component,
                         VideoProtocolInfo.EventOption option,
                         EventCallback2 callback) {
        super(context);
        logTag = getClass().getSimpleName();
        clickable = true;
        this.pageInfo = pageInfo;
        this.component = component;
        this.option = option;
        this.callback = callback;
        // initView runs inside this constructor, before subclass field initialisers and
        // constructor bodies. It can rely only on the fields set above, and a subclass field it
        // sets must have no initialiser, or the initialiser would overwrite the value afterwards.
        initView();
    }

    public abstract boolean isTriggerable();

    public abstract boolean isEnabledForInput();

    public abstract void initView();

    /**
     * The local file of a protocol URL, as pageInfo places it.
     */
    protected File resolveFile(String url, String objId) {
        return pageInfo.getLocalProjectFile(url, objId);
    }

    protected File getCachedFile(String url, String objId) {
        return resolveFile(url, objId);
    }

    protected File resolveUnzipFile(String url, String objId) {
        return pageInfo.getUnzipFile(url, objId);
    }

    /**
     * The MIME type of a local file, "" when unknown.
     */
    protected String resolveMimeType(File file) {
        return pageInfo.getLocalMediaName(file);
    }

    /**
     * The type text of a local file, as ComponentImageView.displayLocalMedia takes it.
     */
    protected String readFileText(File file) {
        return resolveMimeType(file);
    }

    /**
     * Applies a saturation matrix and then a contrast matrix, both read from percent strings. A
     * part whose string is null or not a number is skipped by its catch, so the result can be the
     * identity. The style itself must be non-null, because style.filter is read outside the try
     * blocks.
     */
    protected ColorFilter buildColorFilter(VideoProtocolInfo.EventOptionStyle style) {
        VideoProtocolInfo.EventOptionFilter filter = style.filter;
        ColorMatrix target = new ColorMatrix();
        try {
            String saturateStr = filter.saturate.replace("%", "").trim();
            // For example, "50%" gives 0.5, half saturation, and "100%" leaves colours unchanged.
            float saturate = Float.parseFloat(saturateStr) / 100f;
            ColorMatrix src = new ColorMatrix();
            src.setSaturation(saturate);
            target.postConcat(src);
        } catch (Exception ignored) {
        }

        try {
            String contrastStr = filter.contrast.replace("%", "").trim();
            // contrast holds the change from normal. "150%" gives 0.5, so each channel is scaled
            // by 1.5 and offset by -255 * 0.25 = -63.75, which keeps 127.5 where it is.
            float contrast = Float.parseFloat(contrastStr) / 100f - 1.0f;
            ColorMatrix srcContrast = new ColorMatrix();
            // scales each channel by (contrast + 1) around the mid grey value
            float t = 0.5f * (contrast + 1) - 0.5f;
            float[] array = new float[]{
                    contrast + 1, 0, 0, 0, -255 * t,
                    0, contrast + 1, 0, 0, -255 * t,
                    0, 0, contrast + 1, 0, -255 * t,
                    0, 0, 0, 1.f, 0};
            srcContrast.set(array);
            // postConcat makes this step apply after the saturation step.
            target.postConcat(srcContrast);
        } catch (Exception ignored) {
        }
        return new ColorMatrixColorFilter(target);
    }

    public void reset() {
        // Setting consumed means a press in progress gets no onTouchUp, and clearing locked
        // re-enables input before the subclass hook runs.
        consumed = true;
        locked = false;
        onReset();
    }

    /**
     * Hook for subclasses, called last by reset; it does nothing here.
     */
    public void onReset() {

    }

    /**
     * Both time callbacks lock input until the next reset; the time argument is not read here.
     */
    public void onTimeStart(long time) {
        locked = true;
    }

    /**
     * Forwards to callback.onActivate and does nothing without a callback.
     */
    public void notifyEventEnd() {
        if (callback != null) {
            callback.onActivate();
        }
    }

    public void onTimeEnd(long time) {
        locked = true;
    }

    public void onDeactivate() {

    }

    public void onFocusLost() {

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        LogUtils.d(logTag, "onFocusChanged---gainFocus=" + gainFocus);
        // The highlight is added last, so it is drawn over the subclass content. Its background is
        // the callback's resource, or the default one when there is no callback or it returns 0.
        if (gainFocus) {
            if (focusView == null) {
                focusView = new View(getContext());
                int bg = 0;
                if (callback != null) {
                    bg = callback.getFocusBackground();
                }
                if (bg == 0) {
                    bg = R.drawable.shape_cv_start_focus_bg;
                }
                focusView.setBackgroundResource(bg);
            }
            addView(this.focusView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            removeView(focusView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Only the first key-down of a hold counts, and auto-repeats send no further
                // onTouchDown. The MotionEvent argument is null for key input.
                if (event.getRepeatCount() == 0) {
                    if (callback != null && clickable && !locked) {
                        consumed = false;
                        callback.onTouchDown(this, null);
                    }
                }
                // D-pad keys are reported handled even without a callback, so the default handling
                // never sees them.
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (callback != null) {
                    // The tag must be a String or null, because the cast throws for any other
                    // type. Up and left map to onPrevious, right and down to onNext.
                    String tag = (String) getTag();
                    callback.onPrevious(tag);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (callback != null) {
                    String tag = (String) getTag();
                    callback.onNext(tag);
                }
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (callback != null) {
                    // An up with no accepted down finds consumed already set and sends nothing.
                    // consumed is set again only when a callback exists.
                    if (!consumed && clickable && !locked) {
                        callback.onTouchUp(this, null);
                    }
                    consumed = true;
                }
                return true;
            // Back is acted on only at key-up and is always reported handled.
            case KeyEvent.KEYCODE_BACK:
                if (callback != null) {
                    callback.onBack();
                }
                return true;

            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a callback, the view falls back to the default touch handling.
        if (callback == null) {
            return super.onTouchEvent(event);
        }

        // Returning true still claims the gesture, so touches do not pass to views below while
        // locked or unclickable.
        if (!clickable || locked) {
            return true;
        }

        // getAction is compared unmasked, so multi-pointer actions match no case and are just
        // reported handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                consumed = false;
                callback.onTouchDown(this, event);
                LogUtils.d(logTag, "onTouchEvent ACTION_DOWN ()");
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves after an up, cancel or reset are dropped.
                if (consumed) {
                    break;
                }
                callback.onTouchMove(this, event);
                LogUtils.d(logTag, "onTouchEvent ACTION_MOVE ()");
                break;

            case MotionEvent.ACTION_UP:
                if (!consumed) {
                    callback.onTouchUp(this, event);
                    LogUtils.d(logTag, "onTouchEvent ACTION_UP ()");
                }

                consumed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel is sent even when the press was already consumed.
                callback.onTouchCancel(this, event);
                LogUtils.d(logTag, "onTouchEvent ACTION_CANCEL ()");
                consumed = true;
                break;
        }

        return true;
    }

    /**
     * Stored in customViewListener for subclasses to use.
     */
    public void setOnCustomViewListener(CustomViewListener listener) {
        customViewListener = listener;
    }

    public void setViewClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setTriggerOnState(boolean state) {

    }

    public interface CustomViewListener {
        void onCustomEvent(OptionsInfo info);

        void onCustomStart();

        void onCustomEnd();

        void onCustomFocus();

        void onCustomCancel();
    }

    /**
     * Receives all input from these views; the MotionEvent passed to the touch methods is null
     * when a centre key caused the call.
     */
    public interface EventCallback2 {
        void onTouchMove(BaseEventView view, MotionEvent event);

        void onTouchUp(BaseEventView view, MotionEvent event);

        void onTouchDown(BaseEventView view, MotionEvent event);

        void onTouchCancel(BaseEventView view, MotionEvent event);

        void onActivate();

        void onFocusGained();

        void onNext(String tag);

        void onPrevious(String tag);

        void onBack();

        int getFocusBackground();
    }
}
