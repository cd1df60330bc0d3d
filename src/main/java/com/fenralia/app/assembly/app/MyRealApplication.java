/*
 * Installs MultiDex as soon as the base context is attached, before the application's onCreate
 * runs.
 */
package com.fenralia.app.assembly.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class MyRealApplication extends Application {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 这里立即加载 Dex
        MultiDex.install(this);
    }
}
