/*
 * Keeps one app-wide theme state. On its first call, initDefaultTheme copies the server config's
 * colour and navigation styling into a default ThemeMeta. setTheme then writes a chosen theme onto
 * the live server config object and saves it in MMKV under "IN_USE_THEME", unless it is the
 * default instance. When the call is not the initial one, setTheme also restarts the home screen
 * in a fresh task. initDefaultTheme must run first, or no theme can match the default and the
 * stored key is never cleared.
 */
package com.fenralia.app.appfactory.activity.home.theme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.fenralia.app.ThemeNavigate
import com.fenralia.app.newsmodule.adaptor.AdapterPreInflateHelper
import com.fenralia.app.newsmodule.utils.ThemeKit
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.HomePageEntrance
import com.tencent.mmkv.MMKV

object ThemeManager {

    /**
     * Stays null until initDefaultTheme runs. setTheme compares against it by reference, because
     * ThemeMeta does not override equals.
     */
    var defaultTheme: ThemeMeta? = null
    /**
     * Overwritten by every setTheme call with a non-null meta, so it reflects only the most recent
     * call.
     */
    var initTheme = true

    fun initDefaultTheme(context: Context) {
        // Only the first call builds the snapshot; later calls keep it even if the server config
        // has changed.
        if (defaultTheme == null) {
            // Assigned before the config null check, so a missing config leaves an empty theme
            // whose color and navigate are null.
            defaultTheme = ThemeMeta()
            //初始化默认主题，从全局配置中获取一次，并copy赋值到主题中
            val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
            if (appServerConfigInfo != null) {
                defaultTheme?.color = appServerConfigInfo.color
                val list = mutableListOf<ThemeNavigate>()
                appServerConfigInfo.navigates?.forEach {
                    // Fresh objects and a cloned second_navigate keep the default separate from
                    // the server objects that setTheme later overwrites field by field.
                    val themeNavigate = ThemeNavigate()
                    list.add(themeNavigate)
                    themeNavigate.icon = it.icon
                    themeNavigate.font_unselect = it.font_unselect
                    themeNavigate.font_selected = it.font_selected
                    themeNavigate.top_background = it.top_background
                    themeNavigate.bottom_background = it.bottom_background
                    themeNavigate.second_navigate = it.second_navigate?.clone()
                }
                defaultTheme?.navigate = list
            }
        }
    }

    fun setTheme(
        context: Context,
        meta: ThemeMeta?,
        initTheme: Boolean = false,
    ) {
        // A null meta is ignored entirely: nothing is stored, the config is unchanged and there is
        // no restart.
        if (meta == null) {
            return
        }
        this.initTheme = initTheme
        // Only the exact defaultTheme instance takes this branch; an equal-looking copy is stored
        // like any other theme.
        if (meta == defaultTheme){
            //切换到默认主题，不做存储
            MMKV.defaultMMKV().removeValueForKey("IN_USE_THEME")
        }else{
            MMKV.defaultMMKV().encode("IN_USE_THEME", meta)
        }

        val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        // The color must be a string Color.parseColor accepts, e.g. "#FF0000".
        appServerConfigInfo.mainColor = Color.parseColor(meta.color)
        // Matched by position: with 5 server navigates and 3 theme entries, indices 0-2 are
        // updated and 3-4 keep their current styling; extra theme entries are ignored.
        appServerConfigInfo.navigates?.forEachIndexed { index, serverNavigate ->
            if (index < (meta.navigate?.size ?: 0)) {
                val themeNavigate = meta.navigate?.get(index)
                if (themeNavigate != null) {
                    // A null icon list becomes an empty list rather than keeping the previous
                    // icons.
                    serverNavigate.icon = themeNavigate.icon ?: mutableListOf()
                    serverNavigate.font_unselect = themeNavigate.font_unselect
                    serverNavigate.font_selected = themeNavigate.font_selected
                    serverNavigate.top_background = themeNavigate.top_background
                    serverNavigate.bottom_background = themeNavigate.bottom_background
                    // Only these four fields are copied into the existing second_navigate object;
                    // a null theme second_navigate leaves them unchanged.
                    themeNavigate.second_navigate?.run {
                        serverNavigate.second_navigate.navigate_show_underline_color =
                            this.navigate_show_underline_color
                        serverNavigate.second_navigate.navigate_show_selected =
                            this.navigate_show_selected
                        serverNavigate.second_navigate.navigate_show_unselected =
                            this.navigate_show_unselected
                        serverNavigate.second_navigate.navigate_show_backgroud =
                            this.navigate_show_backgroud
                    }
                }
            }
        }
        //重建首页,清理二级频道的adapter缓存
        if (!initTheme) {
            // This path casts context to Activity, so callers passing initTheme = false must
            // supply an Activity.
            ThemeKit.setThemeSwitch(true)
            AdapterPreInflateHelper.onDestoryView(null)
            val homeActivity = HomePageEntrance.getHomeActivity(context)
            // NEW_TASK together with CLEAR_TASK drops the current back stack, so every screen is
            // rebuilt with the updated config.
            homeActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(homeActivity)
            (context as Activity).finish()
        }

    }
}
