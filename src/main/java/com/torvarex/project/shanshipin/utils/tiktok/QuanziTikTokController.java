package com.torvarex.project.shanshipin.utils.tiktok;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * Video controller with no layout of its own: it passes playback progress to timeProgressListener
 * and gives false to the network-warning check.
 */
public class QuanziTikTokController extends BaseVideoController {

    public QuanziTikTokController(@NonNull Context context) {
        super(context);
    }

    public QuanziTikTokController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuanziTikTokController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setProgress(int duration, int position) {
        // Progress is dropped when no listener has been assigned to the public field.
        if (timeProgressListener != null) {

            timeProgressListener.onTimeProgress(duration, position);
        }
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
}
