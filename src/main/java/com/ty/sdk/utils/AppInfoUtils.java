/*
 * Static lookups of app and device facts. The package-info getters share one private lookup and
 * fall back to 0 or "" when it fails. The OS checks go through reflection, so they still run on
 * devices that lack those classes, and return false or "" there.
 */
package com.ty.sdk.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

/**
 * 应用与系统信息：版本、安装/更新时间、屏幕尺寸、进程名、鸿蒙系统判断。
 */
public class AppInfoUtils {

    public static boolean isHarmonyOS() {
        try {
            Class<?> build = Class.forName("com.huawei.system.BuildEx");
            Object os = build.getMethod("getOsBrand").invoke(build);
            return "harmony".equalsIgnoreCase(String.valueOf(os));
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyVersion() {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class);
            // Reads a system property through the hidden SystemProperties.get(String) method found
            // by reflection; any failure gives "".
            return String.valueOf(get.invoke(props, "hw_sc.build.platform.version"));
        } catch (Throwable e) {
            return "";
        }
    }

    private static PackageInfo info(Context context) {
        try {
            // Flags 0 asks for only the basic fields. A failed lookup returns null, which each
            // getter below turns into its default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null ? "" : info.versionName;
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.firstInstallTime;
    }

    public static long getLastUpdatedTime(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.lastUpdateTime;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static String getProcessName(Context context) {
        // From API 28 the platform reports the process name directly; older versions search the
        // running processes for this pid.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == pid) {
                    return p.processName;
                }
            }
        }
        // Falls back to the package name, which is the default name of an app's main process.
        return context.getPackageName();
    }
}
