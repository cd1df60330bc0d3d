/*
 * Every public method ends in replace, either through Toast.makeText or through showCard, which
 * builds the card view in code. A null context or an empty message shows nothing. The resource-id
 * overloads check the context before resolving the string. replace keeps the one toast on screen
 * in a static field, so each new toast cancels the one before it.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts of the app: plain ones, centred ones, and a dark rounded card with optional icon.
 */
public class ToastUtil {
    /**
     * The last toast shown by any caller, shared by the whole process; only replace reads and
     * writes it.
     */
    private static Toast lastToast;

    public static void show(Context context, int resId) {
        if (context != null) show(context, context.getString(resId));
    }

    public static void show(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        // Built on the application context, so the toast holds no reference to the caller's
        // activity.
        replace(Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT));
    }

    public static void showToastCenter(Context context, int resId) {
        if (context != null) showToastCenter(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastCenter(Context context, int resId, int duration) {
        if (context != null) showToastCenter(context, context.getString(resId), duration);
    }

    public static void showToastCenter(Context context, String msg) {
        showToastCenter(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastCenter(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        replace(toast);
    }

    public static void showCustomView(Context context, int resId) {
        if (context != null) showCustomView(context, context.getString(resId));
    }

    public static void showCustomView(Context context, String msg) {
        // This uses the card colour shared by showIconToast, showToast and showCollectToast. Only
        // showGrayCustomView lets the caller choose another background.
        showCard(context, msg, 0, 0xCC000000);
    }

    public static void showGrayCustomView(Context context, String msg, int bgColor) {
        showCard(context, msg, 0, bgColor);
    }

    public static void showIconToast(Context context, String msg, int iconRes) {
        showCard(context, msg, iconRes, 0xCC000000);
    }

    public static void showToast(Context context, String msg, int iconRes) {
        showCard(context, msg, iconRes, 0xCC000000);
    }

    public static void showCollectToast(Context context, String msg) {
        showCard(context, msg, 0, 0xCC000000);
    }

    /** A centred rounded card of the colour, with white text and the icon (0: none) above it. */
    private static void showCard(Context context, String msg, int iconRes, int bgColor) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        Context app = context.getApplicationContext();
        float dp = app.getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(app);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        // Sizes are dp times density. At density 3 the padding is 48 px, the corner radius 24 px
        // and an icon 108 px square.
        int pad = (int) (16 * dp);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(8 * dp);
        card.setBackground(bg);
        // An iconRes of 0 adds no ImageView, so the card holds only the text.
        if (iconRes != 0) {
            ImageView icon = new ImageView(app);
            icon.setImageResource(iconRes);
            card.addView(icon, new LinearLayout.LayoutParams((int) (36 * dp), (int) (36 * dp)));
        }
        TextView text = new TextView(app);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        card.addView(text);
        // A toast with a custom view is built with new Toast and setView rather than makeText, so
        // its duration and centred gravity are set by hand.
        Toast toast = new Toast(app);
        toast.setView(card);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        replace(toast);
    }

    /** A new toast replaces the one still showing, so quick repeats do not queue up. */
    private static void replace(Toast toast) {
        // The previous toast may come from any method of this class, so a card also cancels a
        // plain or centred toast.
        if (lastToast != null) lastToast.cancel();
        lastToast = toast;
        toast.show();
    }
}
