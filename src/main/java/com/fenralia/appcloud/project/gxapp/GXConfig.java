package com.fenralia.appcloud.project.gxapp;

import android.app.Application;

import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * 地图（gxapp）模块的一次性初始化：记下应用，isInit 置 true，之后不再重复。
 */
public class GXConfig {
    public static boolean isInit = false;
    public static Application app;

    public static synchronized void initGXConfig(Application application) {
        if (isInit) return;
        app = application;
        isInit = true;
    }

    /** The app factory server's address of path (the configuration's api host). */
    public static String getAppFactoryUrl(String path) {
        return DataInvokeUtil.ServerURL + path;
    }
}
