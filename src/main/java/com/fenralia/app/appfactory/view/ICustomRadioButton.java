/*
 * Checkable contract for a navigation tab whose state is driven by a parent group, with two
 * listener slots.
 */
package com.fenralia.app.appfactory.view;

import android.view.ViewGroup;
import android.widget.Checkable;

/**
 * 自定义checkbox接口
 */

public interface  ICustomRadioButton  extends Checkable {
    int getId();

    /**
     * Receives the group's newly checked id; the implementation compares it with getId() to set
     * its own state.
     */
    void onCheckedChanged(ViewGroup group, int checkedId);


    public interface OnCheckedChangeListener{
        void onCheckedChanged(ICustomRadioButton customRadioButton, boolean isChecked);
        void onDoubleClick();
    }

    void setOnCheckedChangeWidgetListener(ICustomRadioButton.OnCheckedChangeListener onCheckedChangeListener);

    public void setOnCheckedChangeListener(ICustomRadioButton.OnCheckedChangeListener onCheckedChangeListener);
}
