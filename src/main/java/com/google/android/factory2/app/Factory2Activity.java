package com.google.android.factory2.app;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.factory2.view.layoutInflate.InflateFactory2;

/**
 * Base of the app's activities: before anything is inflated it installs the layout inflater
 * factory that getFactory2Impl gives, so every view of the activity goes through it.
 */
public abstract class Factory2Activity extends AppCompatActivity {
    private InflateFactory2 factory2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        factory2 = getFactory2Impl();
        LayoutInflater inflater = getLayoutInflater();
        if (factory2 != null && inflater.getFactory() == null) {
            inflater.setFactory2(factory2);
        }
        super.onCreate(savedInstanceState);
    }

    /** The factory to install; null keeps AppCompat's own. */
    protected abstract InflateFactory2 getFactory2Impl();

    /** The installed factory, or null when none was installed. */
    public InflateFactory2 getFactory2() {
        return getLayoutInflater().getFactory2() == factory2 ? factory2 : null;
    }
}
