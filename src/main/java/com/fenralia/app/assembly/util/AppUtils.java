/*
 * Gives the app's display name as the package manager resolves it from the app's own application
 * info, turned into a plain String.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用信息。
 */
public class AppUtils {

    /** 应用名（清单中的 label） */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
