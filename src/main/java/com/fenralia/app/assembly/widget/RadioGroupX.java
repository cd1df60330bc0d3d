/*
 * After each layout, sums the left and right padding with the measured widths of the children that
 * are not GONE, and tells the LayoutComplete whether that sum reaches the group's width. Nothing
 * is reported while no callback is set.
 */
package com.fenralia.app.assembly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * RadioGroup that reports after each layout whether its buttons fill its whole width
 * (fullScreenSize(true)) or leave room (false).
 */
public class RadioGroupX extends RadioGroup {

    public interface LayoutComplete {
        void fullScreenSize(boolean full_sceen);
    }

    private LayoutComplete layoutComplete;

    public RadioGroupX(Context context) {
        super(context);
    }

    public RadioGroupX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutComplete(LayoutComplete layoutComplete) {
        this.layoutComplete = layoutComplete;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutComplete == null) return;
        int used = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) used += child.getMeasuredWidth();
        }
        // Example: padding 20 and three buttons of 100 in a 300-wide group give 320, so true.
        layoutComplete.fullScreenSize(used >= getWidth());
    }
}
