// Stand-in for the LiteAV beauty demo module's resource helper: the application's Resources.
package com.tencent.liteav.demo.beauty.utils;

import android.app.Application;
import android.content.res.Resources;

public class ResourceUtils {
    public static Resources getResources() {
        try {
            return ((Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null)).getResources();
        } catch (Exception e) {
            return Resources.getSystem();
        }
    }
}
