package com.fenralia.app.assembly.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.ImageViewCompat;

/**
 * Image button whose icon is tinted in code: setTint(normal, pressed) colours the icon, with the
 * second colour while pressed, checked or selected.
 */
public class ImageButtonX extends AppCompatImageButton {
    /** The icon, and the icon while pressed; shown after updateEffDrawable(). */
    public Drawable normalImg;
    public Drawable pressImg;

    public ImageButtonX(Context context) {
        super(context);
    }

    public ImageButtonX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButtonX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTint(int normalColor, int pressedColor) {
        ColorStateList list = new ColorStateList(new int[][]{
                {android.R.attr.state_pressed}, {android.R.attr.state_checked}, {android.R.attr.state_selected}, {}},
                new int[]{pressedColor, pressedColor, pressedColor, normalColor});
        ImageViewCompat.setImageTintList(this, list);
    }

    /** Shows normalImg, and pressImg while pressed. */
    public void updateEffDrawable() {
        StateListDrawable states = new StateListDrawable();
        if (pressImg != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressImg);
        }
        if (normalImg != null) {
            states.addState(new int[]{}, normalImg);
        }
        setImageDrawable(states);
    }
}
