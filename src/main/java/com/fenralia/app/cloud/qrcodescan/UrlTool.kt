/*
 * Reads query parameters from URLs that come from scanned QR codes or point to images. getUrlParam
 * first asks Android's Uri parser, then falls back to getUrlParams, a plain split on '?', '&' and
 * '='. The login-verify checks and the thumbnail checks are built on getUrlParam. The thumbnail
 * helpers recognize three fixed picturesize values and strip them to get the full image URL.
 */
package com.fenralia.app.cloud.qrcodescan

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.blankj.utilcode.util.StringUtils
import com.fenralia.app.user.model.UserInfo

import java.util.HashMap
import java.util.Locale

/**
 * Values of the picturesize parameter that isThumbnailImage and getOriginImageForThumbnailImage
 * treat as thumbnails.
 */
val IMAGE_THUMBNAIL_240 = "240x0"

val KEY_PICTURESIZE = "picturesize"
val IMAGE_THUMBNAIL_480 = "480x0"

val IMAGE_THUMBNAIL_960 = "960x0"

/**
 * Returns the text before the first '?', the whole string when there is none, and an empty string
 * for null; e.g. "a/b?x=1" gives "a/b".
 */
fun getPath(url: String?): String? {
    var result: String? = ""
    if (url != null) {
        val strings = url.split("?")
        if (strings.size > 0) {
            result = strings.get(0)
        }
    }
    return result
}

/**
 * Does no URL decoding and no fragment handling: "a=1=2" keeps only "1", a key without '=' maps to
 * an empty string, and a repeated key keeps its last value; e.g. "x?a=1&b" gives {a=1, b=}.
 */
fun getUrlParams(url: String?): HashMap<String, String>{
    var map = HashMap<String, String>()

    if (url == null){
        return map
    }
    if (TextUtils.isEmpty(url)){
        return map
    }
    val index = url.indexOf("?")
    if (index >= 0){
        val para = url.substring(index + 1)
        if (TextUtils.isEmpty(para)){
            return map
        } else{
            val paras = para.split("&")
            if (paras.isNotEmpty()){
                for (index in paras){
                    val ps = index.split("=")
                    if (ps.size > 1){
                        map[ps[0]] = ps[1]
                    } else if (ps.isNotEmpty()){
                        map[ps[0]] = ""
                    }
                }
            }
        }
    }
    return map
}

val KEY_LOGINVERIFY = "loginVerify"
val KEY_MEMBERID = "memberId"

/**
 * Returns an empty string for a blank url, and null when the fallback parse lacks the key. A
 * non-blank decoded value from Uri wins; a blank Uri value or an opaque URI such as "mailto:x"
 * falls back to the raw split values.
 */
fun getUrlParam(url: String?, key: String): String? {
    var result: String? = ""
    if (!StringUtils.isTrimEmpty(url)){
        val uri = Uri.parse(url)
        if (uri != null && !uri.isOpaque && !StringUtils.isTrimEmpty(uri.getQueryParameter(key))){
            result = uri.getQueryParameter(key)
        }
        if (TextUtils.isEmpty(result)){
            val params = getUrlParams(url)
            result = params.get(key)
        }
    }
    return result
}

fun isThumbnailImage(url: String?): Boolean {
    if (TextUtils.isEmpty(url)) {
        return false
    }
    val value = getUrlParam(url, KEY_PICTURESIZE)
    return value == IMAGE_THUMBNAIL_240 || value == IMAGE_THUMBNAIL_480
            || value == IMAGE_THUMBNAIL_960
}

fun  getOriginImageForThumbnailImage(url: String?): String? {
    if (url == null || TextUtils.isEmpty(url)) {
        return url
    }
    var result: String = url
    //remove thumbnail params
    if (result.endsWith("?" + KEY_PICTURESIZE + "=" + IMAGE_THUMBNAIL_240)
        || result.endsWith("?" + KEY_PICTURESIZE + "=" + IMAGE_THUMBNAIL_480)
        || result.endsWith("?" + KEY_PICTURESIZE + "=" + IMAGE_THUMBNAIL_960)) {
        result = result.replace("?" + KEY_PICTURESIZE + "=" + IMAGE_THUMBNAIL_240, "")
        result = result.replace("?" + KEY_PICTURESIZE + "=" + IMAGE_THUMBNAIL_480, "")
        result = result.replace("?" + KEY_PICTURESIZE + "=" + IMAGE_THUMBNAIL_960, "")
    } else {
        result = result.replace(KEY_PICTURESIZE + "=" + IMAGE_THUMBNAIL_240, "")
        result = result.replace(KEY_PICTURESIZE + "=" + IMAGE_THUMBNAIL_480, "")
        result = result.replace(KEY_PICTURESIZE + "=" + IMAGE_THUMBNAIL_960, "")
    }
    return result
}

/**
 * Needs loginVerify to equal "true" in any letter case and memberId to be non-empty; "TRUE"
 * passes, "1" does not.
 */
fun isScanLoginVerify(url: String?): Boolean {
    if (TextUtils.isEmpty(url)) {
        return false
    }
    val flag: String? = getLoginVerify(url)
    val memberId: String? = getMemberId(url)
    if (flag != null && !TextUtils.isEmpty(flag)) {
        val verify = flag.lowercase(Locale.ROOT)
        if (verify == "true" && !TextUtils.isEmpty(memberId)) {
            return true
        }
    }
    return false
}

fun getLoginVerify(url: String?): String? {
    return getUrlParam(url, KEY_LOGINVERIFY)
}

fun getMemberId(url: String?): String? {
    return getUrlParam(url, KEY_MEMBERID)
}

/**
 * Compares the URL's memberId with the stored user's userid, case-sensitively; an empty memberId
 * always gives false.
 */
fun hasOldDeviceLoginUserForVerify(context: Context?, url: String?): Boolean {
    if (context == null) {
        return false
    }
    if (TextUtils.isEmpty(url)) {
        return false
    }
    val loginParams = UserInfo.getUserInfo(context)
    val memberId: String? = getMemberId(url)
    return !TextUtils.isEmpty(memberId) && memberId.equals(loginParams.userid, ignoreCase = false)
}
