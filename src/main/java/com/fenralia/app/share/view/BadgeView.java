/*
 * Text view in which every constructor ends in the three-argument one, and that constructor
 * centres the text.
 */
package com.fenralia.app.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Small count badge drawn over a share-panel cell.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        // The shorter constructors chain downward, so centring is applied whichever one is used,
        // including inflation from XML.
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
    }
}
