/*
 * Static Android helpers around system services, package info and toasts. Several of them fall
 * back to a neutral result when what they need is unavailable, such as false, an empty string or
 * doing nothing, so callers can skip their own checks.
 */
package com.fenralia.appcloud.project.gxapp.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenralia.app.user.model.UserInfo;

/**
 * 常用小工具：网络是否可用、版本名、屏幕宽度、收起软键盘、空串判断、当前用户、短提示。
 */
public class MyUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but still connecting counts as unavailable, because only a
        // connected active network gives true.
        return info != null && info.isConnected();
    }

    /** 取不到时为空串 */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 屏幕宽度（像素） */
    public static int getWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place with the default display's size, and only its width is
        // returned.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static void hideSoftInput(Activity activity) {
        // Closing the keyboard needs a window token from a focused view, so with nothing focused
        // the method returns without closing it.
        View view = activity.getCurrentFocus();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** null、空串或只有空白 */
    public static boolean isNullOrEmpty(String s) {
        // trim makes text that is only whitespace, such as "  ", count as empty.
        return s == null || s.trim().length() == 0;
    }

    public static UserInfo getUserInfo(Context context) {
        return UserInfo.getUserInfo(context);
    }

    public static void mToast(Context context, String message) {
        // A null context or a blank message shows nothing, so no empty toast can appear.
        if (context == null || isNullOrEmpty(message)) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
