package com.torvarex.project.shanshipin.utils.tiktok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import xyz.doikki.videoplayer.controller.GestureVideoController;

/**
 * Gesture controller for touch playback: a single tap toggles play, a double tap goes to
 * onDoubleTapListener, and a long press calls onSpeedListener.onSpeed. Lifting or cancelling a
 * touch calls onSpeedCancle, so the two calls bracket a press-and-hold. Progress goes to
 * timeProgressListener.
 */
public class TikTokController extends GestureVideoController {
    /**
     * Brackets a long press: onSpeed when it starts and onSpeedCancle when the touch ends.
     */
    public interface OnSpeedListener {
        void onSpeed();

        void onSpeedCancle();
    }

    /**
     * Must be assigned before any touch arrives, since it is called without a null check.
     */
    public OnSpeedListener onSpeedListener;
    public OnDoubleTapListener onDoubleTapListener;

    public TikTokController(@NonNull @NotNull Context context) {
        super(context);
    }

    public TikTokController(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setProgress(int duration, int position) {
        if (timeProgressListener != null) {

            timeProgressListener.onTimeProgress(duration, position);
        }
    }

    @Override
    protected boolean dispatchGenericPointerEvent(MotionEvent event) {
        return super.dispatchGenericPointerEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Every release or cancel calls onSpeedCancle, even when no long press happened, so
        // implementers must accept a cancel with no onSpeed before it.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onSpeedListener.onSpeedCancle();
        }
        // The event still goes to super, so gesture detection keeps working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        togglePlay();
        // Returning true consumes the tap.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (onDoubleTapListener != null) {
            onDoubleTapListener.onDoubleTap(e);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // super runs first, then the listener is told.
        super.onLongPress(e);
        onSpeedListener.onSpeed();
    }

    @Override
    public void toggleFullScreen() {
        super.toggleFullScreen();

    }

    @Override
    public boolean showNetWarning() {
        return false;
    }

    public TimeProgressListener timeProgressListener;

    /**
     * Also declares onSpeed and onSpeedCancle, but this class calls only onDoubleTap on it.
     */
    public interface OnDoubleTapListener {
        public void onDoubleTap(MotionEvent e);

        void onSpeed();

        void onSpeedCancle();
    }

}
