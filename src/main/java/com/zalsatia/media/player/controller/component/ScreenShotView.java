/*
 * Image view that lays a still frame over the player: setScreenShotBitmap shows it with the given
 * bitmap, and it hides itself once the player reports STATE_PLAYING. It starts hidden, and as a
 * control component it ignores visibility, screen-mode, progress and lock callbacks.
 */
package com.zalsatia.media.player.controller.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

public class ScreenShotView extends AppCompatImageView implements IControlComponent {
    private ControlWrapper mControlWrapper;

    public ScreenShotView(Context context) {
        // Delegates to the two-argument constructor, which hides the view; the three-argument
        // constructor hides it too.
        this(context, null);
    }

    public ScreenShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public ScreenShotView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_PLAYING:
                //播放时隐藏
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    /**
     * The view is shown before the bitmap is set; a null bitmap leaves it visible with no image.
     */
    public void setScreenShotBitmap(Bitmap bitmap) {
        setVisibility(VISIBLE);
        setImageBitmap(bitmap);
    }
}
