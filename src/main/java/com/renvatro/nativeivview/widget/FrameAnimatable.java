package com.renvatro.nativeivview.widget;

import android.graphics.ColorFilter;

import java.io.File;

/**
 * Common contract for frame views driven by an outside clock through seekToTime, whatever the
 * frame source.
 */
public interface FrameAnimatable {
    /*
     seek to time
     @param t time
     */
    void seekToTime(long t);

    /*
    load the frame source, a gif file or a directory of png/jpg/svg frames
    */
    void loadSource(File dir);

    String getPath();

    void setFrameColorFilter(ColorFilter filter);

    /**
     * Time per frame, in the same unit as the t passed to seekToTime.
     */
    void setFrameDelay(long delay);

    void setPath(String path);

    void setStayEndFrame(boolean isStay);
}
