/*
 * Keeps every child rotated by the same angle: setAngle applies it to the current children, and
 * onViewAdded applies the stored angle to each child added later.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可旋转的容器（如横屏播放时的分享面板）：setAngle 把其中的内容绕中心转到给定角度。
 */
public class RotateLayout extends FrameLayout {
    private int angle;

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAngle(int angle) {
        this.angle = angle;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setRotation(angle);
        }
    }

    @Override
    public void onViewAdded(android.view.View child) {
        super.onViewAdded(child);
        // Without this, a child added after setAngle would appear unrotated.
        child.setRotation(angle);
    }
}
