/*
 * Functions that lay out the article detail screen of ImageTextDetailFragment2, mostly by writing
 * into the fragment's views and fields. parseHtml rewrites the article HTML on a background
 * dispatcher and records every clickable image in fragment.webImages and every vote iframe in the
 * shared iframe_vote_releationship map. It then switches to the main thread to install the WebView
 * clients and load the page. The page-finished callback runs setDisclaimer, zerenbianji,
 * initReward, setKeyWord, setOriginAndReprint and addComponent at most once per fragment, guarded
 * by isOtherAdded. Several functions inflate a ViewStub and then look up views it created, so each
 * of those functions must run only once per root view.
 */
package com.fenralia.app.newsmodule.fragment.imagetext

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.URLUtil
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.appfactory.cache.AppConfig
import com.fenralia.app.assembly.util.AssetsManager
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.Extension
import com.fenralia.app.model.utils.SDKNewsItemJump
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.utils.WebViewUtils
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2
import com.fenralia.app.newsmodule.activity.WebViewPageActivity
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.model.JSImgItem
import com.fenralia.app.newsmodule.newsdetail_component.NewsDetailComponentUtils
import com.fenralia.app.newsmodule.pay.GivenMoneyPeopleListAdapter
import com.fenralia.app.newsmodule.pay.GivenMoneyResult
import com.fenralia.app.newsmodule.pay.NormalPayUtil
import com.fenralia.app.newsmodule.pay.PaidContentListener
import com.fenralia.app.newsmodule.pay.PaidMetas
import com.fenralia.app.newsmodule.utils.FacadeInvoker
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.WebViewLinkCMSNewsHandle
import com.fenralia.app.newsmodule.view.BaseSpiderView
import com.fenralia.app.newsmodule.view.WeatherSetter
import com.fenralia.app.newsmodule.view.WrapLinearLayout
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/**
 * Runs in a new CoroutineScope that is not tied to the fragment's lifecycle. The returned Job is
 * the only handle for cancelling the work. The parsing and string rewriting run on
 * Dispatchers.Default, and everything that touches views runs inside the
 * withContext(Dispatchers.Main) block.
 */
fun parseHtml(fragment: ImageTextDetailFragment2, html: String): Job = CoroutineScope(Dispatchers.Default).launch {
    // The map is reached through the class name, so it is shared by every fragment instance. It is
    // emptied here and refilled from the act_id parameters of the iframes in this document.
    ImageTextDetailFragment2.iframe_vote_releationship.clear()

    val doc = Jsoup.parse(html)

    val headElement = doc.getElementsByTag("head")
    if (headElement != null && headElement.size > 0) {
        val head = headElement[0]
        // The onclick and onload handlers set further down call webImgClick and
        // resizeNativeControl by name. Those calls only work if a script loaded by the page
        // defines them, and these two asset scripts are appended to the head for that purpose.
        val webNewsDiff = "file:///android_asset/web/webnews.txt"
        val webIframe = "file:///android_asset/web/webiframe.txt"
        head.append("\n<script src=\"${webNewsDiff}\"/>")
        head.append("\n<script src=\"${webIframe}\"/>")
    }

    // 处理正文图片
    val elements = doc.getElementsByTag("img")
    // Each kept image gets an android_imgindex equal to the size of webImages just before it is
    // added, so the attribute always matches its position in the list. For example, with an empty
    // list the first kept image gets "0" and the next gets "1". webImages is not cleared here, so
    // a second parse on the same fragment continues numbering from the earlier count.
    for (index in 0 until elements.size) {
        val imgElement = elements[index]
        val src = imgElement.attr("src")
        // An image whose src contains "tag=1" is skipped: it gets no index and no click handler.
        if (elements.isEmpty() || src?.contains("tag=1") == true) {
            continue
        }

        // Records whether the image sits directly inside an <a> element. Only the immediate parent
        // is checked.
        val isATag = (imgElement.parentNode() as Element).tagName() == "a"
        val jsImg = JSImgItem()
        // Every image entry gets the same info value, the article title.
        jsImg.info = fragment.article.title
        jsImg.src = src
        jsImg.hasATag = isATag
        imgElement.attr("android_imgindex", fragment.webImages.size.toString())
        fragment.webImages.add(jsImg)
        imgElement.attr("onclick", "webImgClick(this);")
    }

    // All raw <video> and <audio> elements are removed from the document before the insert
    // handler's parse calls below run.
    val videoTagList = doc.getElementsByTag("video")
    if (videoTagList != null && videoTagList.size > 0) {
        videoTagList.remove()
    }

    val audioTagList = doc.getElementsByTag("audio")
    if (audioTagList != null && audioTagList.size > 0) {
        audioTagList.remove()
    }

    // 处理视频tag
    fragment.webViewInsertHandle?.parseHTMLVideoNode(doc)
    // 处理音频tag
    fragment.webViewInsertHandle?.parseHTMLAudioNode(doc)

    val parentURL: String? = null
    val iframeElements = doc.getElementsByTag("iframe")
    // Only iframes that have both a morefun attribute and a src are changed. They lose scrolling
    // and borders, and a page-side resizeNativeControl is called whenever one loads or resizes.
    for (element in iframeElements) {
        if (element.hasAttr("morefun") && element.hasAttr("src")) {
            element.attr("scrolling", "no")
            element.attr("frameborder", "no")
            element.attr("border", "0")
            element.attr("onload", "resizeNativeControl(this)")
            element.attr("onresize", "resizeNativeControl(this)")
            val iframeSrc = element.attr("src")
            val iframeId = element.attr("id")
            if (URLUtil.isNetworkUrl(iframeSrc)) {
                val paramsMap = WebViewUtils.getUrlParms(iframeSrc)
                if (paramsMap.containsKey("act_id") && !TextUtils.isEmpty(paramsMap["act_id"])) {
                    ImageTextDetailFragment2.iframe_vote_releationship.put(paramsMap["act_id"], iframeId)
                }
            }

            element.attr("src", iframeSrc)
        }
    }

    val sciptTag = doc.getElementsByTag("script")
    if (sciptTag != null && sciptTag.size > 0) {
        if (!TextUtils.isEmpty(parentURL)) {
            val str = "document.domain = '$parentURL';\r\n"
            sciptTag[0].append(str)
        }
    }

    // From here on the document is plain text, so the font substitution and whitespace collapsing
    // are string replacements on the serialized HTML.
    var domStr = doc.toString()

    //解析html 替换字体 字体源
    var fontLablePath: String?
    var font_id: Int
    // The font is swapped in only when the use_custom_font string resource is "1" and
    // Utility.getResId returns a positive id for "font" in "raw".
    if (fragment.activity?.resources?.getString(R.string.use_custom_font) == "1") {
        font_id = Utility.getResId(fragment.activity, "font", "raw")
        if (font_id > 0) {
            try {
                val version_name = fragment.requireContext().packageManager.getPackageInfo(fragment.requireContext().packageName, 0).versionName
                // The file name starts with the app's versionName, so each app version copies its
                // own font once. For example, versionName "3.2" gives FileUtil.CACHE +
                // "3.2font.ttf". An existing file is reused without copying.
                fontLablePath = FileUtil.CACHE + version_name + "font.ttf"
                if (!FileUtil.isFileEnable(fontLablePath)) {
                    AssetsManager.copyRawFile2SDCard(fragment.activity, font_id, fontLablePath)
                }
                domStr = domStr.replace("APPFACTORY_CLIENT_LOCAL_FONT_SRC".toRegex(), "file://$fontLablePath")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    // If the fragment has lost its activity by the time parsing ends, no clients are installed and
    // nothing is loaded.
    withContext(Dispatchers.Main) {
        if (fragment.activity == null) {
            return@withContext
        }
        // For each JS confirm, alert or prompt, the base WebChrome handles the dialog first and
        // its return value is passed back unchanged. An exception from resizeNativeControl is
        // printed and never changes that result.
        fragment.mWebView.webChromeClient = object : WebBrowser.WebChrome(fragment.activity, fragment.mWebView) {
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val left = super.onJsConfirm(view, url, message, result)
                try {
                    fragment.webViewInsertHandle?.resizeNativeControl()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return left
            }

            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val left = super.onJsAlert(view, url, message, result)
                try {
                    fragment.webViewInsertHandle?.resizeNativeControl()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return left
            }

            override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
                val left = super.onJsPrompt(view, url, message, defaultValue, result)
                try {
                    fragment.webViewInsertHandle?.resizeNativeControl()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return left
            }
        }

        fragment.mWebView.webViewClient = object : WebBrowser.WebClient(fragment.activity, fragment.mWebView) {
            // Written in onPageFinished on the UI thread and read in shouldInterceptRequest, which
            // WebView calls on a background thread. @Volatile makes the latest URL visible to that
            // thread.
            @Volatile
            var pageUrl: String? = null

            // isLoaded is set on every finish. The decoration steps after it run only on the first
            // finish, and not at all once the fragment is disposed.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                pageUrl = url
                fragment.isLoaded = true
                if (fragment.isOtherAdded == true || fragment.isDispose) {
                    return
                }
                fragment.isOtherAdded = true
                // 日历不处理免责声明、责编、打赏、关键词等内容
                if (! fragment.isCalendar) {
                    fragment.initReadNews()
                    setDisclaimer(fragment)
                    zerenbianji(fragment)
                    initReward(fragment)
                    setKeyWord(fragment)
                    setOriginAndReprint(fragment)
                }

                // With a receiver item present, onDetailNext is cleared and the related components
                // are added, except for e-paper hosts and calendar pages, which return before
                // addComponent. Without a receiver item, onDetailNext is set to true and no
                // components are added here.
                if (fragment.mArticleItemReciver != null) {
                    fragment.onDetailNext = false
                    if ((fragment.activity is ImageTextDetailActivity2 && (fragment.activity as ImageTextDetailActivity2).isEpaper || fragment.isCalendar)) {
                        return
                    }
                    addComponent(fragment)
                } else {
                    fragment.onDetailNext = true
                }
            }

            // When the URL carries the delayed-login parameter (checked in mode 2), the request
            // may be redirected to the last finished page URL. pageUrl falls back to the original
            // URL if no page has finished yet. A user who is not logged in is sent to login. The
            // base implementation always serves the result, using the possibly rewritten URL.
            override fun shouldInterceptRequest(view: WebView, strUrl: String?): WebResourceResponse? {
                var requestUrl = strUrl
                if (fragment.activity != null) {
                    val params = WebViewUtils.getUrlParms(requestUrl)
                    // 链接带延迟登录参数时，未登录则跳转登录
                    if (WebViewUtils.judgeDelayLoginParam(fragment.activity, 2, params)) {
                        if (WebViewUtils.judgeDelayLoginParamAndRefresh(fragment.activity, 2, params)) {
                            requestUrl = pageUrl ?: requestUrl
                        }
                        if (!UserInfo.isLogin(fragment.activity)) {
                            fragment.intoLogin(fragment.activity)
                        }
                    }
                }
                return super.shouldInterceptRequest(view, requestUrl)
            }

            // Always returns true, so the WebView never navigates by itself. The link goes to the
            // first matching branch: the delayed-login check, then the CMS news handler, then the
            // SDK jump check, then a generic ArticleItem built from the URL. The two empty
            // branches mean their handler has already taken the link.
            override fun shouldOverrideUrlLoading(view: WebView, strUrl: String?): Boolean {
                Log.w("XXX", "shouldOverrideUrlLoading${strUrl}")

                // Every later check and the parameter parsing use this normalised URL rather than
                // the raw one.
                var urlNews = WebViewUtils.replaceDoubleQuesMark(strUrl)
                val params = WebViewUtils.getUrlParms(urlNews)
                if (WebViewUtils.judgeDelayLoginParam(fragment.activity, 2, params)) {
                    if (WebViewUtils.judgeDelayLoginParamAndRefresh(fragment.activity, 2, params)) {
                        urlNews = fragment.mWebView.url
                    }
                    if (!UserInfo.isLogin(fragment.activity)) {
                        fragment.intoLogin(fragment.activity)
                    }
                } else if (WebViewLinkCMSNewsHandle.handleCMSNews(urlNews, fragment.activity, fragment.article, fragment.catalogItem)) {
                } else if (SDKNewsItemJump.isMoreFunSDK(fragment.activity, urlNews)) {
                } else {
                    val item = ArticleItem()
                    var type = ""
                    var id = "0"
                    item.setIsComment("0")
                    item.setContent("APPTAG")
                    item.setLinkNews(false)
                    // Both values are read from the text after the first "type=" and "articleid="
                    // up to the next "&". For example, "x?type=2&articleid=35&a=b" gives type "2"
                    // and id "35".
                    if (urlNews?.contains("type=") == true) {
                        type = urlNews?.split("type=")!![1]
                        if (type?.contains("&") == true) {
                            type = type!!.split("&")[0]
                        }
                    }
                    if (urlNews?.contains("articleid=") == true) {
                        id = urlNews?.split("articleid=")!![1]
                        if (id?.contains("&") == true) {
                            id = id!!.split("&")[0]
                        }
                    }
                    if (!TextUtils.isEmpty(id)) {
                        // A non-numeric id makes toLong throw, and a non-numeric type is left
                        // unset. With no articleid, id stays "0". With no type, the type falls
                        // back to 4.
                        item.setId(id?.toLong()!!)
                    }
                    if (TextUtils.isEmpty(type)) {
                        item.setType(4)
                    } else {
                        type?.toIntOrNull()?.let { item.setType(it) }
                    }
                    item.setUrl(urlNews)
                    item.setTitle("  ")
                    val needToken = WebViewUtils.getNeedTokenTag(urlNews)
                    // A fresh CatalogItem is stored on the fragment when it has none, so
                    // OpenItemNewsHandle always receives a catalog object.
                    if (fragment.catalogItem == null) {
                        fragment.catalogItem = CatalogItem()
                    }
                    val intent = Intent()
                    intent.putExtra(Intent.EXTRA_REFERRER, 1)
                    NewsItemClickUtils.OpenItemNewsHandle(fragment.activity, item.getType(), item, fragment.catalogItem, intent, needToken,false, true)
                }
                return true
            }
        }
        // Removes whitespace between adjacent tags, so "</p>\n  <p>" becomes "</p><p>". This runs
        // after the font substitution and before loading.
        domStr = domStr.replace(">\\s+<".toRegex(), "><")

        // Only pages whose HTML contains "overflow-y" get the stored font size and the touch
        // handling below. NEWS_FONT_SIZE defaults to 1. Any other stored value makes the call pass
        // index 1 and zoomSize[1], whatever that stored value is.
        if (domStr.contains("overflow-y")) { // 设置网页的字体大小
            val viewMode = MMKV.defaultMMKV().getInt("NEWS_FONT_SIZE", 1)
            if (viewMode != 1) {
                fragment.resizeFont(1, AppConfig.zoomSize[1]!!)
            }
            // While a finger is down or moving, the parents are asked not to intercept touches,
            // and ACTION_UP releases that request. Returning false lets the WebView still handle
            // every event.
            fragment.mWebView.setOnTouchListener { _, event ->
                fragment.mWebView.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP)
                false
            }
        }

        // The rewritten HTML goes through HtmlFormat.getNewContent and is loaded with a null base
        // URL and UTF-8 encoding.
        fragment.mWebView.loadDataWithBaseURL(null, HtmlFormat.getNewContent(domStr), "text/html; charset=utf-8", "utf-8", null)
        // The first pre-draw at which the WebView is taller than the recorded height counts as
        // content being rendered. At that point the loading state is closed, native controls are
        // resized, the listener removes itself, and the read proportion is reported. Until then,
        // each pass only updates the baseline height, and returning true never blocks drawing.
        fragment.mWebView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            var oldHeight = fragment.mWebView.measuredHeight

            override fun onPreDraw(): Boolean {
                if (fragment.mWebView.measuredHeight > oldHeight) {
                    fragment.closeActivityStateView()
                    fragment.webViewInsertHandle.resizeNativeControl()
                    fragment.mWebView.viewTreeObserver.removeOnPreDrawListener(this)

                    val scrollChildHeight = fragment.mScrollView.getChildAt(0).measuredHeight
                    // The proportion is the bottom edge of the visible area over the full content
                    // height. For example, scrollY 0, a visible height of 1800 and a content
                    // height of 6000 give 0.3.
                    val prop = (fragment.mScrollView.scrollY + fragment.mScrollView.measuredHeight) * 1.0f / scrollChildHeight
                    if (fragment.activity is HandleDataCollectActivity) {
                        (fragment.activity as HandleDataCollectActivity).setScrollProp(prop)
                    }
                } else {
                    oldHeight = fragment.mWebView.measuredHeight
                }
                return true
            }
        })
    }
}

/**
 * The vsRelate stub is inflated, so this must run once per root view. The share component is
 * always added. The topic component is added only when relaSpecial is non-empty and not "{}". The
 * component list is added only when the article does not come from the two video entry points and
 * has components.
 */
fun addComponent(fragment: ImageTextDetailFragment2) {
    (fragment.mRootView.findViewById<View>(R.id.vsRelate) as ViewStub).inflate()
    fragment.container = fragment.mRootView.findViewById<View>(R.id.relateLayout) as LinearLayout
    NewsDetailComponentUtils.addShareComponent(fragment.mRootView.findViewById<View>(R.id.relateLayout) as ViewGroup, fragment.activity, fragment)
    //话题
    val extension = fragment.article.extension
    if (extension != null) {
        val relaSpecial = extension.relaSpecial
        if (relaSpecial != null && relaSpecial.length > 0 && relaSpecial != "{}") {
            NewsDetailComponentUtils.addTopicComponent(fragment.mRootView.findViewById<View>(R.id.relateLayout) as ViewGroup, fragment.activity, relaSpecial, fragment)
        }
    }

    if (!fragment.fromShanShiPin && !fragment.isFromeVod && fragment.mArticleItemReciver.components != null && fragment.mArticleItemReciver.components.size > 0) {
        fragment.article.mShowSwitch = fragment.mShowSwitch
        NewsDetailComponentUtils.addComponentList(fragment.mRootView.findViewById<View>(R.id.relateLayout) as ViewGroup, fragment.mArticleItemReciver.components, fragment.article,
            fragment.activity, fragment.childFragmentManager, 1, fragment)
        try {
            // Any pending exposureTask is removed before a new one is posted 1000 ms later, so
            // only one stays queued. Exceptions here are swallowed.
            fragment.container?.removeCallbacks(fragment.exposureTask)
            fragment.container?.postDelayed(fragment.exposureTask, 1000)
        } catch (e: Exception) {
        }
    }
}

/**
 * Only articles with payType "2" get the reward block. Clicks on the reward view go to the
 * fragment as the OnClickListener. The list of givers is filled asynchronously by
 * refreshGivenMoneyHead.
 */
fun initReward(fragment: ImageTextDetailFragment2) {
    if ("2" == fragment.article.payType) {
        val stub = fragment.mRootView.findViewById<View>(R.id.vsReward) as ViewStub
        stub.inflate()
        fragment.rewardView = fragment.mRootView.findViewById<View?>(R.id.giveMoney)
        fragment.giveMoneyPeople = fragment.mRootView.findViewById<View?>(R.id.giveMoneyPeople) as RecyclerView
        fragment.tvRewardTitle = fragment.mRootView.findViewById(R.id.giveMoneyTitle)
        fragment.rewardView.setOnClickListener(fragment)
        fragment.givenMoneyPeopleListAdapter = GivenMoneyPeopleListAdapter(fragment.activity!!)
        val layoutManager = ViewUtils.generateRecyclerGridLayoutManager(fragment.activity, true, 5)
        fragment.giveMoneyPeople.layoutManager = layoutManager
        fragment.giveMoneyPeople.adapter = fragment.givenMoneyPeopleListAdapter
        refreshGivenMoneyHead(fragment)
    }
}

fun refreshGivenMoneyHead(fragment: ImageTextDetailFragment2) {
    // Requests page 0 of givers for the article's cps_id, parses the JSON into GivenMoneyResult
    // and applies RxUtils' scheduler transformer. Both the success and error callbacks act only
    // while the fragment is still attached, not removing or disposed, and its activity is not
    // finishing. Errors are only logged.
    DataInvokeUtil.getLanmeLorApi().getGivenMoneyPeople(0, fragment.article.cps_id).compose<GivenMoneyResult?>(TransUtils.fastJSonTransform<GivenMoneyResult?>(GivenMoneyResult::class.java)).compose<GivenMoneyResult?>(
        RxUtils.schedulersTransformer<GivenMoneyResult?>()).subscribe({ data ->
            if (fragment.activity != null && !fragment.requireActivity().isFinishing() && !fragment.isDetached() && !fragment.isDispose() && !fragment.isRemoving()) {
                Log.w("111", "" + data)
                if (data!!.state && data != null) {
                    val modelData = data.data
                    if (modelData != null) {
                        val meta = modelData.meta
                        // An empty or missing meta list leaves the list and title in their current
                        // state. A non-empty list replaces all adapter data.
                        if (meta != null && !meta.isEmpty()) {
                            fragment.giveMoneyPeople.setVisibility(View.VISIBLE)
                            fragment.tvRewardTitle.setVisibility(View.VISIBLE)
                            // The count in red is meta.size, so three givers put "3" in the HTML
                            // title.
                            @Suppress("deprecation") val info: String? = String.format("<font color=\"#999999\">-</font> 当前已有 <font color=\"#FF0000\">%s</font> 人打赏文章<font color=\"#999999\"> -</font>", meta.size)
                            fragment.tvRewardTitle.setText(Html.fromHtml(info))
                            fragment.givenMoneyPeopleListAdapter.getData().clear()
                            fragment.givenMoneyPeopleListAdapter.getData().addAll(meta)
                            fragment.givenMoneyPeopleListAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
    }, { throwable ->
            if (fragment.activity != null && !fragment.requireActivity().isFinishing() && !fragment.isDetached() && !fragment.isDispose() && !fragment.isRemoving()) {
                Log.w("111", "" + throwable!!.message)
            }
    })
}

/**
 * Needs content_show_keyword == 1 and a non-empty keyword list. Empty strings are skipped. The
 * container is hidden when every keyword was empty, because then no children were added.
 */
fun setKeyWord(fragment: ImageTextDetailFragment2) {
    if (fragment.serverInfo.content_show_keyword == 1 && fragment.article.keyword != null && fragment.article.keyword.size > 0) {
        (fragment.mRootView.findViewById<View>(R.id.vsKeyWord) as ViewStub).inflate()
        val keyContainer = fragment.mRootView.findViewById<View?>(R.id.keyContainer) as WrapLinearLayout
        for (s in fragment.article.keyword) {
            if (!TextUtils.isEmpty(s)) {
                val keywordLayout = LayoutInflater.from(fragment.activity).inflate(R.layout.keyword_item, null)
                val keyTextView = keywordLayout.findViewById<View?>(R.id.ktv) as TextView
                keyTextView.setText(s)
                keyContainer.addView(keyTextView)
            }
        }
        if (keyContainer.childCount > 0) {
            keyContainer.setVisibility(View.VISIBLE)
        } else {
            keyContainer.setVisibility(View.GONE)
        }
    }
}

fun setNewsTitle(fragment: ImageTextDetailFragment2) {
    val tvNewsTitle = fragment.tvNewsTitle //新闻标题
    // real_title takes priority, and title is shown only when real_title is empty.
    tvNewsTitle.setText(if (TextUtils.isEmpty(fragment.article.real_title)) fragment.article.title else fragment.article.real_title)
    if ("2" == AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.title_align) {
        fragment.tvNewsTitle.setGravity(Gravity.CENTER) //居中
    } else {
        fragment.tvNewsTitle.setGravity(Gravity.START)
    }

    if (!TextUtils.isEmpty(fragment.article.shortTitle)) {
        // detailActivity returns null when the host is not ImageTextDetailActivity2. A non-empty
        // short title or subtitle therefore needs that host, or !! throws. Both fields are shown
        // only on e-paper hosts.
        if (detailActivity(fragment)!!.isEpaper) {
            fragment.text_short_title.visibility = View.VISIBLE
            fragment.text_short_title.text = fragment.article.shortTitle
        } else {
            fragment.text_short_title.visibility = View.GONE
        }
    } else {
        fragment.text_short_title.visibility = View.GONE
    }

    if (!TextUtils.isEmpty(fragment.article.subTitle)) {
        if (detailActivity(fragment)!!.isEpaper) {
            fragment.text_sub_tile.visibility = View.VISIBLE
            fragment.text_sub_tile.text = fragment.article.subTitle
        } else {
            fragment.text_sub_tile.visibility = View.GONE
        }
    } else {
        fragment.text_sub_tile.visibility = View.GONE
    }

    // A value of "2" centres the source and time row horizontally. That row's layout params must
    // be LinearLayout.LayoutParams.
    if ("2" == AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.source_time_align) {
        val normalInfoLayout = fragment.mRootView.findViewById<View?>(R.id.normalInfoLayout)
        val linearLayoutLp = normalInfoLayout.layoutParams as LinearLayout.LayoutParams
        linearLayoutLp.gravity = Gravity.CENTER_HORIZONTAL
        normalInfoLayout.requestLayout()
    }
    initNormalReadView(fragment)
    // The stored hitCount is shown only when readResponsed is false, so a count that arrived
    // earlier is not overwritten.
    if (!fragment.readResponsed) {
        setNormalReadNumber(fragment, fragment.article.hitCount)
    }
    updateSpiderViewUI(fragment)
}

/**
 * Has two paths. Spider articles inflate the spider view, which tolerates a missing stub on repeat
 * calls, hide the source and author first, and use a fixed grey date colour. Other articles follow
 * the server flags for source, author and date. On e-paper hosts, author and source go to the
 * ePager views with fixed colours instead.
 */
fun updateSpiderViewUI(fragment: ImageTextDetailFragment2) {
    if (fragment.article.spider != null) {
        val vsSpiderView = fragment.mRootView.findViewById<View?>(R.id.vsSpiderView) as ViewStub?
        vsSpiderView?.inflate()
        val baseSpiderView = fragment.mRootView.findViewById<View?>(R.id.spiderView) as BaseSpiderView
        baseSpiderView.call = fragment
        baseSpiderView.setDate(fragment.article)
        fragment.tvSource.visibility = View.GONE
        fragment.tvAuthor.visibility = View.GONE

        //作者
        val canShowAuthor = fragment.serverInfo.show_author == 1
        val author = fragment.article.author

        val normalFontBold = fragment.serverInfo.show_author_bold == 1
        val normalFontColor: String? = fragment.serverInfo.show_author_color
        var isEpaper = false
        if (fragment.requireActivity() is ImageTextDetailActivity2) {
            isEpaper = (fragment.requireActivity() as ImageTextDetailActivity2).isEpaper
        }
        if (isEpaper) {
            fragment.tvAuthor.visibility = View.GONE
            fragment.ePagerAuthor.visibility = View.VISIBLE
            showView(true, author, false, "#999999", fragment.ePagerAuthor, true, fragment.requireActivity())
        } else {
            showView(canShowAuthor, author, normalFontBold, normalFontColor, fragment.tvAuthor, true, fragment.requireActivity())
        }
        //隐藏作者
        showView(false, author, normalFontBold, normalFontColor, fragment.tvAuthorBottom, false, fragment.requireActivity())

        //显示发布时间
        val canShowPublishDate = fragment.serverInfo.content_show_publish_date == 1
        val publishTime: String? = fragment.article.publishdate_format
        if (canShowPublishDate) {
            fragment.tvPublishDate?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(""+"#FF999999")) {
                fragment.tvPublishDate?.setTextColor(Color.parseColor(""+"#FF999999"))
            }
        } else {
            fragment.tvPublishDate?.visibility = View.GONE
        }

        val canShowSource = fragment.serverInfo.content_show_source == 1
        val referName = fragment.article.referName
        val bold = fragment.serverInfo.show_source_bold == 1
        val fontColor: String? = fragment.serverInfo.show_source_color
        if (referName.isNullOrEmpty()) {
            fragment.tvSource.visibility = View.GONE
        } else {
            if (isEpaper) {
                fragment.tvSource.visibility = View.GONE
                fragment.ePagerSource.visibility = View.VISIBLE
                showView(true, referName, false, "#222222", fragment.ePagerSource, false, fragment.requireActivity())
            } else {
                showView(canShowSource, referName, bold, fontColor, fragment.tvSource, false, fragment.requireActivity())
            }
        }
    } else {
        var isEpaper = false
        if (fragment.requireActivity() is ImageTextDetailActivity2) {
            isEpaper = (fragment.requireActivity() as ImageTextDetailActivity2).isEpaper
        }

        //作者  来源
        val canShowSource = fragment.serverInfo.content_show_source == 1
        val referName = fragment.article.referName
        if (!TextUtils.isEmpty(referName)) {
            val bold = fragment.serverInfo.show_source_bold == 1
            val fontColor: String? = fragment.serverInfo.show_source_color
            if (isEpaper) {
                fragment.tvSource.visibility = View.GONE
                fragment.ePagerSource.visibility = View.VISIBLE
                showView(true, referName, false, "#222222", fragment.ePagerSource, false, fragment.requireActivity())

            } else {
                showView(canShowSource, referName, bold, fontColor, fragment.tvSource, false, fragment.requireActivity())
            }

        } else {
            fragment.tvSource.visibility = View.GONE
        }
        val canShowAuthor = fragment.serverInfo.show_author == 1
        val author = fragment.article.author
        val normalFontBold = fragment.serverInfo.show_author_bold == 1
        val normalFontColor: String? = fragment.serverInfo.show_author_color
        if (isEpaper) {
            fragment.tvAuthor.visibility = View.GONE
            fragment.ePagerAuthor.visibility = View.VISIBLE
            showView(true, author, false, "#999999", fragment.ePagerAuthor, true,  fragment.requireActivity())
        } else {
            showView(canShowAuthor, author, normalFontBold, normalFontColor, fragment.tvAuthor, true, fragment.requireActivity())
        }
        val canShowPublishDate = fragment.serverInfo.content_show_publish_date == 1
        val publishTime: String? = fragment.article.publishdate_format
        val publishDateBold = fragment.serverInfo.show_publish_date_bold == 1
        val publishDateColor: String? = fragment.serverInfo.show_publish_date_color
        // Only when the source flag is off and the author view is visible is the publish date
        // pinned below authorName. Its params must be ConstraintLayout.LayoutParams.
        if (canShowSource || fragment.tvAuthor.visibility != View.VISIBLE) {
        } else {
            val linearLayoutLp = fragment.tvPublishDate.layoutParams as ConstraintLayout.LayoutParams
            linearLayoutLp.topToBottom = R.id.authorName
            fragment.tvPublishDate.requestLayout()
        }
    }
}

/**
 * Content is appended only if the view's text does not already contain it, so repeated calls do
 * not duplicate it. For example, "By " plus "abc" gives "By abc", and a second call leaves it as
 * is. Color.parseColor throws on a malformed colour string. Bold uses the sans-serif-medium family
 * rather than a bold style.
 */
private fun showView(show: Boolean, content: String?, bold: Boolean, color: String?, textView: TextView?, isAuthor: Boolean, activity: Activity) {
    if (show && !TextUtils.isEmpty(content)) {
        textView?.visibility = View.VISIBLE
        val information = textView!!.text
        if (!information.contains(content!!)) {
            textView.append(content)
        }
        if (!TextUtils.isEmpty(color)) {
            textView.setTextColor(Color.parseColor(color))
        }
        if (bold) {
            val font = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            textView.setTypeface(font)
        }
        return
    }
    textView?.visibility = View.GONE
}

fun initNormalReadView(fragment: ImageTextDetailFragment2) {
    // Both the article flag and the server flag must equal 1. Spider articles are forced to
    // non-bold #FF999999 whatever the server sets.
    if (fragment.article.showreadingcountflag == 1 && fragment.serverInfo.content_show_hit_count == 1) {
        fragment.tvReadNumber.visibility = View.VISIBLE //是否显示阅读量
        var normalFontBold = fragment.serverInfo.show_hit_count_bold == 1
        var normalFontColor: String? = fragment.serverInfo.show_hit_count_color
        if (fragment.article.spider != null) {
            normalFontBold = false
            normalFontColor = "#FF999999"
        }
        if (!TextUtils.isEmpty(normalFontColor)) {
            fragment.tvReadNumber.setTextColor(Color.parseColor(normalFontColor))
        }
        if (normalFontBold) {
            fragment.tvReadNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
    } else {
        fragment.tvReadNumber.visibility = View.GONE
    }
}

/**
 * The label text is followed by StringUtils.toTenThousand(number). The number is also stored as
 * the article's hitCount, and when refreshHitCount() returns true, FacadeInvoker.postDelay(false)
 * is called.
 */
fun setNormalReadNumber(fragment: ImageTextDetailFragment2, number: Long) {
    val br: String = if (fragment.article.spider != null) {
        ("全网传播量" + StringUtils.toTenThousand((number)))
    } else {
        ("全网传播量" + StringUtils.toTenThousand((number)))
    }
    fragment.article.hitCount = (number)
    if (fragment.article.refreshHitCount()) {
        FacadeInvoker.postDelay(false)
    }

    fragment.tvReadNumber.text = br
}

fun setDisclaimer(fragment: ImageTextDetailFragment2) {
    // Shown only with the server flag on, a disclaimer present, not from micro-live, and a
    // non-empty value. An empty name falls back to R.string.disclaimer.
    if (fragment.serverInfo.content_show_disclaimer == 1 && fragment.article.disclaimer != null && !fragment.fromMicroLive) {//免责声明
        var name = fragment.article.disclaimer.name
        val value = fragment.article.disclaimer.value
        if (!TextUtils.isEmpty(value)) {
            if (TextUtils.isEmpty(name)) {
                name = fragment.getString(R.string.disclaimer)
            }
            val info = "$name:$value"
            val spannableStringBuilder = SpannableStringBuilder(info)
            // Only the name part before the colon is bold. For example, name "Note" and value "x"
            // give "Note:x" with a bold span over characters 0 to 4.
            spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val view = fragment.mRootView.findViewById<View?>(R.id.mDisclaimer) as TextView
            view.visibility = View.VISIBLE
            view.text = spannableStringBuilder
        }
    }
}

fun zerenbianji(fragment: ImageTextDetailFragment2) {
    // The editor line is the dutyEdit string followed by the editor's name. Because showView
    // appends, a repeat call does not repeat the text.
    showView(fragment.serverInfo.content_show_responsible_editor == 1
            && !fragment.fromMicroLive
            && !TextUtils.isEmpty(fragment.article.zerenbianji),
            (fragment.getString(R.string.dutyEdit) + fragment.article.zerenbianji), fragment.serverInfo.show_responsible_editor_bold == 1,
            fragment.serverInfo.show_responsible_editor_color, fragment.mRootView.findViewById<View?>(R.id.mDuty) as TextView, false, fragment.requireActivity())
}

fun initWeatherView(fragment: ImageTextDetailFragment2) { //天气
    // The stub inflation is not guarded, so the function must run once per root view. Only the
    // WeatherSetter creation is skipped when one already exists.
    if (fragment.serverInfo.show_weather == 1) {
        (fragment.mRootView.findViewById<View>(R.id.vsWeatherView) as ViewStub).inflate()
        if (fragment.weatherSetter == null) {
            fragment.weatherSetter = WeatherSetter(fragment.mRootView.findViewById(R.id.weatherView))
        }
    }
}

/**
 * Binds the pay views on the activity and creates its NormalPayUtil. The Others object tells it
 * which views to use. openView checks isMember on every call, so members get the VIP price view.
 * After a purchase, the listener updates the fragment's buy content and then re-renders the page
 * from paidMetas.content.
 */
fun initPayView(activity: ImageTextDetailActivity2) {
    (activity.findViewById<View>(R.id.vsPayView) as ViewStub).inflate()
    activity.tvPayTips = activity.findViewById(R.id.tv_pay_tips)
    activity.paySeeMoreLayout = activity.findViewById<View>(R.id.pay_see_more_layout) as ViewGroup
    activity.playHowMuch = activity.findViewById(R.id.pay_how_much)
    activity.tvVipPayHowMuch = activity.findViewById(R.id.tv_vip_pay_how_much)
    val catalogItem = activity.catalogItem
    val others: NormalPayUtil.Others = object : NormalPayUtil.Others {
        override fun operation(): String {
            return activity.getString(R.string.pay_buy_article)
        }

        override fun payView(): List<View> {
            val payView: MutableList<View> = ArrayList()
            payView.add(activity.paySeeMoreLayout)
            return payView
        }

        override fun openView(): TextView {
            return if (activity.isMember) activity.tvVipPayHowMuch else activity.playHowMuch
        }

        override fun paidView(): List<View>? {
            return null
        }

        override fun getVipPayView(): TextView {
            return activity.tvVipPayHowMuch
        }
    }
    val listener: PaidContentListener = object : PaidContentListener {
        override fun onPaidContent(paidMetas: PaidMetas) {
            activity.imageTextDetailFragment.updateBuyContent(paidMetas)
            activity.imageTextDetailFragment.showHTMLData(paidMetas.content)
        }
    }
    activity.normalPayUtil = NormalPayUtil(activity, catalogItem, others, listener, false, activity)
}

fun detailActivity(fragment: ImageTextDetailFragment2): ImageTextDetailActivity2? {
    // The safe cast returns null for any other host. requireActivity throws if the fragment is
    // detached.
    return fragment.requireActivity() as? ImageTextDetailActivity2
}

fun setOriginAndReprint(fragment: ImageTextDetailFragment2) {
    // A finishing or destroyed activity stops the update. A null activity does not stop it.
    if (fragment.activity != null && fragment.activity!!.isFinishing) {
        return
    }
    if (fragment.activity != null && fragment.activity!!.isDestroyed) {
        return
    }

    fragment.layoutAuthorName.visibility = View.GONE

    val extension: Extension? = fragment.article.extension
    // Without an extension, only layoutAuthorName has been hidden. The original label, link,
    // reprint button and bottom line keep their current state.
    if (extension == null) {
        return
    }

    //原创标签
    if (extension.originalFlag == 0) {
        fragment.originalLabel.visibility = View.GONE
    } else {
        fragment.originalLabel.visibility = View.VISIBLE
    }

    //原文链接
    if (!TextUtils.isEmpty(extension.originalLinkUrl)) {
        fragment.layoutAuthorName.visibility = View.VISIBLE
        fragment.tvOriginal.visibility = View.VISIBLE
        // The link is read from the article again at click time. It opens only when isFastClick()
        // returns true.
        fragment.tvOriginal.setOnClickListener {
            if (isFastClick()) {
                WebViewPageActivity.start("", fragment.article.extension.originalLinkUrl, fragment.activity)
            }
        }
    } else {
        fragment.layoutAuthorName.visibility = View.GONE
        fragment.tvOriginal.visibility = View.GONE
    }

    //转载按钮
    if (extension.reprintFlag == 0) {
        fragment.tvReprint.visibility = View.VISIBLE
    } else {
        fragment.tvReprint.visibility = View.GONE
    }

    var isEpaper = false
    if (fragment.activity is ImageTextDetailActivity2) {
        isEpaper = (fragment.activity as ImageTextDetailActivity2).isEpaper
    }

    if (isEpaper) {
        fragment.tvReprint.visibility = View.GONE
    }

    fragment.bottomLine.visibility = View.VISIBLE
}
