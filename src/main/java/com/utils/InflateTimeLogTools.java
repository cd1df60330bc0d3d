/*
 * Writes elapsed-time log lines for inflating article views, preloaded views and fragments, but
 * only while isDebug is true; startLoadTime must come from System.currentTimeMillis, since each
 * method subtracts it from that clock.
 */
package com.utils;

import android.util.Log;

import com.fenralia.app.model.news.ArticleItem;

public class InflateTimeLogTools {
    /**
     * Defaults to false, so none of the methods logs anything unless something sets this flag.
     */
    static boolean isDebug;

    /**
     * 方法名称.消耗时间.布局类型.视图样式
     */
    public static void inflateTimeLogTools(String methodName, long startLoadTime, ArticleItem article, Class clazz) {
        if (isDebug) {
            // The custom style type is logged as 0 when the article has no custom style.
            Log.i("---InflateLog---", "消耗时间:" + (System.currentTimeMillis() - startLoadTime) + "+" + methodName + ",标题：" + article.getTitle() + ",type:" + article.getType() + "+" + (article.getCmsCustomStyle() == null ? 0 : article.getCmsCustomStyle().getType()));
        }
    }

    /**
     * 预加载使用
     */
    public static void inflateTimeLogTools(String methodName, long startLoadTime, int type, int ordinal, Class clazz) {
        if (isDebug) {
            Log.i("---InflateLog---", "消耗时间：" + (System.currentTimeMillis() - startLoadTime) + "+" + methodName + ",标题：预加载,type:" + type + "+" + ordinal);
        }
    }

    public static void fragmentTimeLogTools(String methodName, long startLoadTime, Class clazz) {
        if (isDebug) {
            Log.i("---InflateLog---", "消耗时间:" + +(System.currentTimeMillis() - startLoadTime) + "+" + methodName + " ,类名:" + clazz.getSimpleName());
        }
    }
}
