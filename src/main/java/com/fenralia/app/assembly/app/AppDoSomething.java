package com.fenralia.app.assembly.app;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Typeface;

/**
 * Holder of the application's start-up work. The app module puts its implementation in
 * doSomething; the modules below reach the Application and its start-up steps through it.
 */
public class AppDoSomething {
    public static DoSomeThing doSomething;

    public interface DoSomeThing {
        /** Start-up that runs in every process, before the user has agreed to the privacy policy. */
        void initMust(Application application);

        /** Start-up that runs once, after the user has agreed to the privacy policy. */
        void initNormal();

        void onConfigurationChanged(Configuration newConfig);

        void onTerminate();

        Application getApp();

        Typeface getFontFace();
    }
}
