package com.fenralia.app.assembly.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar of the audio player; getSeekBarThumb gives its thumb drawable (null when it has none).
 */
public class SeekBarX extends AppCompatSeekBar {
    public SeekBarX(Context context) {
        super(context);
    }

    public SeekBarX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Drawable getSeekBarThumb() {
        return getThumb();
    }
}
