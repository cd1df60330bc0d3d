/*
 * Image view that fills the offered width and derives its height from the drawable's aspect ratio,
 * falling back to normal measurement when no drawable is set.
 */
package com.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MatchWImage extends AppCompatImageView {
    public MatchWImage(Context context) {
        super(context);
    }

    public MatchWImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchWImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if(drawable!=null){
            int wSize = MeasureSpec.getSize(widthMeasureSpec);
            // The height rounds up: a 1080 width with a 400x300 drawable gives ceil(1080*300/400)
            // = 810.
            int height = (int) Math.ceil((float) wSize * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            // The width spec's mode is not checked, so its size is used as the width in every
            // mode.
            setMeasuredDimension(wSize,height);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
