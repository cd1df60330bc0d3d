package com.fenralia.app.newsmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Text banner that shows its adapter's pages one at a time, the next one scrolling up from below
 * every three seconds between start() and stop().
 */
public class VerticalBannerView extends ViewFlipper {
    private SampleAdapter adapter;

    public VerticalBannerView(Context context) {
        super(context);
        init();
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setAdapter(SampleAdapter adapter) {
        this.adapter = adapter;
        adapter.setBannerView(this);
        fill();
    }

    /**
     * Builds the pages again from the adapter's data.
     */
    void fill() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i));
        }
    }

    /**
     * Scrolls only when there is more than one page.
     */
    public void start() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stop() {
        stopFlipping();
    }
}
