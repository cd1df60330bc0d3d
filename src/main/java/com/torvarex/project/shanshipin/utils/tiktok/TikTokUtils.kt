/*
 * Turns a news article's or a feed post's video data into one playable URL and hands it to a
 * UrlCallBack, with an empty string when nothing usable is found. For articles, optVideoInfo picks
 * a stream URL from the video JSON. resolveByTenant then sends it either to resolveJiangxiTvUrl,
 * which returns it unchanged after a background-to-UI-thread hop, or to referer, which runs it
 * through URLAuth when an encryption config is present. Feed posts skip that pipeline. Callers get
 * the callback synchronously on most paths but posted to the UI thread for the Jiangxi tenant.
 */
package com.torvarex.project.shanshipin.utils.tiktok

import android.content.Context
import android.text.TextUtils
import com.fenralia.app.cloud.ijkplayer.R
import com.zalsatia.media.player.utils.auth.URLAuth
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import java.util.HashMap
import java.util.zip.CRC32
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

object TikTokUtils {

    internal var timeKeyTemp: Long = 0

    /**
     * Picks the last address entry whose URL contains "720p", else the last entry's URL: [a_480p,
     * b_720p, c_1080p] gives b_720p, and [x, y] gives y. Malformed JSON or any other exception
     * reports an empty URL.
     */
    fun optVideoInfo(context: Context, articleItem: ArticleItem, urlCallBack: UrlCallBack) {
        try {
            val jsonObject = JSONObject(articleItem.video)
            // An absent key gives an empty string, which referer treats as no encryption.
            val encypt = jsonObject.optString("cdnConfigEncrypt")
            val jsonArray = VideoAddressGet.getAddress(jsonObject)
            if (jsonArray != null && jsonArray.length() > 0) {
                var _720Url = ""
                var url = ""
                jsonArray.run {
                    val length = length()
                    for (i in 0 until length) {
                        val obj = optJSONObject(i)
                        url = obj.optString("url")
                        if (url.contains("720p"))
                            _720Url = url
                    }
                }
                if (TextUtils.isEmpty(_720Url)) {
                    resolveByTenant(context, url, encypt, urlCallBack)
                } else {
                    resolveByTenant(context, _720Url, encypt, urlCallBack)
                }
            } else {
                urlCallBack.onFinalUrl("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            urlCallBack.onFinalUrl("")
        }
    }

    /**
     * Uses only the first format of the first video info. A missing list, no formats or a null URL
     * yields an empty string.
     */
    fun optVideoInfo(context: Context, dongTaiBean: DongTaiBean, urlCallBack: UrlCallBack) {
        val list = dongTaiBean.dongTaiVideoInfoList
        if (list != null && list.size > 0 && list[0].formats.size > 0) {
            val url = list[0].formats[0].url
            urlCallBack.onFinalUrl(url ?: "")
        } else {
            urlCallBack.onFinalUrl("")
        }
    }

    /**
     * Compares the app's tenantid resource with the Jiangxi tenant resource to choose the
     * handling. If the lookup or the chosen handler throws synchronously, the unprocessed URL is
     * delivered instead.
     */
    private fun resolveByTenant(
        context: Context,
        url: String,
        encypt: String,
        urlCallBack: UrlCallBack
    ) {
        try {
            val tenant_id = context.resources.getString(R.string.tenantid)
            if (tenant_id == context.resources.getString(R.string.tenant_jiangxi)) {
                resolveJiangxiTvUrl(context, url, urlCallBack)
            } else {
                referer(context, url, encypt, urlCallBack)
            }
        } catch (e: Exception) {
            urlCallBack.onFinalUrl(url)
        }
    }

    /**
     * 江西广电租户的视频地址处理
     */
    private fun resolveJiangxiTvUrl(context: Context, currentUrl: String, callBack: UrlCallBack) {
        // The URL reaches the background block through an ObjectRef and is delivered unchanged, so
        // the only effect is that the callback arrives later, on the UI thread.
        val jxtvUrl = Ref.ObjectRef<String>()
        jxtvUrl.element = currentUrl
        doAsync {
            try {
                val futureElement = jxtvUrl.element
                uiThread {
                    callBack.onFinalUrl(futureElement)
                }
            } catch (e: Exception) {
                uiThread {
                    callBack.onFinalUrl(jxtvUrl.element)
                }
            }
        }
    }

    /**
     * Packs the low 32 bits of publicKey little-endian into four bytes and appends the flag
     * string's bytes. It returns the CRC32 of that buffer, cut to a multiple of four bytes.
     */
    internal fun setPassKey(publicKey: Long): Long {
        val mHexKey = ByteArray(4)
        mHexKey[0] = (publicKey and 0xFFL).toByte()
        mHexKey[1] = ((publicKey shr 8) and 0xFFL).toByte()
        mHexKey[2] = (0xFFL and (publicKey shr 16)).toByte()
        mHexKey[3] = (publicKey ushr 24).toByte()
        val keyFlagString = "SbtStreamingServer"
        val keyFlag = keyFlagString.toByteArray()
        val signString = "SbtStreamingServer"
        // Only its size is read, to size the buffer.
        val bytes = signString.toByteArray()
        val key: ByteArray = ByteArray(4 + bytes.size).apply {
            for (i in 0..3) {
                this[i] = mHexKey[i]
            }
            val length = keyFlag.size
            for (i in 0 until length) {
                this[i + 4] = keyFlag[i]
            }
        }
        // Rounds the length down to a multiple of 4: 4 key bytes plus 18 flag bytes give 22, so
        // CRC32 covers the first 20 and ignores the last two flag bytes.
        val sizeWithoutRemainder = key.size / (128 / 32) * (128 / 32)
        return with(CRC32()) {
            update(key, 0, sizeWithoutRemainder)
            value
        }
    }

    private fun referer(
        context: Context,
        url: String,
        encypt: String?,
        urlCallBack: UrlCallBack
    ) {
        // A null or blank encryption config means the URL is delivered as-is.
        if (encypt.isNullOrBlank()) {
            urlCallBack.onFinalUrl(url)
        } else {
            val header = HashMap<String, String>()
            if ("1" == context.resources.getString(R.string.open_video_refere)) {
                header["Referer"] = context.resources.getString(R.string.video_referer_key)
            }
            // The cipher mode combines the article's encrypted config with the key and IV from the
            // global app config. The callback receives whatever URLAuth.encode returns for the
            // URL.
            val vms_cdn_iv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
            val ivs =
                URLAuth.EncrptMode(encypt, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key, vms_cdn_iv)
            urlCallBack.onFinalUrl(URLAuth.encode(ivs, url, false, false))
        }

    }

}
