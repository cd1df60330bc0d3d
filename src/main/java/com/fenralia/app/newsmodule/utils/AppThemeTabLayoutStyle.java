package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Gives a tab strip the app's theme: the main colour of the server config for the indicator and
 * the selected tab, grey for the others.
 */
public class AppThemeTabLayoutStyle {

    public static void setTabLayoutColor(Context context, SlidingTabLayout tabLayout) {
        int mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor();
        tabLayout.setIndicatorColor(mainColor);
        tabLayout.setTextSelectColor(mainColor);
        tabLayout.setTextUnselectColor(0xFF666666);
    }
}
