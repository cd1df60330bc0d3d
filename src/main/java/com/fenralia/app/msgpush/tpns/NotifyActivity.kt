/*
 * Acts as an invisible trampoline that a TPNS push click lands on, turning the push payload into
 * an explicit Intent for a detail screen. It reads an optional title and content from the intent's
 * data URI and takes the push's custom JSON from XGPushManager. The JSON's category is checked
 * first (7 for a web detail page, 16 for an album), and only otherwise its type picks the target
 * class, while the payload fields are copied into intent extras. When the app is not reported as
 * running in front, global configuration is set up before any routing. Any exception, including an
 * unknown type, falls back to bringing the app's own task forward or launching its launcher entry,
 * and both paths end with finish().
 */
package com.fenralia.app.msgpush.tpns

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.CustomPushBuilder
import com.fenralia.app.model.utils.OtherConfigUtil
import com.fenralia.app.newsmodule.activity.BaseAudioActivityHalf
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.SocialShareControl
import com.tencent.android.tpush.XGPushManager
import com.tencent.mmkv.MMKV

import org.json.JSONObject

/**
 * Holds no state between calls, so each delivered intent is routed independently of any earlier
 * one.
 */
class NotifyActivity : AppCompatActivity() {
    private val TAG = "Push"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty View is enough because the activity only dispatches and then finishes.
        val view = View(this)
        setContentView(view)
        onIntent(intent)
    }

    /**
     * Handles a push click delivered to an already existing instance, which would otherwise be
     * ignored because onCreate does not run again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onIntent(intent)
    }

    /**
     * Title and content come only from the data URI query parameters and stay null when the intent
     * has no data URI; everything else comes from the custom content JSON.
     */
    private fun onIntent(intent: Intent) {
        val uri = intent.data
        Log.i(TAG, "onCreate get data uri: " + uri)
        var title: String? = null
        var content: String? = null
        if (uri != null) {
            title = uri.getQueryParameter("title")
            content = uri.getQueryParameter("content")
        }
        val customContent = XGPushManager.getCustomContentFromIntent(this, intent)
        openActivity(this, customContent, title, content)
    }

    /**
     * Builds one Intent, fills it from the JSON and picks its target class, then starts it; any
     * exception thrown here, including a JSON parse failure, is handled by the fallback in the
     * catch block.
     */
    private fun openActivity(context: Context, customContent: String, title: String?, content: String?) {
        val intent = Intent()
        try {
            // Initialisation runs only when isRunFrontApp returns false, so the target screen
            // finds its global configuration even if the push started the process.
            if (!CustomPushBuilder.isRunFrontApp(context)) {
                FileUtil.initPackage(context)
                SocialShareControl.initAppKey(context)
                AppFactoryGlobalConfig.initilizeAppGlobalConfig4Local(context)
                OtherConfigUtil.readBuffer(context)
            }
            // Absent keys fall back to the defaults given to each opt call, so a sparse payload
            // still parses; only a string that is not valid JSON throws here.
            val customContentObj = JSONObject(customContent)
            val navigate_id = customContentObj.optString("navigate_id")

            val type = customContentObj.optInt("type")
            val url = customContentObj.optString("url")
            val media_id = customContentObj.optString("ReferSourceID")
            // If the payload has no summary, the URI title is used instead, which may be null.
            val summary = customContentObj.optString("summary", title)
            val article_id = customContentObj.optString("article_id")
            val referTarget = customContentObj.optString("ReferTarget")
            val isComment = customContentObj.optString("isComment", "0")
            val isAdvertisement = customContentObj.optInt("isAdvertisement", 0)
            val isBarrage = customContentObj.optInt("isBarrage", 0)

            val category = customContentObj.optString("category")
            // This catalog is passed on only by the album branch (as "catalog") and type 21 (as
            // "cdata").
            val catalog = CatalogItem()
            catalog.setCatid(navigate_id)
            catalog.setCatalog_type(category)

            intent.putExtra("category", category)
            intent.putExtra("navigate_id", navigate_id)
            val article = ArticleItem()
            // A missing or non-numeric article_id makes toLong throw; the empty catch leaves the
            // article's id at whatever ArticleItem starts with.
            try {
                article.setId(article_id.toLong())
            } catch (e: Exception) {
            }

            // When ReferTarget is absent, article_id is used if it parses as a Long, otherwise 0.
            val referTarget_long = customContentObj.optLong("ReferTarget", article_id.toLongOrNull() ?: 0L)

            article.setSummary(summary)
            article.setTitle(title)

            article.setUrl(url)
            article.setIsAdvertisement(isAdvertisement)
            article.setIsBarrage(isBarrage)
            article.setReferSourceID(media_id)
            article.setIsComment(isComment)
            article.setType(type)

            intent.putExtra("article_id", article_id)
            intent.putExtra("summary", summary)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("isAdvertisement", isAdvertisement)
            intent.putExtra("isBarrage", isBarrage)
            intent.putExtra("ReferSourceID", media_id)
            intent.putExtra("isComment", isComment)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            intent.putExtra("type", type)

            // Must run before the branches below, since the type 10 callback may start this same
            // intent later.
            setIntentFlag(context, intent)

            // Set only by the audio-live chat-room path, which starts the intent itself from its
            // callback instead of at the end of the try block.
            var isNeedChooseStyleStart = false

            // Category takes priority over type: a payload with category "7" opens the detail page
            // whatever its type value is.
            if (category == "7") {
                // WEB URL
                intent.putExtra("url", url)
                intent.putExtra("share", true)
                intent.putExtra("tag", customContentObj.optInt("tag", 1))
                article.setType(100862) // personalArticleItem 的type,跳转到articleDetailPage
                article.setLinkNews(false)

                intent.setClassName(context,
                        "com.fenralia.app.newsmodule.activity.ActivityDetailPage")
            } else if (category == "16") {
                // 专辑
                val catname = customContentObj.optString("catname", "")
                // The album's catalog id comes from "catid", while the outer catalog keeps
                // navigate_id.
                val catid = customContentObj.optString("catid", "")

                catalog.setCatname(catname)
                var catalogItem = CatalogItem()
                catalogItem.setCatname(title)
                catalogItem.setCatid(catid)
                // Type 11 selects catalog style 100002 and any other type 100001 for the album
                // screen.
                if (type == 11) {
                    catalogItem.setCatalogStyle(100002)
                } else {
                    catalogItem.setCatalogStyle(100001)
                }

                intent.putExtra("data", catalogItem)
                intent.putExtra("catalog", catalog)

                intent.setClassName(context,
                        "com.fenralia.app.newsmodule.activity.AlbumItemDetailFragmentActivity")
            } else when (type) {
                1 -> { // 普通文章详情
                    intent.setClassName(context,
                            "com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2")
                }
                2 -> { // 组图
                    intent.setClassName(context,
                            "com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity")
                }
                3 -> { // 直播
                    intent.setClassName(context,
                            "com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity")
                }
                5 -> { // 点播
                    if (MMKV.defaultMMKV().getInt("CONTENT_LIST_MICRO_LIVE", 1) == 4)
                        intent.setClassName(context,
                                "com.fenralia.app.newsmodule.activity.VideoVodDetailActivity")
                    else
                        intent.setClassName(context,
                                "com.fenralia.app.newsmodule.activity.VideoVodDetailActivity")

                }
                // Web page with collection and share enabled; the url extra is written again with
                // the same value.
                8 -> {
                    article.setType(8)
                    intent.putExtra("url", url)
                    intent.putExtra("collection", true)
                    intent.putExtra("share", true)
                    intent.setClassName(context,
                            "com.fenralia.app.newsmodule.activity.WebViewPageActivity")
                }
                // Inside this branch type is 4 or 16, so the collection extra is always added and
                // tag 2 is added only for 16.
                4, 16 -> { // web
                    intent.putExtra("url", url)
                    intent.putExtra("share", true)
                    if (type != 15) {
                        intent.putExtra("collection", true)
                    }
                    if (type == 15 || type == 16) {
                        intent.putExtra("tag", 2)
                    }
                    intent.setClassName(context,
                            "com.fenralia.app.newsmodule.activity.WebViewPageActivity")
                }
                10 -> { // 音频直播
                    if (MMKV.defaultMMKV().getInt("AUDIO_STYLE", 0) == 1) {
                        // With AUDIO_STYLE 1 the target is unknown until isChartRoom answers, so
                        // the normal start at the end is skipped.
                        isNeedChooseStyleStart = true
                        // the target page depends on whether the live audio is a chat room
                        BaseAudioActivityHalf.isChartRoom(context, article_id) { isChatRoom, author ->
                            if (isChatRoom) {
                                intent.setClassName(context,
                                        "com.fenralia.app.newsmodule.activity.NewAudioLiveActivity")
                                intent.putExtra("AUTHOR", author)
                            } else {
                                intent.setClassName(context,
                                        "com.fenralia.app.newsmodule.activity.AudioLiveDetailActivityHalf")
                            }
                            // Starts the intent from the callback, after the chat-room check has
                            // chosen the class.
                            context.startActivity(intent)
                        }
                    } else {
                        intent.setClassName(context,
                                "com.fenralia.app.newsmodule.activity.AudioLiveDetailActivity")
                    }
                }
                11 -> { // 音频点播
                    if (MMKV.defaultMMKV().getInt("AUDIO_STYLE", 0) == 1) {
                        intent.setClassName(context,
                                "com.fenralia.app.newsmodule.activity.AudioVodDetailActivityHalf")
                    } else {
                        intent.setClassName(context,
                                "com.fenralia.app.newsmodule.activity.AudioVodDetailActivity")
                    }
                }
                12 -> { // vr直播
                    intent.setClassName(context,
                            "com.fenralia.app.newsmodule.activity.VideoLiveVRDetailActivity")
                }
                13 -> { // vr 点播
                    intent.setClassName(context,
                            "com.fenralia.app.newsmodule.activity.VideoVodVRDetailActivity")
                }
                15 -> { //資訊
                    if (MMKV.defaultMMKV().getInt("CONTENT_LIST_MICRO_LIVE", 1) == 4)
                        intent.setClassName(context,
                                "com.gardavia.HeBeiXMLDetailActivity")
                    else
                        intent.setClassName(context,
                                "com.gardavia.HeBeiXMLDetailActivity")
                }
                17 -> {//微电影
                    intent.setClassName(context,
                        "com.fenralia.app.newsmodule.adaptor.movie.MovieVodDetailActivity")
                }
                18 -> { //链接新闻

                }
                19 -> {
                    intent.setClassName(context,
                            "com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity")
                    // Falls back to 0 and logs when ReferTarget is missing or not numeric, so the
                    // screen still opens.
                    var id = 0L
                    try {
                        id = referTarget.toLong()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e("CustomPushBuilder", "build  type is bao liao but referTarget deal error")
                    }
                    intent.putExtra("id", id)
                    intent.putExtra("url", url)
                }
                20 -> {
                    intent.setClassName(context, "com.dralania.activity.PoliticsItemDetailActivity")
                    // Uses the Long derived from ReferTarget, or article_id when ReferTarget is
                    // absent.
                    intent.putExtra("id", referTarget_long)
                    intent.putExtra("share_url", url)
                }
                21 -> {
                    intent.putExtra("cdata", catalog)
                    intent.setClassName(context, "com.fenralia.app.newsmodule.drama.DramaDetailActivity")
                }
                28 -> {
                    intent.setClassName(context, "com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity")
                }
                else -> {
                    // An unhandled type jumps to the catch block, so for example type 99 opens or
                    // resumes the app instead of a detail screen.
                    throw Exception("abc")
                }

            }
            // For every case except the deferred audio-live one, the intent is started here.
            if (!isNeedChooseStyleStart) {
                context.startActivity(intent)
            }
            finish()
        } catch (e: Exception) {
            e.printStackTrace()

            // With the app reported in front, this looks for an existing task rather than starting
            // a new launch.
            if (CustomPushBuilder.isRunFrontApp(context)) {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Scans up to 100 running tasks and brings the first one whose top activity is in
                // this package to the front.
                val taskList = am.getRunningTasks(100)
                for (task in taskList) {
                    if (task.topActivity!!.packageName == context.packageName) {
                        am.moveTaskToFront(task.id, 0)
                        break
                    }
                }
            } else {
                //跳转到应用
                val intent = context.packageManager
                        .getLaunchIntentForPackage(context.packageName)
                // The launcher intent gets the MAIN action and LAUNCHER category, so it matches
                // the app's launcher entry.
                intent!!.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                context.startActivity(intent)
            }
            // Closes the trampoline on the fallback path too, so it does not stay on screen as an
            // empty view.
            finish()
        }

    }

    /**
     * 设置启动Activity的Flag
     *
     * @param context 上下文
     * @param intent  意图
     */
    protected fun setIntentFlag(context: Context?, intent: Intent) {
        // Every routed intent carries ISPUSH_TAG = true to mark that it was opened from a push.
        intent.putExtra("ISPUSH_TAG", true)
        // NEW_TASK is added only when isRunFrontApp returns true; otherwise the intent is started
        // without extra flags.
        if (CustomPushBuilder.isRunFrontApp(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

}
