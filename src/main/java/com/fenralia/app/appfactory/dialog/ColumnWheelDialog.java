/*
 * Bottom-anchored dialog that shows one wheel picker over a string array. OK reports the selected
 * index and string to an OnSelectedListener and closes, while Cancel only closes. Values can come
 * from the constructor or later through setValues. While the array is empty, a progress bar stays
 * visible and OK reports nothing. setValues uses the picker and the progress bar, so it only works
 * after onCreate has looked up those views.
 */
package com.fenralia.app.appfactory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.fenralia.app.appfactory.R;

public class ColumnWheelDialog extends Dialog {
    private OnSelectedListener mlistener;
    private String[] values;

    private NumberPickerView mNumberPicker;
    /**
     * Used only when there is more than one value; with a single value, index 0 is forced.
     */
    private final int defaultSelection;
    private ProgressBar progressBar;
    private int themeColor;

    public ColumnWheelDialog(Context context, String[] values, int defaultSelection, int themeColor, OnSelectedListener listener) {
        super(context, R.style.WheelDialog);
        this.values = values;
        this.defaultSelection = defaultSelection;
        this.mlistener = listener;
        this.themeColor = themeColor;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        // 显示在底部
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(null);
        // 背景透明，宽度铺满
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.setContentView(R.layout.dialog_appfact_column_wheel);

        mNumberPicker = (NumberPickerView) this.findViewById(R.id.numberPicker);
        // The wheel stops at both ends instead of wrapping around.
        mNumberPicker.setWrapSelectorWheel(false);
        progressBar = findViewById(R.id.progressBar);
        // Applies the constructor values now that the views exist; an empty array shows the
        // spinner.
        setValues(values);

        TextView okButton = findViewById(R.id.okButton);
        okButton.setTextColor(themeColor);

        mNumberPicker.setSelectedTextColor(themeColor);
        //点击确定，监听回调操作
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker value is used as the array index. For example, with {"A","B","C"} and
                // the wheel at 1, the listener gets (1, "B"). An empty array reports nothing, but
                // the dialog still closes.
                if (mlistener != null && values.length != 0) {
                    mlistener.onSelected(mNumberPicker.getValue(), values[mNumberPicker.getValue()]);
                }
                dismiss();
            }
        });
        this.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setValues(String[] values) {
        // An empty array keeps the previous values and picker range and only shows the progress
        // bar.
        if (values.length != 0) {
            this.values = values;
            mNumberPicker.setDisplayedValues(values);
            mNumberPicker.setMinValue(0);
            mNumberPicker.setMaxValue(values.length - 1);
            if (values.length == 1) {
                mNumberPicker.setValue(0);
            } else {
                // defaultSelection is passed through unchecked, so callers must keep it between 0
                // and values.length - 1; with three values that means 0 to 2.
                mNumberPicker.setValue(defaultSelection);
            }
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public interface OnSelectedListener {
        void onSelected(int position, String value);
    }
}
