package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that ComponentImageView gives animated GIFs; the image loader set in
 * IVViewResourceLoader plays the GIF into it.
 */
public class GifImageView2 extends AppCompatImageView {

    public GifImageView2(Context context) {
        this(context, null);
    }

    public GifImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
