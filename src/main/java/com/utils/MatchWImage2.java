/*
 * Image view that fills the offered width and caps its height at three quarters of that width:
 * flatter drawables keep their own ratio, while taller ones are shown at 4:3.
 */
package com.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自适应宽度的类，图片 宽/高 大于4:3 时 按照比例显示, 反之，则按 宽/高 4:3 显示
 *
 */

public class MatchWImage2 extends AppCompatImageView {
    public MatchWImage2(Context context) {
        super(context);
    }

    public MatchWImage2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchWImage2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if(drawable!=null){
            int wSize = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) Math.ceil((float) wSize * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            // Height-to-width ratio of the scaled drawable; for example, a 1080 width with a 600
            // height gives 0.556, which is below 0.75, so the natural height is kept.
            float obs=(1.0f*height/wSize);
            if(obs<0.75f){
                setMeasuredDimension(wSize,height);
            }else {
                // A 1080 width with a 1000x1000 drawable gives a ratio of 1.0, so the height
                // becomes 1080*3/4 = 810.
                float futch=1.0f*wSize*3.0f/4.0f;
                setMeasuredDimension(wSize,(int) futch);
            }
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
