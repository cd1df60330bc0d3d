/*
 * Reads the video JSON of news articles and warms the player's cache with one stream per article,
 * off the main thread. Each article's address list becomes an XVideoItem with one bit rate per
 * entry, carrying the CDN iv and key from global config and the shared cdnConfigEncrypt value.
 * Entries whose title contains the marker checked below are dropped, the rest are reversed, and
 * the first with 1080P in its title is chosen, or else the last one. The chosen path is handed to
 * XPlayerPreloadManager, and the built item is stored on the article for later playback. preLoad
 * and preLoad2 run the same steps and differ only in which articles they pick.
 */
package com.fenralia.app.newsmodule.fragment

import android.content.Context
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import com.zalsatia.media.player.utils.cache.XPlayerPreloadManager
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object ListPreLoadTool {

    /**
     * Returns at once; the scan runs in a coroutine, so callers must not expect xVideoItem to be
     * set when this returns.
     */
    @JvmStatic
    fun preLoad(context: Context, articleList: List<ArticleItem>) {
        // GlobalScope is not tied to any screen, so the scan carries on even if the caller goes
        // away.
        GlobalScope.launch {
            var length = articleList.size
            for (i in 0 until length) {
                val index = i
                val articleItem = articleList[index]
                // Only articles of type 5 that have a custom style are considered.
                if (articleItem.type == 5) {
                    if (articleItem.cmsCustomStyle == null) {
                        continue
                    }
                    val type = articleItem.cmsCustomStyle.type
                    // 仅视频类样式
                    if (type == 1
                        || type == 7
                        || type == 11
                    ) {
                        // Each article has its own try, so a bad video JSON or address list skips
                        // just that article and the loop goes on.
                        try {
                            val videoObj = JSONObject(articleItem.video)
                            val jsonArray = VideoAddressGet.getAddress(videoObj)
                            if (jsonArray != null) {
                                var addressLength = jsonArray.length()
                                val xVideoItem = XVideoItem(articleItem.title)
                                xVideoItem.cdnIv =
                                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                                xVideoItem.cdnKey =
                                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
                                // optString gives an empty string when the key is absent, and
                                // every bit rate of this video gets the same value.
                                val cdn = videoObj.optString("cdnConfigEncrypt")
                                for (k in 0 until addressLength) {
                                    val jsonObject = jsonArray.optJSONObject(k)
                                    var videoBitRate = XVideoBitRate()
                                    videoBitRate.path = jsonObject.optString("url")
                                    videoBitRate.title = jsonObject.optString("title")
                                    videoBitRate.cdnEncypt = cdn
                                    xVideoItem.bitRates.add(videoBitRate)
                                }

                                // Removal goes through the iterator, because removing from the
                                // list inside a for loop would throw a concurrent modification
                                // error.
                                val iterator = xVideoItem.bitRates.iterator()
                                var score: XVideoBitRate? = null;
                                while (iterator.hasNext()) {
                                    val bitRate = iterator.next()
                                    val title = bitRate.title
                                    if (title != null && title.contains("源码")) {
                                        iterator.remove()
                                    }
                                }
                                // Example: titles 720P, 1080P and one with the marker become 720P,
                                // 1080P after removal, then 1080P, 720P after the reverse, so
                                // 1080P is picked. With only 480P and 720P, the reversed list ends
                                // in 480P, so the item that came first in the JSON is used.
                                xVideoItem.bitRates.reverse()
                                if (xVideoItem.bitRates.size > 0) {
                                    val bitRates = xVideoItem.bitRates
                                    // Reusing length does not shorten the article loop, because
                                    // its range was fixed when that loop started.
                                    length = bitRates.size
                                    for (k in 0 until length) {
                                        val title = xVideoItem.bitRates[k].title
                                        // Locale.ROOT keeps the uppercasing independent of the
                                        // device language, so a lower-case 1080p also matches.
                                        val upperCase = title.toString().uppercase(Locale.ROOT)
                                        if (upperCase.contains("1080P")) {
                                            score = xVideoItem.bitRates[k]
                                            break
                                        }
                                    }

                                    // An empty list never reaches here because of the size check
                                    // above, so the last index is at least 0.
                                    if (score == null) {
                                        score = xVideoItem.bitRates[xVideoItem.bitRates.size - 1]
                                    }
                                    // Only one stream per article is queued; the other bit rates
                                    // are kept on xVideoItem but not cached.
                                    XPlayerPreloadManager.getInstance(context).addPreloadTask(score.path)
                                    articleItem.xVideoItem = xVideoItem
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }


    }


    /**
     * Runs the same steps as preLoad on every article that has video JSON, without the type and
     * style filter.
     */
    @JvmStatic
    fun preLoad2(context: Context,articleList: List<ArticleItem>) {
        GlobalScope.launch {
            var length = articleList.size
            for (i in 0 until length) {
                val index = i
                val articleItem = articleList[index]
                // Articles without video JSON are skipped before any parsing.
                if (articleItem.video != null) {
                    try {
                        val videoObj = JSONObject(articleItem.video)
                        val jsonArray = VideoAddressGet.getAddress(videoObj)
                        if (jsonArray != null) {
                            var addressLength = jsonArray.length()
                            val xVideoItem = XVideoItem(articleItem.title)
                            xVideoItem.cdnIv =
                                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                            xVideoItem.cdnKey =
                                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
                            val cdn = videoObj.optString("cdnConfigEncrypt")
                            for (k in 0 until addressLength) {
                                val jsonObject = jsonArray.optJSONObject(k)
                                var videoBitRate = XVideoBitRate()
                                videoBitRate.path = jsonObject.optString("url")
                                videoBitRate.title = jsonObject.optString("title")
                                videoBitRate.cdnEncypt = cdn
                                xVideoItem.bitRates.add(videoBitRate)
                            }

                            val iterator = xVideoItem.bitRates.iterator()
                            var score: XVideoBitRate? = null;
                            while (iterator.hasNext()) {
                                val bitRate = iterator.next()
                                val title = bitRate.title
                                if (title != null && title.contains("源码")) {
                                    iterator.remove()
                                }
                            }
                            xVideoItem.bitRates.reverse()
                            if (xVideoItem.bitRates.size > 0) {
                                val bitRates = xVideoItem.bitRates
                                length = bitRates.size
                                for (k in 0 until length) {
                                    val title = xVideoItem.bitRates[k].title
                                    val upperCase = title.toString().uppercase(Locale.ROOT)
                                    if (upperCase.contains("1080P")) {
                                        score = xVideoItem.bitRates[k]
                                        break
                                    }
                                }

                                if (score == null) {
                                    score = xVideoItem.bitRates[xVideoItem.bitRates.size - 1]
                                }
                                // Articles whose address list is empty after filtering get no
                                // cache task and keep their old xVideoItem.
                                XPlayerPreloadManager.getInstance(context).addPreloadTask(score.path)
                                articleItem.xVideoItem = xVideoItem
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

}
