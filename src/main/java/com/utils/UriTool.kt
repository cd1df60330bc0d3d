/*
 * Holds path constants for content types and checks whether an incoming deep-link Uri was opened
 * from a web page for this app. isFromH5OpenToReStart returns true only when the scheme equals
 * SCHEME and the host contains the application's package name. Every other case returns false,
 * including a null context or a null Uri.
 */
package com.utils

import android.content.Context
import android.net.Uri

object UriTool {
    const val TYPE_NEWS = "/type1" //新闻稿件
    const val TYPE_TOPIC = "/type8" //专题
    const val TYPE_LINK = "/type4" //外链
    const val TYPE_USERGRADE = "/typemedal" //用户等级页面.
    const val TYPE_LIVE_VIDEO = "/type3" //视频直播
    const val TYPE_LIVE_AUDIO = "/type10" //音频直播
    const val TYPE_VR_LIVE = "/type12" //VR直播
    const val TYPE_VR_VOD = "/type13" //vr视频
    const val TYPE_AUDIO = "/type11" //音频
    const val TYPE_VIDEO = "/type5" //视频
    /**
     * Unlike the other constants, this one is an Int, not a path string.
     */
    const val TYPE_VIRTUAL = 9
    const val TYPE_MICRO_LIVE = "/type15" //微直播
    const val TYPE_INTERACTIVE = "/type16" //互动稿件
    const val TYPE_MOVIE = "/type17" //电影
    const val TYPE_TRI_SDK = "/type18" //第三方SDK
    const val TYPE_BROKING = "/type19" //快讯
    const val TYPE_DRAMA = "/type21" //连续剧
    const val TYPE_MICRO_DYNAMIC = "/type32" //微动态
    const val TYPE_quanzi_dongtai_detail = "/typeposts" //朋友圈详情
    const val TYPE_quanzi_huati_detail = "/typecircle" //话题详情
    const val TYPE_SCAN = "/qrcode" //扫码
    /**
     * Shares the value "/type1" with TYPE_NEWS, so the path alone cannot tell the two apart.
     */
    const val TYPE_PHOTOS = "/type1" //图集
    const val TYPE_NAVIGATE = "/navigate" //导航新闻
    const val TYPE_LITE_AV = "/type28" //音视频合集（组图）
    const val TYPE_AUDIO_COLLECTION = "/type35" //音频集
    const val TYPE_VIDEO_COLLECTION = "/type30" //视频集
    const val TYPE_MICRO_VIDEO = "/type36" //微视频
    val SCHEME = "appfactory"

    fun isFromH5OpenToReStart(context: Context?, data: Uri?): Boolean {
        if (context == null) {
            return false
        }
        if (data != null) {
            //判断是否由h5通过scheme打开，且host包含本应用包名
            val scheme0: String? = data.scheme
            // Kotlin's equals on a nullable String is null-safe, so a Uri without a scheme gives
            // false instead of throwing.
            if (scheme0.equals(SCHEME)) {
                val host = data.host
                if (host != null) {
                    val mainPageName = context.applicationContext.packageName
                    // This is a substring match, not an equality check. For example, host
                    // "com.example.app.news" passes for package "com.example.app".
                    if (host.contains(mainPageName)) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
