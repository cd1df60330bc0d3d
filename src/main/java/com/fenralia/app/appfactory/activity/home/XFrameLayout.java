/*
 * FrameLayout subclass with only the XML-inflation constructor; it declares two float fields but
 * changes no layout or touch behaviour.
 */
package com.fenralia.app.appfactory.activity.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class XFrameLayout extends FrameLayout {

    public XFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private float downX;
    private float downY;
}
