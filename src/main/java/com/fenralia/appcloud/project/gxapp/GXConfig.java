package com.fenralia.appcloud.project.gxapp;

import android.app.Application;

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
}
