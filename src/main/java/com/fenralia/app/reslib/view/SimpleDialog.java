/*
 * Builds its whole layout in code: a vertical, centred box with a rounded, partly see-through dark
 * background, holding a spinner above a white text line. Callers change that line through either
 * updateText overload while the dialog shows.
 */
package com.fenralia.app.reslib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog: a spinner with a line of text telling what is being done.
 */
public class SimpleDialog extends Dialog {
    private final TextView textView;

    public SimpleDialog(Context context) {
        super(context);
        // This must run before setContentView below, because window features cannot be requested
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Sizes are given in dp and multiplied by the screen density. At density 3.0 this padding
        // is 60 px and the corner radius 24 px.
        int pad = (int) (20 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black, with the top byte as alpha, so the box is partly see-through.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, (int) (10 * dp), 0, 0);
        box.addView(textView);
        setContentView(box);
        // Clears the window's own background, so only the rounded box shows around the spinner.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside the box does not close it.
        setCanceledOnTouchOutside(false);
    }

    public void updateText(String text) {
        textView.setText(text);
    }

    /**
     * Takes a string resource id, and setText throws if the id does not exist.
     */
    public void updateText(int resId) {
        textView.setText(resId);
    }
}
