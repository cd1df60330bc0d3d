/*
 * Shows short messages as toasts that use a custom layout, centred by default. Every public
 * overload ends in showToastV2, which silently drops messages that contain certain network-error
 * words. It also skips null contexts and activities that are finishing or destroyed, then inflates
 * layout_toast_center and shows it. Overloads taking a resource id resolve the string first. Some
 * of them wrap that lookup in try/catch, while others let the exception reach the caller.
 */
package com.fenralia.app.barrage.until;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.app.cloud.ijkplayer.R;

public class IJKToastUtil {

    public static void show(Context context, String text) {
        showToastCenter(context, text);
    }

    public static void show(Context context, int resId) {
        // Checks are made before resolving the resource, because getResources on a null context
        // would throw before showToastV2 could reject it.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {

                return;
            }
            if (activity.isDestroyed()) {

                return;
            }


        }

        showToastCenter(context, context.getResources().getString(resId));
    }

    public static void show(Context context, int resId, int gravity) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {

                return;
            }
            if (activity.isDestroyed()) {

                return;
            }
        }

        showToastV2(context, context.getResources().getString(resId), gravity, Toast.LENGTH_SHORT);
    }

    public static void showCustomView(Context context, int resId) {
        // The string is resolved with no null check or try, so a null context or unknown id throws
        // to the caller, unlike showToastCenter(int).
        showCustomView(context, context.getResources().getString(resId));
    }

    public static void showCustomView(Context context, String message) {
        showToastCenter(context, message);

    }

    public static void showToastCenter(Context context, int resid) {
        // The catch absorbs lookup failures such as an unknown resource id, so nothing is shown
        // and nothing is thrown.
        try {
            showToastV2(context, context.getString(resid), Gravity.CENTER, Toast.LENGTH_SHORT);
        } catch (Exception e) {

        }

    }

    public static void showToastCenter(Context context, String message) {
        showToastV2(context, message, Gravity.CENTER, Toast.LENGTH_SHORT);

    }

    public static void showToastCenter(Context context, String s, int duration) {
        showToastV2(context, s, Gravity.CENTER, duration);
    }

    public static void showToastCenter(Context context, int resId, int duration) {
        try {
            showToastV2(context, context.getString(resId), Gravity.CENTER, duration);
        } catch (Exception e) {

        }
    }

    /**
     * Duration goes straight to Toast.setDuration. The overloads without a duration pass
     * Toast.LENGTH_SHORT. Every exception is swallowed.
     */
    public static void showToastV2(Context context, String s, int gravity, int Duration) {
        try {
            if (s != null) {
                // Four words are matched case-insensitively and 443/404 literally, anywhere in the
                // text. So "Connection failed" is dropped, and so is "Time's up", because
                // lowercased it contains "time". A null message skips this filter.
                if (s.toLowerCase().contains("host") || s.toLowerCase().contains("time") || s.toLowerCase().contains("connect") || s.toLowerCase().contains("fail") || s.contains("443") || s.contains("404")) {
                    return;
                }
            }

            if (context == null) {
                return;
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {

                    return;
                }
                if (activity.isDestroyed()) {

                    return;
                }

            }
            // Both the view and the Toast use the application context, so the toast is not bound
            // to the activity's window. Inflating with a null root means the XML root's layout
            // params are not applied.
            View toastRoot = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast_center, null, false);
            TextView tv = toastRoot.findViewById(R.id.tv_content);
            tv.setText(s);
            tv.setVisibility(View.VISIBLE);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setDuration(Duration);
            // Zero offsets leave the position to gravity alone, for example the exact screen
            // centre for Gravity.CENTER.
            toast.setGravity(gravity, 0, 0);
            toast.setView(toastRoot);
            toast.show();
        } catch (Exception e) {

        }
    }
}
