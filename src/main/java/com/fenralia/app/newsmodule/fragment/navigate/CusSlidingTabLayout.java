package com.fenralia.app.newsmodule.fragment.navigate;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * The tab strip of a third-level navigate (HammerNavigateSub): flyco's SlidingTabLayout, coloured and
 * spaced by the page from the server's navigate style.
 */
public class CusSlidingTabLayout extends SlidingTabLayout {

    public CusSlidingTabLayout(Context context) {
        super(context);
    }

    public CusSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
