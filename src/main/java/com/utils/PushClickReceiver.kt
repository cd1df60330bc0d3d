/*
 * Handles a tap on a push notification: it reports the click, then turns the JSON in the
 * CUSTOM_CONTENT extra into an Intent for the matching detail screen. Category "7" and "16" get
 * their own pages. Otherwise the numeric type picks the activity by class name and adds
 * type-specific extras. For audio live with the half-screen style, launching is left to an
 * asynchronous callback. Any exception, including bad JSON or an unhandled type, drops to the
 * catch block, which brings the app's existing task forward or starts its launcher activity.
 */
package com.utils

import android.app.ActivityManager
import android.app.ActivityManager.RunningTaskInfo
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.activity.BaseAudioActivityHalf
import com.fenralia.app.reslib.util.HomePageEntrance
import com.tencent.mmkv.MMKV
import org.json.JSONObject

class PushClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Broadcasts without extras are ignored entirely, so no click is reported for them.
        val extras = intent?.extras ?: return

        val customContent: String? = extras.getString("CUSTOM_CONTENT")
        val unique_key = extras.getString("unique_key");

        // The click is reported before the payload is parsed, so it is sent even when parsing
        // fails and the fallback launch runs.
        PushKit.pushClickCallBack(context, "$unique_key");
        var intent = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // started from a receiver, outside any activity
        try {
            // A null CUSTOM_CONTENT becomes the text "null" here, which JSONObject does not accept
            // as an object, so control goes to the catch fallback.
            val jb = JSONObject("$customContent");
            Log.e("PushClickReceiver", "" + customContent)

            val content: String? = extras.getString("CONTENT")
            val title = extras.getString("TITLE")

            val navigate_id = jb.optString("navigate_id") //作为catid
            val type = jb.optInt("type") //文章类型
            val url = jb.optString("url") //链接
            val ReferSourceID = jb.optString("ReferSourceID") //在新闻中是referSourceid
            // The summary defaults to the TITLE extra when the payload has none.
            val summary = jb.optString("summary", title) //摘要
            val article_id = jb.optString("article_id") //新闻id
            val ReferTarget = jb.optString("ReferTarget") //点击后的跳转新闻详情的跳转id
            val isComment = jb.optString("isComment", "0") //是否有评论
            val isAdvertisement = jb.optInt("isAdvertisement", 0) //是否广告
            val isBarrage = jb.optInt("isBarrage", 0) //弹幕
            val category = jb.optString("category") //新闻顶级分类

            // Carries the navigation id and top category. It reaches the intent only for category
            // "16" (as "catalog") and type 21 (as "cdata").
            val cataLogItem = CatalogItem()
            cataLogItem.catid = navigate_id
            cataLogItem.catalog_type = category

            intent.putExtra("category", category)
            intent.putExtra("navigate_id", navigate_id)


            val articleItem = ArticleItem()
            try {
                // A missing or non-numeric article_id leaves the item's id at its default, and the
                // exception is swallowed.
                articleItem.id = article_id.toLong()
            } catch (e: Exception) {
            }
            // optLong also accepts a numeric string. ReferTarget "123" gives 123. With no
            // ReferTarget and article_id "45" it gives 45, and 0 when neither is numeric. Only the
            // type 20 branch sends this value.
            val id = jb.optLong("ReferTarget", article_id.toLongOrNull() ?: 0L)

            articleItem.summary = summary
            articleItem.title = title
            articleItem.url = url
            articleItem.isAdvertisement = isAdvertisement
            articleItem.isBarrage = isBarrage
            articleItem.referSourceID = ReferSourceID
            articleItem.isComment = isComment
            articleItem.type = type


            // These extras go out for every destination; the branches below may add more or write
            // url again.
            intent.putExtra("article_id", article_id)
            intent.putExtra("summary", summary)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("isAdvertisement", isAdvertisement)
            intent.putExtra("isBarrage", isBarrage)
            intent.putExtra("ReferSourceID", ReferSourceID)
            intent.putExtra("isComment", isComment)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            intent.putExtra("type", type)

            // true: the audio live callback starts the activity itself
            var goon = false

            // Category is checked before type, so "7" and "16" never reach the type switch. The
            // type change below affects only the item, not the intent's "type" extra.
            if (category == "7") {
                intent.putExtra("url", url)
                intent.putExtra("share", true)

                // tag defaults to 1 when the payload omits it.
                val tag = jb.optInt("tag", 1)
                intent.putExtra("tag", tag);

                articleItem.type = 100862;
                articleItem.isLinkNews = false

                intent.setClassName(
                    context,
                    "com.fenralia.app.newsmodule.activity.ActivityDetailPage"
                )
            } else if (category == "16") {

                // Two catalog items go out here. "data" names the album with the push title and
                // the payload's catid. "catalog" carries the navigation id plus the payload's
                // catname.
                val catname = jb.optString("catname", "")
                val catid = jb.optString("catid", "")
                cataLogItem.catname = catname

                val catalogItem = CatalogItem()
                catalogItem.catname = title
                catalogItem.catid = catid

                // Type 11 marks the album with style 100002; every other type gets 100001.
                if (type == 11) {
                    catalogItem.catalogStyle = 100002
                } else {
                    catalogItem.catalogStyle = 100001
                }

                intent.putExtra("data", catalogItem as Parcelable);
                intent.putExtra("catalog", cataLogItem as Parcelable);
                intent.setClassName(
                    context,
                    "com.fenralia.app.newsmodule.activity.AlbumItemDetailFragmentActivity"
                )
            } else {
                when (type) {
                    5 -> {
                        //点播视频
                        if (MMKV.defaultMMKV().getInt("CONTENT_LIST_MICRO_LIVE", 1) == 4) {
                            intent.setClassName(
                                context,
                                "com.fenralia.app.newsmodule.activity.VideoVodDetailActivity"
                            )
                        } else {
                            intent.setClassName(
                                context,
                                "com.fenralia.app.newsmodule.activity.VideoVodDetailActivity"
                            )
                        }
                    }
                    13 -> {
                        //VR视频
                        intent.setClassName(
                            context,
                            "com.fenralia.app.newsmodule.activity.VideoVodVRDetailActivity"
                        )
                    }
                    8 -> {
                        //网页
                        articleItem.type = 8
                        intent.putExtra("url", url)
                        intent.putExtra("collection", true)
                        intent.putExtra("share", true)
                        intent.setClassName(
                            context,
                            "com.fenralia.app.newsmodule.activity.WebViewPageActivity"
                        )
                    }


                    1 -> {
                        //图文
                        intent.setClassName(
                            context,
                            "com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2"
                        )
                    }


                    // Both types open the web page with share and collection on; type 16 also gets
                    // tag 2.
                    4, 16 -> {

                        intent.putExtra("url", url)
                        intent.putExtra("share", true)

                        if (type != 15) {
                            intent.putExtra("collection", true)
                        }

                        if (type == 15 || type == 16) {
                            intent.putExtra("tag", 2);
                        }

                        intent.setClassName(
                            context,
                            "com.fenralia.app.newsmodule.activity.WebViewPageActivity"
                        )
                    }
                    15 -> {
                        if (MMKV.defaultMMKV().getInt("CONTENT_LIST_MICRO_LIVE", 1) == 4) {
                            intent.setClassName(
                                context,
                                "com.gardavia.HeBeiXMLDetailActivity"
                            )
                        } else {
                            intent.setClassName(
                                context,
                                "com.gardavia.HeBeiXMLDetailActivity"
                            )
                        }
                    }
                    18 -> {
                    }
                    21 -> {
                        intent.putExtra("cdata", cataLogItem as Parcelable);

                        intent.setClassName(
                            context,
                            "com.fenralia.app.newsmodule.drama.DramaDetailActivity"
                        )
                    }
                    19 -> {
                        //爆料
                        intent.setClassName(
                            context,
                            "com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity"
                        )
                        // If ReferTarget is missing or not a number, the error is logged and id
                        // stays 0, so the detail page still opens.
                        var referTarget: Long = 0
                        try {
                            referTarget = ReferTarget.toLong()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.e(
                                "CustomPushBuilder",
                                "build  type is bao liao but referTarget deal error"
                            )
                        }
                        intent.putExtra("id", referTarget)
                        intent.putExtra("url", url)
                    }

                    3 -> {
                        //视频直播（原生）
                        intent.setClassName(
                            context,
                            "com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity"

                        )
                    }
                    2 -> {
                        //组图
                        intent.setClassName(
                            context,
                            "com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity"
                        )
                    }

                    17 -> {
                        //大屏视频
                        intent.setClassName(
                            context,
                            "com.fenralia.app.newsmodule.adaptor.movie.MovieVodDetailActivity"
                        )
                    }


                    20 -> {
                        //谁执信
                        intent.setClassName(
                            context,
                            "com.dralania.activity.PoliticsItemDetailActivity"
                        )
                        // Uses the id worked out above, so ReferTarget is preferred over
                        // article_id.
                        intent.putExtra("id", id)
                        intent.putExtra("share_url", url)
                    }

                    11 -> {
                        //点播音频
                        if (MMKV.defaultMMKV().getInt("AUDIO_STYLE", 0) == 1) {
                            intent.setClassName(
                                context,
                                "com.fenralia.app.newsmodule.activity.AudioVodDetailActivityHalf"
                            )
                        } else {
                            intent.setClassName(
                                context,
                                "com.fenralia.app.newsmodule.activity.AudioVodDetailActivity"
                            )
                        }
                    }


                    28 -> {
                        //轻直播
                        intent.setClassName(
                            context,
                            "com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity"
                        )
                    }
                    10 -> {
                        //音频直播（原生）
                        if (MMKV.defaultMMKV().getInt("AUDIO_STYLE", 0) == 1) {
                            //半屏播放器
                            BaseAudioActivityHalf.isChartRoom(context, article_id, { isChartRoom: Boolean, author: String? ->
                                if (isChartRoom) {
                                    intent.setClassName(
                                        context,
                                        "com.fenralia.app.newsmodule.activity.NewAudioLiveActivity"
                                    )
                                    intent.putExtra("AUTHOR", author);
                                } else {
                                    intent.setClassName(
                                        context,
                                        "com.fenralia.app.newsmodule.activity.AudioLiveDetailActivityHalf"
                                    )
                                }
                                context.startActivity(intent)
                            })
                            // Stops the shared startActivity below from launching the intent
                            // before the callback has chosen its class.
                            goon = true;

                        } else {
                            intent.setClassName(
                                context,
                                "com.fenralia.app.newsmodule.activity.AudioLiveDetailActivity"
                            )
                        }


                    }

                    35 -> {
                        intent.setClassName(
                            context,
                            "com.fenralia.app.newsmodule.activity.audio.AudioAlbumDetailActivity"
                        )
                    }
                    else -> {
                        // Throwing here is how a type without a branch reaches the fallback in the
                        // catch block.
                        throw Exception("abc")
                    }
                }
            }
            if (!goon) {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace();
            // When the home screen is alive, the first listed task whose top activity belongs to
            // this package is moved to the front. If none matches, nothing is launched.
            if (isRunFrontApp(context)) {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val infos = am.getRunningTasks(100)
                var info: RunningTaskInfo
                val iterator: Iterator<*> = infos.iterator()
                while (iterator.hasNext()) {
                    info = iterator.next() as RunningTaskInfo
                    if (info.topActivity!!.packageName == context.packageName) {

                        am.moveTaskToFront(info.id, 0)

                        return
                    }
                }


            } else {
                // Otherwise the package's launcher intent is started as a fresh MAIN/LAUNCHER
                // launch, replacing the detail intent.
                intent =
                    context.packageManager.getLaunchIntentForPackage(context.packageName)!!

                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)

                context.startActivity(intent)
            }


        }
    }


    /**
     * Returns true when any of the up to 30 running tasks has, as its base activity, a class
     * listed in HomePageEntrance.HomeActivityClasses. The lock is held on this receiver instance.
     */
    @Synchronized
    fun isRunFrontApp(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val infos = am.getRunningTasks(30) //这里返回的是按照系统的栈的顺序排列的
        var info: RunningTaskInfo
        val iterator: Iterator<*> = infos.iterator()
        while (iterator.hasNext()) {
            info = iterator.next() as RunningTaskInfo
            if (HomePageEntrance.HomeActivityClasses.contains(info.baseActivity!!.className)) {
                return true
            }
        }
        return false
    }
}
