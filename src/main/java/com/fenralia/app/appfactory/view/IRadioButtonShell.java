package com.fenralia.app.appfactory.view;

import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.fenralia.app.assembly.views.RadioButtonX;

/**
 * A layout that wraps one RadioButtonX (with an optional top image) and acts for it in a RadioGroup.
 */
public interface IRadioButtonShell extends RadioGroup.OnCheckedChangeListener {
    void addRadioButtonX(RadioButtonX radioButtonX, String topUrl);

    void setOnCheckedChangeWidgetListener(CompoundButton.OnCheckedChangeListener listener);
}
