/*
 * Scrolls by posting a runnable that moves the list a few pixels and reposts itself while both
 * running and canRun are true. start and stop set running and post or remove that runnable. Touch
 * events call stop on finger down and start on release.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that scrolls itself on slowly while started ("roll" rows). A touch pauses the
 * scrolling; lifting the finger resumes it. canRun false keeps it from starting again.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long TIME_AUTO_POLL = 16;
    /** Pixels moved per step. */
    private static final int STEP = 2;
    private final Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            if (running && canRun) {
                // Both axes get the step, and the list moves only along the axis its layout
                // scrolls. At 2 px every 16 ms that is about 125 px a second.
                scrollBy(STEP, STEP);
                postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };
    private boolean running;
    public boolean canRun;

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start() {
        // Calling stop first removes any pending step, so repeated start calls never leave two
        // chains of the runnable posted.
        if (running) stop();
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) stop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Release restarts scrolling only while canRun is true. start sets canRun true
                // again, and stop leaves it unchanged.
                if (canRun) start();
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending step, so no further scrolling is posted after the view leaves the
        // window.
        removeCallbacks(autoPollTask);
        super.onDetachedFromWindow();
    }
}
