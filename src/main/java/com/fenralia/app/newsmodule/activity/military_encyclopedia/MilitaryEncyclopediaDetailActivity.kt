/*
 * Shows one military encyclopedia entry and lets a logged-in reader send a correction with
 * pictures. onCreate registers for EventBus, puts up a placeholder and requests the entry by its
 * article id. When the entry arrives, updateView fills the titles, the image strip, the HTML body
 * and each related-list section whose data is present. Optionally it also fills a special-topic
 * strip. A correction first uploads its images one at a time, collects the returned URLs and only
 * then posts the correction. Font changes rescale the titles, the web body and the text-bearing
 * adapters, and the chosen level is saved in MMKV.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaroTo.TXReportManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.appfactory.cache.AppConfig
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.FontResizeView
import com.fenralia.app.model.CommentCommitPushEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.utils.ViewUtils.generateRecyclerLinearLayoutManager
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.StyleSetActivity
import com.fenralia.app.newsmodule.activity.WebViewPageActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.CMSApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.ProgressRequestBody
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.ImageReturnData
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.SubmitImageReturnData
import com.fenralia.app.newsmodule.fragment.imagetext.HtmlFormat
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.share.OnShareClickListener
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.view.FontResizeDialog
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV
import com.utils.ClickUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.jsoup.Jsoup

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * FontResizeDialog is built with this activity as its listener, so a level picked in that dialog
 * comes back here through onFontChange.
 */
class MilitaryEncyclopediaDetailActivity : StyleSetActivity(),
    FontResizeView.OnFontChangeListener {
    /**
     * Set only when the entry loads with state true. finish does its timing work only while this
     * is above zero, so it is skipped when the load failed.
     */
    var mTyReportStartTime: Long = 0
    var mTyReportEndTime: Long = 0
    /**
     * Placeholder view inflated from vsBroccoli before any request is sent. It is hidden on
     * success or on error, but left visible when the response has state false.
     */
    var broccoliView: View? = null
    /**
     * Read from the launching intent and 0 when absent. It is used for the detail request, the
     * meanings dialog, the topic strip adapter and the correction payload.
     */
    var article_id: Long = 0
    /**
     * Kept as fields, with linkRelationList below, so that openDialog can match ids clicked in the
     * web page, and so that the directory adapter gets the same lists.
     */
    var entryRefList: List<EntryRefList>? = null
    var linkRelationList: List<LinkRelationList>? = null
    var militaryEncyclopediaInfoRelationAdapter: MilitaryEncyclopediaInfoRelationAdapter? = null
    var militaryEncyclopediaDirectoryRelationAdapter: MilitaryEncyclopediaDirectoryRelationAdapter? = null
    var militaryEncyclopediaEntryRefAdapter: MilitaryEncyclopediaEntryRefAdapter? = null

    var fontResizeDialog: FontResizeDialog? = null
    var fontShare: ShareWrap? = null
    /**
     * Starts at -1, which no level index equals, so the first onFontChange call is always applied.
     */
    var lastLevel = -1
    override fun getLayoutResID(): Int {
        return R.layout.activity_detail_military_ency_detail
    }

    /**
     * Registers on EventBus before the requests start. It inflates the placeholder before
     * getDetail, so the response callback has a view to hide.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Both ids default to 0 when missing. A special id of 0 means no topic strip is requested.
        article_id = intent.getLongExtra(ARTICLE_ID, 0)
        val special_id = intent.getLongExtra(SPECIAL_ID, 0)
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
        title = "军事百科"
        // Sets the inherited Activity title to the fixed section label.
        initViewStub()
        if (special_id != 0L) {
            getSpecialArticles(special_id)
        }
        getDetail()
        // Gives the inherited articleItem a type before the response arrives. A successful load
        // replaces the whole item in getDetail's onNext.
        articleItem.type = 37
    }

    /**
     * Loads the articles of a special topic. Only when the response has state true and data.meta
     * holds at least one entry is the strip's ViewStub inflated and filled. Errors are swallowed,
     * so the strip just stays absent.
     */
    private fun getSpecialArticles(specialId: Long) {
        DataInvokeUtil.getLanmeLorApi().getWikiSpecial(specialId, 1, 1, 100)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(json: JSONObject) {
                    if (json.optBoolean("state")) {
                        val dataJson = json.optJSONObject("data")
                        val arr = dataJson.optJSONArray("meta")
                        val specialJson = dataJson.optJSONObject("special")

                        val articleItems: MutableList<ArticleItem> = ArrayList()
                        // Each meta entry becomes an ArticleItem holding logo, type, id, title and
                        // shortTitle. For example, three entries give three rows in the strip.
                        if (arr != null) {
                            val len = arr.length()
                            for (i in 0 until len) {
                                val articleItem = ArticleItem()
                                val item: JSONObject = arr.optJSONObject(i)
                                articleItem.setLogo(item.optString("logo"))
                                articleItem.setType(item.optInt("type"))
                                articleItem.setId(item.optLong("id"))
                                articleItem.setTitle(item.optString("title"))
                                articleItem.setShortTitle(item.optString("shortTitle"))
                                articleItems.add(articleItem)
                            }
                            if (articleItems.isNotEmpty()
                            ) {
                                findViewById<ViewStub>(R.id.vsTopicTopLayout).inflate()
                                val tvShortTitle = findViewById<TextView>(R.id.tvShortTitle)
                                val rvTopicTop = findViewById<RecyclerView>(R.id.rvTopicTop)
                                // The special block is parsed with Gson. Its name titles the
                                // strip, and its id is stamped on any article opened from the
                                // strip.
                                val specialArticle = Gson().fromJson(
                                    specialJson.toString(), SpecialArticle::class.java
                                )
                                tvShortTitle.text = specialArticle?.name
                                rvTopicTop.layoutManager = generateRecyclerLinearLayoutManager(
                                    this@MilitaryEncyclopediaDetailActivity, false
                                )
                                val militaryEncyclopediaTopicTopAdapter =
                                    MilitaryEncyclopediaTopicTopAdapter()
                                rvTopicTop.adapter = militaryEncyclopediaTopicTopAdapter
                                militaryEncyclopediaTopicTopAdapter.articleId = article_id
                                militaryEncyclopediaTopicTopAdapter.setNewData(articleItems)
                                // Each opened article gets the topic's specialId and
                                // isCloseActivity false, then NewsItemClickUtils opens it by its
                                // own type.
                                militaryEncyclopediaTopicTopAdapter.setOnItemClickListener { adapter, view, position ->
                                    ClickUtils.delayClickable(view)
                                    val article = adapter.getItem(position) as ArticleItem
                                    article.specialId = specialArticle.id
                                    article.isCloseActivity = false
                                    NewsItemClickUtils.OpenItemNewsHandle(
                                        view.context, article.type, article, null
                                    )
                                }
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * The stub is replaced by its layout on inflate, so the placeholder must be found by its own
     * id, broccoli, afterwards.
     */
    private fun initViewStub() {
        val viewStub = findViewById<ViewStub>(R.id.vsBroccoli)
        viewStub.inflate()
        broccoliView = findViewById<View>(R.id.broccoli)
    }

    /**
     * On the io thread the map step parses the JSON into MilitaryEncylopediaResultBean. When state
     * is true, it rewraps data.detail as {"state":true,"data":{"meta":detail}} so
     * ArticleItemReciver.readFromJson can build an ArticleItem, which is stored in data.item. A
     * failure in that rewrap is only printed, and the bean is still emitted without an item.
     */
    private fun getDetail() {
        DataInvokeUtil.getLanmeLorApi().getContentEntry(article_id).map { json ->
            val resultBean = Gson().fromJson(
                json.toString(), MilitaryEncylopediaResultBean::class.java
            )
            if (resultBean.state) {
                try {
                    val articleItemReciver = ArticleItemReciver()
                    val jsonObj = JSONObject()
                    jsonObj.put("state", true)
                    val dataObj = JSONObject()
                    dataObj.put("meta", json.optJSONObject("data")?.optJSONObject("detail"))
                    jsonObj.put("data", dataObj)
                    articleItemReciver.readFromJson(jsonObj)
                    resultBean.data.item = articleItemReciver.articleItem
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return@map resultBean
        }.onErrorReturn { null }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<MilitaryEncylopediaResultBean> {
                override fun onSubscribe(d: Disposable) {}
                // state true hides the placeholder, starts the timer, fills the page, adopts the
                // parsed item as articleItem and reports the view. initView runs in every case, so
                // the bottom bar is styled even when state is false.
                override fun onNext(t: MilitaryEncylopediaResultBean) {
                    if (t.state) {
                        broccoliView?.visibility = View.GONE
                        val militaryEncylopediaResult = t.data
                        mTyReportStartTime = System.currentTimeMillis()
                        // Both times start equal. The end time is moved on only in finish.
                        mTyReportEndTime = mTyReportStartTime
                        updateView(militaryEncylopediaResult)
                        articleItem = militaryEncylopediaResult.item
                        TXReportManager.getInstance().view_wiki(articleItem)
                    }
                    initView()
                }

                // A network or parse error still sets up the bottom bar, then shows the network
                // state view in place of the content.
                override fun onError(e: Throwable) {
                    initView()
                    broccoliView?.visibility = View.GONE
                    showStateView("network", false)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Built anew in each updateView call. Its image grid is backed by imgAdapter.
     */
    var errorCorrectingDialog: ErrorCorrectingDialog? = null
    var imgAdapter: ErrorCorrectingAdapter? = null
    /**
     * The images picked for the correction, in picker order. The same list instance is passed to
     * each Progress, and its positions are used to update the adapter's select list.
     */
    var imageList: ArrayList<LocalMediaWithState> = ArrayList()
    /**
     * Used as the picker's maximum selection count.
     */
    val MAX = 9
    /**
     * Upload queue: element 0 is the image currently being sent, and it is removed once its URL
     * comes back.
     */
    var upImageLoadLocalMedia: MutableList<LocalMediaWithState> = ArrayList()
    /**
     * Both maps are cleared before each upload and hold only the queue head, so each request
     * carries a single file with its progress callback.
     */
    var fileList: MutableMap<LocalMediaWithState, File> = HashMap()
    var imageProgressMap: MutableMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> =
        HashMap()

    /**
     * Fills the page from one result. Each optional section is shown only when its list is
     * non-null and non-empty, and its ViewStub is inflated just then. Because of that, a second
     * call for the same result would try to inflate already-replaced stubs.
     */
    private fun updateView(militaryEncylopediaResult: MilitaryEncylopediaResult) {
        entryRefList = militaryEncylopediaResult.entryRefList
        linkRelationList = militaryEncylopediaResult.linkRelationList
        // URLs are collected in list order, so the adapter position of a tapped image is the same
        // index in the photo viewer's list.
        val id_url_List = ArrayList<String>()
        val imageSimpleList = militaryEncylopediaResult.imageSimpleList
        if (imageSimpleList != null) {
            for (item in imageSimpleList) {
                id_url_List.add(item.url)
            }
            if (imageSimpleList.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.imagesRv).layoutManager =
                    generateRecyclerLinearLayoutManager(this, false)
                val militaryEncyclopediaImageAdapter = MilitaryEncyclopediaImageAdapter()
                findViewById<RecyclerView>(R.id.imagesRv).adapter = militaryEncyclopediaImageAdapter
                militaryEncyclopediaImageAdapter.setNewData(imageSimpleList)
                militaryEncyclopediaImageAdapter.setOnItemClickListener { adapter, view, position ->
                    ClickUtils.delayClickable(view)
                    // The viewer is opened only when isFastClick returns true.
                    if (isFastClick()) {
                        val intent = Intent(
                            view.context, WikiPhotoDetailActivity::class.java
                        )
                        intent.putExtra("photos", id_url_List)
                        intent.putExtra("index", position)
                        view.context.startActivity(intent)
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tvTitle).text = militaryEncylopediaResult.title
        findViewById<TextView>(R.id.tvShortTitle).text = militaryEncylopediaResult.shortTitle
        val simpleInfoDtoList = militaryEncylopediaResult.simpleInfoDtoList
        if (simpleInfoDtoList != null) {
            // The meanings bar appears only for more than one meaning. For example, with 3 entries
            // it shows, and the label reports a count of 3.
            if (simpleInfoDtoList.isNotEmpty() && simpleInfoDtoList.size > 1) {
                findViewById<RelativeLayout>(R.id.rlMore).visibility = View.VISIBLE
            }
            // The label text is also passed to MeaningsDialog as its heading, along with the
            // article id and all meanings.
            findViewById<TextView>(R.id.tvMeanings).text = militaryEncylopediaResult.title
                .toString() + "是多义词，共" + simpleInfoDtoList.size + "个义项"
            val meaningsDialog = MeaningsDialog(this)
            findViewById<RelativeLayout>(R.id.rlMore).setOnClickListener {
                meaningsDialog.show(
                    article_id,
                    findViewById<TextView>(R.id.tvMeanings).text.toString(),
                    simpleInfoDtoList
                )
            }
        }
        // The HTML body goes into the WebView before the related lists are built.
        parseHtml(militaryEncylopediaResult.content)
        val entryInfoRelationList = militaryEncylopediaResult.entryInfoRelationList
        if (!entryInfoRelationList.isNullOrEmpty()) {
            val linearLayoutManager = generateRecyclerLinearLayoutManager(this, true)
            militaryEncyclopediaInfoRelationAdapter = MilitaryEncyclopediaInfoRelationAdapter()
            militaryEncyclopediaInfoRelationAdapter?.setNewData(entryInfoRelationList)
            // More than five entries start folded through setShowOnlyCount(true), with a toggle
            // bar. For example, 6 entries fold and 5 entries show in full with the bar hidden.
            if (entryInfoRelationList.size > 5) {
                militaryEncyclopediaInfoRelationAdapter?.setShowOnlyCount(true)
                findViewById<LinearLayout>(R.id.layoutFold).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutFold).setOnClickListener { view ->
                    ClickUtils.delayClickable(view)
                    // The fold state is read back from the label text itself. If the label equals
                    // the expand wording, the list unfolds and the label and arrow flip; otherwise
                    // it folds again.
                    if (findViewById<TextView>(R.id.tvEllipsize).text == "展开") {
                        findViewById<TextView>(R.id.tvEllipsize).text = "收起"
                        findViewById<ImageView>(R.id.ivEllipsize)
                            .setImageResource(R.drawable.ic_bk_detail_up)
                        militaryEncyclopediaInfoRelationAdapter?.setShowOnlyCount(false)
                    } else {
                        findViewById<TextView>(R.id.tvEllipsize).text = "展开"
                        findViewById<ImageView>(R.id.ivEllipsize)
                            .setImageResource(R.drawable.ic_bk_detail_down)
                        militaryEncyclopediaInfoRelationAdapter?.setShowOnlyCount(true)
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.layoutFold).visibility = View.GONE
            }
            linearLayoutManager.isSmoothScrollbarEnabled = true
            linearLayoutManager.isAutoMeasureEnabled = true
            findViewById<RecyclerView>(R.id.introduceRv).layoutManager = linearLayoutManager
            // Nested scrolling is turned off so this list moves with the outer NestedScrollView
            // instead of scrolling on its own.
            findViewById<RecyclerView>(R.id.introduceRv).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.introduceRv).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.introduceRv)
                .adapter = militaryEncyclopediaInfoRelationAdapter
        }
        val relativeVideoList = militaryEncylopediaResult.relativeVideoList
        if (!relativeVideoList.isNullOrEmpty()) {
            findViewById<ViewStub>(R.id.layoutVideo).inflate()
            val videoRelationRv = findViewById<RecyclerView>(R.id.rvRelativeVideo)
            videoRelationRv.layoutManager = generateRecyclerLinearLayoutManager(this, false)
            val adapter = MilitaryEncyclopediaVideoRelationAdapter()
            videoRelationRv.adapter = adapter
            adapter.setNewData(relativeVideoList)
            adapter.setOnItemClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                val relativeVideoList = adapter.getItem(position) as RelativeVideoList
                val intent = Intent(
                    this@MilitaryEncyclopediaDetailActivity, WikiVideoPlayActivity::class.java
                )
                // Plays the first entry of tsAddress, and passes the poster and duration to the
                // player.
                intent.putExtra("playUrl", relativeVideoList.tsAddress[0].url)
                intent.putExtra("logo", relativeVideoList.poster)
                intent.putExtra("Duration", relativeVideoList.duration)

                startActivity(intent)
            }
        }
        val relativeCatalogList = militaryEncylopediaResult.relativeCatalogList
        if (!relativeCatalogList.isNullOrEmpty()) {
            findViewById<ViewStub>(R.id.layoutTopic).inflate()
            val militaryRelativeEncyAdapter = findViewById<RecyclerView>(R.id.rvRelativeTopic)
            militaryRelativeEncyAdapter.layoutManager =
                generateRecyclerLinearLayoutManager(this, false)
            val adapter = MilitaryEncyclopediaTopicRelationAdapter()
            militaryRelativeEncyAdapter.adapter = adapter
            adapter.setNewData(relativeCatalogList)
            // Child clicks are routed by view id. tvMore opens the catalog's url in a web page.
            // layoutContent1, 2 and 3 open articles[0], [1] and [2] by their type. For example,
            // tapping layoutContent2 opens articles[1].
            adapter.setOnItemChildClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                val relativeCatalogList = adapter.getItem(position) as RelativeCatalogList
                val item = ArticleItem()
                item.specialId = relativeCatalogList.specialId
                if (view.id == R.id.tvMore) {
                    WebViewPageActivity.start("", relativeCatalogList.url, this)
                } else if (view.id == R.id.layoutContent3) {
                    item.id = relativeCatalogList.articles[2].articleId
                    item.type = relativeCatalogList.articles[2].type
                    NewsItemClickUtils.OpenItemNewsHandle(view.context, item.type, item, null)
                } else if (view.id == R.id.layoutContent2) {
                    item.id = relativeCatalogList.articles[1].articleId
                    item.type = relativeCatalogList.articles[1].type
                    NewsItemClickUtils.OpenItemNewsHandle(view.context, item.type, item, null)
                } else if (view.id == R.id.layoutContent1) {
                    item.id = relativeCatalogList.articles[0].articleId
                    item.type = relativeCatalogList.articles[0].type
                    NewsItemClickUtils.OpenItemNewsHandle(view.context, item.type, item, null)
                }
            }
        }
        val relativeEntryList = militaryEncylopediaResult.relativeEntryList
        if (!relativeEntryList.isNullOrEmpty()) {
            findViewById<ViewStub>(R.id.layoutNormal).inflate()
            val militaryRelativeEncyAdapter = findViewById<RecyclerView>(R.id.rvRelativeNormal)
            militaryRelativeEncyAdapter.layoutManager =
                generateRecyclerLinearLayoutManager(this, true)
            val adapter = MilitaryEncyclopediaNormalRelationAdapter()
            militaryRelativeEncyAdapter.adapter = adapter
            adapter.setNewData(relativeEntryList)
            // Each related entry opens through NewsItemClickUtils with a fresh ArticleItem
            // carrying only its id and type.
            adapter.setOnItemClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                val entry = adapter.getItem(position) as RelativeEntryList
                val tempItem = ArticleItem()
                tempItem.id = entry.articleId
                tempItem.type = entry.type
                NewsItemClickUtils.OpenItemNewsHandle(view.context, entry.type, tempItem, null)
            }
        }
        val entryDirectoryRelationList = militaryEncylopediaResult.entryDirectoryRelationList
        // One tab is added per directory entry, in list order, so a tab's position is also the
        // index of its section view among rvDirectory's children.
        if (!entryDirectoryRelationList.isNullOrEmpty()) {
            val tableLayout = findViewById<TabLayout>(R.id.directoryTab)
            val linearLayoutManager = generateRecyclerLinearLayoutManager(this, true)
            val rvDirectory = findViewById<RecyclerView>(R.id.rvDirectory)
            rvDirectory.layoutManager = linearLayoutManager
            militaryEncyclopediaDirectoryRelationAdapter =
                MilitaryEncyclopediaDirectoryRelationAdapter()
            // The directory adapter gets the reference and link lists that were saved at the top
            // of updateView.
            militaryEncyclopediaDirectoryRelationAdapter?.entryRefList = entryRefList
            militaryEncyclopediaDirectoryRelationAdapter?.linkRelationList = linkRelationList
            rvDirectory.adapter = militaryEncyclopediaDirectoryRelationAdapter
            militaryEncyclopediaDirectoryRelationAdapter?.setNewData(entryDirectoryRelationList)
            for (i in entryDirectoryRelationList.indices) {
                val tab = tableLayout.newTab()
                tab.text = entryDirectoryRelationList[i].directoryName
                tableLayout.addTab(tab)
            }
            tableLayout.tabMode = TabLayout.MODE_SCROLLABLE
            tableLayout.setSelectedTabIndicatorColor(
                ContextCompat.getColor(
                    this@MilitaryEncyclopediaDetailActivity, R.color.cctv7_red
                )
            )
            tableLayout.setTabTextColors(
                ContextCompat.getColor(
                    this@MilitaryEncyclopediaDetailActivity, R.color._222
                ), ContextCompat.getColor(this@MilitaryEncyclopediaDetailActivity, R.color.cctv7_red)
            )
            tableLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {

                    // Collapses the app bar, then scrolls the outer view to the section's top
                    // within rvDirectory plus rvDirectory's own top. For example, 800 + 450
                    // scrolls to 1250.
                    findViewById<AppBarLayout>(R.id.appbarLayout).setExpanded(false)
                    findViewById<NestedScrollView>(R.id.mScrollView).smoothScrollTo(
                        0, rvDirectory.getChildAt(tab.position).top + rvDirectory.top
                    )
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
            // Keep the selected tab in step with the directory section currently scrolled to
            findViewById<NestedScrollView>(R.id.mScrollView).setOnScrollChangeListener { _: NestedScrollView?, x: Int, y: Int, oldX: Int, oldY: Int ->
                for (i in entryDirectoryRelationList.indices.reversed()) {
                    // Walks the sections from last to first and picks the first one whose top is
                    // at or above the scroll offset. For example, with tops 800, 1000 and 1250 and
                    // y = 1300, tab 2 is marked.
                    if (y >= rvDirectory.top + rvDirectory.getChildAt(i).top) {
                        tableLayout.setScrollPosition(i, 0.0f, true)
                        break
                    }
                }
            }
        }
        // Builds the correction dialog and, when it has a recycler view, a three-column image
        // grid.
        errorCorrectingDialog = ErrorCorrectingDialog(this)
        if (errorCorrectingDialog != null) {
            if (errorCorrectingDialog!!.recyclerView != null) {
                errorCorrectingDialog!!.recyclerView!!.layoutManager =
                    GridLayoutManager(errorCorrectingDialog!!.recyclerView!!.context, 3)
                imgAdapter = ErrorCorrectingAdapter(
                    errorCorrectingDialog!!.recyclerView!!.context,
                    object : ErrorCorrectingAdapter.OnDeleteListener {
                        // Rebuilds imageList from the adapter's select list. If the last entry has
                        // no localMedia, it is treated as the trailing add slot and left out. The
                        // counter then shows the count out of 9.
                        override fun onDelete(deleteItem: LocalMediaWithState?) {
                            imageList.clear()
                            val imageViewList = imgAdapter?.selectList
                            if (imageViewList != null) {
                                if (imageViewList[imageViewList.size - 1].localMedia != null) {
                                    imageList.addAll(imageViewList)
                                } else {
                                    imageList.addAll(imageViewList.subList(0, imageViewList.size - 1))
                                }
                                imgAdapter?.setSelectList(imageList)
                            }
                            if (errorCorrectingDialog != null) {
                                val size = imageList.size
                                errorCorrectingDialog!!.tvUpNum?.text = "($size/9)"
                            }
                        }

                        // Tapping the grid's item asks for storage permission, and on agreement
                        // opens the picker through permissionsOK(1).
                        override fun onClickItem() {
                            PermissionUtil.invokeStoragePermission(
                                this@MilitaryEncyclopediaDetailActivity,
                                object : IPermissionsAgree {
                                    override fun onAgree() {
                                        permissionsOK(1)
                                    }
                                }
                            )
                        }
                    })
                errorCorrectingDialog!!.recyclerView!!.adapter = imgAdapter
                imgAdapter!!.setSelectList(imageList)
            }
        }
        if (errorCorrectingDialog != null) {
            // The dialog's submit goes through submitImage, which uploads any images before
            // posting the text.
            errorCorrectingDialog!!.setOnCallBack(object : ErrorCorrectingDialog.ItemClickListener {
                override fun submit(content: String) {
                    submitImage(content)
                }
            })
        }
        if (errorCorrectingDialog != null) {
            // Dismissing the dialog resets everything: the picked images, the adapter list, the
            // uploaded URLs, the text field, and the counter back to (0/9). This also happens
            // after a successful submit, which dismisses the dialog.
            errorCorrectingDialog?.setOnDismissListener {
                imageList.clear()
                if (imgAdapter != null && imgAdapter!!.selectList != null) imgAdapter!!.selectList.clear()
                if (imgAdapter != null) imgAdapter!!.setSelectList(imageList)
                resourceModes.clear()
                if (errorCorrectingDialog != null) {
                    val etCorrectContent = errorCorrectingDialog!!.etCorrectContent
                    etCorrectContent?.setText("")
                    errorCorrectingDialog!!.tvUpNum?.text = "(" + imageList.size + "/9)"
                }
            }
        }
        // Only a logged-in user gets the dialog. Otherwise the login source tag is set and the
        // login flow starts.
        findViewById<TextView>(R.id.tvErrorCorrecting).setOnClickListener {
            if (UserInfo.isLogin(this)) {
                if (errorCorrectingDialog != null) {
                    errorCorrectingDialog!!.show()
                }
            } else {
                LoginUtils.request_source = "纠错"
                LoginUtils.invokeLogin(this)
            }
        }
        // References come from the same entryRefList used by openDialog. A tap opens the site's
        // URL with the site name as the page title.
        val relativeEntryList1 = militaryEncylopediaResult.entryRefList
        if (!relativeEntryList1.isNullOrEmpty()) {
            findViewById<ViewStub>(R.id.layoutReferences).inflate()
            val rvResource = findViewById<RecyclerView>(R.id.rvResources)
            rvResource.layoutManager = generateRecyclerLinearLayoutManager(this, true)
            militaryEncyclopediaEntryRefAdapter = MilitaryEncyclopediaEntryRefAdapter()
            rvResource.adapter = militaryEncyclopediaEntryRefAdapter
            militaryEncyclopediaEntryRefAdapter?.setNewData(relativeEntryList1)
            militaryEncyclopediaEntryRefAdapter?.setOnItemClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                val relativeEntryList = adapter.getItem(position) as EntryRefList
                WebViewPageActivity.start(
                    relativeEntryList.websiteName, relativeEntryList.websiteUrl, this
                )
            }
        }
    }

    /**
     * URLs returned by the image uploads, in upload order. They are JSON-encoded into image_list
     * when the correction is posted.
     */
    private val resourceModes = ArrayList<String>()
    /**
     * Reports the correction, then posts article id, text, image URLs and the user's id, name and
     * avatar. The LinkedHashMap keeps those keys in insertion order. A reply with state true
     * dismisses the dialog, which clears its inputs; any other reply or error shows the network
     * toast.
     */
    private fun submitErrorCorrect(content: String) {
        TXReportManager.getInstance().wiki_correction(articleItem)
        val map = LinkedHashMap<String, Any>()
        val userInfo = UserInfo.getUserInfo(this)
        map["article_id"] = article_id
        map["content"] = content
        map["image_list"] = Gson().toJson(resourceModes)
        map["user_id"] = userInfo.userid
        map["user_name"] = userInfo.nickname
        map["avatar"] = userInfo.avatar
        DataInvokeUtil.getLanmeLorApi().errorCorrect(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: JSONObject) {
                    if (t.optBoolean("state")) {
                        if (errorCorrectingDialog != null) {
                            errorCorrectingDialog!!.dismiss()
                        }
                        ToastUtil.showCustomView(
                            this@MilitaryEncyclopediaDetailActivity, "提交成功"
                        )
                    } else {
                        ToastUtil.showCustomView(
                            this@MilitaryEncyclopediaDetailActivity, "网络异常，请检查网络"
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showCustomView(
                        this@MilitaryEncyclopediaDetailActivity, "网络异常，请检查网络"
                    )
                }

                override fun onComplete() {}
            })
    }

    /**
     * Alternate loader that reads the article through NewsDetailInvoker. A state-true reply
     * replaces articleItem. initView runs on every outcome except a null reply.
     */
    private fun getNewsDetail() {
        NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver?> {
            override fun success(data: ArticleItemReciver?) {
                if (data == null) return
                if (data.state) {
                    articleItem = data.articleItem
                    initView()
                } else {
                    initView()
                }
            }

            override fun fault(data: Any?) {
                initView()
            }
        }).getArticleById(article_id.toString() + "", "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun commentCommitPush(data: CommentCommitPushEvent) {
        collectComment(data.content, data.beReplayUserName, data.beReplayUserId)
    }

    /**
     * Styles the bottom bar from articleItem. The share menu is wired only if toggleTitleBar
     * already created fontShare. The praise, comment and collection callbacks all send the same
     * like_comment report.
     */
    private fun initView() {
        refreshBottomStyle(articleItem, 1)
        if (fontShare != null) {
            fontShare!!.init(articleItem, catalogItem, object : OnShareClickListener {
                override fun onSharePraiseClick() {
                    TXReportManager.getInstance().like_comment(articleItem)
                }

                override fun onShareCommentClick() {
                    TXReportManager.getInstance().like_comment(articleItem)
                }

                override fun onShareCollectionClick() {
                    TXReportManager.getInstance().like_comment(articleItem)
                }

                override fun onTextFontClick() {
                    // The font dialog is created on first use and reused afterwards.
                    if (fontResizeDialog == null) {
                        fontResizeDialog = FontResizeDialog(
                            this@MilitaryEncyclopediaDetailActivity,
                            this@MilitaryEncyclopediaDetailActivity
                        )
                    }
                    fontResizeDialog?.show()
                }
            })
        }
    }

    /**
     * Creates a new ShareWrap on each call, replacing the one initView may have wired. Calling
     * initView afterwards is what attaches the share callbacks.
     */
    override fun toggleTitleBar(open: Boolean) {
        super.toggleTitleBar(open)
        fontShare = ShareWrap(this, false)
        fontShare?.setShowFunction(true)
        textSizeCtl.setImageResource(R.drawable.imagetext_more)
        if (open) {
            textSizeCtl.visibility = View.VISIBLE
            textSizeCtl.setOnClickListener { view -> fontShare?.show(view) }
        } else {
            textSizeCtl.visibility = View.GONE
        }
    }

    /**
     * Ignores repeats of the current level. Otherwise it looks up the zoom percentage for the
     * level in AppConfig.zoomSize; the !! throws when that level has no entry.
     */
    override fun onFontChange(levelIndex: Int) {
        if (levelIndex == lastLevel) return
        lastLevel = levelIndex
        val zoom = AppConfig.zoomSize[levelIndex]!!
        resizeFont(levelIndex, zoom)
    }

    /**
     * Saves the level under MICRO_FONT_SIZE, then scales each size by zoom/100. For example, zoom
     * 120 makes the title 1.2 times the sp_24 size in pixels. Adapters are resized only if their
     * sections were built.
     */
    private fun resizeFont(levelIndex: Int, zoom: Int) {
        MMKV.defaultMMKV().apply {
            this.putInt("MICRO_FONT_SIZE", levelIndex)
        }
        val titleSize =
            resources.getDimension(R.dimen.sp_24) * (zoom.toFloat() / 100f)
        val subTitleSize =
            resources.getDimension(R.dimen.sp_15) * (zoom.toFloat() / 100f)
        //设置标题大小
        findViewById<TextView>(R.id.tvTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        findViewById<TextView>(R.id.tvShortTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize)
        // 设置网页缩放比例
        val webSettings = findViewById<WebBrowser>(R.id.webContent).settings
        // textZoom is a percentage, so the same zoom value scales the web body.
        webSettings.textZoom = zoom
        if (militaryEncyclopediaDirectoryRelationAdapter != null) {
            militaryEncyclopediaDirectoryRelationAdapter!!.resizeText(zoom)
        }
        if (militaryEncyclopediaInfoRelationAdapter != null) {
            militaryEncyclopediaInfoRelationAdapter!!.resizeText(zoom)
        }
        if (militaryEncyclopediaEntryRefAdapter != null) {
            militaryEncyclopediaEntryRefAdapter!!.resizeText(zoom)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeCurrent(event: WikiEvent) {
        finish()
    }

    /**
     * Only type 1 opens the picker. The current images are passed as the preselected media, so the
     * returned result is the whole new selection and not an addition to it.
     */
    fun permissionsOK(type: Int) {
        if (type == 1) {
            if (imageList.size > MAX) {
                ToastUtil.showCustomView(this, R.string.max_baoliao_plused)
                return
            }
            val selectedMedia: MutableList<LocalMedia> = ArrayList()
            for (mediaWithState in imageList) {
                selectedMedia.add(mediaWithState.localMedia)
            }
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine()).maxSelectNum(MAX).imageSpanCount(3)
                .enableCrop(false).cropCompressQuality(70).compress(true).minimumCompressSize(800).isGif(true)
                .previewImage(false).isCamera(true).selectionMedia(selectedMedia).forResult(1)
        }
    }

    /**
     * A result for request 1 replaces imageList with the picker's selection. The counter and grid
     * are refreshed for any result that carries data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (requestCode == 1) {
                imageList.clear()
                buildLocalMediaList(PictureSelector.obtainMultipleResult(data), imageList)
            }
            errorCorrectingDialog?.tvUpNum?.text = "(" + imageList.size + "/9)"
            imgAdapter?.setSelectList(imageList)
        }
    }

    /**
     * Wraps each LocalMedia in a LocalMediaWithState and appends it. A null or empty list leaves
     * the target unchanged.
     */
    private fun buildLocalMediaList(mediaList: List<LocalMedia>?, videoList: MutableList<LocalMediaWithState>) {
        mediaList?.let {
            if (it.isNotEmpty()) {
                for (mediaItem in it) {
                    videoList.add(LocalMediaWithState(mediaItem))
                }
            }
        }
    }

    /**
     * With no images the correction is posted at once. Otherwise the picked images are queued,
     * earlier URLs are dropped, and the first file is prepared, using compressPath when the picker
     * compressed it, before the upload chain starts.
     */
    private fun submitImage(content: String) {
        if (imageList.size == 0) {
            submitErrorCorrect(content)
            return
        }
        if (imageList.size > 0) {
            upImageLoadLocalMedia.clear()
            upImageLoadLocalMedia.addAll(imageList)
            resourceModes.clear()
        }
        if (upImageLoadLocalMedia.size > 0) {
            fileList.clear()
            imageProgressMap.clear()
            if (upImageLoadLocalMedia[0].localMedia.isCompressed) {
                fileList[upImageLoadLocalMedia[0]] =
                    File(upImageLoadLocalMedia[0].localMedia.compressPath)
            } else {
                fileList[upImageLoadLocalMedia[0]] =
                    File(upImageLoadLocalMedia[0].localMedia.path)
            }
            imageProgressMap[upImageLoadLocalMedia[0]] =
                Progress(upImageLoadLocalMedia[0], imgAdapter, imageList)
            upLoadImageSingle(content)
        }
    }

    // Uploads the images one at a time; the correction is submitted once every image has a URL
    private fun upLoadImageSingle(content: String) {
        // The tenant id from resources is sent as a multipart field with each upload.
        val headMap = HashMap<String, RequestBody>()
        headMap["TenantID"] = CMSApi.convertToRequestBody(getString(R.string.tenantid))
        // Logs the head file's size in kilobytes, by integer division, together with its path.
        val l = fileList[upImageLoadLocalMedia[0]]!!.length() / 1024
        val path = fileList[upImageLoadLocalMedia[0]]!!.path
        Log.e("upLoadImageSingle", "$l" + "k " + path)
        val parts =
            CMSApi.filesToMultipartBodyParts(fileList, imageProgressMap)
        CMSApi.getBlApi().uploadImg(headMap, parts).enqueue(object : Callback<SubmitImageReturnData?> {
            override fun onResponse(
                call: Call<SubmitImageReturnData?>,
                response: Response<SubmitImageReturnData?>
            ) {
                try {
                    // On state 200 the first returned compressHttpUrl is kept and the head is
                    // removed. If images remain, the next one is prepared and sent. Once the URL
                    // count equals imageList's size, the correction is posted. For example, 3
                    // images post after the third reply.
                    if (response.body()!!.state == 200) {
                        val dataList: List<ImageReturnData> =
                            response.body()!!.data
                        resourceModes.add(dataList[0].compressHttpUrl)
                        if (upImageLoadLocalMedia.size > 0) {
                            upImageLoadLocalMedia.removeAt(0)
                        }
                        if (upImageLoadLocalMedia.size > 0) {
                            fileList.clear()
                            imageProgressMap.clear()
                            imageProgressMap[upImageLoadLocalMedia[0]] =
                                Progress(
                                    upImageLoadLocalMedia[0],
                                    imgAdapter,
                                    imageList
                                )
                            if (upImageLoadLocalMedia[0].localMedia.isCompressed) {
                                fileList[upImageLoadLocalMedia[0]] =
                                    File(
                                        upImageLoadLocalMedia[0].localMedia.compressPath
                                    )
                            } else {
                                fileList[upImageLoadLocalMedia[0]] =
                                    File(upImageLoadLocalMedia[0].localMedia.path)
                            }
                            upLoadImageSingle(content)
                        }
                        if (resourceModes.size == imageList.size) {
                            submitErrorCorrect(content)
                        }
                    } else {
                        ToastUtil.showCustomView(
                            this@MilitaryEncyclopediaDetailActivity,
                            response.body()?.message
                        )
                    }
                } catch (e: Exception) {
                    // Any exception in handling the reply, such as a null body, ends the chain
                    // with the upload-failure toast.
                    Utility.showToast(
                        this@MilitaryEncyclopediaDetailActivity,
                        getString(R.string.baoliao_upload_image_fail)
                    )
                }
            }

            override fun onFailure(call: Call<SubmitImageReturnData?>, t: Throwable) {
                Utility.showToast(
                    this@MilitaryEncyclopediaDetailActivity,
                    getString(R.string.baoliao_upload_image_fail)
                )
            }
        })
    }

    /**
     * Upload callback bound to one image. It finds that image's position in imgList and writes to
     * the same index in the adapter's select list, which relies on both lists keeping the same
     * order.
     */
    class Progress(
        var localMedia: LocalMediaWithState,
        var adapter: ErrorCorrectingAdapter?,
        var imgList: ArrayList<LocalMediaWithState>
    ) : ProgressRequestBody.UploadCallbacks {
        /**
         * Stores the percentage on the matching adapter entry and redraws the whole grid. An image
         * no longer in imgList is ignored.
         */
        override fun onProgressUpdate(percentage: Int) {
            val pos = imgList.indexOf(localMedia)
            if (pos != -1) {
                if (adapter != null && adapter!!.getSelectList() != null && adapter!!.getSelectList()[pos] != null) {
                    adapter!!.getSelectList()[pos]!!.progress = percentage
                }
                if (adapter != null) adapter!!.notifyDataSetChanged()
            }
        }

        override fun onError() {
        }

        /**
         * Marks the matching entry at 100 percent and sets its state to true, then redraws.
         */
        override fun onFinish() {
            val pos = imgList.indexOf(localMedia)
            if (pos != -1) {
                if (adapter != null && adapter?.getSelectList() != null && adapter?.getSelectList()?.get(pos) != null) {
                    adapter?.getSelectList()?.get(pos)?.progress = 100
                }
                if (adapter != null && adapter!!.getSelectList() != null && adapter!!.getSelectList()[pos] != null) {
                    adapter!!.getSelectList()[pos]!!.setState(true)
                }
                if (adapter != null) adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * The end time is recorded only when an entry was loaded, since mTyReportStartTime stays 0
     * otherwise.
     */
    override fun finish() {
        super.finish()
        if (articleItem != null && mTyReportStartTime > 0) {
            mTyReportEndTime = System.currentTimeMillis()
            val scrollBounds = Rect()
            findViewById<RecyclerView>(R.id.introduceRv).getGlobalVisibleRect(scrollBounds)
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate, so EventBus holds no reference to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Makes the base class open the title bar setting for this screen.
     */
    override fun openTitleBarSetting(): Boolean = true

    /**
     * Called from page script under the name ClickTip. That call comes off the main thread, so the
     * dialogs are built inside runOnUiThread. A non-numeric id parses to null and matches nothing.
     * An id found in both lists opens two dialogs.
     */
    @JavascriptInterface
    fun openDialog(id: String) {
        runOnUiThread {
        // A reference match shows "[id]title. site" with its publish date, and a tap opens the
        // site.
        entryRefList?.let {
            for (entryRefList in it) {
                if (entryRefList.refId == id.toLongOrNull()) {
                    MarkingDialog.Builder().builder(this)
                        .setTitle("[" + entryRefList.refId + "]" + entryRefList.articleTitle + ". " + entryRefList.websiteName)
                        .setMsg("[发表日期" + entryRefList.publishDate + "]").setClick { view ->
                            WebViewPageActivity.start(
                                entryRefList.websiteName, entryRefList.websiteUrl, this
                            )
                        }.create().show()
                }
            }
        }
        // A link match shows its title and short title. A tap rewrites the activity's own
        // articleItem id and opens it with this entry's type.
        linkRelationList?.let {
            for (linkRelationList in it) {
                if (linkRelationList.articleId == id.toLongOrNull()) {
                    MarkingDialog.Builder().builder(this).setTitle(linkRelationList.title)
                        .setMsg(linkRelationList.shortTitle).setClick { view ->
                            articleItem!!.id = linkRelationList.articleId
                            articleItem!!.isCloseActivity = false
                            NewsItemClickUtils.OpenItemNewsHandle(
                                view.context, articleItem!!.type, articleItem, null
                            )
                        }.create().show()
                }
            }
        }
        }
    }

    /**
     * Turns on JavaScript and exposes this activity as ClickTip before loading. It parses the HTML
     * with Jsoup, adds a script tag for the webnews asset to the head, and rewrites every anchor's
     * href and onclick. It then loads the formatted page with no base URL as UTF-8.
     */
    fun parseHtml(html: String) {
        findViewById<WebBrowser>(R.id.webContent).settings.setJavaScriptEnabled(true)
        findViewById<WebBrowser>(R.id.webContent).addJavascriptInterface(this, "ClickTip")
        findViewById<WebBrowser>(R.id.webContent)
            .setWebViewClient(MilitaryEncyclopediaDetailWebClient(this, findViewById(R.id.webContent)))
        val document = Jsoup.parse(html)
        val head = document.getElementsByTag("head")
        if (head != null && head.size > 0) {
            // Jsoup.parse always creates a head element, so the script tag is normally added.
            head[0].append("\n<script src=\"file:///android_asset/web/webnews.txt\"/>")
        }

        val links = document.getElementsByTag("a")
        for (link in links) {

            //设置跳转连接
            link.attr("href", "https://baidu.com")
            //设置点击事件
            link.attr("onclick", "wikiContentClick(this)")
        }
        // The rewritten document is serialized and passed through HtmlFormat.getNewContent before
        // loading.
        val content = document.toString()
        val contentMobile = HtmlFormat.getNewContent(content)
        findViewById<WebBrowser>(R.id.webContent)
            .loadDataWithBaseURL(null, contentMobile, "text/html; charset=utf-8", "utf-8", null)
    }

    companion object {
        /**
         * Intent extra keys read in onCreate, with SPECIAL_ID below. Callers must use these same
         * keys.
         */
        val ARTICLE_ID = "article_id"
        val SPECIAL_ID = "special_id"
    }
}
