/*
 * Application class that installs MultiDex in attachBaseContext, which runs before onCreate. In
 * onCreate it then sets up MMKV storage, the connectivity service, the SDK extension and RichAuth,
 * logging each step through SaveLog. On termination it marks the report user info as synced and
 * forwards to the shared AppDoSomething object. Every Resources lookup passes through
 * AndroidDisplayScaleUtils.disabledDisplayDpiChange.
 */
package com.fenralia.app.appfactory.dexapplication;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.ProcessUtils;
import com.fenralia.app.appfactory.report.TXReportManagerHelper;
import com.fenralia.app.assembly.app.AppDoSomething;
import com.fenralia.app.assembly.util.AndroidDisplayScaleUtils;
import com.fenralia.app.model.activity.ResourcesWrapper;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.core.RichAuth;
import com.tencent.mmkv.MMKV;
import com.utils.SaveLog;
import com.utils.SystemServiceManager;

public class MultipleDexApplication extends Application {
    ResourcesWrapper resources;

    @Override
    public void onCreate() {

        // The process-creation marker is logged only in the main process, while the numbered step
        // logs run in every process.
        if (ProcessUtils.isMainProcess()) {
            SaveLog.runDelay("MultipleDexApplication 进程创建");
        }
        SaveLog.runDelay("MultipleDexApplication onCreate 1");
        super.onCreate();
        SaveLog.runDelay("MultipleDexApplication onCreate 2");
        SaveLog.runDelay("MultipleDexApplication onCreate 3");
        // MMKV must be initialized before any MMKV.defaultMMKV() call, such as the ones in
        // DarkModeDialog.
        MMKV.initialize(this);
        SaveLog.runDelay("MultipleDexApplication onCreate 4");
        SystemServiceManager.getConnectivityManager(this);
        SaveLog.runDelay("MultipleDexApplication onCreate 5");
        SDKKitKt.onCreateExt(this);
        SaveLog.runDelay("MultipleDexApplication onCreate 6");

        // RichAuth is set up with this application and an app id, and both result callbacks leave
        // startup unchanged.
        RichAuth.getInstance().init(this, "YOUR_RICHAUTH_APP_ID", new InitCallback() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailure(String s) {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        SaveLog.runDelay("MultipleDexApplication attachBaseContext 1");
        super.attachBaseContext(base);
        // MultiDex.install needs the base context, so it runs after super.attachBaseContext. It
        // also runs before onCreate, so classes in secondary dex files can load there.
        MultiDex.install(this);
        SaveLog.runDelay("MultipleDexApplication attachBaseContext 2");
    }
    @Override
    public void onTerminate() {
        TXReportManagerHelper.Companion.setHasSyncUserInfo();
        // Guarded because the shared object may not have been created yet.
        if (AppDoSomething.doSomething != null) {
            AppDoSomething.doSomething.onTerminate();
        }
        super.onTerminate();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Every getResources call, including the framework's own, returns the adjusted Resources.
        return AndroidDisplayScaleUtils.disabledDisplayDpiChange(resources);
    }
}
