/*
 * Holds one process-wide flag, volatile so that a write on one thread is seen by reads on any
 * other.
 */
package com.fenralia.app.newsmodule.utils;

/**
 * 主题是否刚被用户切换过（切换后首页会重建）；重建后的页面读到 true 可据此不用缓存的样式。
 */
public class ThemeKit {
    /**
     * Starts false, so a page reads false until setThemeSwitch(true) is called.
     */
    private static volatile boolean themeSwitch = false;

    public static void setThemeSwitch(boolean switched) {
        themeSwitch = switched;
    }

    public static boolean isThemeSwitch() {
        return themeSwitch;
    }
}
