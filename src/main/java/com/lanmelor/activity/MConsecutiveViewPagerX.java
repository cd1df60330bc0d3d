package com.lanmelor.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MConsecutiveViewPager that can also be built in code (no layout attributes), for pages that add
 * the tab pager to their layout themselves.
 */
public class MConsecutiveViewPagerX extends MConsecutiveViewPager {

    public MConsecutiveViewPagerX(Context context) {
        this(context, null);
    }

    public MConsecutiveViewPagerX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
