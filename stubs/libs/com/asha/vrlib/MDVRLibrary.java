// Stand-in for MD360Player4Android (vrlib): the 360-degree OpenGL renderer is not rebuilt (and GL
// does not run under Robolectric). The stand-in hands the video a plain Surface: when the view
// given to build() is a TextureView, its SurfaceTexture goes to the asVideo callback, so the video
// plays flat. Display/interactive modes are kept only.
package com.asha.vrlib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class MDVRLibrary {
    public static final int INTERACTIVE_MODE_MOTION = 1, INTERACTIVE_MODE_TOUCH = 2, INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;
    public static final int DISPLAY_MODE_NORMAL = 101, DISPLAY_MODE_GLASS = 102;
    public static final int PROJECTION_MODE_SPHERE = 201;

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    private int displayMode, interactiveMode, projectionMode;
    private MD360Director director;
    private Surface surface;
    private boolean destroyed;

    private MDVRLibrary(Builder b, View view) {
        displayMode = b.displayMode;
        interactiveMode = b.interactiveMode;
        projectionMode = b.projectionMode;
        director = b.directorFactory == null ? MD360Director.builder().build() : b.directorFactory.createDirector(0);
        if (view instanceof TextureView && b.callback != null) {
            TextureView tv = (TextureView) view;
            IOnSurfaceReadyCallback cb = b.callback;
            if (tv.getSurfaceTexture() != null) deliver(tv.getSurfaceTexture(), cb);
            else tv.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) { deliver(st, cb); }
                @Override public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) { }
                @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture st) { release(); return true; }
                @Override public void onSurfaceTextureUpdated(SurfaceTexture st) { }
            });
        }
    }

    private void deliver(SurfaceTexture st, IOnSurfaceReadyCallback cb) {
        if (destroyed) return;
        release();
        surface = new Surface(st);
        cb.onSurfaceReady(surface);
    }

    private void release() {
        if (surface != null) { surface.release(); surface = null; }
    }

    public static Builder with(Context context) { return new Builder(context); }

    public static class Builder {
        private final Context context;
        private int displayMode = DISPLAY_MODE_NORMAL, interactiveMode = INTERACTIVE_MODE_MOTION, projectionMode = PROJECTION_MODE_SPHERE;
        private MD360DirectorFactory directorFactory;
        private IOnSurfaceReadyCallback callback;

        private Builder(Context context) { this.context = context; }

        public Builder displayMode(int mode) { displayMode = mode; return this; }

        public Builder interactiveMode(int mode) { interactiveMode = mode; return this; }

        public Builder projectionMode(int mode) { projectionMode = mode; return this; }

        public Builder directorFactory(MD360DirectorFactory factory) { directorFactory = factory; return this; }

        public Builder asVideo(IOnSurfaceReadyCallback callback) { this.callback = callback; return this; }

        public MDVRLibrary build(View view) { return new MDVRLibrary(this, view); }
    }

    public int getDisplayMode() { return displayMode; }

    public int getInteractiveMode() { return interactiveMode; }

    /**
     * Only the stored mode changes here, and nothing is redrawn; in the library, switching to
     * DISPLAY_MODE_GLASS changes the rendering to a split two-eye view.
     */
    public void switchDisplayMode(Context context, int mode) { displayMode = mode; }

    public void switchInteractiveMode(Context context, int mode) { interactiveMode = mode; }

    /**
     * This does nothing in this stub, whereas the library resumes its GL rendering and motion
     * sensors here; onPause likewise pauses nothing.
     */
    public void onResume(Context context) { }

    public void onPause(Context context) { }

    public void onOrientationChanged(Context context) { }

    public void onDestroy() { destroyed = true; release(); }
}
