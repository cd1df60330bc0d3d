package com.pelnelix.ventures.app;

import android.app.Application;

/**
 * Application base of the ventures framework: after the platform's onCreate it sets up the
 * third-party SDKs, then runs the after-create step. An app of the framework extends it and adds
 * its own work to the two hooks.
 */
public class TMApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initThirdSdk();
        onAfterCreate();
    }

    /** Third-party SDK set-up; the framework itself brings none. */
    protected void initThirdSdk() {
    }

    /** Runs last in onCreate, once the SDKs are set up. */
    protected void onAfterCreate() {
    }
}
