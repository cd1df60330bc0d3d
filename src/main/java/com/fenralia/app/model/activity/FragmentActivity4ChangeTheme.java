/*
 * Sets the status-bar colour and the status-bar text mode from the server config held by
 * AppFactoryGlobalConfig. Without that config, it falls back to the theme's statusbar_bgcolor
 * attribute and the superclass default. onCreate applies the text mode after the superclass setup
 * has run.
 */
package com.fenralia.app.model.activity;

import android.content.res.TypedArray;
import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * 可以更换主题
 * 可自定义本地主题
 */

abstract public class FragmentActivity4ChangeTheme extends FragmentActivityCustomSystemBar {
    protected int main_bgcolor = 0;
    protected int statusbar_bgcolor = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTextColor();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean getBarTextColorIsDefault() {
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(this) != null) {
            // A text_bar_color of 1 counts as the default, which setBarTextColor answers by
            // switching the bar to light mode.
            return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getText_bar_color() == 1;
        } else {
            return super.getBarTextColorIsDefault();
        }
    }

    @Override
    public int getStatusBarColor() {
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(this) != null) {
            // The config colour is also cached in statusbar_bgcolor; the theme fallback path does
            // not update that field.
            statusbar_bgcolor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getBar_color();
            return statusbar_bgcolor;
        } else {
            TypedArray t = getTheme().obtainStyledAttributes(new int[]{R.attr.statusbar_bgcolor});
            if (t != null) {
                // A missing attribute yields 0, a fully transparent colour.
                int color = t.getColor(0, 0);
                t.recycle();
                return color;
            }
            return 0;
        }
    }

    /**
     * main_bgcolor is not assigned in this class, so this returns 0 unless a subclass sets it.
     */
    public int getMainColor() {
        return main_bgcolor;
    }

    @Override
    protected final void setBarTextColor() {
        if (!getBarTextColorIsDefault()) return;
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Exception e) {

        }
    }
}
