package com.fenralia.app.newsmodule.activity.audio.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Picks a length of time as hours (0-23) and minutes (0-59); the timer sheet turns it into a
 * countdown.
 */
public class DatePickerView2 extends LinearLayout {

	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;

	public DatePickerView2(Context context) {
		this(context, null);
	}

	public DatePickerView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		hourPicker = addPicker(context, 23, "小时");
		minutePicker = addPicker(context, 59, "分钟");
	}

	private NumberPicker addPicker(Context context, int max, String unit) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		addView(picker);
		TextView label = new TextView(context);
		label.setText(unit);
		addView(label);
		return picker;
	}

	/** Selects hour hours and minute minutes. */
	public void setCurrentMinute(int hour, int minute) {
		hourPicker.setValue(hour);
		minutePicker.setValue(minute);
	}

	/** The selected length in milliseconds. */
	public long getSelectedDate() {
		return (hourPicker.getValue() * 60L + minutePicker.getValue()) * 60_000L;
	}
}
