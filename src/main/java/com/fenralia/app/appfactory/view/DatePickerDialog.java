package com.fenralia.app.appfactory.view;

import android.content.Context;

/**
 * The date picker of the app's forms (the party form's joining month): the platform dialog, opened
 * at the given date; callers use what they need of the picked date.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
    }
}
