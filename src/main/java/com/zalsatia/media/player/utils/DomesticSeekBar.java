/*
 * An AppCompatSeekBar with the usual three view constructors chained, each shorter one passing
 * null attributes or a 0 default style to the full constructor. It adds no behaviour of its own.
 */
package com.zalsatia.media.player.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class DomesticSeekBar extends AppCompatSeekBar {
    public DomesticSeekBar(Context context) {
        this(context, null);
    }

    public DomesticSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DomesticSeekBar(Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
    }

}
