/*
 * Shows one article's detail page. It builds the ArticleItem and CatalogItem either from a
 * deep-link URI or from intent extras, then hosts ImageTextDetailFragment2 in
 * detailContentContainer. When success receives a fetched article, it updates the title, the share
 * panels and the spider author block. It subscribes to EventBus for login, full-screen, touch,
 * stop-read and finish events; it registers in onCreate and unregisters in onDestroy. For e-paper
 * pages, a handler counts seconds and calls Addintegral when the count reaches the configured
 * threshold, storing the partial count in MMKV under the user id.
 */
package com.fenralia.app.newsmodule.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.torvarex.audioserver.APSLifecycleKit
import com.torvarex.collect.AcquisitionManager
import com.fenralia.app.appfactory.cache.AppConfig
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.views.FontResizeView
import com.fenralia.app.model.PaperFinishActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.IntegralConfig
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.imagetext.ImageTextDetailFragment2
import com.fenralia.app.newsmodule.model.AddHistoryParamsData
import com.fenralia.app.newsmodule.pay.PaidMetas
import com.fenralia.app.newsmodule.pay.PayContentResultRefreshListener
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.DisplayCutoutManager
import com.fenralia.app.newsmodule.utils.DomainUtil
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.share.OnShareClickListener
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.view.FontResizeDialog
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV
import com.utils.NetUtils
import com.utils.UriTool
import com.utils.read.AudioFloatManager
import com.utils.read.ReadPlayView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements PayContentResultRefreshListener so bought content can be pushed into the fragment,
 * and FontResizeView.OnFontChangeListener so the FontResizeDialog opened from the share panel can
 * report a level back to onFontChange.
 */
class NormalNewsDetailActivity : StyleSetActivity(), PayContentResultRefreshListener, FontResizeView.OnFontChangeListener {

    var broccoliView: View? = null
    var isFullScreen: Boolean = false
    var readNews: ImageView? = null
    var readPlayView: ReadPlayView? = null


    private var spiderImage: ImageView? = null
    var spiderFollow: TextView? = null
    private var spiderAuthor: TextView? = null
    private var spiderAuthorLayout: View? = null
    private var isSpider = false
    var article_id: String? = null
    var navigate_id: String? = null
    var isAutoPlay: Boolean? = null
    var manager: FragmentManager? = null
    var transaction: FragmentTransaction? = null
    /**
     * The current detail fragment; getNewsData replaces it with a fresh instance on every call, so
     * other code should not hold on to an older reference.
     */
    var imageTextDetailFragment: ImageTextDetailFragment2? = null
    /**
     * Share panel behind the title-bar button; toggleTitleBar creates a new instance on every
     * call, which drops any articleItem or init state set on the previous one.
     */
    var fontShare: ShareWrap? = null

    /**
     * Wall-clock milliseconds captured at the start of onCreate.
     */
    var launchTimeLong: Long = 0
    var mTyReportStartTime: Long = 0
    var mTyReportEndTime: Long = 0

    var isEpaper = false

    /**
     * Gates the one-time part of success; it is only ever cleared there, so that part runs for the
     * first successful result only.
     */
    var flag = true

    // 得到后台控制开关值，再进行添加时长这个界面
    var config: IntegralConfig? = null

    /**
     * Number of one-second ticks needed before points are granted; stays 0 unless judgeInteval
     * finds the value 48 in the config list.
     */
    var timeInteval = 0

    /**
     * Seconds counted toward timeInteval; loaded from MMKV in judgeInteval and written back in
     * onDestroy.
     */
    var time = 0

    override fun getLayoutResID(): Int {
        return R.layout.activity_normal_news_detail
    }

    private fun initViewStub() {
        findViewById<ViewStub>(R.id.vsBroccoli).inflate()
        broccoliView = Utility.findViewById(mRootView, R.id.broccoli)
        if (!NetUtils.isNetConnection(this)) {
            rlayout_back.visibility = View.VISIBLE
            showStateView("network", false)
            rlayout_back.setOnClickListener { finish() }
        }
    }

    protected var apsKit: APSLifecycleKit? = null
    protected var activate = false

    /**
     * Runs on the main thread for StopReadNewsEvent posts; the finishing check keeps a closing
     * page from touching the audio kit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun insertAudioPlay(event: StopReadNewsEvent?) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (apsKit != null) {
            apsKit!!.unbindCallBacks()
        }
        activate = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(action: PaperFinishActivity) {
        finish()
    }


    /**
     * super.finish runs first; the read-news window is hidden only when the kit exists and is not
     * playing, so ongoing playback keeps its floating window. Clearing apsKit makes a second
     * finish call skip this block.
     */
    override fun finish() {
        super.finish()
        if (apsKit != null) {
            if (!apsKit!!.isPlaying()) KillMusicUtils.hideReadNewsWin()
            apsKit = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchTimeLong = System.currentTimeMillis()

        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
        rlayout_back = Utility.findViewById(mRootView, R.id.rlayout_back)
        mMoreText.visibility = View.GONE
        mTitlebar_MoreContainer.visibility = View.GONE

        spiderAuthorLayout = findViewById(R.id.spiderAuthorLayout)
        spiderImage = findViewById(R.id.spiderImage)
        spiderAuthor = findViewById(R.id.spiderAuthor)
        spiderFollow = findViewById(R.id.spiderFollow)
        if (spiderAuthor != null) {
            spiderAuthor!!.setTextColor(Color.parseColor(content_show_top_color))
        }

        // The isRegistered check avoids registering twice, since EventBus throws when the same
        // subscriber is registered again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        val uri = intent.data
        // A deep link carries the article as query parameters; otherwise the article and catalog
        // arrive as intent extras.
        if (uri != null) {
            isFromH5OpenToReStart = UriTool.isFromH5OpenToReStart(this, uri)
            val articleid = uri.getQueryParameter("articleid")
            val title = uri.getQueryParameter("title")
            val cname = uri.getQueryParameter("cname")
            uri.getQueryParameter("tag")
            catalogItem = CatalogItem()
            catalogItem!!.catname = cname
            articleItem = ArticleItem()
            // The title is set before the id parse, so a non-numeric articleid still leaves the
            // title in place; the parse failure is swallowed and the id keeps its default.
            try {
                if (articleItem != null) {
                    articleItem!!.setTitle(title)
                }
                if (!TextUtils.isEmpty(articleid)) articleItem!!.setId(articleid!!.toLong())
            } catch (e: Exception) {
            }
        } else {
            article_id = intent.getStringExtra("article_id")
            navigate_id = intent.getStringExtra("navigate_id")
            catalogItem = intent.getParcelableExtra<Parcelable>("catalog") as CatalogItem?
            articleItem = intent.getParcelableExtra<Parcelable>("data") as ArticleItem?
        }
        isAutoPlay = intent.getBooleanExtra("isAutoPlay", false)
        if (catalogItem == null) catalogItem = CatalogItem()
        // The category extra is read in both branches and overwrites the catalog type, even for
        // deep links.
        catalogItem!!.setCatalog_type(intent.getStringExtra("category"))
        if (!TextUtils.isEmpty(navigate_id)) {
            catalogItem!!.setCatid(navigate_id)
        }
        // Fallback when no ArticleItem parcelable was passed: the item is assembled from separate
        // extras, and the id parse needs article_id to be a decimal string.
        if (articleItem == null) {
            articleItem = ArticleItem()
            articleItem!!.setId(("" + article_id).toLong())
            articleItem!!.setSummary(intent.getStringExtra("summary"))
            articleItem!!.setTitle(intent.getStringExtra("title"))
            articleItem!!.setUrl(intent.getStringExtra("url"))
            articleItem!!.setIsAdvertisement(intent.getIntExtra("isAdvertisement", 0))
            articleItem!!.setIsBarrage(intent.getIntExtra("isBarrage", 0))
            articleItem!!.setReferSourceID(intent.getStringExtra("ReferSourceID"))
            articleItem!!.setIsComment(intent.getStringExtra("isComment"))
        }
        // isPreview is compared with "1" in the title-bar button handler to block the share panel
        // for previews.
        isPreview = articleItem!!.preview


        isEpaper = intent.getBooleanExtra("IS_EPAPER", false)
        // Order matters: state views and the loading retry are wired first, then getNewsData
        // commits the fragment, and only after that are the share wrappers given the article.
        initViewChildren()
        onPageStart()
        getNewsData()
        // fontShare is assigned only in toggleTitleBar, so that method must have run before this
        // line or the non-null assertion throws.
        fontShare!!.articleItem = articleItem
        shareWrap.articleItem = articleItem
        setNewsTitle()
        showPageTransition()
        val displayCutoutManager = DisplayCutoutManager(this)
        displayCutoutManager.set(1)

        setCustomIcom()

        // Records the opened article id on the shared AudioFloatManager instance.
        val manager: AudioFloatManager = AudioFloatManager.getInstance(this)
        manager.openArticleId = articleItem!!.getId()

        MMKV.defaultMMKV().getString("CACHE_HOME_TAB_ID", "")
    }

    /**
     * Picks the title from the server config value base: 0 uses the frame-type title, 1 the
     * catalog name, 2 hides mTitlebar_name (INVISIBLE keeps its space) and sets the article title,
     * 3 clears it. Any other value leaves the title unchanged.
     */
    protected fun setNewsTitle() {
        when (serverAppConfigInfo.base) {
            0 -> {
                setFrameTypeTitle()
            }
            1 -> {//栏目名称
                setTitle(if (catalogItem != null) catalogItem!!.getCatname() else "")
            }
            2 -> {
                mTitlebar_name.visibility = View.INVISIBLE
                setTitle(if (articleItem != null) articleItem!!.getTitle() else "")
            }
            3 -> setTitle("")
        }
    }


    override fun needLoadTopSecondBgSkin(): Boolean {
        return super.subClassgetNeedTopSecondBgSkin()
    }


    override fun getNewsDetailNavigateBarStyle(): AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getImgtxtNewsBar()
    }

    /**
     * In full-screen mode the status bar colour is 0, which as an ARGB int is fully transparent.
     */
    override fun getStatusBarColor(): Int {
        if (imageTextDetailFragment != null && imageTextDetailFragment!!.isFullScreen) {
            return 0
        }
        return super.getStatusBarColor()
    }

    /**
     * Builds a new fragment from the current articleItem and catalogItem and swaps it into
     * detailContentContainer, removing the previous one explicitly in the same transaction.
     * commitAllowingStateLoss lets the commit go through after state has been saved. Any exception
     * from the transaction is ignored, which leaves the old fragment shown.
     */
    protected fun getNewsData() {
        val previousDetailFragment = imageTextDetailFragment
        imageTextDetailFragment = ImageTextDetailFragment2()
        val args = Bundle()
        args.putParcelable("data", articleItem)
        args.putParcelable("catalog", catalogItem)
        imageTextDetailFragment!!.setArguments(args)
        try {
            manager = supportFragmentManager
            transaction = manager!!.beginTransaction()
            transaction!!.replace(R.id.detailContentContainer, imageTextDetailFragment!!)
            if (previousDetailFragment != null) transaction!!.remove(previousDetailFragment)
            transaction!!.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }


    /**
     * Receives MotionEvent objects posted on the default bus. Outside full-screen, it hides the
     * comment view for articles whose isComment is "0". It then calls hideInputComment, which sets
     * the view from isShowComment, so that call decides the final state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTouch(event: MotionEvent?): Boolean {
        if (isFullScreen) return false
        if ("0" == articleItem!!.getIsComment()) showCommentRelativeView(false)
        hideInputComment()
        return false
    }

    /**
     * Subscribed to any Boolean posted on the default bus, and null counts as false. The title bar
     * is hidden only when content_show is "1". The bottom bar is hidden in full-screen and shown
     * otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ontoggleFullScreen(isFullScreen: Boolean?) {
        this.isFullScreen = isFullScreen == true
        if (this.isFullScreen) {
            if ("1" == serverAppConfigInfo.getContent_show()) {
                mTitileBar.visibility = View.GONE
                hideInputComment()
            }
            bottomBarLayout.visibility = View.GONE
        } else {
            bottomBarLayout.visibility = View.VISIBLE
        }
    }

    /**
     * After a login, the detail fragment is rebuilt from scratch; a LoginEvent while logged out
     * does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent?) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (UserInfo.getUserInfo(this).isLogin()) {
            getNewsData()
        }
    }

    private fun addHistory() {
        val item = AddHistoryParamsData()
        item.source = CollectionController.convertToSource(catalogItem)
        if (articleItem!!.getId() > 0) {
            item.source_id = articleItem!!.getId()
        } else if (!TextUtils.isEmpty(articleItem!!.getReferTarget())) {
            try {
                item.source_id = articleItem!!.getReferTarget().toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        item.summary = articleItem!!.getSummary()
        item.title = articleItem!!.getTitle()
        item.type = "" + articleItem!!.getType()
        item.url = articleItem!!.getUrl()
        item.logo = articleItem!!.getLogo()
        item.publishdate_format = articleItem!!.getPublishdate_format()
    }

    /**
     * Handles a fetched article result. A failed state or a null article goes to fault(null),
     * which shows the network state view. On success, the title, share wrappers and exposure event
     * are refreshed on every call, while the part after the flag check runs once.
     */
    fun success(dataRecive: ArticleItemReciver) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (dataRecive.state && dataRecive.articleItem != null) {
            articleItem = dataRecive.articleItem
            // Only the value "0" updates isComment and reorders the views; any other value keeps
            // the current isComment.
            if ("0" == articleItem!!.getIsComment()) {
                isComment = articleItem!!.getIsComment()
                orderView()
            }

            sendExposureEvent()
            fontShare!!.articleItem = articleItem

            shareWrap.articleItem = articleItem

            if (articleItem!!.getFromComponent() != 1) {
                setNewsTitle()
            }
            if (!flag) return
            flag = false

            // Pushes the new data into the existing fragment instead of rebuilding it.
            if (imageTextDetailFragment != null) {
                imageTextDetailFragment!!.setUpdateTheData(articleItem)
            }
            refreshBottomStyle(articleItem, 1)



            // The e-paper flag comes from the IS_EPAPER intent extra and is copied onto the item
            // here, so the check at the end of this method starts the reading timer only for pages
            // opened with that extra.
            dataRecive.articleItem.isEPaper = isEpaper
            fontShare!!.init(dataRecive.articleItem, catalogItem, object : OnShareClickListener {
                override fun onSharePraiseClick() {
                }

                override fun onShareCommentClick() {
                }

                override fun onShareCollectionClick() {
                }

                override fun onTextFontClick() {
                    val fontResizeDialog = FontResizeDialog(this@NormalNewsDetailActivity, this@NormalNewsDetailActivity)
                    fontResizeDialog.show()
                }
            })


            // The author block is filled only when spider data exists; a follow click calls
            // changeAttentionStatus only when isFastClick() returns true.
            if (articleItem!!.spider != null) {
                spiderImage!!.load(articleItem!!.spider.userImage)
                spiderAuthor!!.text = articleItem!!.spider.userName
                spiderFollow!!.setOnClickListener {
                    if (isFastClick()) {
                        imageTextDetailFragment!!.changeAttentionStatus()
                    }
                }
                isSpider = true

            }

            if (articleItem!!.isEPaper) {
                judgeInteval()
            }
        } else {
            fault(null)
        }
    }


    var openInteval = false

    /**
     * Enables the timer when enableList1 in the integral config holds an entry equal to 48, the
     * same value passed to Addintegral, and takes the threshold from paper_least_duration_1. The
     * stored count is keyed by the user id.
     */
    private fun judgeInteval() {
        this.config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig
        if (config != null && config!!.enableList1 != null && config!!.enableList1.size != 0) {
            for (i in 0 until config!!.enableList1.size) {
                if (config!!.enableList1[i] != null) {
                    if (config!!.enableList1[i].toInt() == 48) {
                        openInteval = true
                        timeInteval = config!!.paper_least_duration_1
                    }
                }
            }
        }

        // 得到当前用户ID
        // 查看本地缓存  时间是否足够
        time = MMKV.defaultMMKV().getInt("ImageText2_Time" + UserInfo.getUserInfo(this).userid, 0)
        // A stored count already at or past the threshold restarts at 0; for example, a stored 75
        // with a threshold of 60 becomes 0. With the timer disabled, timeInteval is 0, so time is
        // always reset.
        if (time >= timeInteval) time = 0

        // The first tick comes after one second; nothing starts when the threshold is 0, because
        // time is then reset to 0 and 0 < 0 fails.
        if (openInteval && time < timeInteval) {
            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * Handler() with no Looper binds to the looper of the thread that constructs the activity;
     * only messages with what 0 are handled.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each tick adds one second, and the points are granted on the tick where time
            // reaches the limit. With timeInteval = 60 and time starting at 0, the award fires on
            // the 60th tick. The counter then restarts at 0 and keeps running for as long as the
            // page is open.
            if (msg.what == 0) {
                time++
                if (time < timeInteval) {
                    sendEmptyMessageDelayed(0, 1000)
                } else {
                    // 添加积分
                    Addintegral.addintegral(this@NormalNewsDetailActivity, 48, articleItem)
                    time = 0
                    sendEmptyMessageDelayed(0, 1000)
                }
            }
        }
    }

    /**
     * A null argument shows the network state and any other value shows noContent; nothing is
     * shown once the page is closing.
     */
    fun fault(`object`: Any?) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (`object` == null) {
            showStateView("network", false)
        } else {
            showStateView("noContent", false)
        }
    }

    /**
     * The loading view retries only with connectivity and when it is not already showing
     * "loading", so repeated taps during a load do not build extra fragments.
     */
    protected fun initViewChildren() {
        initStateView()
        loadingView!!.setOnClickListener(View.OnClickListener {
            if (NetUtils.isNetConnection(this@NormalNewsDetailActivity) && "loading" != currentState) {
                showStateView("loading", false)
                getNewsData()
            }
        })
        mTitlebar_name = findViewById(R.id.mTitlebar_name)
    }

    /**
     * The placeholder fade starts 10 ms after posting, plus a 10 ms animator delay. The finishing
     * check skips it for a closing page, and the view becomes GONE only once the alpha animation
     * ends.
     */
    override fun closeStateView() {
        super.closeStateView()
        rlayout_back.visibility = View.GONE
        if (broccoliView != null) {
            broccoliView!!.postDelayed({
                if (isFinishing || isDestroyed) {
                    return@postDelayed
                }
                val animator: ObjectAnimator = ObjectAnimator.ofFloat(broccoliView, "alpha", 0f)
                animator.startDelay = 10
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        broccoliView!!.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                animator.start()
            }, 10)
        }
    }


    /**
     * Each call replaces fontShare with a new ShareWrap. When open, the button shows the more icon
     * and opens the share panel, except that previews with isPreview "1" get a toast instead.
     */
    override fun toggleTitleBar(open: Boolean) {
        super.toggleTitleBar(open)
        fontShare = ShareWrap(this, false)
        fontShare!!.setShowFunction(true)
        if (open) {
            textSizeCtl.setImageResource(R.drawable.imagetext_more)
            textSizeCtl.visibility = View.VISIBLE
            textSizeCtl.setOnClickListener { v ->
                if (!TextUtils.isEmpty(isPreview) && "1" == isPreview) {
                    ToastUtil.show(this@NormalNewsDetailActivity, "预览稿件不支持当前操作")
                } else {
                    fontShare!!.show(v)
                }
            }
        } else {
            textSizeCtl.visibility = View.GONE
        }
    }

    /**
     * Can show as well as hide the comment view; the result depends only on
     * isShowComment(articleItem).
     */
    protected fun hideInputComment() {
        if (isShowComment(articleItem)) {
            showCommentRelativeView(true)
        } else {
            showCommentRelativeView(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12135 && data != null) {
            data.getBooleanExtra("buyVip", false)
        }
    }

    /**
     * A back press first goes to the fragment, which returns true when it consumes it, and it also
     * dismisses an open share panel. Both can happen on one press, and the activity closes only
     * when neither consumed it.
     */
    override fun onBackPressed() {
        var isIntercepted = false
        if (imageTextDetailFragment != null) {
            val webView = imageTextDetailFragment!!.onBackPressed()
            if (webView) {
                isIntercepted = true
            }
        }
        if (shareWrap.isShowing) {
            shareWrap.dismiss()
            isIntercepted = true
        }
        if (isIntercepted) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the handler first means time cannot change between here and the save below, and
        // no tick runs after destruction.
        handler.removeCallbacksAndMessages(null)
        // Progress is stored per user id, so each account keeps its own partial count. A count of
        // 0 is written only while the counter is enabled, so a reset replaces the older stored value.
        if (time > 0 || openInteval) {
            MMKV.defaultMMKV().putInt("ImageText2_Time" + UserInfo.getUserInfo(this).userid, time)
        }
        KillMusicUtils.stopAPS(this)
        if (imageTextDetailFragment != null) {
            // The fragment's web view is cleared before the fragment removal below.
            imageTextDetailFragment!!.clearWebView()
        }
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // Removes the fragment in its own transaction, ignoring failures, then drops the manager
        // and transaction references.
        if (articleItem != null && imageTextDetailFragment != null) {
            try {
                manager = supportFragmentManager
                transaction = manager!!.beginTransaction()
                transaction!!.remove(imageTextDetailFragment!!)
                transaction!!.commitAllowingStateLoss()
            } catch (e: Exception) {
            }
        }
        manager = null
        transaction = null
    }

    fun isMember(): Boolean {
        return false
    }

    override fun openTitleBarSetting(): Boolean {
        return true
    }

    protected fun intoLogin(context: Context?) {
        LoginUtils.request_source = "稿件详情"
        LoginUtils.invokeLogin(context)
    }

    /**
     * Reports reading entry with the id as a string, the URL's domain, URL, title and content;
     * onStop sends readExit with the same fields, so each start has a matching exit whenever
     * articleItem is set.
     */
    override fun onStart() {
        super.onStart()
        if (articleItem != null) {
            val userInfo = UserInfo.getUserInfo(this)
            AcquisitionManager.getInstance()
                .readEnter(userInfo, "" + articleItem!!.getId(), DomainUtil.getDomain(articleItem!!.getUrl()), articleItem!!.getUrl(), articleItem!!.getTitle(), articleItem!!.getContent())
        }
    }

    override fun onStop() {
        super.onStop()
        if (articleItem != null) {
            val userInfo = UserInfo.getUserInfo(this)
            AcquisitionManager.getInstance()
                .readExit(userInfo, "" + articleItem!!.getId(), DomainUtil.getDomain(articleItem!!.getUrl()), articleItem!!.getUrl(), articleItem!!.getTitle(), articleItem!!.getContent())
        }
    }



    /**
     * 购买了新内容刷新界面
     */
    override fun refreshNewPayResultContent(paidMetas: PaidMetas) {
        // Needs a non-null fragment. Order: update the bought-content state, render the paid HTML,
        // then call initReadNews on the new content.
        imageTextDetailFragment!!.updateBuyContent(paidMetas)
        imageTextDetailFragment!!.showHTMLData(paidMetas.getContent())
        imageTextDetailFragment!!.initReadNews()
    }

    /**
     * -1 is below any valid level, so the first font change always applies.
     */
    var lastLevel = -1
    override fun onFontChange(level: Int) {
        if (level == lastLevel) return


        lastLevel = level
        if (imageTextDetailFragment != null) {
            // The level indexes AppConfig.zoomSize; for example, level 2 reads zoomSize[2] and
            // passes both the level and that size to resizeFont. The level must be within bounds
            // and the entry must be an Int.
            val zoomSize = AppConfig.zoomSize
            val size = zoomSize[level] as Int
            imageTextDetailFragment!!.resizeFont(level, size)
        }
    }
}
