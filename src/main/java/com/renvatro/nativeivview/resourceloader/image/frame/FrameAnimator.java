/*
 * Steps an image view through resource frames on the main thread. A single runnable shows one
 * frame, advances the index and posts itself again after frameDelay. start() restarts from frame 0
 * and runs from the constructor, and stop() and release() cancel the pending post.
 */
package com.renvatro.nativeivview.resourceloader.image.frame;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows drawable frames one after the other on an image view, fps frames a second, starting at
 * once; with loop it starts over after the last frame, otherwise it stays there.
 */
public class FrameAnimator {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView view;
    private final int[] frames;
    private final long frameDelay;
    private final boolean loop;
    private int index;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Also ends a post that runs after release() cleared the view, and ends at once on an
            // empty frame array, which is what null frames become.
            if (!running || view == null || frames.length == 0) {
                return;
            }
            // A frame value of -1 keeps whatever image the view already shows for that step.
            if (frames[index] != -1) {
                view.setImageResource(frames[index]);
            }
            index++;
            if (index >= frames.length) {
                if (!loop) {
                    running = false;
                    return;
                }
                index = 0;
            }
            handler.postDelayed(this, frameDelay);
        }
    };

    public FrameAnimator(ImageView view, int[] frames, int fps, boolean loop) {
        this.view = view;
        this.frames = frames == null ? new int[0] : frames;
        // Example: fps 30 gives 1000 / 30 = 33 ms a frame, and fps 0 or below counts as 1, so one
        // frame a second.
        this.frameDelay = 1000L / Math.max(1, fps);
        this.loop = loop;
        start();
    }

    public void start() {
        // Removing the pending post first keeps a second call from starting two chains of posts at
        // once.
        stop();
        index = 0;
        running = true;
        handler.post(nextFrame);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    public void release() {
        stop();
        view = null;
    }
}
