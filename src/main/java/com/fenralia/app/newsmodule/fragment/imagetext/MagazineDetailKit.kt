/*
 * Extension functions that turn a magazine article's HTML into a loaded WebView and fill the
 * native views around it (title, author, source, date, read count, disclaimer, editor, keywords,
 * reward list, origin and reprint labels, weather, pay panel). parseHtml rewrites the HTML on a
 * background coroutine, then on the main thread installs the chrome and web clients and loads the
 * result. The web client's onPageFinished runs the one-time native sections, guarded by the
 * fragment's isOtherAdded flag. Most helpers inflate a ViewStub, and a stub can be inflated only
 * once, so each helper that inflates one must run at most once per view hierarchy. State is shared
 * through fragment fields such as webImages, isOtherAdded, isLoaded and the static act_id to
 * iframe map.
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
import android.view.View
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

import com.fenralia.app.assembly.util.AssetsManager
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.SDKNewsItemJump
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.utils.WebViewUtils
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.MagazineDetailActivity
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/**
 * Runs in a new CoroutineScope on Dispatchers.Default that is not bound to the fragment lifecycle,
 * so the returned Job is the only handle for cancelling it.
 */
fun MagazineDetailFragment.parseHtml(html:String): Job {
    return CoroutineScope(Dispatchers.Default).launch {
        // This map belongs to MagazineDetailFragment itself, not to one instance, so it is emptied
        // before this article's iframes are scanned and no act_id from an earlier article stays in
        // it.
        MagazineDetailFragment.iframe_vote_releationship.clear()

        val doc = Jsoup.parse(html) //把html用jsoup解析一遍

        //head增加js
        doc.getElementsByTag("head")?.let {
            // Jsoup's parser always builds a head element, so the two script tags normally go into
            // the first head.
            if (it != null && it.size > 0) {
                it[0].append(
                    "\n<script " +
                            "src=\"file:///android_asset/web/webnews.txt\"/>"
                )
                it[0].append(
                    "\n<script " +
                            "src=\"file:///android_asset/web/webiframe.txt\"/>"
                )


            }
        }
        //处理所有图片
        val array = doc.getElementsByTag("img")
        // webImages is not cleared here, so indices continue from its current size; if it already
        // holds 3 items, the first new image gets android_imgindex "3".
        for (k in 0 until array.size) {
            val e: Element = array.get(k)
            if (array != null && !array.isEmpty()) {
                    val srcs = e.attr("src")
                    // Images whose src contains "tag=1" are left untouched: no index, no click
                    // handler and no entry in webImages.
                    if (srcs.contains("tag=1")) continue
                    // hasATag is true only when the image's direct parent is an anchor element.
                    val doImg =
                        if ((e.parentNode() as Element).tagName() == "a") true else false
                    val item = JSImgItem()
                    item.info = article.title
                    item.src = srcs
                    item.hasATag = doImg
                    // The index is written before the add, so it equals this item's position in
                    // webImages, which is how the onclick handler can find it again.
                    e.attr("android_imgindex", webImages.size.toString() + "")
                    webImages.add(item)
                    e.attr("onclick", "webImgClick(this);")
            }
        }

        // 去掉视频/音频节点
        doc.getElementsByTag("video")?.let {
            if (it != null && it.size > 0) {
                it.remove()
            }
        }
        doc.getElementsByTag("audio")?.let {
            if (it != null && it.size > 0) {
                it.remove()
            }
        }
        // 处理视频/音频节点
        webViewInsertHandle?.parseHTMLVideoNode(doc)
        webViewInsertHandle?.parseHTMLAudioNode(doc)

        var domain: String? = null
        val iframes = doc.getElementsByTag("iframe")
        // Only iframes carrying both morefun and src are changed: borders and scrolling are turned
        // off, and resizeNativeControl runs on load and on resize.
        for (iframe in iframes) {
            if (iframe.hasAttr("morefun")&& iframe.hasAttr("src")) {
                iframe.attr("scrolling", "no")
                iframe.attr("frameborder", "no")
                iframe.attr("border", "0")
                iframe.attr("onload", "resizeNativeControl(this)")
                iframe.attr("onresize", "resizeNativeControl(this)")
                val srcs = iframe.attr("src")
                val id = iframe.attr("id")
                // For a network URL whose parameters include act_id=42, on an iframe with id "v1",
                // the map gets 42 -> "v1"; a missing or empty act_id adds nothing.
                if (URLUtil.isNetworkUrl(srcs)) {
                    val parms = WebViewUtils.getUrlParms(srcs)
                    if (parms.containsKey("act_id") &&
                        !TextUtils.isEmpty(parms["act_id"])
                    ) {
                        MagazineDetailFragment.iframe_vote_releationship.put(parms["act_id"], id)
                    }
                }
                iframe.attr("src", srcs)
            }
        }

        doc.getElementsByTag("script")?.let {
            if (it != null && it.size > 0) {
                if (!TextUtils.isEmpty(domain)) {
                    val javaScript = "document.domain = '$domain';\r\n"
                    it[0].append(javaScript)
                }
            }
        }

        var htmlContent = doc.toString()
        // The custom font is used only when the use_custom_font string resource is "1" and a raw
        // resource named font exists.
        val fontEnable = activity?.resources?.getString(R.string.use_custom_font)
        if ("1" == fontEnable) {
            val id = Utility.getResId(activity, "font", "raw")
            if (id > 0) {
                try {
                    // The cache file name includes the app's versionName, so each new app version
                    // copies the raw font again; inside a version it is copied once.
                    val fontPath =
                        FileUtil.CACHE + requireContext().packageManager.getPackageInfo(
                            requireContext().packageName,
                            0
                        ).versionName + "font.ttf"
                    if (!FileUtil.isFileEnable(fontPath)) {
                        AssetsManager.copyRawFile2SDCard(activity, id, fontPath)
                    }
                    // The placeholder is plain text with no regex metacharacters, so every
                    // occurrence is replaced by the file URL. On any exception the HTML keeps the
                    // placeholder.
                    htmlContent = htmlContent.replace(
                        Regex(
                            "APPFACTORY_CLIENT_LOCAL_FONT_SRC"
                        ),
                        "file://$fontPath"
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        // WebView calls must run on the main thread; when the fragment has no activity by then, no
        // clients are set and nothing is loaded.
        withContext(Dispatchers.Main) {
            if(activity==null)return@withContext
            mWebView.setWebChromeClient(object : WebBrowser.WebChrome(activity, mWebView) {
                // Each of the three JS dialog callbacks returns super's result unchanged and only
                // adds a native-control resize; resize exceptions are caught so they never change
                // how the dialog is handled.
                override fun onJsConfirm(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    val r = super.onJsConfirm(view, url, message, result)
                    try {
                        if (webViewInsertHandle != null) {
                            webViewInsertHandle?.resizeNativeControl()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    return r
                }

                override fun onJsAlert(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    val r = super.onJsAlert(view, url, message, result)
                    try {
                        if (webViewInsertHandle != null) {
                            webViewInsertHandle?.resizeNativeControl()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    return r
                }

                override fun onJsPrompt(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    defaultValue: String?,
                    result: JsPromptResult?
                ): Boolean {
                    val r = super.onJsPrompt(view, url, message, defaultValue, result)
                    try {
                        if (webViewInsertHandle != null) {
                            webViewInsertHandle?.resizeNativeControl()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    return r
                }
            })

            mWebView.setWebViewClient(object :
                WebBrowser.WebClient(activity, mWebView) {
                // Volatile because shouldInterceptRequest is called off the UI thread while
                // onPageFinished writes this on the UI thread; it starts as the WebView's current
                // URL.
                @Volatile private var pageUrl: String? = mWebView.url
                override fun shouldInterceptRequest(
                    view: WebView?,
                    url: String?
                ):
                        WebResourceResponse? {
                    // When the URL carries the mode 2 delay-login parameters and the refresh check
                    // returns true, the request is swapped for the last finished page URL; a
                    // logged-out user is also sent to login.
                    var urls = url

                    if (activity != null) {
                        val parms = WebViewUtils.getUrlParms(url)
                        if (WebViewUtils.judgeDelayLoginParam(activity, 2, parms)) {
                            //调用方法判断url是否需要重新登陆拿token并刷新
                            if (WebViewUtils.judgeDelayLoginParamAndRefresh(
                                    activity,
                                    2,
                                    parms
                                )
                            ) {
                                urls = pageUrl
                            }
                            if (!UserInfo.isLogin(activity)) {
                                intoLogin(activity)
                            }
                        }
                    }
                    return super.shouldInterceptRequest(view, urls)
                }


                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Recorded before the guard, so pageUrl and isLoaded are updated on every
                    // finished page, even when the native sections are skipped.
                    pageUrl = url
                    isLoaded = true
                    if (isOtherAdded || isDispose) {
                        return
                    }
                    // The flag is set before the helpers run, and the helpers inflate ViewStubs
                    // that can only be inflated once, so a second page finish must not reach them.
                    isOtherAdded = true
                    // Calendar articles skip read tracking, disclaimer, editor, reward, keywords
                    // and origin/reprint.
                    if (!isCalendar) {
                        initReadNews()
                        setDisclaimer() //免责声明
                        zerenbianji() //责任编辑
                        initReward() // 打赏（他人）
                        setKeyWord() //关键字
                        setOriginAndReprint() //原创转载
                    }
                    // onDetailNext ends up false when mArticleItemReciver is set, true otherwise.
                    if (mArticleItemReciver != null) {
                        onDetailNext = false
                        if (getActivity() is MagazineDetailActivity) {
                            val showMaxHeight =
                                (getActivity() as MagazineDetailActivity).isEpaper
                        }
                    } else {
                        onDetailNext = true
                    }
                }

                // Always returns true, so the WebView never navigates by itself; each link goes
                // through the login path, the CMS news handler, the SDK check, or is opened as a
                // new article.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,  //webview进行重定向判断请求是否登陆，如果没登陆拦截
                    url: String?
                ): Boolean {
                    Log.w("XXX", "shouldOverrideUrlLoading$url")
                    // The URL is normalized first, and that result is used for every later check
                    // and for the opened item.
                    val urls = WebViewUtils.replaceDoubleQuesMark(url)
                    val parms = WebViewUtils.getUrlParms(urls)
                    //判断该接口是否需要重新登陆拿token并刷新webview
                    if (WebViewUtils.judgeDelayLoginParam(activity, 2, parms)) {
                        //调用方法判断url是否需要重新登陆拿token并刷新
                        if (WebViewUtils.judgeDelayLoginParamAndRefresh(activity, 2, parms)) {
                            mWebView.url
                        }
                        if (!UserInfo.isLogin(activity)) {
                            intoLogin(activity)
                        }
                    }
                    else {
                        if (!WebViewLinkCMSNewsHandle.handleCMSNews(
                                urls,
                                activity,
                                article,
                                catalogItem
                            )
                        ) {

                            if (!SDKNewsItemJump.isMoreFunSDK(activity, urls)) {
                                // A link article with type 4 carrying the clicked URL;
                                // NewsItemClickUtils gets this type plus the token tag and two
                                // flags as extra arguments.
                                val item = ArticleItem().apply {
                                    isComment = "0"
                                    content = "APPTAG"
                                    isLinkNews = false
                                    type = 4
                                    this.url = urls
                                    title = "  "
                                }
                                val needTokenTag = WebViewUtils.getNeedTokenTag(urls)

                                // Creates an empty CatalogItem on the fragment when none exists,
                                // so the opener always receives one; this changes the fragment's
                                // field.
                                if (catalogItem == null) catalogItem = CatalogItem()

                                val bundle = Intent()
                                bundle.putExtra(
                                    Intent.EXTRA_REFERRER,
                                    1
                                )
                                NewsItemClickUtils.OpenItemNewsHandle(
                                    activity,
                                    item.type,
                                    item,
                                    catalogItem,
                                    bundle,
                                    *arrayOf<Any>(needTokenTag, false, true)
                                )
                            }
                        }
                    }
                    return true
                }
            })

            // Removes whitespace between tags after serialization; "</p>\n  <p>" becomes
            // "</p><p>".
            htmlContent = htmlContent.replace(java.util.regex.Pattern.compile(">\\s+<").toRegex(),"><")
            mWebView.loadDataWithBaseURL(
                null,
                HtmlMageZineFormat.getNewContent(htmlContent),
                "text/html; charset=utf-8",
                "utf-8",
                null
            )

            // Waits until the WebView's measured height grows past the last seen value, taken as
            // the sign that content has rendered; smaller or equal heights only move the baseline.
            mWebView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                var oldHeight = mWebView.measuredHeight
                override fun onPreDraw(): Boolean {
                    if(mWebView.measuredHeight>oldHeight){
                        closeActivityStateView()
                        webViewInsertHandle?.resizeNativeControl()
                        // The listener removes itself on the first growth, so the loading view is
                        // closed and the scroll share reported only once per load.
                        mWebView.viewTreeObserver.removeOnPreDrawListener(this)
                        val h: Int = mScrollView.getChildAt(0).measuredHeight
                        // Fraction of content seen, computed in float: scrollY 0, viewport 1800,
                        // content 6000 gives 0.3.
                        val p =
                            (mScrollView.scrollY + mScrollView.measuredHeight) * 1f / h
                        if (getActivity() is HandleDataCollectActivity) {
                            val activity = getActivity() as HandleDataCollectActivity?
                            activity!!.setScrollProp(p)
                        }
                    }else{
                        oldHeight=mWebView.measuredHeight
                     }
                    // Returning true lets every frame draw, whether or not the height changed.
                    return true
                }
            })
        }
    }
}

/**
 * Skipped for the two video entry paths and when there are no components; it reads
 * mArticleItemReciver.components directly, so it expects that field to be set.
 */
fun MagazineDetailFragment.addComponent(){
    if (!fromShanShiPin&&!isFromeVod) {
        if (mArticleItemReciver.components != null && mArticleItemReciver.components.size > 0) {
            article.mShowSwitch = mShowSwitch
            // Inflates the related-content stub, so this may run only once per view.
            mRootView.findViewById<ViewStub>(R.id.vsRelate).inflate()
            container = mRootView.findViewById(R.id.relateLayout)
            NewsDetailComponentUtils.addComponentList(mRootView.findViewById(R.id.relateLayout),
                mArticleItemReciver.components,
                article,
                activity,
                childFragmentManager,
                1,
                this)
            runTask()
        }
    }
}

/**
 * Runs only for payType "2"; it inflates the reward stub, makes the fragment the click handler and
 * sets up a 5-column grid before loading the list.
 */
fun MagazineDetailFragment.initReward(){
    if ("2" == article.payType) {
        mRootView.findViewById<View>(R.id.vsReward).let {
            (it as ViewStub).inflate()
            rewardView = mRootView.findViewById(R.id.giveMoney)
            giveMoneyPeople = mRootView.findViewById(R.id.giveMoneyPeople)
            tvRewardTitle = mRootView.findViewById(R.id.giveMoneyTitle)
            rewardView.setOnClickListener(this)
            // activity!! requires the fragment to be attached when this runs.
            givenMoneyPeopleListAdapter = GivenMoneyPeopleListAdapter(activity!!)
            giveMoneyPeople.layoutManager =
                ViewUtils.generateRecyclerGridLayoutManager(activity, true, 5)
            giveMoneyPeople.adapter = givenMoneyPeopleListAdapter
            refreshGivenMoneyHead()
        }
    }
}

fun MagazineDetailFragment.refreshGivenMoneyHead() {
    // Loads the list of people who paid a reward for this article's cps_id; the first argument is
    // fixed at 0.
    DataInvokeUtil.getLanmeLorApi()
        .getGivenMoneyPeople(0, article.getCps_id())
    .compose(TransUtils.fastJSonTransform(GivenMoneyResult::class.java))
    .compose(RxUtils.schedulersTransformer())
    .subscribe(
    { o ->
        if(activity==null||requireActivity().isFinishing||
            isDetached||isDispose()||isRemoving)return@subscribe
        Log.w("111", "$o")
        if (!o.state)
            return@subscribe

        if (o?.data == null)
            return@subscribe

        val meta = o.data.meta ?: return@subscribe

        // An empty meta list leaves the list and title visibility as they were; a non-empty one
        // shows both.
        if (!meta.isEmpty()) {
            giveMoneyPeople.visibility = View.VISIBLE
            tvRewardTitle.visibility = View.VISIBLE
            // The count goes into the red font span; 3 payers puts a red "3" inside the grey dash
            // markers.
            val tvRewardHeadTitleS = String.format(
                "<font color=\"#999999\">-</font> " +
                        "当前已有 <font color=\"#FF0000\">%s</font> 人打赏文章<font color=\"#999999\"> -</font>",
                meta.size
            )
            tvRewardTitle.text = Html.fromHtml(tvRewardHeadTitleS)

            // The adapter's data is replaced rather than appended, so repeated refreshes don't
            // duplicate rows.
            givenMoneyPeopleListAdapter.data.clear()
            givenMoneyPeopleListAdapter.data.addAll(meta)
            givenMoneyPeopleListAdapter.notifyDataSetChanged()
        }

    }
    ) { throwable ->
        if(activity==null||requireActivity().isFinishing||
            isDetached||isDispose()||isRemoving)return@subscribe
        Log.w("111", "" + throwable.message)
    }
}

fun MagazineDetailFragment.setKeyWord() {
    val keyword = article.keyword
    // Needs the keyword switch at 1 and a non-empty keyword list; the stub inflate means this can
    // run once per view.
    if (serverInfo.content_show_keyword == 1 && keyword != null && keyword.size > 0) {
        mRootView.findViewById<ViewStub>(R.id.vsKeyWord).inflate()
        val keyContainer: WrapLinearLayout = mRootView.findViewById(R.id.keyContainer)
        for (s in keyword) {
            // Blank keywords are skipped, and if all are blank the container is hidden.
            if (!TextUtils.isEmpty(s)) {
                val view = LayoutInflater.from(activity).inflate(R.layout.keyword_item, null)
                val ktv = view.findViewById<TextView>(R.id.ktv)
                ktv.text = s
                keyContainer.addView(ktv)
            }
        }
        if (keyContainer.childCount > 0) {
            keyContainer.setVisibility(View.VISIBLE)
        } else keyContainer.setVisibility(View.GONE)
    }
}

fun MagazineDetailFragment.setNewsTitle() {
    // real_title wins whenever it is non-empty; otherwise the plain title is shown.
    val title = if (TextUtils.isEmpty(
            article.real_title
        )
    ) article.title else article.real_title
    tvNewsTitle.text = title

    //标题居中与正常
    if ("2" == AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.title_align) {
        tvNewsTitle.gravity = Gravity.CENTER
    } else {
        tvNewsTitle.gravity = Gravity.START
    }
    if (!TextUtils.isEmpty(article.subTitle)) {
        text_sub_tile.visibility = View.VISIBLE
        text_sub_tile.text = "──" + article.subTitle
    } else {
        text_sub_tile.visibility = View.GONE
    }
    if (!TextUtils.isEmpty(magazineAuthor)) {
        magazine_author.visibility = View.VISIBLE
        // Commas become two spaces, so "A,B" shows as "A  B".
        magazine_author.text = magazineAuthor.trim().replace(",", "  ")
    } else {
        magazine_author.visibility = View.GONE
    }

    // Source/time alignment "2" centers the info row by changing its LinearLayout gravity.
    if ("2" == AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.source_time_align) {
        //居中
        val layoutNormalInfoLayout: View = mRootView.findViewById(R.id.normalInfoLayout)
        val lp = layoutNormalInfoLayout.layoutParams as LinearLayout.LayoutParams
        lp.gravity = Gravity.CENTER_HORIZONTAL
        layoutNormalInfoLayout.requestLayout()
    }
    initNormalReadView()
    // The local hitCount is shown only while no read-count response has arrived, so a value from
    // the server is not overwritten.
    if (!readResponsed) setNormalReadNumber(article.hitCount)
    updateSpiderViewUI()

}

fun MagazineDetailFragment.updateSpiderViewUI(){
    // Two layouts: with spider data the spider view is shown and the bottom author is always
    // hidden; without it, source, author and date use server settings and the date and read count
    // are re-anchored.
    if (null != article.spider) {
        // The safe call skips the inflate once the stub is gone, so this part can run again
        // without failing.
        mRootView.findViewById<View>(R.id.vsSpiderView)?.let{
            (it as ViewStub).inflate()
        }
        val spiderView: BaseSpiderView = mRootView.findViewById(R.id.spiderView)
        spiderView.call = this
        spiderView.setDate(article)

        tvSource.visibility = View.GONE
        tvAuthor.visibility = View.GONE
        var isAuthorNameShow = serverInfo.show_author == 1
        val author = article.author
        val showAuthorIsBold = serverInfo.show_author_bold == 1
        val show_author_color = serverInfo.show_author_color
        // requireActivity throws when the fragment is detached; outside MagazineDetailActivity,
        // isEpaper is false.
        val isEpaper =
            if (requireActivity() is MagazineDetailActivity) (requireActivity() as MagazineDetailActivity).isEpaper else false
        // In epaper mode the author goes to ePagerAuthor with fixed grey, not bold, whatever the
        // server settings say.
        if (isEpaper) {
            tvAuthor.visibility = View.GONE
            ePagerAuthor.visibility = View.VISIBLE
            showView(
                true,
                author,
                false,
                "#999999",
                ePagerAuthor,
                true,
                requireActivity()
            )
        } else {
            showView(
                isAuthorNameShow,
                author,
                showAuthorIsBold,
                show_author_color,
                tvAuthor,
                true,
                requireActivity()
            )
        }
        //底部布局内容内容
        layoutAuthorName.visibility = View.GONE

        //底部作者
        showView(
            false,
            author,
            showAuthorIsBold,
            show_author_color,
            tvAuthorBottom,
            false,
            requireActivity()
        )
        //底部时间
        var isMediasShow = serverInfo.content_show_publish_date == 1
        // In the spider layout the date always uses fixed grey, not bold, and ignores the date
        // style settings.
        showView(
            isMediasShow, article.publishdate_format, false, "#FF999999",
            tvPublishDate, false, requireActivity()
        )
        //底部来源
        isMediasShow = serverInfo.content_show_source == 1
        val mediaName = article.referName
        if (TextUtils.isEmpty(mediaName)) {
            tvSource.visibility = View.GONE
        } else {
            val mediaIsBold = serverInfo.show_source_bold == 1
            val show_source_color = serverInfo.show_source_color
            // Epaper mode moves the source to ePagerSource with fixed dark text and hides the
            // normal source view.
            if (isEpaper) {
                tvSource.visibility = View.GONE
                ePagerSource.visibility = View.VISIBLE
                showView(
                    true,
                    mediaName,
                    false,
                    "#222222",
                    ePagerSource,
                    false,
                    requireActivity()
                )
            } else {
                showView(
                    isMediasShow,
                    mediaName,
                    mediaIsBold,
                    show_source_color,
                    tvSource,
                    false,
                    requireActivity()
                )
            }
        }

    } else {
        val isEpaper: Boolean = (requireActivity() as? MagazineDetailActivity)?.isEpaper ?: false
        //底部来源
        val mediaIsBold: Boolean
        val isSourceShow = serverInfo.content_show_source == 1
        val mediaName = article.referName
        if (TextUtils.isEmpty(mediaName)) {
            tvSource.visibility = View.GONE
        } else {
            mediaIsBold = serverInfo.show_source_bold == 1
            val show_source_color = serverInfo.show_source_color
            if (isEpaper) {
                tvSource.visibility = View.GONE
                ePagerSource.visibility = View.VISIBLE
                showView(
                    true,
                    mediaName,
                    false,
                    "#222222",
                    ePagerSource,
                    false,
                    requireActivity()
                )
            } else {
                showView(
                    isSourceShow,
                    mediaName,
                    mediaIsBold,
                    show_source_color,
                    tvSource,
                    false,
                    requireActivity()
                )
            }
        }

        // 底部布局内容内容
        val isAuthorNameShow = serverInfo.show_author == 1
        val showAuthorIsBold: Boolean
        val author = article.author
        showAuthorIsBold = serverInfo.show_author_bold == 1
        val show_author_color = serverInfo.show_author_color
        if (isEpaper) {
            tvAuthor.visibility = View.GONE
            ePagerAuthor.visibility = View.VISIBLE
            showView(
                true,
                author,
                false,
                "#999999",
                ePagerAuthor,
                true,
                requireActivity()
            )
        } else {
            showView(
                isAuthorNameShow,
                author,
                showAuthorIsBold,
                show_author_color,
                tvAuthor,
                true,
                requireActivity()
            )
        }

        //底部时间
        val isMediasShow = serverInfo.content_show_publish_date == 1
        // Unlike the spider layout, the date here uses the server's bold and color settings.
        showView(
            isMediasShow, article.publishdate_format,
            serverInfo.show_publish_date_bold == 1,
            serverInfo.show_publish_date_color, tvPublishDate, false,
            requireActivity()
        )

        // 不显示来源时，时间排在作者下方
        if (!isSourceShow) {
            if (tvAuthor.visibility == View.VISIBLE) {
                val lp = tvPublishDate.layoutParams as ConstraintLayout.LayoutParams
                lp.topToBottom = R.id.authorName
                tvPublishDate.requestLayout()
            }
        }
        //无时间时阅读量挨着作者或来源
        if (!isMediasShow) {
            val lp =
                tvReadNumber.layoutParams as ConstraintLayout.LayoutParams
            if (tvAuthor.visibility
                == View.VISIBLE
            ) {
                lp.startToEnd = R.id.authorName
                lp.topToTop = R.id.authorName
            } else if (isSourceShow) {
                //如果来源显示
                lp.startToEnd = R.id.mNewsSource
                lp.topToTop = R.id.mNewsSource
            }
            tvReadNumber.requestLayout()
        }
    }
}

fun MagazineDetailFragment.initNormalReadView() {
    // Both the article flag and the server switch must be 1; spider articles then force grey,
    // non-bold text.
    if (article.showreadingcountflag == 1 && serverInfo.content_show_hit_count == 1) {
        tvReadNumber.visibility = View.VISIBLE
        var isBold = serverInfo.show_hit_count_bold == 1
        var show_hit_count_color = serverInfo.show_hit_count_color
        if (null != article.spider) {
            show_hit_count_color = "#FF999999"
            isBold = false
        }
        if (!TextUtils.isEmpty(show_hit_count_color)) {
            // Color.parseColor throws IllegalArgumentException on a malformed color string.
            tvReadNumber.setTextColor(Color.parseColor(show_hit_count_color))
        }
        if (isBold) {
            tvReadNumber.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    } else {
        tvReadNumber.visibility = View.GONE
    }
}

fun MagazineDetailFragment.setNormalReadNumber(number: Long) {
    var readString:String
    if (null != article.spider) {
        readString = "\u6D4F\u89C8\u91CF "+StringUtils.toTenThousand(number);
    } else {
        readString = "\u6D4F\u89C8\u91CF "+StringUtils.toTenThousand(number);
    }
    // The number is stored on the article first; when refreshHitCount returns true,
    // FacadeInvoker.postDelay(false) is called.
    article.hitCount = number
    if (article.refreshHitCount()) {
        FacadeInvoker.postDelay(false)
    }
    tvReadNumber.text = readString
}

fun MagazineDetailFragment.setDisclaimer() {
    //免责声明
    val disclaimer = article.disclaimer
    // Needs the server switch, a disclaimer object, not coming from micro live, and a non-empty
    // value; a blank name falls back to the disclaimer string resource.
    if (serverInfo.content_show_disclaimer == 1 && null != disclaimer && !fromMicroLive) {
        var key: String? = disclaimer.name
        var value: String? = disclaimer.value
        if (!TextUtils.isEmpty(value)) {
            if (TextUtils.isEmpty(key)) key = getString(R.string.disclaimer)
            val remind = "$key:$value"
            val spanBuilder = SpannableStringBuilder(remind)
            // Only the key part is bold: key "Note" with value "x" gives "Note:x" with the first 4
            // characters bold.
            spanBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                key!!.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val mDisclaimer: TextView = mRootView.findViewById(R.id.mDisclaimer)
            mDisclaimer.visibility = View.VISIBLE
            mDisclaimer.text = spanBuilder
        }
    }
}

/**
 * One showView call; the duty-editor label resource is put before the editor name, and the line is
 * hidden when the name is empty, the switch is off or the page comes from micro live.
 */
fun MagazineDetailFragment.zerenbianji() {
    //责任编辑
    showView(
        serverInfo.content_show_responsible_editor == 1 && !fromMicroLive && !TextUtils.isEmpty(
            article.zerenbianji
        ),
        getString(R.string.dutyEdit) + article.zerenbianji,
        serverInfo.show_responsible_editor_bold == 1,
        serverInfo.show_responsible_editor_color,
        mRootView.findViewById(R.id.mDuty), false,
        requireActivity()
    )
}

fun MagazineDetailFragment.initWeatherView() {
    // The stub cast has no null check, so this must run only once per view; WeatherSetter is
    // created only the first time.
    if (serverInfo.show_weather == 1) {
        mRootView.findViewById<View>(R.id.vsWeatherView).let {
            (it as ViewStub).inflate()
        }
        if (weatherSetter == null) {
            val root = mRootView.findViewById<View>(R.id.weatherView)
            weatherSetter = WeatherSetter(root)
        }
    }
}

/**
 * Shows content only when show is true and content is non-empty, else hides the view; when it
 * shows, textView must be non-null.
 */
private fun showView(
    show: Boolean,
    content: String?,
    bold: Boolean,
    color: String?,
    textView: TextView?,
    isAuthor: Boolean,
    activity: Activity?
) {
    if (show && !TextUtils.isEmpty(content)) {
        textView?.visibility = View.VISIBLE
        // Appends to whatever text the view already has, skipping text it already contains, so a
        // repeated call with "Editor A" leaves the view unchanged.
        if (!textView!!.text.contains(content!!)) {
            textView.append(content)
        }

        if (!TextUtils.isEmpty(color)) {
            textView.setTextColor(Color.parseColor(color))
        }
        // Bold is only ever turned on here, never reset to normal.
        if (bold) {
            textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

    } else {
        textView?.visibility = View.GONE
    }
}

/**
 * Inflates the pay stub on the activity and hands NormalPayUtil its views; for members the price
 * goes to the VIP view, otherwise to the normal price view.
 */
fun MagazineDetailActivity.initPayView() {
    findViewById<View>(R.id.vsPayView).let {
        (it as ViewStub).inflate()
        tvPayTips = findViewById(R.id.tv_pay_tips)
        paySeeMoreLayout = findViewById(R.id.pay_see_more_layout)
        playHowMuch = findViewById(R.id.pay_how_much)
        tvVipPayHowMuch = findViewById(R.id.tv_vip_pay_how_much)
        normalPayUtil = NormalPayUtil(this,
            catalogItem,
            object : NormalPayUtil.Others {
                override fun getVipPayView(): TextView {
                    return tvVipPayHowMuch
                }

                override fun operation(): String {
                    return getString(R.string.pay_buy_article)
                }

                override fun payView(): List<View> {
                    val views = ArrayList<View>()
                    views.add(paySeeMoreLayout)
                    return views
                }

                override fun openView(): TextView {
                    return if (!isMember) playHowMuch else tvVipPayHowMuch
                }

                // Returns null, so no paid-state views are supplied.
                override fun paidView(): List<View>? {
                    return null
                }
            },
            object : PaidContentListener {
                // After payment the fragment first updates its purchase state, then shows the paid
                // HTML in meta.content.
                override fun onPaidContent(meta: PaidMetas) {
                    imageTextDetailFragment.updateBuyContent(meta)
                    imageTextDetailFragment.showHTMLData(meta.content)
                }
            }, false, this)
    }
}

/**
 * requireActivity throws when detached; a host of another type gives null.
 */
fun MagazineDetailFragment.detailActivity(): MagazineDetailActivity? {
    return requireActivity() as? MagazineDetailActivity
}

fun MagazineDetailFragment.setOriginAndReprint()
{
    // Stops when the host activity is finishing or destroyed.
    if(activity!=null&&requireActivity().isFinishing||activity!=null&&requireActivity().isDestroyed)return

    val extension = article.extension
    extension?.let {
        // originalFlag 0 hides the original label, but reprintFlag 0 shows the reprint label; any
        // other value does the opposite in each case.
        if (extension.originalFlag == 0)
            originalLabel.visibility = View.GONE
        else
            originalLabel.visibility = View.VISIBLE

        if (!TextUtils.isEmpty(extension.originalLinkUrl)) {
            tvOriginal.visibility = View.VISIBLE
            // The click reads article.extension again when it fires, not the extension captured
            // here.
            tvOriginal.setOnClickListener {
                WebViewPageActivity.start("", article.extension.originalLinkUrl, activity)
            }
        } else {
            tvOriginal.visibility = View.GONE
        }

        if (extension.reprintFlag == 0)
            tvReprint.visibility = View.VISIBLE
        else
            tvReprint.visibility = View.GONE

        // Epaper pages always hide the reprint label, whatever reprintFlag is.
        if(activity is MagazineDetailActivity){
            val isEpaper=(activity as MagazineDetailActivity).isEpaper
            if(isEpaper) tvReprint.visibility=View.GONE
        }

        // The bottom line is shown only when the article has an extension.
        bottomLine.visibility=View.VISIBLE
    }
}
