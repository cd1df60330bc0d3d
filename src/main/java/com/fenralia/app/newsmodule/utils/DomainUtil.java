package com.fenralia.app.newsmodule.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The domain (host) of a content link, as the behaviour collection records it with the link.
 */
public class DomainUtil {

    /**
     * "https://news.example.com/a/1.html" gives "news.example.com"; a null, empty or host-less link
     * gives "".
     */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
