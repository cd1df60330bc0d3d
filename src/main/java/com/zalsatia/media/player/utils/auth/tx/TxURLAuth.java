/*
 * Builds signed playback URLs for four CDN URL-auth schemes and a live-stream scheme. Each method
 * parses the URL with java.net.URL to get its path. It turns the caller's millisecond timestamp
 * into the form the scheme uses: decimal seconds, a GMT+8 minute string, or hex seconds. It then
 * hashes the documented string with MD5Util. The result is either appended as query parameters
 * through appendParam or placed as leading path segments in a rebuilt URL that keeps the original
 * query. The class holds no state; a bad URL throws MalformedURLException, and a non-numeric
 * timestamp throws NumberFormatException.
 */
package com.zalsatia.media.player.utils.auth.tx;

import com.zalsatia.media.player.utils.auth.MD5Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 腾讯云CDN鉴权（A、B、C、D 四种方式）及直播防盗链。timestamp 为毫秒（调用方传入 当前时间+有效期）。
 */
public class TxURLAuth {
    static final String APPTAG = "?";
    static final String BITCH = "&";

    /**
     * 鉴权A: url?sign=timestamp-rand-uid-md5hash, md5hash = md5(path-timestamp-rand-uid-key)，timestamp 为十进制秒
     */
    public static String encodeModeA(String url, final String timestamp, final String rand, final String uid,
                                     final String key) throws MalformedURLException {
        String path = new URL(url).getPath();
        // Integer division truncates milliseconds to whole seconds; for example, 90500 becomes
        // "90".
        String t = String.valueOf(Long.parseLong(timestamp) / 1000);
        String md5hash = MD5Util.MD5Encode(path + "-" + t + "-" + rand + "-" + uid + "-" + key, "utf-8");
        return appendParam(url, "sign=" + t + "-" + rand + "-" + uid + "-" + md5hash);
    }

    /**
     * 鉴权B: scheme://host/yyyyMMddHHmm/md5hash/path, md5hash = md5(key + yyyyMMddHHmm + path)
     */
    public static String encodeModeB(String url, final String timestamp, final String key) throws MalformedURLException {
        URL aURL = new URL(url);
        String path = aURL.getPath();
        // Locale.ROOT keeps the digits ASCII on any device locale, and the fixed GMT+8 zone makes
        // the minute string independent of the device's zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String datetime = format.format(new Date(Long.parseLong(timestamp)));
        String md5hash = MD5Util.MD5Encode(key + datetime + path, "utf-8");
        // The signature segments go before the original path, and getPath already begins with "/"
        // when it is not empty. The query is kept, but a fragment is not carried over.
        return aURL.getProtocol() + "://" + aURL.getAuthority() + "/" + datetime + "/" + md5hash + path + query(aURL);
    }

    /**
     * 鉴权C: scheme://host/md5hash/hexTime/path, md5hash = md5(key + path + hexTime)
     */
    public static String encodeModeC(String url, final String timestamp, final String key) throws MalformedURLException {
        URL aURL = new URL(url);
        String path = aURL.getPath();
        // For example, 90500 ms becomes 90 seconds, which Long.toHexString writes in lower case as
        // "5a".
        String t = Long.toHexString(Long.parseLong(timestamp) / 1000);
        String md5hash = MD5Util.MD5Encode(key + path + t, "utf-8");
        return aURL.getProtocol() + "://" + aURL.getAuthority() + "/" + md5hash + "/" + t + path + query(aURL);
    }

    /**
     * 鉴权D: url?sign=md5hash&t=hexTime, md5hash = md5(key + path + hexTime)
     */
    public static String encodeModeD(String url, final String timestamp, final String key) throws MalformedURLException {
        String path = new URL(url).getPath();
        // Uses the same hex seconds and hash input as mode C; only the placement differs, as query
        // parameters here.
        String t = Long.toHexString(Long.parseLong(timestamp) / 1000);
        String md5hash = MD5Util.MD5Encode(key + path + t, "utf-8");
        return appendParam(url, "sign=" + md5hash + "&t=" + t);
    }

    /**
     * 直播防盗链: url?txSecret=md5(key + streamName + txTime)&txTime=HEXTIME，streamName 为路径最后一段去掉扩展名
     */
    public static String liveUrlParse(String url, final String timestamp, final String key) throws MalformedURLException {
        String path = new URL(url).getPath();
        // For example, the path "/live/abc.flv" gives the last segment "abc.flv", then "abc". The
        // first dot is used, so "a.b.flv" gives "a".
        String streamName = path.substring(path.lastIndexOf('/') + 1);
        int dot = streamName.indexOf('.');
        if (dot >= 0) streamName = streamName.substring(0, dot);
        // Upper case here, unlike modes C and D; for example, 90 seconds gives "5A".
        String txTime = Long.toHexString(Long.parseLong(timestamp) / 1000).toUpperCase(Locale.ROOT);
        String txSecret = MD5Util.MD5Encode(key + streamName + txTime, "utf-8");
        return appendParam(url, "txSecret=" + txSecret + "&txTime=" + txTime);
    }

    private static String appendParam(String url, String param) {
        // Uses "&" when the URL already contains "?" anywhere, and otherwise starts a query with
        // "?".
        return url.contains(APPTAG) ? url.concat(BITCH).concat(param) : url.concat(APPTAG).concat(param);
    }

    private static String query(URL url) {
        // getQuery returns null when the URL has no query, which yields an empty suffix.
        return url.getQuery() == null ? "" : APPTAG + url.getQuery();
    }
}
