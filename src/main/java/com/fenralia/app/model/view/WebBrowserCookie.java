package com.fenralia.app.model.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

/**
 * The web pages' login cookies: saveCookie keeps a page's cookies in the "cookie" preferences
 * (where WebBrowser.setCookies reads them back), clearCookie forgets them all, e.g. on logout.
 */
public class WebBrowserCookie {
    public static void saveCookie(Context context, String url) {
        String cookie = CookieManager.getInstance().getCookie(WebBrowser.getDomain(url));
        SharedPreferences sp = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
        sp.edit().putString("cookies", cookie).commit();
    }

    public static void clearCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        context.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
