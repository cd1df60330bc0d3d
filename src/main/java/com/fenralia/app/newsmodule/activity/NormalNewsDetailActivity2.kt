/*
 * Hosts an image-and-text news article by building a CatalogItem and an ArticleItem and placing an
 * ImageTextDetailFragment2 in detailContentContainer. The items come either from a deep-link Uri's
 * query parameters or from intent extras. success() takes the loaded article and refreshes the
 * share panels, title, bottom bar and spider author row. For e-paper articles it also starts a
 * one-second Handler counter that awards points through Addintegral and keeps its count in MMKV
 * per user. EventBus subscribers react to audio stop, finish requests, touches, full-screen
 * toggles and login, which rebuilds the fragment. onDestroy stops the counter, saves it,
 * unregisters from EventBus and removes the fragment.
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
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.torvarex.audioserver.APSLifecycleKit
import com.torvarex.collect.AcquisitionManager
import com.fenralia.app.appfactory.cache.AppConfig
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.Utility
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
 * Acts as the PayContentResultRefreshListener that feeds paid content back into the fragment, and
 * as the font-change listener handed to FontResizeDialog from the share panel.
 */
class NormalNewsDetailActivity2 : StyleSetActivity() , PayContentResultRefreshListener,
    FontResizeView.OnFontChangeListener{

    /**
     * Filled only from the "article_id" extra, and read only when no ArticleItem was passed in, to
     * give the new item its numeric id.
     */
    var article_id: String? = null
    var isAutoPlay: Boolean? = null
    var imageTextDetailFragment: com.fenralia.app.newsmodule.fragment.imagetext.ImageTextDetailFragment2? = null
    var manager: FragmentManager? = null
    var transaction: FragmentTransaction? = null
    var fontShare: ShareWrap? = null
    var broccoliView: View? = null
    var readNews: ImageView? = null
    /**
     * Taken from the "IS_EPAPER" extra and copied onto the loaded article in success(), where it
     * decides whether the reading counter starts.
     */
    var isEpaper = false
    /**
     * Set by ontoggleFullScreen; while true, onTouch returns at once and leaves the comment bar as
     * it is.
     */
    var isFullScreen = false
    /**
     * Becomes true once success() has filled and wired the spider author row.
     */
    private var isSpider = false

    var readPlayView: ReadPlayView? = null
    protected var apsKit: APSLifecycleKit? = null
    /**
     * Cleared when a StopReadNewsEvent arrives, after the APS callbacks are unbound.
     */
    protected var activate = false
    /**
     * When non-empty, it replaces catalogItem.catid after the catalog has been resolved.
     */
    var navigate_id: String? = null
    /**
     * Wall-clock time in milliseconds at which onCreate started.
     */
    var launchTimeLong:Long=0

    var mTyReportStartTime = 0L
    var mTyReportEndTime = 0L

    private var spiderAuthorLayout: View? = null
    private var spiderImage: ImageView? = null
    private var spiderAuthor: TextView? = null
    var spiderFollow: TextView? = null
    override fun getLayoutResID(): Int {
        return R.layout.activity_normal_news_detail
    }

    private fun initViewStub() {
        // Inflating the stub adds the placeholder view, which closeStateView later fades out and
        // hides.
        findViewById<ViewStub>(R.id.vsBroccoli).inflate()
        broccoliView = Utility.findViewById(mRootView, R.id.broccoli)
        // With no connection, the network state view is shown along with a back row whose click
        // finishes the activity.
        if (!NetUtils.isNetConnection(this)) {
            rlayout_back.visibility = View.VISIBLE
            showStateView("network", false)
            rlayout_back.setOnClickListener {
                finish()
            }
        }
    }

    // APS 停止
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun insertAudioPlay(event: StopReadNewsEvent?) {
        // Events can still arrive after finish() has been called, so the callbacks are unbound
        // only while the activity is alive.
        if (!isFinishing && !isDestroyed) {
            if (apsKit != null) {
                apsKit!!.unbindCallBacks()
            }
            activate = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(action: PaperFinishActivity) {
        finish()
    }

    override fun finish() {
        // The read-news window is hidden only if APS is not playing; apsKit is then nulled so a
        // second finish() call skips this block.
        super.finish()
        if (apsKit != null) {
            if (!apsKit!!.isPlaying()) {
                KillMusicUtils.hideReadNewsWin()
            }
            apsKit = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchTimeLong=System.currentTimeMillis()
        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView)
        rlayout_back = Utility.findViewById(mRootView, R.id.rlayout_back)
        mMoreText.visibility = View.GONE
        mTitlebar_MoreContainer.visibility = View.GONE
        spiderAuthorLayout = findViewById(R.id.spiderAuthorLayout)
        spiderImage = findViewById(R.id.spiderImage)
        spiderAuthor = findViewById(R.id.spiderAuthor)
        spiderFollow = findViewById(R.id.spiderFollow)
        spiderAuthor?.setTextColor(Color.parseColor(content_show_top_color))
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // A deep link builds fresh items from the "articleid", "title" and "cname" query
        // parameters; the extras branch below is used only when there is no Uri.
        val uri = intent.data
        if (uri != null) {
            isFromH5OpenToReStart = UriTool.isFromH5OpenToReStart(this, uri)
            val articleid = uri.getQueryParameter("articleid")
            val title = uri.getQueryParameter("title")
            val cname = uri.getQueryParameter("cname")
            uri.getQueryParameter("tag")
            catalogItem = CatalogItem()
            catalogItem.catname = cname
            articleItem = ArticleItem()
            // A non-numeric "articleid" throws inside toLong and is swallowed, which leaves the
            // title set and the id at its default.
            try {
                if (articleItem != null) {
                    articleItem.setTitle(title)
                }
                if (!TextUtils.isEmpty(articleid)) {
                    articleItem.setId(articleid!!.toLong())
                }
            } catch (e: Exception) {
            }
        } else {
            article_id = intent.getStringExtra("article_id")
            navigate_id = intent.getStringExtra("navigate_id")
            catalogItem = intent.getParcelableExtra("catalog")
            articleItem = intent.getParcelableExtra("data")
        }
        isAutoPlay = intent.getBooleanExtra("isAutoPlay", false)
        // The "catalog" extra may be absent, so an empty CatalogItem stands in before any fields
        // are written.
        if (catalogItem == null) {
            catalogItem = CatalogItem()
        }
        // catalog_type is always overwritten from the "category" extra and becomes null when that
        // extra is missing.
        catalogItem.catalog_type = intent.getStringExtra("category")
        if (!TextUtils.isEmpty(navigate_id)) {
            catalogItem.catid = navigate_id
        }

        //详情中，如果没有传入articleitem，创建一个articleitem
        if (articleItem == null) {
            // Used when neither the Uri nor the "data" extra supplied an item; every field here
            // comes from its own extra.
            articleItem = ArticleItem()
            articleItem.setId(("" + article_id).toLong())
            articleItem.setSummary(intent.getStringExtra("summary"))
            articleItem.setTitle(intent.getStringExtra("title"))
            articleItem.setUrl(intent.getStringExtra("url"))
            articleItem.isAdvertisement =
                intent.getIntExtra("isAdvertisement", 0)
            articleItem.isBarrage = intent.getIntExtra("isBarrage", 0)
            articleItem.referSourceID = intent.getStringExtra("ReferSourceID")
            articleItem.isComment = intent.getStringExtra("isComment")
        }
        // A value of "1" makes the more button in toggleTitleBar show a toast instead of opening
        // the share panel.
        isPreview = articleItem.preview
        isEpaper = intent.getBooleanExtra("IS_EPAPER", false)
        // This must run before setNewsTitle, because base 2 uses the mTitlebar_name view that it
        // looks up.
        initViewChildren()
        onPageStart()
        // The fragment receives whatever items exist at this point; success() later pushes the
        // loaded article into it.
        getNewsData()
        // fontShare is assigned only in toggleTitleBar, so this line relies on that method having
        // already run during setup.
        fontShare!!.articleItem = articleItem
        shareWrap.articleItem = articleItem
        setNewsTitle()
        showPageTransition()
        DisplayCutoutManager(this).set(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        setCustomIcom()
        // Records which article is open on the audio float manager.
        AudioFloatManager.getInstance(this).openArticleId = articleItem.getId()
        MMKV.defaultMMKV().getString("CACHE_HOME_TAB_ID", "")
    }

    /**
     * Title by serverAppConfigInfo.base: 1 shows the catalog name, 2 hides the name view and sets
     * the article title, 0 sets the frame type title, 3 clears it, and any other value leaves it
     * unchanged.
     */
    protected fun setNewsTitle() {
        when (serverAppConfigInfo.base) {
            1 ->
                setTitle(if (catalogItem != null) catalogItem.catname else "")
            2 -> {
                mTitlebar_name.setVisibility(View.INVISIBLE)
                setTitle(if (articleItem != null) articleItem.title else "")
            }
            0 -> setFrameTypeTitle()
            3 -> setTitle("")
            else -> {
            }
        }
    }

    override fun needLoadTopSecondBgSkin():Boolean{
        return  super.subClassgetNeedTopSecondBgSkin();
    }

    protected override fun getNewsDetailNavigateBarStyle(): AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(this).imgtxtNewsBar
    }

    /**
     * Returns 0, the fully transparent colour int, while the fragment is full screen; otherwise it
     * uses the inherited colour.
     */
    override fun getStatusBarColor(): Int {
        return if (imageTextDetailFragment != null) {
            if (imageTextDetailFragment!!.isFullScreen) {
                0
            } else super.getStatusBarColor()
        } else super.getStatusBarColor()
    }

    /**
     * Each call builds a new fragment from the current items and swaps it in, removing the
     * previous one in the same transaction. commitAllowingStateLoss lets this run after the state
     * has been saved, and any exception is swallowed. It is called from onCreate, onLoginEvent and
     * the loading-view retry.
     */
    protected fun getNewsData() {
        val oldImageTextDetailFragment = imageTextDetailFragment
        imageTextDetailFragment = ImageTextDetailFragment2()
        val bundle = Bundle()
        bundle.putParcelable("data", articleItem)
        bundle.putParcelable("catalog", catalogItem)
        imageTextDetailFragment!!.arguments = bundle
        try {
            manager = supportFragmentManager
            transaction = manager!!.beginTransaction()
            transaction!!.replace(R.id.detailContentContainer, imageTextDetailFragment!!)
            if (oldImageTextDetailFragment != null) {
                transaction!!.remove(oldImageTextDetailFragment)
            }
            transaction!!.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    /**
     * Delivered through EventBus rather than the view system; it is skipped in full screen and
     * otherwise sets the comment bar from the article's isComment flag and isShowComment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTouch(event: MotionEvent?): Boolean {
        if (isFullScreen) {
            return false
        }
        if ("0" == articleItem.isComment) {
            showCommentRelativeView(false)
        }
        hideInputComment()
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ontoggleFullScreen(isFullScreen: Boolean?) {
        // A null payload counts as leaving full screen.
        this.isFullScreen = isFullScreen == true
        if (this.isFullScreen) {
            // Entering full screen hides the title bar only when content_show is "1", but always
            // hides the bottom bar. Leaving full screen brings back only the bottom bar.
            if ("1" == serverAppConfigInfo.content_show) {
                mTitileBar.setVisibility(View.GONE)
                hideInputComment()
            }
            bottomBarLayout.setVisibility(View.GONE)
        } else {
            bottomBarLayout.setVisibility(View.VISIBLE)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: LoginEvent?) {
        if (isFinishing || isDestroyed) {
            return
        }
        // After a login, the fragment is rebuilt so the content is fetched again for the signed-in
        // user; logged-out events are ignored.
        if (UserInfo.getUserInfo(this).isLogin) {
            getNewsData()
        }
    }

    private fun addHistory() {
        val data = AddHistoryParamsData()
        data.source = CollectionController.convertToSource(catalogItem)
        // The source id is the article id when it is positive, otherwise referTarget parsed as a
        // number. For example, id 0 with referTarget "123" gives 123, while a non-numeric
        // referTarget leaves the id unset.
        if (articleItem.getId() > 0) {
            data.source_id = articleItem.getId()
        } else if (!TextUtils.isEmpty(articleItem.referTarget)) {
            try {
                data.source_id = articleItem.referTarget.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        data.summary = articleItem.summary
        data.title = articleItem.title
        data.type = "" + articleItem.getType()
        data.url = articleItem.url
        data.logo = articleItem.logo
        data.publishdate_format = articleItem.publishdate_format
    }

    /**
     * Cleared by the first successful load, so the steps after the check in success() run once for
     * each activity instance.
     */
    var flag: Boolean = true

    fun success(data: ArticleItemReciver) {
        if (isFinishing || isDestroyed) {
            return
        }
        // A failed state or a missing article goes to fault(null), which shows the network state
        // view.
        if (data.state && data.articleItem != null) {
            articleItem = data.articleItem
            // A value of "0" is copied into the activity's isComment before orderView rearranges
            // the bottom views.
            if ("0" == articleItem.isComment) {
                isComment = articleItem.isComment
                orderView()

            }
            sendExposureEvent()
            fontShare!!.articleItem = articleItem
            shareWrap.articleItem = articleItem
            // Articles whose getFromComponent() is 1 keep the title that is already showing.
            if (articleItem.getFromComponent() != 1) {
                setNewsTitle()
            }
            if(!flag){
                return;
            }
            flag = false;
            if (imageTextDetailFragment != null) {
                imageTextDetailFragment!!.setUpdateTheData(articleItem)
            }
            refreshBottomStyle(articleItem, 1)
            // data.articleItem is the same object assigned to articleItem above, so this flag is
            // what the isEPaper check below reads.
            data.articleItem.isEPaper = isEpaper
            fontShare!!.init(data.articleItem, catalogItem,
                object : OnShareClickListener {
                    override fun onSharePraiseClick() {}
                    override fun onShareCollectionClick() {}
                    override fun onTextFontClick() {
                        //全局字号调节
                        val dialog =
                            FontResizeDialog(this@NormalNewsDetailActivity2, this@NormalNewsDetailActivity2)
                        dialog.show()
                    }

                    override fun onShareCommentClick() {}
                })
            if (articleItem.spider != null) {
                spiderImage!!.load(articleItem.spider.userImage)
                spiderAuthor!!.text = articleItem.spider.userName
                // The click is passed to the fragment only when isFastClick() returns true.
                spiderFollow!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (isFastClick()) {
                            imageTextDetailFragment!!.changeAttentionStatus()
                        }
                    }
                })
                isSpider = true
            }
            if (articleItem.isEPaper) {
                judgeInteval()
            }
        } else {
            fault(null)
        }
    }

    //检测是否打开计时
    var config: IntegralConfig? = null
    var openInteval = false
    var timeInteval = 0
    var time = 0
    /**
     * Scans enableList1 for the entry 48; a match turns the counter on and takes
     * paper_least_duration_1 as its limit in seconds. A stored count at or above the limit
     * restarts from 0. For example, limit 60 with a stored 75 restarts at 0 and schedules the
     * first tick. With no match the limit stays 0, the count is reset to 0 and no tick is sent.
     */
    private fun judgeInteval() {
        config = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig
        if (config != null && config!!.enableList1 != null && config!!.enableList1.size != 0) {
            val size = config!!.enableList1.size
            for (i in 0 until size) {
                val item = config!!.enableList1[i]
                if (item != null && item.toInt() == 48) {
                    openInteval = true
                    timeInteval = config!!.paper_least_duration_1
                }
            }
        }
        time = MMKV.defaultMMKV().getInt("ImageText2_Time" + UserInfo.getUserInfo(this).userid, 0)
        if (time >= timeInteval) {
            time = 0
        }
        if (openInteval && time < timeInteval) {
            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so the ticks
     * run on the main thread.
     */
    var handler: Handler =
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    // Each tick adds one second, and the award fires on the tick where time
                    // reaches the limit. With timeInteval 30 and a stored time of 10, the 20th
                    // tick raises time to 30, awards and resets to 0.
                    // The loop then keeps running and awards again every cycle until the messages
                    // are removed in onDestroy.
                    time++
                    if (time < timeInteval) {
                        sendEmptyMessageDelayed(0, 1000)
                    } else {
                        Addintegral.addintegral(
                            this@NormalNewsDetailActivity2,
                            48,
                            articleItem
                        )
                        time = 0
                        sendEmptyMessageDelayed(0, 1000)
                    }
                }
            }
        }
    /**
     * Starts at -1 so the first onFontChange call always applies, whatever level it brings.
     */
    var lastLevel = -1;
    /**
     * A null argument means the load failed and shows "network"; any other value shows
     * "noContent".
     */
    fun fault(data: Any?) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (data == null) {
            showStateView("network", false)
        } else {
            showStateView("noContent", false)
        }
    }

    /**
     * 初始化子视图
     */
    protected fun initViewChildren() {
        initStateView()
        // A retry happens only with a connection and when the loading view is not already showing,
        // so repeated taps do not rebuild the fragment twice.
        loadingView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (NetUtils.isNetConnection(this@NormalNewsDetailActivity2) && "loading" != currentState) {
                    showStateView("loading", false)
                    getNewsData()
                }
            }
        })
        mTitlebar_name = findViewById(R.id.mTitlebar_name)
    }

    override fun closeStateView() {
        super.closeStateView()
        rlayout_back.visibility = View.GONE
        if (broccoliView != null) {
            // The fade starts after a 10 ms post plus a 10 ms start delay; the lifecycle check
            // stops it from touching views after the activity is finishing.
            broccoliView!!.postDelayed({
                if (isFinishing || isDestroyed) {
                    return@postDelayed
                }
                val animator = ObjectAnimator.ofFloat(broccoliView, "alpha", 0.0f)
                animator.startDelay = 10
                animator.addListener(object : Animator.AnimatorListener {

                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // At alpha 0 the placeholder is set to GONE so it no longer takes part in
                        // layout.
                        broccoliView!!.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                animator.start()
            }, 10)
        }
    }

    override fun openTitleBarSetting(): Boolean {
        return true
    }

    override fun toggleTitleBar(open: Boolean) {
        super.toggleTitleBar(open)
        // Each call replaces fontShare with a new ShareWrap, so the article must be assigned again
        // afterwards, as success() does.
        fontShare = ShareWrap(this, false)
        fontShare!!.setShowFunction(true)
        if (open) {
            textSizeCtl.setImageResource(R.drawable.imagetext_more)
            textSizeCtl.setVisibility(View.VISIBLE)
            textSizeCtl.setOnClickListener { v ->
                if (!TextUtils.isEmpty(isPreview) && isPreview == "1") {
                    ToastUtil.show(
                        this@NormalNewsDetailActivity2,
                        "预览稿件不支持当前操作"
                    )
                    return@setOnClickListener
                }
                fontShare!!.show(v)
            }
        } else {
            textSizeCtl.setVisibility(View.GONE)
        }
    }

    /**
     * 显示隐藏输入栏
     */
    protected fun hideInputComment() {
        // Despite its name, this shows or hides the comment bar according to isShowComment for the
        // current article.
        if (isShowComment(articleItem)) {
            showCommentRelativeView(true)
        } else {
            showCommentRelativeView(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12135) {
            if (data != null) {
                data.getBooleanExtra("buyVip", false)
            }
        }
    }

    override fun onBackPressed() {
        // The fragment gets the first chance to handle back; an open share panel is dismissed too,
        // and either one consumes the press.
        var isDeal = false
        if (null != imageTextDetailFragment) {
            isDeal = imageTextDetailFragment!!.onBackPressed()
        }
        if (shareWrap.isShowing) {
            isDeal = true
            shareWrap.dismiss()
        }
        if (isDeal) {
            return
        }
        super.onBackPressed();
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Pending ticks are removed first, so no award can fire while the count is being saved and
        // the views are released.
        handler.removeCallbacksAndMessages(null)
        // The count is written back under the same per-user key judgeInteval reads; 0 is written
        // only while the counter is enabled, so a reset replaces the older stored value.
        if (time > 0 || openInteval) {
            MMKV.defaultMMKV().putInt("ImageText2_Time" + UserInfo.getUserInfo(this).userid, time)
        }
        // Stops APS playback, clears the fragment's WebView and then unregisters from EventBus
        // before the fragment is removed.
        KillMusicUtils.stopAPS(this)
        if (imageTextDetailFragment != null) {
            imageTextDetailFragment!!.clearWebView()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (articleItem != null) {
            if (imageTextDetailFragment != null) {
                try {
                    manager = supportFragmentManager
                    transaction = manager!!.beginTransaction()
                    transaction!!.remove(imageTextDetailFragment!!)
                    transaction!!.commitAllowingStateLoss()
                } catch (e: Exception) {
                }
            }
        }
        manager = null
        transaction = null
    }

    /*** 登录 */
    protected fun intoLogin(context: Context?) {
        // The request source is set before the login is invoked, so it goes with this request.
        LoginUtils.request_source = "稿件详情"
        LoginUtils.invokeLogin(context)
    }

    override fun onStart() {
        super.onStart()
        if (articleItem != null) {
            val userInfo = UserInfo.getUserInfo(this)
            // Reports entering the article; onStop reports the exit with the same id, domain, url,
            // title and content.
            AcquisitionManager.getInstance().readEnter(
                userInfo, "" + articleItem.id, DomainUtil.getDomain(
                    articleItem.url
                ), articleItem.url, articleItem.title, articleItem.content
            )
        }
    }

    override fun onStop() {
        super.onStop()
        if (articleItem != null) {
            val userInfo = UserInfo.getUserInfo(this)
            AcquisitionManager.getInstance().readExit(
                userInfo, "" + articleItem.id, DomainUtil.getDomain(
                    articleItem.url
                ), articleItem.url, articleItem.title, articleItem.content
            )
        }
    }

    //设置放大缩小
    override fun onFontChange(index: Int) {
        // Repeating the current level does nothing. Otherwise the index selects a zoom from
        // AppConfig.zoomSize, and the !! throws if that entry is null.
        if(index==lastLevel){
            return;
        }
        lastLevel = index;
        if (imageTextDetailFragment != null) {
            val newZoom = AppConfig.zoomSize[index]!!

            imageTextDetailFragment!!.resizeFont(index, newZoom)
        }
    }

    override fun refreshNewPayResultContent(paidMetas: PaidMetas) {
        // After a purchase, the paid metadata is applied first, then the HTML is reloaded with the
        // paid content, and finally read-aloud is set up again for the new text.
        imageTextDetailFragment!!.updateBuyContent(paidMetas)
        imageTextDetailFragment!!.showHTMLData(paidMetas.getContent())
        imageTextDetailFragment!!.initReadNews()
    }

    /**
     * Always false in this activity.
     */
    val isMember:Boolean
    get() = false
}
