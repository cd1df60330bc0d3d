package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Radio button with a second check listener for the widget that wraps it (e.g. a navigation
 * layout), apart from the listener its users set.
 */
public class RadioButtonX extends AppCompatRadioButton {
    private CompoundButton.OnCheckedChangeListener widgetListener;

    public RadioButtonX(Context context) {
        super(context);
    }

    public RadioButtonX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeWidgetListener(CompoundButton.OnCheckedChangeListener listener) {
        widgetListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && widgetListener != null) {
            widgetListener.onCheckedChanged(this, checked);
        }
    }
}
