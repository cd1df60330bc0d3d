/*
 * Overlay control component for the doikki video player that shows a cover thumbnail and a loading
 * spinner. The player hands over its ControlWrapper through attach and drives the overlay's
 * visibility through onPlayStateChanged. setClickStart makes a tap on the overlay start playback
 * through that wrapper, so attach must happen before the first tap.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenralia.app.newsmodule.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

public class C32PrepareView extends FrameLayout implements IControlComponent {

    private final ImageView mThumb;
    private final ProgressBar mLoading;
    private ControlWrapper mControlWrapper;

    /**
     * Each constructor inflates the same layout straight into this FrameLayout, so thumb and
     * loading are found among its own children.
     */
    public C32PrepareView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lite_avprepare_view, this, true);
        mThumb = findViewById(R.id.thumb);
        mLoading = findViewById(R.id.loading);
    }


    public C32PrepareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lite_avprepare_view, this, true);
        mThumb = findViewById(R.id.thumb);
        mLoading = findViewById(R.id.loading);
    }

    public C32PrepareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lite_avprepare_view, this, true);
        mThumb = findViewById(R.id.thumb);
        mLoading = findViewById(R.id.loading);
    }

    public void setClickStart() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mControlWrapper.start();
            }
        });
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    /**
     * States -1 and 3 to 7 hide the whole overlay. State 0 shows it on top with the thumbnail and
     * no spinner. State 1 brings it to the front with the spinner shown and leaves the thumbnail
     * as it was. State 8 only makes the overlay visible, and state 2 or any other value changes
     * nothing.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case -1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                setVisibility(GONE);
                break;
            case 0:
                setVisibility(VISIBLE);
                bringToFront();
                mLoading.setVisibility(GONE);
                mThumb.setVisibility(VISIBLE);
                break;
            case 1:
                bringToFront();
                setVisibility(VISIBLE);
                mLoading.setVisibility(VISIBLE);
                break;
            case 8:
                setVisibility(VISIBLE);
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
     * Exposes the thumbnail view so code outside this class can fill it.
     */
    public ImageView getThumb() {
        return mThumb;
    }
}
