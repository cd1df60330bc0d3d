package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * A button with a pressed effect: normalDrawable as its background, pressDrawable while pressed
 * (after updateEffDrawable()), both tintable with setTint.
 */
public class EffButton extends AppCompatButton {
    public Drawable normalDrawable;
    public Drawable pressDrawable;

    public EffButton(Context context) {
        super(context);
    }

    public EffButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Builds the background from normalDrawable and pressDrawable. */
    public void updateEffDrawable() {
        StateListDrawable states = new StateListDrawable();
        if (pressDrawable != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressDrawable.mutate());
        }
        if (normalDrawable != null) {
            states.addState(new int[]{}, normalDrawable.mutate());
        }
        setBackground(states);
    }

    /** Tints the normal background with normalColor and the pressed one with pressColor. */
    public void setTint(int normalColor, int pressColor) {
        if (normalDrawable != null) {
            DrawableCompat.setTint(normalDrawable.mutate(), normalColor);
        }
        if (pressDrawable != null) {
            DrawableCompat.setTint(pressDrawable.mutate(), pressColor);
        }
        updateEffDrawable();
    }
}
