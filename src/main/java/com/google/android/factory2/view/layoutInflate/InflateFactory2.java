package com.google.android.factory2.view.layoutInflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The layout inflater factory of the app's activities: views are made as AppCompat makes them
 * (plain framework views otherwise), and every view it makes is remembered, so the activity can
 * later update them all (updateView, e.g. after a font size change) and forget the ones whose
 * page has gone (removeDestoryView).
 */
public abstract class InflateFactory2 implements LayoutInflater.Factory2 {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    protected final AppCompatActivity activity;
    protected final List<WeakReference<View>> views = new ArrayList<>();

    public InflateFactory2(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = activity.getDelegate().createView(parent, name, context, attrs);
        if (view == null) view = createFrameworkView(name, context, attrs);
        if (view != null) {
            synchronized (this) {
                views.add(new WeakReference<>(view));
            }
            onViewCreated(view, attrs);
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    /**
     * Framework views by their short name; null (the inflater makes it) for anything else. They are made by a clone of
     * the context's inflater: the inflater's own constructor arguments are shared by every inflation through it, and
     * another thread (a pre-inflating worker) or another inflater (a fragment's) using them at the same time gave a view
     * the other layout's attributes.
     */
    private View createFrameworkView(String name, Context context, AttributeSet attrs) {
        if (name.indexOf('.') >= 0) return null;
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        for (String prefix : PREFIXES) {
            try {
                return inflater.createView(name, prefix, attrs);
            } catch (ClassNotFoundException | InflateException ignored) {
            }
        }
        return null;
    }

    /** Called for each view this factory made, right after it was made. */
    protected void onViewCreated(View view, AttributeSet attrs) {
    }

    /** Called by updateView for each remembered view that still exists. */
    protected void onUpdateView(View view) {
    }

    /** Updates every remembered view that still exists. */
    public void updateView() {
        for (View view : liveViews()) onUpdateView(view);
    }

    /** Forgets the views that are gone or no longer shown in a window. */
    public synchronized void removeDestoryView() {
        Iterator<WeakReference<View>> it = views.iterator();
        while (it.hasNext()) {
            View view = it.next().get();
            if (view == null) {
                it.remove();
                continue;
            }
            View root = rootOf(view);
            if (!root.isAttachedToWindow() && root.getParent() == null) it.remove();
        }
    }

    private static View rootOf(View view) {
        while (view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }

    protected synchronized List<View> liveViews() {
        List<View> live = new ArrayList<>();
        for (WeakReference<View> ref : views) {
            View view = ref.get();
            if (view != null) live.add(view);
        }
        return live;
    }
}
