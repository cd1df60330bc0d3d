// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview.library): the platform NumberPicker, with a
// selected-text colour.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedTextColor(int color) {
        setTextColor(color);
    }
}
