/*
 * Tells whether a package is installed by asking the PackageManager for its info.
 */
package com.fenralia.app.appfactory.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether other apps (an app store, QQ) are installed on the device.
 */
public class SDPackageUtil {
    public static boolean isAppInstalled(Context context, String packageName) {
        // Returns false for a null or empty input without querying the system.
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException means the package is not installed.
            return false;
        }
    }

    public static boolean isQQInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }
}
