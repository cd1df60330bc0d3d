/*
 * Builds signed CDN playback URLs in three forms. Each encoder combines the URL path with an
 * expiry timestamp and the secret key into one string and hashes it with MD5Util. It then places
 * the hash either in a query parameter or in the path. The '?' constant decides whether new
 * parameters start a query or join an existing one.
 */
package com.zalsatia.media.player.utils.auth;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AliURLAuth {
    static final String APPTAG = "?";
    static final String BITCH = "&";

    public static final int MODE_A = 1;
    public static final int MODE_B = 2;

    public final static String encryptModeA = "A";
    public final static String encryptModeB = "B";
    public final static String encryptModeC = "C";

    /**
     * 算法实现A：在URL中添加时间戳(timestamp)、访问密钥(key)的hash值以及其他副参数;
     *
     * @param url       播放地址
     * @param timestamp 时间戳
     * @param rand      项目方生成的随机数，采用0
     * @param uid       用户标识符，采用0
     * @param key       密钥
     */
    public static String encodeModeA(String url, final String timestamp, final String rand, final String uid,
                                     final String key) throws Exception {
        URL aURL = new URL(url);
        String path = aURL.getPath();
        // 4.计算 uri、timestamp、rand、uid 及 key 的 MD5 哈希值（大小写敏感），得到 sstring
        String sstring = path + "-" + timestamp + "-" + rand + "-" + uid + "-" + key;
        String md5hashvalue = MD5Util.MD5Encode(sstring, "utf-8");

        // 5.鉴权 key 中包含 timestamp、rand、uid 及 md5hash 信息：auth_key = timestamp-rand-uid-md5hash
        String auth_key = "auth_key=" + timestamp + "-" + rand + "-" + uid + "-" + md5hashvalue;

        // 6.得到鉴权后的 URL
        String outurlString;
        // A '?' anywhere in the URL means a query is already present, so the parameter joins it
        // with '&'; otherwise '?' starts the query.
        if (url.contains(APPTAG)) {
            outurlString = url.concat(BITCH).concat(auth_key);
        } else {
            outurlString = url.concat(APPTAG).concat(auth_key);
        }
        return outurlString;
    }

    /**
     * 算法实现B: 在URL中添加鉴权字符串
     *
     * @param sestream  播放地址
     * @param timestamp 时间戳
     * @param key       密钥
     */
    public static String encodeModeB(String sestream, final String timestamp, final String key) throws MalformedURLException {
        URL aURL = new URL(sestream);
        String path = aURL.getPath();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // timestamp must be epoch milliseconds as decimal text, and a non-number throws
        // NumberFormatException. The value is formatted to the minute in GMT+8.
        String datetime = format.format(new Date(Long.valueOf(timestamp)));
        String sstring = key + datetime + path;
        String md5hashvalue = MD5Util.MD5Encode(sstring, "utf-8");
        String bstresultString = aURL.getProtocol() + "://" + aURL.getHost() + "/" + datetime + "/" + md5hashvalue
                               + path;
        return bstresultString;
    }

    /**
     * 算法实现C:
     * 把鉴权字符串KEY1/KEY2放在URL参数中或者放在URI路径中
     *
     * @param furl      播放地址
     * @param timestamp 时间戳
     * @param key       密钥
     * @param way 1: 放在URI路径中  2: 放在URL参数中
     * @throws Exception way 既不是1也不是2时
     */
    public static String encodeModeC(String furl, final String timestamp, final String key, final int way) throws Exception {
        URL burl = new URL(furl);
        // file is the text after the last '/' of the whole URL, so it keeps any query string.
        // path2 is the path without its last segment.
        int subindex = furl.lastIndexOf("/");
        String prefix = furl.substring(0, subindex);
        String file = furl.substring(subindex + 1, furl.length());

        // The timestamp becomes seconds in lowercase hex: 1700000 ms gives 1700 s, written as 6a4.
        String t = Long.toHexString(Long.valueOf(timestamp) / 1000);
        String path = burl.getPath();
        String path2 = path.substring(0, path.lastIndexOf("/"));
        String sstring = key + path + t;
        String md5hashvalueString = MD5Util.MD5Encode(sstring, "utf-8");

        String outfurl = "";
        if (way == 1) {
            outfurl = burl.getProtocol() + "://" + burl.getHost() + "/" + md5hashvalueString + "/" + t +
                    path2 + "/" + file;
        } else if (way == 2) {
            String strParam = "KEY1=" + md5hashvalueString + "&KEY2=" + t;
            if (furl.contains(APPTAG)) {
                outfurl = furl.concat(BITCH).concat(strParam);
            } else {
                outfurl = furl.concat(APPTAG).concat(strParam);
            }
        } else {
            // Any way other than 1 or 2 throws instead of returning the input.
            throw new Exception("abc");
        }
        return outfurl;
    }
}
