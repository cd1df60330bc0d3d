/*
 * Configures WebView storage and cache mode, and tears down WebViews and the app's WebView
 * databases. setCache picks the cache mode once, from connectivity at call time; the clear and
 * delete methods destroy the passed WebView, so it must not be used afterwards.
 */
package com.fenralia.app.util;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.blankj.utilcode.util.NetworkUtils;

public class WebViewUtils {
    private static final String TAG = WebViewUtils.class.getSimpleName();

    /**
     * 如果有网络，则每次都会从网络上重新请求数据;
     * 无网络时只从缓存读取
     */
    public static void setCache(Context context, WebView webView) {
        if (context == null) {
            return;
        }
        // Geolocation, database and app cache storage all share the app's cache directory.
        String appCachePath = context.getCacheDir().getAbsolutePath();
        webView.getSettings().setGeolocationDatabasePath(appCachePath);
        webView.getSettings().setDatabasePath(appCachePath);
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        //允许访问文件
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Connectivity is checked only here, so a later network change does not switch the mode
        // until setCache runs again.
        if (NetworkUtils.isConnected()) {
            /**
             * 如果有网络，则每次都会从网络上重新请求数据；
             */
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            /**
             * 没有网络时只从缓存中获取数据，缓存缺失则报ERR_CACHE_MISS错误。
             */
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }


    }

    public static void clearCache(WebView webView) {
        clearCache(webView, false);
    }

    public static void clearCache(WebView webView, boolean cleanCache) {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // Detaching before destroy keeps a destroyed WebView out of the layout; the parent is
            // cast to ViewGroup.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            if (cleanCache) {
                webView.clearCache(true);//缓存
            }
            webView.clearHistory();//历史
            webView.clearFormData();//表单
            webView.removeAllViews();

            webView.destroy();
        }
    }

    /**
     * 删除所有WebView产生的数据
     */
    public static void delete(Context context) {
        // With a null WebView, clearCache does nothing and only the two databases are deleted.
        delete(context, null);
    }

    /**
     * 删除所有WebView产生的数据
     */
    public static void delete(Context context, WebView webView) {
        // Passing true also clears the WebView's disk cache before it is destroyed.
        clearCache(webView, true);

        // 清空数据库缓存
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }
}
