package com.fenralia.app.assembly.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Keeps the app's layout independent of the system "display size" setting: resources are put
 * back to the device's own density.
 */
public class AndroidDisplayScaleUtils {
    public static Resources disabledDisplayDpiChange(Resources res) {
        if (res == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return res;
        Configuration config = res.getConfiguration();
        int stable = DisplayMetrics.DENSITY_DEVICE_STABLE;
        if (stable > 0 && config.densityDpi != stable) {
            config.densityDpi = stable;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
