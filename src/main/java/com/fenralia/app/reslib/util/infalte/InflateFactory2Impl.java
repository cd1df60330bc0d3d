package com.fenralia.app.reslib.util.infalte;

import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.factory2.view.layoutInflate.InflateFactory2;

/**
 * The app's inflater factory: besides what InflateFactory2 does, it shows or hides the app marks
 * (AppByMarkView) of its activity.
 */
public class InflateFactory2Impl extends InflateFactory2 {
    private boolean buyMarkEnabled = true;

    public InflateFactory2Impl(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void onViewCreated(View view, AttributeSet attrs) {
        if (view instanceof AppByMarkView) view.setVisibility(buyMarkEnabled ? View.VISIBLE : View.GONE);
    }

    /** Shows (true) or hides the marks, also those inflated later. */
    public void updateappfacBuyMark(boolean enable) {
        buyMarkEnabled = enable;
        for (View view : liveViews()) onViewCreated(view, null);
    }

    /** Forgets every view (the activity is gone). */
    public synchronized void destory() {
        views.clear();
    }
}
