/*
 * Shows a photo-gallery news article as full-screen swipeable pages, with a caption, a page
 * counter, a download button and a "view original" button. onCreate reads the article and catalog
 * from the intent, builds the views in initView and then calls loadImageNewsDetail. That method
 * either asks NewsDetailInvoker for the full article, with results handled in success or fault,
 * or, when isImgNewsJump is set, shows the passed article at once. setImages parses the article's
 * image JSON into the index-aligned lists mPhotoUrls and photos, and SamplePagerAdapter turns each
 * entry into a zoomable page. Lifecycle hooks report read enter and exit, add a history entry, and
 * start read statistics and the integral counter. onDestroy releases the invokers and clears the
 * article.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torvarex.collect.AcquisitionManager
import com.quaroTo.TXReportManager
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.appfactory.cache.UserRecommend
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils
import com.fenralia.app.assembly.util.FileFormatUtils
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.cloud.qrcodescan.getOriginImageForThumbnailImage
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.GroupPhotoDataReciver
import com.fenralia.app.model.news.ReadDataReciver
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.AddHistoryParamsData
import com.fenralia.app.newsmodule.utils.AddIntegralCounter
import com.fenralia.app.newsmodule.utils.AddMedalStatistics
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.DomainUtil
import com.fenralia.app.newsmodule.utils.HistoryInvoker
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.view.BaseSpiderViewX
import com.fenralia.app.newsmodule.view.HackyViewPager
import com.fenralia.app.newsmodule.view.PictureViewX
import com.fenralia.app.reslib.analysis.AnalysisUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils
import com.model.PhotoInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import org.json.JSONArray

/**
 * 图片新闻详情页
 */
class ImageNewsDetailActivity : StyleSetActivity(), DataInvokeCallBack<ArticleItemReciver> {
    /**
     * One PhotoInfo per pager page, in the same order as photos and the pager positions. setImages
     * rebuilds it. Each entry's isLocalOriginLogo flag records that the full image was requested
     * for that page.
     */
    @JvmField
    val mPhotoUrls = ArrayList<PhotoInfo>()
    /**
     * Created in code by initView and added to photoContent, not inflated from the layout, so it
     * is null until initView has run.
     */
    @JvmField
    var mViewPager: ViewPager? = null
    /**
     * Holds the per-page notes that setPrimaryItem reads by pager position. It can be empty while
     * mPhotoUrls holds a placeholder, after a failed JSON parse.
     */
    protected var photos: MutableList<GroupPhotoDataReciver.PhotoItem>? = null
    protected var isDisposed = false

    protected var photoGroupRootView: RelativeLayout? = null
    protected var photoContent: FrameLayout? = null
    protected var bottomRelativeView: View? = null
    private var bottomOpratateLayout: LinearLayout? = null
    protected var imageTitle: TextView? = null
    protected var imageDes: TextView? = null
    /**
     * Created with this activity, which implements DataInvokeCallBack<ArticleItemReciver> through
     * success and fault. onDestroy destroys it and sets it to null.
     */
    var sewsDetailInvoker: NewsDetailInvoker? = null

    private var mTitileBar_2: RelativeLayout? = null

    var spiderView: BaseSpiderViewX? = null
    /**
     * Maps each pager position to the PictureViewX built for it in instantiateItem. The "view
     * original" button uses it to reload the current page in place. destroyItem does not remove
     * entries.
     */
    var pictureViewXHashMap = HashMap<Int, PictureViewX>()
    var mLine: View? = null

    /**
     * Read from the intent before initView, which then makes imageTitle invisible when this is
     * true.
     */
    var hideImageTitle = false //是否隐藏标题
    private var historyInvoker: HistoryInvoker? = null

    /**
     * Set only in success. onDestroy records the end time only when this is above zero, so nothing
     * is recorded unless a server load succeeded.
     */
    var mTyReportStartTime: Long = 0

    var mTyReportEndTime: Long = 0

    /**
     * Copied from the article in onCreate. When false, the spider view is hidden right after its
     * date is filled.
     */
    private var isLocalSpinder = true

    private var text_editor: TextView? = null
    private var text_source: TextView? = null

    /**
     * Order matters here. The article must be resolved before initView and loadImageNewsDetail,
     * and initView must run before loadImageNewsDetail, because that method writes imageTitle and
     * mViewPager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lays the window out edge to edge behind the system bars. On P and later it also lets
        // content extend into the display cutout. Both bars are painted black to match the photo
        // background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val attributes = window.attributes
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.attributes = attributes

            //设置 SYSTEM_UI_FLAG_LAYOUT_STABLE 让View不会因为StatusBar的隐藏和显示而重新布局
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
            window.navigationBarColor = Color.BLACK
        }

        StatusBarUtil.setDarkMode(this)

        // Chooses the path taken in loadImageNewsDetail. False requests the article from the
        // server; true shows the passed article's images directly with the bottom buttons hidden.
        isImgNewsJump = intent.getBooleanExtra("isImgNewsJump", false)

        catalogItem = intent.getParcelableExtra("catalog")
        articleItem = intent.getParcelableExtra("data")

        // A missing catalog is replaced by an empty one. The category and navigate_id extras then
        // overwrite its fields even when a catalog was passed.
        try {
            if (catalogItem == null) {
                catalogItem = CatalogItem()
            }
            intent.getStringExtra("category")?.let { catalogItem.setCatalog_type(it) }
            intent.getStringExtra("navigate_id")?.let { catalogItem.setCatid(it) }

            // Builds the article from loose extras when no parcelable was given. If article_id is
            // missing or not numeric, toLong or !! throws before any field is set. The catch only
            // logs it, so the ArticleItem keeps its default values.
            if (articleItem == null) {
                articleItem = ArticleItem()
                articleItem.setId(intent.getStringExtra("article_id")?.toLong()!!)
                articleItem.setSummary(intent.getStringExtra("summary"))
                articleItem.setTitle(intent.getStringExtra("title"))
                articleItem.setUrl(intent.getStringExtra("url"))
                articleItem.setIsAdvertisement(intent.getIntExtra("isAdvertisement", 0))
                articleItem.setIsBarrage(intent.getIntExtra("isBarrage", 0))
                articleItem.setReferSourceID(intent.getStringExtra("ReferSourceID"))
                articleItem.setIsComment(intent.getStringExtra("isComment"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (articleItem != null) {
            isLocalSpinder = articleItem!!.isLocalSpinder
            // The exposure event is sent only when an article exists at this point.
            sendExposureEvent()
        }

        historyInvoker = HistoryInvoker()

        hideImageTitle = intent.getBooleanExtra("hideImageTitle", false)
        sewsDetailInvoker = NewsDetailInvoker(this)
        initView()
        loadImageNewsDetail()
        decideTitileBarStyle()
        title = ""
        onPageStart()
        showPageTransition()

        // The title bar is transparent and pushed down by the status bar height, because the
        // window is laid out underneath the status bar.
        mTitileBar.setBackgroundColor(Color.TRANSPARENT)
        val params = mTitileBar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = StatusBarUtil.getStatusBarHeight(this)
        mTitileBar.layoutParams = params

        /**
         * 隐藏更多按钮 以及 底部点赞评论 收藏 分享 按钮
         */
        if (articleItem != null) {
            // A localShareType of -1 hides the more button and both bottom bars for this article.
            if (articleItem!!.localShareType == -1) {
                mTitlebar_More?.visibility = View.GONE
                bottomOpratateLayout?.visibility = View.GONE
                bottomRelativeView?.visibility = View.GONE
            }
        }

        photoGroupRootView!!.setBackgroundColor(Color.BLACK)

        tvLetmeSay.setTextColor(Color.parseColor("#FF999999"))

        // History is added only while the bottom bar is visible at this moment, so an article
        // hidden above for localShareType -1 is not recorded.
        if (bottomRelativeView!!.visibility == View.VISIBLE) { // 添加到我的足迹 Invoker
            addHistory()
        }

        ivFace.setImageResource(R.drawable.icon_face)

        // Retry is ignored while currentState is "loading". Otherwise it shows the loading state
        // and repeats the load and styling steps of onCreate, including addHistory when the bottom
        // bar is visible.
        retryTips?.setOnClickListener {
            if (currentState != "loading") {
                showStateView("loading", false)
                loadImageNewsDetail()
                decideTitileBarStyle()
                title = ""
                onPageStart()
                showPageTransition()

                mTitileBar.setBackgroundColor(Color.TRANSPARENT)
                val retryParams = mTitileBar.layoutParams as ViewGroup.MarginLayoutParams
                retryParams.topMargin = StatusBarUtil.getStatusBarHeight(this)
                mTitileBar.layoutParams = retryParams

                /**
                 * 隐藏更多按钮 以及 底部点赞评论 收藏 分享 按钮
                 */
                if (articleItem != null) {
                    if (articleItem!!.localShareType == -1) {
                        mTitlebar_More?.visibility = View.GONE
                        bottomOpratateLayout?.visibility = View.GONE
                        bottomRelativeView?.visibility = View.GONE
                    }
                }

                photoGroupRootView!!.setBackgroundColor(Color.BLACK)

                tvLetmeSay.setTextColor(Color.parseColor("#FF999999"))

                if (bottomRelativeView!!.visibility == View.VISIBLE) { // 添加到我的足迹 Invoker
                    addHistory()
                }

                ivFace.setImageResource(R.drawable.icon_face)
            }
        }
    }

    /**
     * Forces isWhiteColor for the bottom buttons regardless of the theme, since they sit on a
     * black background.
     */
    override fun setWhiteBottomButton() {
        // 图片新闻底部按钮始终保持白色
        isWhiteColor = true
    }

    /**
     * 添加历史记录
     */
    private fun addHistory() {
        // The history entry is filled from the current article and catalog. source comes from the
        // catalog through CollectionController.
        val data = AddHistoryParamsData()
        data.source = CollectionController.convertToSource(catalogItem)
        // source_id uses the article id when it is positive, otherwise referTarget parsed as a
        // long. For example, id 0 with referTarget "1234" gives 1234. A non-numeric referTarget is
        // logged and source_id keeps its default.
        if (articleItem.id > 0) {
            data.source_id = articleItem.id
        } else if (!articleItem.referTarget.isNullOrEmpty()) {
            try {
                data.source_id = articleItem.referTarget.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        data.summary = articleItem.summary
        data.title = articleItem.getTitle()
        data.type = "" + articleItem.getType()
        data.url = articleItem.getUrl()
        data.logo = articleItem.logo
        data.publishdate_format = articleItem.publishdate_format
        // The flag is sent as the string "1" or "0", not as a boolean.
        data.isFromEpaper = if (articleItem.isEPaper) "1" else "0"
        data.logoImgSize = articleItem.logoImgSize
        historyInvoker!!.addHistory(
            UserInfo.getUserInfo(
                this
            ).userid, data, null
        )
    }

    /**
     * Kept as a field so onDestroy can destroy it and drop the reference.
     */
    var readStatusInvoker: ReadStatusInvoker? = null

    /**
     * Requests read statistics for the article id with a count of 1. On success the reported
     * virtualIncrement goes to AnalysisUtils; on failure an increment of 1 is reported instead.
     * Both callbacks return early once the activity is finishing or destroyed.
     */
    fun readStatus() {
        readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<ReadDataReciver?> {
            override fun success(data: ReadDataReciver?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                AnalysisUtils.readsAnalysis(
                    applicationContext,
                    articleItem,
                    data?.virtualIncrement!!
                )
            }

            override fun fault(errormsg: Any) {
                if (isFinishing || isDestroyed) {
                    return
                }
                AnalysisUtils.readsAnalysis(applicationContext, articleItem, 1L)
            }
        })
        readStatusInvoker!!.readStatistics("" + articleItem.getId(), 1)
    }

    /**
     * Picks the title from the server config base value. 0 delegates to setFrameTypeTitle, 1 uses
     * the catalog name, 2 uses the article title, 3 clears it, and any other value leaves the
     * title unchanged.
     */
    protected fun setNewsTitle() {
        when (serverAppConfigInfo.getBase()) {
            0 -> setFrameTypeTitle()
            1 -> title =
                if (catalogItem != null) catalogItem!!.catname else ""
            2 -> title =
                if (articleItem != null) articleItem!!.title else ""
            3 -> title = ""
            else -> {
            }
        }
    }

    override fun needLoadTopSecondBgSkin(): Boolean {
        return super.subClassgetNeedTopSecondBgSkin()
    }

    /**
     * Photo articles use the photoNewsBar style from the server config instead of the general
     * detail bar style.
     */
    override fun getNewsDetailNavigateBarStyle(): AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(this).photoNewsBar
    }

    /**
     * Looks up every view this screen writes to and wires the title bar buttons. The pager is
     * created here and placed under a top margin equal to the status bar height.
     */
    protected fun initView() {
        mTitlebar_More = findViewById(R.id.mTitlebar_More)

        spiderView = Utility.findViewById(mRootView, R.id.spiderView) as BaseSpiderViewX?
        rlayout_back = Utility.findViewById(mRootView, R.id.rlayout_back)
        bottomTextDesLayout = findViewById(R.id.bottomTextDesLayout)
        photoGroupRootView = findViewById(R.id.photoGroupRootView)
        text_editor = findViewById(R.id.text_editor)
        text_source = findViewById(R.id.text_source)
        imageTitle = findViewById(R.id.imageTitle)
        mTitileBar = findViewById(R.id.rlTitleBar)

        if (hideImageTitle && imageTitle != null) {
            imageTitle!!.visibility = View.INVISIBLE
        }
        imageDes = findViewById(R.id.imageDes)
        photoContent = findViewById(R.id.photoContent)
        bottomRelativeView = findViewById(R.id.relative_bottom)
        bottomOpratateLayout = findViewById(R.id.linear_news_bottom_back_bar)
        mViewPager = HackyViewPager(this)
        // The pager fills photoContent.
        photoContent?.addView(mViewPager, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        val params = photoContent?.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = StatusBarUtil.getStatusBarHeight(this)
        photoContent?.layoutParams = params

        bottomBarLayout.setBackgroundColor(Color.TRANSPARENT)

        mLine = findViewById<View>(R.id.photo_line)
        if (mLine != null) mLine!!.visibility = View.GONE
        // The black root matches the black window bars and photo background set in onCreate.
        mRootView.setBackgroundColor(Color.BLACK)
        intDownLoadView()

        /**
         * 留言  相关 View 使用固定配色
         */
        val drawable = ivFace.drawable
        drawable.setTint(Color.WHITE)
        ivFace.setImageDrawable(drawable)
        tvLetmeSay.background = null
        tvLetmeSay.setBackgroundColor(ContextCompat.getColor(this, R.color.c_303030))

        tvLetmeSay.hint = "我来说几句"

        tvPlayCount = findViewById(R.id.tvPlayCount)
        tvAuthor = findViewById(R.id.tvAuthor)
        tvPublishData = findViewById(R.id.tvPublishData)

        setCommentPhotoColor()

        findViewById<View>(R.id.mTop_back).setOnClickListener { v -> finish() }

        // The more button appears only if the detail config contains collection_button or
        // share_button. Either one is enough.
        var set =
            AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNewsDetailConfig()
                .getLinkedHashSet()
        if (!set.contains("collection_button") && !set.contains("share_button")) {
            mTitlebar_More!!.visibility = View.GONE
        } else {
            mTitlebar_More!!.visibility = View.VISIBLE
        }

        // Opens the share panel anchored on the root view. The panel is initialised with the
        // article in success.
        mTitlebar_More!!.setOnClickListener { v ->
            shareWrap.show(mRootView)
        }
    }

    override fun showStateView(type: String, forceDefault: Boolean) {
        super.showStateView(type, forceDefault)
    }

    /**
     * 点击展示大图 下载按钮相关
     */

    private var downloadLayout: RelativeLayout? = null
    private var downloadNumb: TextView? = null
    private var downloadBack: ImageView? = null
    private var downloadIco: ImageView? = null

    private var tv_look_origin_logo: TextView? = null

    /**
     * Binds the download overlay, which shows the page counter, a back button, a download icon and
     * "view original". This overlay is shown in place of the caption when a page is tapped.
     */
    protected fun intDownLoadView() {
        downloadLayout = findViewById(R.id.downloadLayout)
        downloadNumb = findViewById(R.id.downloadNumb)
        tv_look_origin_logo = findViewById(R.id.tv_look_origin_logo)

        downloadBack = findViewById(R.id.downloadBack)

        downloadBack?.setOnClickListener { v ->
            finish()
        }

        // Acts only when the current page exists and has not been switched yet. The flag is set
        // first so a page rebuilt later by the adapter also loads the full image. The existing
        // view is then reloaded in place from the position map, and the button is hidden.
        tv_look_origin_logo?.setOnClickListener { v ->
            TXReportManager.instance.app_jhapp_content_detail_interact("查看原图", "", "", articleItem)

            ClickUtils.delayClickable(v)
            if (mViewPager != null && mPhotoUrls.size > 0 && mViewPager!!.getCurrentItem() < mPhotoUrls.size && !mPhotoUrls.get(
                    mViewPager!!.getCurrentItem()
                ).isLocalOriginLogo
            ) {
                mPhotoUrls.get(mViewPager!!.getCurrentItem()).isLocalOriginLogo = true
                var pictureViewX = pictureViewXHashMap[mViewPager!!.getCurrentItem()]!!
                pictureViewX.setImageURL(
                    mPhotoUrls.get(mViewPager!!.getCurrentItem()).logo,
                    false
                )
                tv_look_origin_logo?.visibility = View.GONE
            }
        }

        downloadIco = findViewById(R.id.downloadIco)
        // Reports the tap, drops double taps, then asks for storage permission. Both
        // hasPermissions and onAgree start SaveImage with the current page's URL; a refusal does
        // nothing.
        downloadIco?.setOnClickListener { v ->
            TXReportManager.instance.app_jhapp_content_detail_interact("下载", "", "", articleItem)

            if (NoDoubleClickUtils.isDoubleClick()) {
                return@setOnClickListener
            }
            PermissionUtil.invokeStoragePermission(
                this,
                object : IPermissionsAgree {
                    override fun hasPermissions() {
                        SaveImage().execute(mPhotoUrls.get(mViewPager!!.getCurrentItem()).logo)
                        if (photos != null && !photos!!.isEmpty() && mViewPager != null) {
                            val position = mViewPager!!.getCurrentItem()
                            val fileName =
                                photos!!.get(mViewPager!!.getCurrentItem()).name
                            val currentItem = mViewPager!!.getCurrentItem()
                        }
                    }

                    override fun onRefuse() {}
                    override fun onAgree() {
                        SaveImage().execute(mPhotoUrls.get(mViewPager!!.getCurrentItem()).logo)
                        if (photos != null && !photos!!.isEmpty() && mViewPager != null) {
                            val position = mViewPager!!.getCurrentItem()
                            val fileName =
                                photos!!.get(mViewPager!!.getCurrentItem()).name
                            val currentItem = mViewPager!!.getCurrentItem()
                        }
                    }
                })
        }
    }

    /**
     * Shows the comment bar only when isShowComment allows it for this article.
     */
    protected fun decideTitileBarStyle() {
        if (isShowComment(articleItem)) {
            showCommentRelativeView(true)
        } else {
            showCommentRelativeView(false)
        }
    }

    /**
     * The caption text prefers real_title, then title, then summary. For example, an empty
     * real_title with the title "Flood" shows "Flood". setPrimaryItem later replaces this text
     * with the page counter and title.
     */
    fun loadImageNewsDetail() {
        if (!TextUtils.isEmpty(articleItem.real_title)) {
            imageTitle!!.text = articleItem.real_title
        } else if (!TextUtils.isEmpty(articleItem.getTitle())) {
            imageTitle!!.text = articleItem.getTitle()
        } else {
            imageTitle!!.text = articleItem.summary
        }
        imageTitle!!.paint.isFakeBoldText = true
        val catid = catalogItem.getCatid()

        // In the server path the pager is built later, in success or fault. In the jump path it is
        // built here at once.
        if (!isImgNewsJump) { // 新闻列表默认数据 请求接口
            sewsDetailInvoker!!.getArticleById("" + articleItem!!.getId(), catid)
        } else { // 展示所有的图片，隐藏底部按钮
            showCollectWithConfig(false)
            showShareWithConfig(false)
            showCommentButtonWithConfig(false)
            showLikeButtonWithConfig(false)

            setImages(articleItem)

            closeStateView()

            // 设置显示图片的位置
            val index = intent.getIntExtra("index", 0)
            if (index > 0 && index < mPhotoUrls.size) {
                mViewPager!!.setCurrentItem(index)
                updateLookOriginLogoUI(index)
            } else {
                updateLookOriginLogoUI(0)
            }

            if (articleItem!!.getSpider() != null) {
                spiderView!!.spiderAuthor.setTextColor(Color.WHITE)
                spiderView!!.setDate(articleItem)

                if (!isLocalSpinder) {
                    spiderView!!.visibility = View.GONE
                }
            }

            // The hit count goes through StringUtils.toTenThousand and gets the 浏览 suffix. The
            // same block is repeated in success for the server path.
            tvPlayCount?.text =
                StringUtils.toTenThousand(articleItem!!.hitCount_format) + "浏览"
            if (TextUtils.isEmpty(articleItem!!.getAuthor())) {
                tvAuthor!!.visibility = View.GONE
            } else {
                tvAuthor!!.visibility = View.VISIBLE
                tvAuthor!!.text = (articleItem!!.getAuthor())
            }
            tvPublishData?.text = articleItem!!.getPublishdate_format()
        }
    }

    /**
     * Rebuilds photos and mPhotoUrls from the JSON array in item.image, then installs a new
     * adapter. Each entry's src passes through getOriginImageForThumbnailImage, and the result is
     * used for both image and thumb. The note comes from info, falling back to the article title.
     * For example, [{"src":"a","info":"x"},{"src":"b"}] gives 2 pages with the notes "x" and the
     * title.
     */
    protected fun setImages(item: ArticleItem) {
        closeStateView()
        try {
            photos = ArrayList()
            mPhotoUrls.clear()
            val array = JSONArray(item.image)

            // An empty array still yields one blank page, so the pager and counter always have an
            // entry.
            if (array.length() == 0) {
                mPhotoUrls.add(PhotoInfo())
                val ip = GroupPhotoDataReciver.PhotoItem()
                ip.setImage("")
                ip.setThumb("")
                ip.setNote("")
                photos?.add(ip)
            }

            for (i in 0 until array.length()) {
                val ip = GroupPhotoDataReciver.PhotoItem()
                var photoJson = array.optJSONObject(i)
                val src = photoJson.optString("src", "")
                var srcOrigin = getOriginImageForThumbnailImage(src)
                var note = photoJson.optString("info", item.title)
                ip.setImage(srcOrigin)
                ip.setThumb(srcOrigin)
                ip.setNote(note)
                photos?.add(ip)
                mPhotoUrls.add(PhotoInfo(srcOrigin))
            }
        } catch (e: Exception) {
            // A parse failure, such as a null or non-JSON image string, leaves whatever entries
            // were added before it. If none were added, one blank PhotoInfo is added, while photos
            // may stay empty.
            e.printStackTrace()
            if (mPhotoUrls.size == 0) {
                mPhotoUrls.add(PhotoInfo())
            }
        }

        // The offscreen limit equals the page count, so every page stays instantiated and the
        // position map keeps pointing at live views.
        mViewPager!!.setAdapter(SamplePagerAdapter(mPhotoUrls))
        mViewPager!!.setOffscreenPageLimit(mPhotoUrls.size)
        // 设置当前位置地大图监听
        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateLookOriginLogoUI(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        updateLookOriginLogoUI(0)
    }

    /**
     * Only shows the "view original" button when the position is within range; it never hides it.
     * Hiding happens in the button's click handler.
     */
    fun updateLookOriginLogoUI(position: Int) {
        if (mViewPager != null && mPhotoUrls.size > 0 && position < mPhotoUrls.size) {
            tv_look_origin_logo!!.visibility = View.VISIBLE
        }
    }

    /**
     * Invokers are destroyed before super.onDestroy, and the article and catalog are cleared after
     * it. Callbacks that arrive later check isDestroyed, and the integral callback checks for a
     * null article.
     */
    override fun onDestroy() {
        if (articleItem != null && mTyReportStartTime > 0) {
            mTyReportEndTime = System.currentTimeMillis()
        }

        pictureViewXHashMap?.clear()
        isDisposed = true
        sewsDetailInvoker?.destory()
        readStatusInvoker?.destory()
        readStatusInvoker = null
        photos?.clear()
        sewsDetailInvoker = null
        super.onDestroy()
        catalogItem = null
        articleItem = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_photonews_detail
    }

    /**
     * 跳转到登录接口
     */
    protected fun intoLogin(context: Context) {
        LoginUtils.request_source = "图集"
        LoginUtils.invokeLogin(context)
    }

    /**
     * 加载图片新闻详情 接口
     */
    override fun success(data: ArticleItemReciver?) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (data?.state!! && data.articleItem != null) {
            mTyReportStartTime = System.currentTimeMillis()
            mTyReportEndTime = mTyReportStartTime
            // For an out-chain article (fromComponent == 1), the local article is kept for display
            // and sharing. The server article is still used for the bottom style and the images.
            var isOutChain = articleItem!!.fromComponent == 1
            if (!isOutChain) {
                articleItem = data.articleItem
            }
            shareWrap.init(articleItem, catalogItem)

            if (articleItem!!.getSpider() != null) {
                val spider = findViewById<BaseSpiderViewX>(R.id.spiderView)
                spider.spiderAuthor.setTextColor(Color.WHITE)
                spider.setDate(articleItem)
                if (!isLocalSpinder) {
                    spider.visibility = View.GONE
                }
            }

            tvPlayCount?.text =
                StringUtils.toTenThousand(articleItem!!.hitCount_format) + "浏览"
            if (TextUtils.isEmpty(articleItem!!.getAuthor())) {
                tvAuthor!!.visibility = View.GONE
            } else {
                tvAuthor!!.visibility = View.VISIBLE
                tvAuthor!!.text = (articleItem!!.getAuthor())
            }
            tvPublishData?.text = articleItem!!.getPublishdate_format()
            // The bottom bar is styled from the server article even in the out-chain case.
            refreshBottomStyle(data.articleItem, 1)
            UserRecommend.addItemKeyWord(articleItem!! as UserRecommend.KeyWord, this)

            if (!TextUtils.isEmpty(articleItem!!.real_title)) {
                imageTitle!!.text = articleItem!!.real_title
            } else {
                imageTitle!!.text = articleItem!!.title
            }

            // These steps run only after a successful load: read statistics, comment bar, medal
            // statistics, integral counter, and finally the pager built from the server article's
            // images.
            readStatus()
            decideTitileBarStyle()
            AddMedalStatistics.addMedalStatistics(this) // 阅图文统计
            startAddIntegralCounter() //增加浏览积分使用

            setImages(data.articleItem)
        } else {
            fault(null)
        }
    }

    /**
     * 增加浏览积分使用
     */
    private fun startAddIntegralCounter() {
        AddIntegralCounter.start(this@ImageNewsDetailActivity) {
            if (articleItem == null) {
                return@start
            }
            Addintegral.addintegral(
                this@ImageNewsDetailActivity, articleItem!!.id, 2, if ("1" == articleItem!!.movie.isStudyContent) "1" else "0", articleItem
            )
        }
    }

    override fun fault(data: Any?) {
        if (isFinishing || isDestroyed) {
            return
        }
        // On failure the pager is still built from the article passed in. A null error and any
        // other error both show "noContent".
        setImages(articleItem)
        if (data == null) {
            showStateView("noContent", false)
        } else {
            showStateView("noContent", false)
        }
    }

    /**
     * readEnter here pairs with readExit in onStop. Both send the same id string, the domain taken
     * from the URL, the title and the content.
     */
    override fun onStart() {
        super.onStart()
        if (articleItem != null) {
            val userInfo: UserInfo = UserInfo.getUserInfo(this)
            AcquisitionManager.getInstance().readEnter(
                userInfo,
                articleItem!!.id.toString() + "",
                DomainUtil.getDomain(articleItem!!.url),
                articleItem!!.url,
                articleItem!!.title,
                articleItem!!.content
            )
        }
    }

    override fun onStop() {
        super.onStop()
        if (articleItem != null) {
            val userInfo: UserInfo = UserInfo.getUserInfo(this)
            AcquisitionManager.getInstance().readExit(
                userInfo,
                articleItem!!.id.toString() + "",
                DomainUtil.getDomain(articleItem!!.url),
                articleItem!!.url,
                articleItem!!.title,
                articleItem!!.content
            )
        }
    }

    /**
     * Builds one PictureViewX per PhotoInfo. The count is captured once at construction, and
     * setImages always creates a new adapter after rebuilding the list.
     */
    private inner class SamplePagerAdapter(private val urls: ArrayList<PhotoInfo>) :
        PagerAdapter() {
        private val urlsSize: Int
        /**
         * Toggled on each tap of a page. True means the download overlay is shown and the caption
         * and bars are hidden.
         */
        var hideNote = false
        /**
         * Saved just before hiding, so the more button and spider view get back their earlier
         * visibility when the caption returns.
         */
        private var moreVisibility = View.VISIBLE
        private var spiderVisibility = View.VISIBLE
        private var mPosition = 0

        override fun getCount(): Int {
            return urlsSize
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            // An out-of-range position gets a blank view that is not added to the container.
            if (position >= urlsSize) { // 超出范围时返回空视图
                return PictureViewX(container.context)
            }
            val picture = PictureViewX(container.context)
            picture.setId(View.generateViewId())

            // Only the server path toggles between caption mode and download mode on tap. The jump
            // path hides the caption and bars and keeps the download overlay shown.
            if (!isImgNewsJump) {
                //点击图片展示文字描述
                picture.mAttacher
                    .setOnViewTapListener { view, x, y ->
                        hideNote = !hideNote
                        if (hideNote) {
                            imageTitle?.visibility = View.GONE
                            mLine?.visibility = View.GONE
                            bottomOpratateLayout?.visibility = View.GONE
                            bottomRelativeView?.visibility = View.INVISIBLE
                            moreVisibility = mTitlebar_More?.visibility ?: View.GONE
                            spiderVisibility = spiderView?.visibility ?: View.GONE
                            mTitlebar_More?.visibility = View.GONE
                            spiderView?.visibility = View.GONE
                            bottomTextDesLayout?.visibility = View.GONE
                            downloadLayout?.visibility = View.VISIBLE
                        } else {
                            mLine?.visibility = View.GONE
                            imageTitle?.visibility = View.VISIBLE
                            // On restore, an article with localShareType -1 keeps its bars and
                            // more button hidden instead of getting the saved visibility back.
                            if (articleItem != null && articleItem!!.localShareType == -1) {
                                bottomOpratateLayout?.visibility = View.GONE
                                bottomRelativeView?.visibility = View.INVISIBLE
                                mTitlebar_More?.visibility = View.GONE
                                spiderView?.visibility = View.GONE
                            } else {
                                mTitlebar_More?.visibility = moreVisibility
                                spiderView?.visibility = spiderVisibility
                                bottomOpratateLayout?.visibility = View.VISIBLE
                                bottomRelativeView?.visibility = View.VISIBLE
                            }
                            bottomTextDesLayout?.visibility = View.VISIBLE
                            downloadLayout?.visibility = View.GONE
                        }
                    }

            } else {
                spiderView?.visibility = View.GONE
                imageTitle?.visibility = View.GONE
                downloadLayout?.visibility = View.VISIBLE
                mLine?.visibility = View.GONE
                bottomOpratateLayout?.visibility = View.GONE
                bottomRelativeView?.visibility = View.GONE
                bottomTextDesLayout?.visibility = View.GONE
            }

            picture.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            // A page already switched to the original loads the full image; all other pages load
            // the thumbnail.
            if (urls.get(position).isLocalOriginLogo) {
                picture.setImageURL(urls.get(position).logo)
            } else {
                picture.setThumbnailImageURL(urls.get(position).logo)
            }
            container.addView(picture, 0)
            pictureViewXHashMap?.put(position, picture)

            return picture
        }

        /**
         * Runs for the page the pager treats as current. It writes the "current/total" counter,
         * the caption, the note and the editor and source lines. It returns early when photos is
         * empty, for example after a parse failure.
         */
        override fun setPrimaryItem(container: View, position: Int, `object`: Any) {
            if (photos != null && photos!!.isEmpty()) return
            val colorimge = serverAppConfigInfo.getMainColor()
            val logoWidth = resources.getDimension(R.dimen.dimen17)
            val logoHeight = resources.getDimension(R.dimen.dimen17)

            // 当前页码 / 总数
            val wordtoSpan = SpannableString((position + 1).toString() + "/" + urlsSize)
            // Colors the current page number. At position 2 of 12 the text is "3/12" and the span
            // covers "3"; at position 9 it is "10/12" and the span covers the two characters "10".
            if (position >= 9) {
                wordtoSpan.setSpan(
                    ForegroundColorSpan(Color.parseColor("#D43D3D")),
                    0,
                    2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                wordtoSpan.setSpan(
                    ForegroundColorSpan(Color.parseColor("#D43D3D")),
                    0,
                    1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The caption becomes the counter, three spaces, then real_title or title. The same
            // counter span is also shown in the download overlay.
            imageTitle?.text = wordtoSpan
            if (!TextUtils.isEmpty(articleItem!!.real_title)) {
                imageTitle?.append("   " + articleItem!!.real_title)
            } else {
                imageTitle?.append("   " + articleItem!!.title)
            }
            downloadNumb?.text = wordtoSpan
            mPosition = position
            // An empty note falls back to the article title for the description.
            var imagedes: String = photos?.get(position)?.note!!
            if (TextUtils.isEmpty(imagedes)) if (articleItem != null) {
                imagedes = articleItem!!.title
            }
            imageDes?.text = imagedes
            if (articleItem != null) {
                // The editor and source lines are set only for non-empty values that are not the
                // literal "null". Otherwise they keep their previous text.
                if (!TextUtils.isEmpty(articleItem!!.Author) && "null" != articleItem!!.Author) {
                    text_editor?.text = "责编：" + articleItem!!.Author
                }
                if (!TextUtils.isEmpty(articleItem!!.referName) && "null" != articleItem!!.referName) {
                    text_source?.text = "来源：" + articleItem!!.referName
                }
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Replaces any "states" entry in the base bundle with null before it is returned.
         */
        override fun saveState(): Parcelable? {
            val baseState = super.saveState()
            if (baseState is Bundle) {
                baseState.putParcelableArray("states", null)
            }
            return baseState
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, key: Any): Boolean {
            return view === key
        }

        init {
            urlsSize = urls.size
        }
    }

    /**
     * Downloads one image URL into the Download folder as <tenantid>_<millis>.imgtype. It then
     * renames the file by its detected type and registers it with the media store. The returned
     * message is shown as a toast, and the task skips its work if the activity is already
     * finishing.
     */
    inner class SaveImage : AsyncTask<String, Void, String?>() {
        override fun doInBackground(vararg params: String): String? {
            if (isFinishing || isDestroyed) {
                return null
            }

            var result: String? = ""
            var inputStream: InputStream? = null
            var fos: FileOutputStream? = null
            var urlConn: HttpURLConnection? = null
            try {
                val root = Environment.getExternalStorageDirectory().toString()
                val myDir = File("$root/Download")
                if (!myDir.exists()) {
                    myDir.mkdirs()
                }
                val fname =
                    root + "/Download/" + resources.getString(R.string.tenantid) + "_" + Date().time + ".imgtype"
                val file = File(fname)
                val url = URL(params[0])
                urlConn = url.openConnection() as HttpURLConnection
                urlConn.requestMethod = "GET"
                // Only the connect timeout is set, at 20 seconds.
                urlConn.connectTimeout = 20000
                urlConn.setDoInput(true)
                urlConn.connect()
                Log.e("", "==dow== " + urlConn.responseCode)
                // Any status other than 200 yields the failure message, and no file is written.
                if (urlConn.responseCode != 200) {
                    result = resources.getString(R.string.image_save_failed)
                } else {
                    inputStream = urlConn.inputStream
                    val dataLenght = 1024 * 4
                    val data = ByteArray(dataLenght)
                    fos = FileOutputStream(file)
                    var read = 0
                    // Copies the body in 4096-byte chunks until read returns -1.
                    while (inputStream.read(data).also { read = it } != -1) {
                        fos.write(data, 0, read)
                    }
                    fos.close()
                    var filePath = file.absolutePath
                    // GIF, JPEG, PNG and BMP get a matching extension. Any other type keeps the
                    // .imgtype name.
                    val type = FileFormatUtils.getType(filePath)
                    if (type === FileFormatUtils.FileType.GIF) {
                        filePath = filePath.replace(".imgtype", ".gif")
                    } else if (type === FileFormatUtils.FileType.JPEG) {
                        filePath = filePath.replace(".imgtype", ".jpg")
                    } else if (type === FileFormatUtils.FileType.PNG) {
                        filePath = filePath.replace(".imgtype", ".png")
                    } else if (type === FileFormatUtils.FileType.BMP) {
                        filePath = filePath.replace(".imgtype", ".bmp")
                    }
                    val file2 = File(filePath)
                    file.renameTo(file2)
                    result = resources.getString(R.string.image_besaved)
                    // Registering the renamed file lets gallery apps see it.
                    Utility.insertIntoMediaStore(
                        applicationContext,
                        false,
                        file2,
                        file2.lastModified()
                    )
                }
            } catch (e: Exception) {
                // Any exception, including file creation or rename path problems, becomes the
                // failure message.
                result = resources.getString(R.string.image_save_failed)
            } finally {
                try {
                    fos?.flush()
                    fos?.close()
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                urlConn?.disconnect()
            }
            return result
        }

        override fun onPostExecute(result: String?) {
            if (isFinishing || isDestroyed) {
                return
            }
            toastCenter(this@ImageNewsDetailActivity, result!!, false)
        }
    }

    /**
     * Bound in initView. It is hidden in download mode and shown again with the caption.
     */
    protected var bottomTextDesLayout: LinearLayout? = null

    /**
     * Returns mTitileBar_2, which is separate from the mTitileBar used for layout in onCreate.
     */
    protected fun getMTitileBar(): RelativeLayout? {
        return mTitileBar_2
    }

    protected fun setMTitileBar(mTitileBar_2: RelativeLayout?) {
        this.mTitileBar_2 = mTitileBar_2
    }

    var tvPlayCount: TextView? = null
    var tvAuthor: TextView? = null
    var tvPublishData: TextView? = null

    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun getContent_show_top_color(): String {
        return "#FFFFFF"
    }

    /**
     * Returns false because the window draws under the status bar and the top margins are added by
     * hand in onCreate and initView.
     */
    override fun getFitSystemWindow(): Boolean {
        return false
    }

    /**
     * A transparent status bar lets the black window background and the photos show through.
     */
    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun openTitleBarSetting(): Boolean {
        return true
    }

    /**
     * Set from the intent in onCreate. It is read by loadImageNewsDetail and by the adapter to
     * choose between the server and jump behavior.
     */
    private var isImgNewsJump = false

}
