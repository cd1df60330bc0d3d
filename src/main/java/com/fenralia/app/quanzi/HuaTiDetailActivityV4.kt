/*
 * Shows one topic's detail screen: a collapsing header with logo, name, member count, manager
 * avatar and ranking strip, three tabbed lists, and a share popup that also offers join, leave and
 * report. The topic comes from a link URI or from the parcelable extra set by startActvity. The
 * header is drawn from it at once, then again after both the follow-list and detail requests
 * answer, gated by two flags. Joining or leaving first refreshes the access rules, checks them,
 * then posts a follow request. Success is broadcast on SPIDER_HUATI_ATTENTION, which this screen
 * also observes.
 */
package com.fenralia.app.quanzi

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.quaroTo.TXReportManager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaeger.library.StatusBarUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.assembly.adapter.CatalogContentFragmentAdapter
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.LookHistoryModel
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.fragment.INaviateState
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.topic.HorizonalRecyclerViewDividerXV2
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.view.share.PosterSharePopWrapper
import com.fenralia.app.quanzi.adapter.RankingAdapter
import com.fenralia.app.quanzi.model.ActivationRankingBean
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.quanzi.model.TopicAuthoritiesInfoBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.share.model.ShareGridItem
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.formatNumber
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog
import com.alveto.appfactnet.utils.RxTransformerUtils
import com.utils.ClickUtils
import com.fenralia.app.util.DataUtils
import com.utils.DeviceUtils
import com.utils.UriTool

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Listens for header button clicks and for SpiderHuaTiAttention events, so a follow change made
 * here or elsewhere can replace the local topic when the ids match.
 */
class HuaTiDetailActivityV4 : BaseBackActivity(), View.OnClickListener,
    Observer<SpiderKit.SpiderHuaTiAttention> {
    /**
     * Topic id used by the detail, ranking, fragment and read-statistics calls. It is copied from
     * huaTiBean once in initData and is 0 when there is no topic. It is not updated when huaTiBean
     * is later replaced.
     */
    var mHuaTiId = 0L
    private var huaTiBean: HuaTiBean? = null
    /**
     * Set once the follow-list request has answered, whether it succeeded or not. Together with
     * isGetHuaTiDetailData it makes the second header redraw and the history record wait for both
     * requests, whichever finishes last.
     */
    var isGetFollowListData = false
    /**
     * Counterpart flag for the detail request. Nothing in this class resets either flag, so once
     * both are set any later answer redraws the header again.
     */
    var isGetHuaTiDetailData = false
    /**
     * Created in initShare during initData. The share button handler dereferences it, so that
     * handler must not run before onCreate has finished.
     */
    lateinit var sharePopWindow: PosterSharePopWrapper
    /**
     * Holds the share-row and function-row item lists the popup displays. Both popup callbacks
     * read a label from these lists by clicked position, so the lists must match what was last
     * handed to the popup.
     */
    var shareGridDataUtil: SBShareUtils? = null
    /**
     * Share payload rebuilt from the topic on each initHuaTiUI call. It is null until the first
     * call, and the poster update in initShare is skipped while it is null.
     */
    var shareArticleItem: ArticleItem? = null

    override fun getLayoutResID(): Int = R.layout.activity_huati_detail_v4

    override fun getFitSystemWindow(): Boolean = false

    override fun getContent_show_top_color(): String = "#333333"

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun getBarTextColorIsDefault(): Boolean = false
    /**
     * Titles and fragments stay index-aligned: initFragment builds one fragment per title, and the
     * adapter's getPageTitle reads mTitles at the page position.
     */
    private val mTitles = ArrayList<String>()
    private val mFragments = ArrayList<Fragment>()
    private var mAdapter: CatalogContentFragmentAdapter? = null

    /**
     * initData must come before initListener: it creates the share popup and starts the requests,
     * and initListener wires the share button and scroll listener that rely on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData(savedInstanceState)
        initListener()
    }

    fun initView() {

    }

    private fun initData(savedInstanceState: Bundle?) {
        // Observes with this activity as the lifecycle owner; onDestroy also removes the observer
        // explicitly.
        LiveEventBus.get(
            "SPIDER_HUATI_ATTENTION",
            SpiderKit.SpiderHuaTiAttention::class.java
        )
            .observe(this, this);
        val intent = this.intent
        val data = intent.data
        // A URI means the screen was opened from a link. Only the articleid query parameter is
        // used, as the topic id; every other field of the new bean stays at its default until the
        // detail request replaces it.
        if (data != null) {
            isFromH5OpenToReStart = UriTool.isFromH5OpenToReStart(this, data)
            huaTiBean = HuaTiBean()
            data.getQueryParameter("cname")
            // toLong throws on non-numeric text such as "abc"; the catch leaves the id at its
            // default so the screen still opens. A missing parameter gives 0.
            try {
                huaTiBean?.let {
                    val articleid = data.getQueryParameter("articleid")
                    it.id = articleid?.toLong() ?: 0
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()

            }

        } else {
            // This is the path taken by startActvity, which launches only after its access checks
            // pass.
            huaTiBean = intent.getParcelableExtra("huaTiBean")
        }
        this.mHuaTiId = huaTiBean?.id ?: 0
        // UI setup runs first, so the header and tabs show the intent's bean at once. The two
        // requests below then run side by side and either may answer first.
        initRecyclerViewRanking()
        initShare()
        initHuaTiUI()
        initFragment()
        getTopicFollowList()
        getHuaTiDetail()
        // The read statistic is sent with mHuaTiId even when it is 0.
        addRead(mHuaTiId.toString() + "")
    }

    /**
     * Sets up the horizontal ranking strip. A tap on any entry, like a tap on the ranking header,
     * opens the charts screen for the whole topic rather than for the tapped entry; every handler
     * first calls delayClickable on the tapped view.
     */
    private fun initRecyclerViewRanking() {
        findViewById<RecyclerView>(R.id.recyclerView_ranking).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView_ranking).addItemDecoration(
            HorizonalRecyclerViewDividerXV2(
                0,
                -resources.getDimensionPixelSize(R.dimen.dimen4), 0
            )
        )
        mRankingAdapter = RankingAdapter()
        mRankingAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView_ranking))
        mRankingAdapter?.setOnItemClickListener { adapter, view, i ->
            ClickUtils.delayClickable(view)
            huaTiBean?.let {
                ChartsActivity.startChartsActivity(this, "${it.id}", it.rankingRulesUrl, it.name)
            }
        }
        mRankingAdapter?.setOnItemChildClickListener { adapter, view, i ->
            ClickUtils.delayClickable(view)

        }
        findViewById<ConstraintLayout>(R.id.rlayout_comrade_in_arms_ranking_info)
            .setOnClickListener {
                ClickUtils.delayClickable(it)
                huaTiBean?.let {
                    ChartsActivity.startChartsActivity(this, "${it.id}", it.rankingRulesUrl, it.name)
                }
            }
    }

    var mRankingAdapter: RankingAdapter? = null

    /**
     * Builds the share popup once. Both of its callbacks look up the clicked label by position in
     * the lists held by shareGridDataUtil, so the popup's grids and those lists must change
     * together.
     */
    protected fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopWindow = PosterSharePopWrapper(this, 0)
        sharePopWindow.setonFuncItemClick(object :
            SharePopGridWindow.OnGridItemClickListener {
            override fun setShareOnItemClick(position: Int) {
                val v = this@HuaTiDetailActivityV4
                val shareGridDataUtil1 = shareGridDataUtil
                shareGridDataUtil1 ?: return
                val label1 = shareGridDataUtil1.BaseShareGridData[position].label
                // Choosing the poster item switches the same popup into poster mode. The poster
                // and copy-link entries are removed, a save-image entry is added, the function row
                // is emptied, and both grids are reloaded from the changed lists.
                if (SBShareUtils.SharePoster == label1) {
                    shareGridDataUtil1.removeGridItem(SBShareUtils.SharePoster)
                    shareGridDataUtil1.removeGridItem(SBShareUtils.CopyLink)
                    shareGridDataUtil1.addSavePosterImage()
                    shareGridDataUtil1.funcGridData.clear()
                    shareArticleItem?.let {
                        v.sharePopWindow.updateData(it, null)
                    }
                    v.sharePopWindow.setFuncGridAdaptorData(
                        shareGridDataUtil1.funcGridData
                    )
                    v.sharePopWindow.setShareGridAdaptorData(shareGridDataUtil1.BaseShareGridData)
                    v.sharePopWindow.setPosterShareMode(true)
                } else {
                    // In poster mode the save label stores the image. Every other label must have
                    // an entry in shareMediaMap, or the non-null assertion throws.
                    if (sharePopWindow.isPosterShareMode()) {
                        if (SBShareUtils.Save2Phone == shareGridDataUtil1.BaseShareGridData[position].label) {
                            v.sharePopWindow.saveImage()
                        } else {
                            v.sharePopWindow.shareImage(
                                ShareGridClickUtil.shareMediaMap[shareGridDataUtil1.BaseShareGridData[position].label]!!
                            )
                        }
                    } else {
                        // In normal mode the popup closes and the click goes to
                        // ShareGridClickHandle, with the topic payload and an empty CatalogItem.
                        v.sharePopWindow.dismiss()
                        ShareGridClickUtil.ShareGridClickHandle(
                            shareGridDataUtil1,
                            position,
                            shareArticleItem,
                            CatalogItem(),
                            v
                        )

                    }
                }
            }

            // Handles the function row built in onClick: report, or join/leave depending on which
            // of those two labels was shown there.
            override fun setFuncOnitemClick(position: Int) {
                val v = this@HuaTiDetailActivityV4
                sharePopWindow.dismiss()

                // 打开举报
                val userInfo: UserInfo = UserInfo.getUserInfo(v)
                val shareGridDataUtil1 = shareGridDataUtil ?: return
                val label1 = shareGridDataUtil1.funcGridData[position].label
                if (label1 == SBShareUtils.sharereport) {
                    // Reporting requires a login. A logged-out user is sent to login instead, and
                    // the report screen is not opened on this tap.
                    if (!userInfo.isLogin) {
                        // 未登录
                        LoginUtils.request_source = "举报"
                        LoginUtils.invokeLogin(v)
                        return
                    }

                    // The report screen is started by a class-name string, so the compiler cannot
                    // check that the class exists. It receives the share payload under the
                    // "ArticleItem" key.
                    val intent = Intent()
                    intent.setClassName(
                        v,
                        "com.fenralia.app.appfactory.report.ReportReasonActivity"
                    )
                    intent.putExtra("ArticleItem", shareArticleItem)
                    v.startActivity(intent)
                } else if (label1 == SBShareUtils.join || label1 == SBShareUtils.alreadyJoin) {
                    huaTiBean?.let {
                        getTopicAuthoritiesToFollowHuaTi(
                            it,
                            !it.isFllowed
                        )
                    }
                }


            }
        })
    }

    /**
     * The offset listener is added inside post so it is attached after layout, once the collapsing
     * layout has a measured height.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_top_share).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_head).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_send_dongtai).setOnClickListener(this)
        // One-element array, so the lambda can keep the collapse distance between calls.
        val yOff = intArrayOf(0)
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.post {
            findViewById<AppBarLayout>(R.id.appBarLayout)?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                var absOffset = 0f
                // The collapse distance is the collapsing layout's measured height minus the
                // toolbar's height. It is recomputed on every call until it comes out positive,
                // then kept. While it is 0 or below, the fully collapsed branch is always taken,
                // because any absolute offset is at least that value; this also keeps the division
                // below from dividing by 0.
                if (yOff[0] <= 0
                    && findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout) != null
                    && findViewById<Toolbar>(R.id.toolbar) != null
                ) {
                    yOff[0] =
                        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).measuredHeight - findViewById<Toolbar>(
                            R.id.toolbar
                        ).height
                }
                // Fully collapsed: the title bar and title are opaque, the back and share icons
                // are tinted black, the status bar is set to light mode and pull-to-refresh is
                // turned off in the list fragments.
                if (Math.abs(verticalOffset) >= yOff[0]) {
                    absOffset = 1f
                    findViewById<View>(R.id.view_titlebar_bg).alpha = absOffset
                    findViewById<TextView>(R.id.tv_top_title)?.alpha = absOffset
                    val tintDrawable: Drawable = Utility.tintDrawable(
                        Color.parseColor("#000000"),
                        findViewById<ImageView>(R.id.iv_back).drawable
                    )
                    findViewById<ImageView>(R.id.iv_back).setImageDrawable(tintDrawable)
                    val tintDrawable2: Drawable = Utility.tintDrawable(
                        Color.parseColor("#000000"),
                        findViewById<ImageView>(R.id.iv_top_share).drawable
                    )
                    findViewById<ImageView>(R.id.iv_top_share).setImageDrawable(tintDrawable2)
                    StatusBarUtil.setLightMode(this)
                    setEnableRefresh(false)
                } else {
                    // Partly open: alpha is the collapsed fraction, e.g. offset -150 with a
                    // distance of 600 gives 0.25. Only at exactly 0, fully expanded, are the icons
                    // white, the status bar dark and refresh enabled; every other fraction uses
                    // black icons, light mode and no refresh.
                    absOffset = Math.abs(verticalOffset * 1.0f / yOff[0])
                    findViewById<View>(R.id.view_titlebar_bg).alpha = absOffset
                    findViewById<TextView>(R.id.tv_top_title)?.alpha = absOffset
                    if (DataUtils.isFloatEquals(absOffset, 0f)) {
                        val tintDrawable = Utility.tintDrawable(
                            Color.parseColor("#ffffff"),
                            (findViewById<ImageView>(R.id.iv_back)).drawable
                        )
                        findViewById<ImageView>(R.id.iv_back).setImageDrawable(tintDrawable)
                        val tintDrawable2 = Utility.tintDrawable(
                            Color.parseColor("#ffffff"),
                            findViewById<ImageView>(R.id.iv_top_share).drawable
                        )
                        findViewById<ImageView>(R.id.iv_top_share).setImageDrawable(tintDrawable2)
                        StatusBarUtil.setDarkMode(this)
                        setEnableRefresh(true)
                    } else {
                        val tintDrawable = Utility.tintDrawable(
                            Color.parseColor("#000000"),
                            (findViewById<ImageView>(R.id.iv_back)).drawable
                        )
                        findViewById<ImageView>(R.id.iv_back).setImageDrawable(tintDrawable)
                        val tintDrawable2 = Utility.tintDrawable(
                            Color.parseColor("#000000"),
                            findViewById<ImageView>(R.id.iv_top_share).drawable
                        )
                        findViewById<ImageView>(R.id.iv_top_share).setImageDrawable(tintDrawable2)
                        StatusBarUtil.setLightMode(this)
                        setEnableRefresh(false)
                    }
                }
            })
        }


    }

    /**
     * Forwards only to fragments of type BangDanHomeListFragment; any other fragment in mFragments
     * is skipped.
     */
    fun setEnableRefresh(enable: Boolean) {
        for (f in mFragments) {
            if (f is BangDanHomeListFragment) {
                f.setEnableRefresh(enable)
            }
        }
    }

    /**
     * With no ranking, the adapter keeps the list it already has.
     */
    fun updateRankingUI() {
        if (huaTiBean?.activationRanking?.ranking != null) {
            mRankingAdapter?.setNewData(huaTiBean?.activationRanking!!.ranking)
        }
    }

    /**
     * Runs at start-up with the intent's bean and again after both requests answer, so every field
     * read here tolerates null. The share payload is rebuilt each time from the current bean.
     */
    fun initHuaTiUI() {
        findViewById<ImageView>(R.id.iv_top_bg)
            .setImageResource(R.drawable.bg_huati_top_default_v4)
        (findViewById<ImageView>(R.id.iv_logo)).load(
            huaTiBean?.img
        )
        findViewById<TextView>(R.id.tv_title).includeFontPadding = false
        findViewById<TextView>(R.id.tv_top_title).includeFontPadding = false
        findViewById<TextView>(R.id.tv_title).paint?.isFakeBoldText = true
        findViewById<TextView>(R.id.tv_title).text = huaTiBean?.name
        findViewById<TextView>(R.id.tv_top_title).text = huaTiBean?.name
        findViewById<TextView>(R.id.tv_comrade_in_arms_number).text =
            "${(huaTiBean?.memberCount ?: 0L).formatNumber()}战友"
        var mangerImg: String? = null
        // If several managers have role 0, the last one in the list supplies the avatar; with
        // none, null is loaded.
        huaTiBean?.topicManagers?.forEach {
            if (it.managerRole == 0) {
                mangerImg = it.managerAvatar
            }
        }
        updateRankingUI()
        (findViewById<CircleImageView>(R.id.iv_head)).load(
            mangerImg
        )
        findViewById<TextView>(R.id.tv_intro).text = huaTiBean?.summary

        // localShareType 1 plus the topic's id, image, name, summary and share URL make up the
        // payload used by the share popup and the report screen.
        shareArticleItem = ArticleItem()
        shareArticleItem?.localShareType = 1
        shareArticleItem?.id = huaTiBean?.id ?: 0
        shareArticleItem?.logo = huaTiBean?.img
        shareArticleItem?.title = huaTiBean?.name
        shareArticleItem?.summary = huaTiBean?.summary
        shareArticleItem?.url = huaTiBean?.shareUrl

    }

    /**
     * Without a topic the request is not sent and isGetHuaTiDetailData is never set, so the
     * combined redraw and history record never run.
     */
    fun getHuaTiDetail() {
        if (huaTiBean == null) {
            return
        }
        SpiderCmsLowApi.getSpiderCmsLowApi(this).getHuaTiDetail(
            mHuaTiId,
            getString(R.string.tenantid)
        )
            .enqueue(object : Callback<BaseDataBean<HuaTiBean>> {
                override fun onResponse(
                    call: Call<BaseDataBean<HuaTiBean>>,
                    response: Response<BaseDataBean<HuaTiBean>>
                ) {
                    if (isFinishing) {
                        return
                    }
                    // The flag is set whatever the body holds, so an unsuccessful or empty reply
                    // still counts as answered.
                    if (!isGetHuaTiDetailData) {
                        isGetHuaTiDetailData = true
                    }
                    val body = response.body()
                    if (body?.isSuccess == true && body.data != null) {
                        // If the follow list answered first, it may already have set followFlag on
                        // the old bean. That value is copied onto the fresh data, or 2 when the
                        // old bean or its flag is null, so it survives the replacement below.
                        if (isGetFollowListData) {
                            body.data?.followFlag = huaTiBean?.followFlag ?: 2
                        }
                        huaTiBean = body.data
                    }
                    // Whichever of the two requests answers last redraws the header and records
                    // the topic in history.
                    if (isGetFollowListData && isGetHuaTiDetailData) {
                        initHuaTiUI()
                        addHistory(huaTiBean)
                    }
                }

                // On failure the current bean is kept, and the request still counts as answered
                // for the gate.
                override fun onFailure(call: Call<BaseDataBean<HuaTiBean>>, t: Throwable) {
                    if (isFinishing) {
                        return
                    }
                    if (!isGetHuaTiDetailData) {
                        isGetHuaTiDetailData = true
                    }
                    if (isGetFollowListData && isGetHuaTiDetailData) {
                        initHuaTiUI()
                        addHistory(huaTiBean)
                    }
                }
            })
    }

    /**
     * Asks which topics the user follows, passing this topic's id. The reply is untyped and is
     * inspected by hand below.
     */
    fun getTopicFollowList() {
        val userInfo = UserInfo.getUserInfo(this)
        (SpiderCmsLowApi.getSpiderCmsLowApi(this)
            .getTopicFollowList(userInfo.userid, huaTiBean?.id?.toString()) as Call<Any>)
            .enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    if (!isGetFollowListData) {
                        isGetFollowListData = true
                    }
                    val body = response.body() as BaseDataBean<*>?
                    if (body?.data is List<*> && (body.data as List<*>).size > 0) {
                        // Only the first list element is checked: if it equals the topic id as
                        // text, followFlag becomes 1. An empty list or a non-matching first
                        // element leaves the flag unchanged, and a first element that is not a
                        // String makes the cast throw.
                        if ((body.data as List<*>).get(0) as String == huaTiBean?.id.toString()) {
                            huaTiBean?.followFlag = 1
                        }
                    }
                    if (isGetFollowListData && isGetHuaTiDetailData) {
                        initHuaTiUI()
                        addHistory(huaTiBean)
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    if (!isGetFollowListData) {
                        isGetFollowListData = true
                    }
                    if (isGetFollowListData && isGetHuaTiDetailData) {
                        initHuaTiUI()
                        addHistory(huaTiBean)
                    }
                }
            })
    }

    /**
     * delayClickable is applied to every clicked view before the id is dispatched.
     */
    override fun onClick(v: View) {
        ClickUtils.delayClickable(v)
        when (v.id) {
            R.id.iv_back -> {
                this.onBackPressed()
            }
            R.id.iv_top_share -> {
                // A tap while the popup is open does nothing, so the lists below are never rebuilt
                // under a visible popup.
                if (sharePopWindow.isShowing()) {
                    return
                }
                // addPosterShareItem and initBaseShareGridData are called on the shared lists
                // before those lists go to the popup. The poster handler in initShare removes
                // items from these same lists.
                shareGridDataUtil?.run {
                    addPosterShareItem()
                    initBaseShareGridData(this@HuaTiDetailActivityV4)
                    sharePopWindow.setShareGridAdaptorData(BaseShareGridData)
                    funcGridData.clear()
                    // A followed topic gets the leave item, any other topic the join item. The
                    // report item is added after it only when DeviceUtils.isCus returns true, so
                    // position 0 of the function row is always join or leave.
                    if (huaTiBean?.isFllowed == true) {
                        funcGridData.add(
                            ShareGridItem(
                                SBShareUtils.alreadyJoin,
                                R.drawable.icon_share_exit_huati,
                                SharePopGridWindow.FuncType
                            )
                        )
                        if (DeviceUtils.isCus(this@HuaTiDetailActivityV4)) {
                            funcGridData.add(
                                ShareGridItem(
                                    SBShareUtils.sharereport,
                                    R.drawable.news_report_ico_v2,
                                    SharePopGridWindow.FuncType
                                )
                            )
                        }
                    } else {
                        funcGridData.add(
                            ShareGridItem(
                                SBShareUtils.join,
                                R.drawable.icon_share_join_huati,
                                SharePopGridWindow.FuncType
                            )
                        )
                        if (DeviceUtils.isCus(this@HuaTiDetailActivityV4)) {
                            funcGridData.add(
                                ShareGridItem(
                                    SBShareUtils.sharereport,
                                    R.drawable.news_report_ico_v2,
                                    SharePopGridWindow.FuncType
                                )
                            )
                        }
                    }
                    sharePopWindow.setFuncGridAdaptorData(
                        shareGridDataUtil?.funcGridData
                    )
                }
                sharePopWindow.show(this)
            }

            // Posting requires a login; a logged-out user is sent to login with this tap's own
            // source tag.
            R.id.iv_send_dongtai -> {
                if (UserInfo.isLogin(this)) {
                    FaBuDongTaiActivity.startActivity(this)
                } else {
                    LoginUtils.request_source = "发送动态"
                    LoginUtils.invokeLogin(this)
                }

            }

            // Passes the current bean, which is still the intent's bean if the detail request has
            // not replaced it yet.
            R.id.layout_head -> {
                PlaygroundIntroActivity.startActvity(this, huaTiBean)
            }
        }
    }

    /**
     * Stores the ranking on the current bean, keeping only the first four entries (ten entries
     * become entries 0 to 3), then refreshes the strip. A null body or null data clears the stored
     * ranking and leaves the strip as it was. Failures are ignored.
     */
    fun getActivationRankingListForHuati() {
        SpiderCmsLowApi.getSpiderCmsLowApi(this).getActivationRankingListForHuati(
            mHuaTiId
        ).enqueue(object : Callback<BaseDataBean<ActivationRankingBean>> {
            override fun onResponse(
                call: Call<BaseDataBean<ActivationRankingBean>>,
                response: Response<BaseDataBean<ActivationRankingBean>>
            ) {
                if (isFinishing) {
                    return
                }
                val body = response.body()
                huaTiBean?.activationRanking = body?.data
                huaTiBean?.activationRanking?.ranking = body?.data?.ranking?.take(4)
                updateRankingUI()
            }

            override fun onFailure(call: Call<BaseDataBean<ActivationRankingBean>>, t: Throwable) {
                if (isFinishing) {
                    return
                }
            }
        })
    }

    /**
     * Builds three fixed tabs, each a HuatiDetailDongTaiFragment given its tab title and the topic
     * id. The adapter is created and attached only on the first call; a later call refills both
     * lists but sets no new adapter.
     */
    fun initFragment() {
        findViewById<ViewPager>(R.id.viewPager).visibility = View.VISIBLE
        mTitles.clear()
        mFragments.clear()
        mTitles.add(getString(R.string.huati_detail_v4_tab_remen))
        mTitles.add(getString(R.string.huati_detail_v4_tab_zuixin))
        mTitles.add(getString(R.string.huati_detail_v4_tab_bangdan))
        for (t in mTitles) {
            val remenFragment = HuatiDetailDongTaiFragment.newInstance(t,mHuaTiId)
            mFragments.add(remenFragment)
        }
        if (mAdapter == null) {
            mAdapter = object : CatalogContentFragmentAdapter(
                supportFragmentManager,
                mFragments
            ) {
                override fun getPageTitle(position: Int): CharSequence {
                    return mTitles.get(position)
                }
            }

            mAdapter?.needDestory = false
            findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(findViewById<ViewPager>(R.id.viewPager))
            findViewById<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(onPageChangeListener)
            // After layout, the fragment on the current page is told it was chosen. The
            // page-change listener only reports selections made later.
            if (mTitles.size > 0) {
                findViewById<ViewPager>(R.id.viewPager)?.post {
                    if (mFragments != null && mFragments.size > 0) {
                        if ((mFragments.size > findViewById<ViewPager>(R.id.viewPager).currentItem
                                    && (mFragments.get(findViewById<ViewPager>(R.id.viewPager).currentItem)) is INaviateState)
                        ) {
                            (mFragments.get(findViewById<ViewPager>(R.id.viewPager).currentItem) as INaviateState?)!!.choosed()
                        }
                    }
                }
            }
        }
    }

    /**
     * Tells the newly selected fragment it was chosen when it implements INaviateState. Positions
     * outside the fragment list are ignored.
     */
    val onPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (mFragments != null && mFragments.size > 0) {
                    if (mFragments.size > position && mFragments.get(position) is INaviateState) {
                        (mFragments.get(position) as INaviateState?)!!.choosed()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }

    /**
     * Sends a read statistic for the given id with the fixed arguments 1 and 15. Both outcomes are
     * only logged.
     */
    private fun addRead(articleId: String) {
        val readStatusInvoker = ReadStatusInvoker(object :
            DataInvokeCallBack<BaseMessageReciver?> {
            override fun success(data: BaseMessageReciver?) {
                Log.w(
                    TAG,
                    "readStatusInvoker--success" + "  article_id:" + articleId
                )
            }

            override fun fault(data: Any?) {
                Log.w(
                    TAG,
                    "readStatusInvoker--fault" + "  article_id:" + articleId
                )
            }
        })
        readStatusInvoker.readStatistics(articleId, 1, 15)
    }

    /**
     * Records the topic in the current user's viewing history with source 15 and its summary,
     * name, id, type and logo. The reply is parsed as LookHistoryModel and only logged. A null
     * bean sends nothing.
     */
    private fun addHistory(huaTiBean: HuaTiBean?) {
        if (huaTiBean == null) {
            return
        }
        val map = HashMap<String, Any?>()
        map.put("source", 15)

        map.put("summary", huaTiBean.summary)
        map.put("title", huaTiBean.name)
        map.put("source_id", huaTiBean.id)
        map.put("type", huaTiBean.type)
        map.put("logo", huaTiBean.img)
        val userInfo: UserInfo = UserInfo.getUserInfo(this)

        DataInvokeUtil.getLanmeLorApi().addHistory(userInfo.userid, map)
            .compose(TransUtils.fastJSonTransform(LookHistoryModel::class.java))
            .compose(
                RxTransformerUtils.schedulersTransformer()
            )
            .subscribe(
                { model ->
                    // 请求成功，处理返回的对象
                    Log.e(TAG, "Success")
                }
            ) { e -> // 请求失败，处理错误
                Log.e(TAG, "Error: $e")
            }
    }

    /**
     * Join/leave, step one: refresh the topic's access rules for the current user, with no user id
     * when logged out. It then always goes on to followHuaTi, whether the rules arrived, failed to
     * parse or the request failed.
     */
    fun getTopicAuthoritiesToFollowHuaTi(huaTiBean: HuaTiBean, isFollow: Boolean) {
        val userInfo: UserInfo = UserInfo.getUserInfo(this)
        SpiderCmsLowApi.getSpiderCmsLowApiJson(this)
            .getTopicAuthorities(if (userInfo.isLogin) userInfo.userid else null, huaTiBean.id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: JSONObject) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    try {
                        // The data object is read as a map keyed by topic id text, e.g. {"42":
                        // {...}} for id 42. Only this topic's entry is used.
                        if (t.optBoolean("success", false) == true) {
                            val map = JSON.parseObject(t.optString("data", "{}"), HashMap::class.java) as HashMap<String, Any?>?
                            if (map != null && map.size > 0) {
                                var
                                        topicAuthoritiesInfoBean =
                                    try {
                                        // A missing entry is passed on as the text "null". A parse
                                        // failure is caught and yields null, which then clears
                                        // both rule lists on the bean below.
                                        com.alibaba.fastjson.JSON.parseObject<TopicAuthoritiesInfoBean>(
                                            map[huaTiBean.id.toString()].toString(),
                                            TopicAuthoritiesInfoBean::class.java
                                        )
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                // The join or quit event is reported here, before the follow
                                // request is sent and whatever that request's outcome.
                                if (isFollow) {
                                    TXReportManager.getInstance().join_topic(
                                        topicAuthoritiesInfoBean?.topicId?.toString(),
                                        huaTiBean.name
                                    )
                                } else {
                                    TXReportManager.getInstance().quit_topic(
                                        topicAuthoritiesInfoBean?.topicId?.toString(),
                                        huaTiBean.name
                                    )
                                }
                                // Overwrites both rule lists on the bean passed in; followHuaTi
                                // checks them next.
                                huaTiBean.lackingTopicAuthorities =
                                    topicAuthoritiesInfoBean?.lackingTopicAuthorities
                                huaTiBean.topicAuthorities =
                                    topicAuthoritiesInfoBean?.topicAuthorities
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    followHuaTi(huaTiBean, isFollow)
                }

                override fun onError(e: Throwable) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    followHuaTi(huaTiBean, isFollow)
                }

                override fun onComplete() {
                }

            })

    }

    /**
     * Gate, then request. A logged-in user is blocked by the first rule they lack. A logged-out
     * user facing any access rule gets a login dialog instead. In both blocked cases nothing is
     * sent.
     */
    fun followHuaTi(huaTiBean: HuaTiBean, isFollow: Boolean) {
        val userInfo: UserInfo = UserInfo.getUserInfo(this)
        var topicAuthority = if (userInfo.isLogin) {
            huaTiBean.lackingTopicAuthorities?.let {
                if (it.size > 0) {
                    it.get(0)
                } else {
                    null
                }
            }
        } else {
            huaTiBean.topicAuthorities?.let {
                if (it.size > 0) {
                    CommonDialog.Builder().builder(this)
                        .setTitle("")
                        .setMsg("当前话题设置了访问权限，请登录后访问")
                        .setLeftButton("取消")
                        .setRightBotton("去登录") { dialog, which ->
                            LoginUtils.request_source = "发表评论"
                            LoginUtils.invokeLogin(this)
                        }
                        .create().show()
                    return
                } else {
                    null
                }
            }
        }

        topicAuthority?.run {
            // Rule type 0 demands a minimum level, 1 a medal and 2 a certification, each named
            // from details. After the toast the method returns without sending a request.
            when (authorityType) {
                0 -> {
                    ToastUtil.show(this@HuaTiDetailActivityV4, "当前圈子话题设定了${details?.levelName ?: ""}等级以上才可以参与，先去升级吧！")
                }

                1 -> {
                    ToastUtil.show(this@HuaTiDetailActivityV4, "当前圈子话题设定了拥有${details?.medalName ?: ""}勋章才可以参与，先去获取吧！")
                }

                2 -> {
                    ToastUtil.show(this@HuaTiDetailActivityV4, "当前圈子话题设定了认证为${details?.levelName ?: ""}才可以参与，先去认证吧！")

                }

                else -> {
                    ToastUtil.show(this@HuaTiDetailActivityV4, "")
                }
            }
            return
        }


        // Body for joining topic 42: {"userId": user id or "", "followIdList": ["42"],
        // "followType": "circle_topic", "deleted": 1}. Leaving sends deleted 2 instead.
        val jsonObject = JSONObject()
        jsonObject.put("userId", userInfo.userid ?: "")
        val jsonArray = JSONArray()
        jsonArray.put(huaTiBean.id.toString())
        jsonObject.put("followIdList", jsonArray)
        jsonObject.put("followType", "circle_topic")
        if (isFollow) {
            jsonObject.put("deleted", 1)
        } else {
            jsonObject.put("deleted", 2)
        }
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            jsonObject.toString()
        )
        SpiderCmsApi.getSpiderCmsApi(this)
            .followHuaTi(body, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<String>> {
                override fun onResponse(
                    call: Call<BaseDataBean<String>>, response: Response<BaseDataBean<String>>
                ) {
                    if (isFinishing) {
                        return
                    }
                    val body = response.body()
                    if (body != null) {
                        if (body.isSuccess) {
                            if (isFollow) {
                                ToastUtil.showIconToast(
                                    this@HuaTiDetailActivityV4,
                                    "加入成功！",
                                    R.drawable.dialog_success_guanzhu_icon
                                )
                            } else {
                                ToastUtil.showIconToast(
                                    this@HuaTiDetailActivityV4,
                                    "退出成功！",
                                    R.drawable.dialog_success_guanzhu_icon
                                )
                            }
                            // followFlag 1 marks the topic as joined and 2 as left, the same
                            // default that getHuaTiDetail falls back to. The bus post reaches
                            // every observer, including this activity's own onChanged.
                            huaTiBean.followFlag = if (isFollow) 1 else 2
                            LiveEventBus.get<Any>("SPIDER_HUATI_ATTENTION")
                                .post(SpiderKit.SpiderHuaTiAttention(huaTiBean))

                        } else {
                            // A reply with isSuccess false, or with no body, shows the same
                            // network-error toast as a failed call.
                            ToastUtil.showToastCenter(
                                this@HuaTiDetailActivityV4,
                                if (isFollow) "网络异常，请检查网络" else "网络异常，请检查网络"
                            )
                        }
                    } else {
                        ToastUtil.showToastCenter(
                            this@HuaTiDetailActivityV4,
                            if (isFollow) "网络异常，请检查网络" else "网络异常，请检查网络"
                        )
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                    if (isFinishing) {
                        return
                    }
                    ToastUtil.showToastCenter(
                        this@HuaTiDetailActivityV4,
                        if (isFollow) "网络异常，请检查网络" else "网络异常，请检查网络"
                    )
                }
            })
    }

    /**
     * Removes the bus observer added in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveEventBus.get(
            "SPIDER_HUATI_ATTENTION",
            SpiderKit.SpiderHuaTiAttention::class.java
        )
            .removeObserver(this);
    }

    /**
     * Takes the event's bean only if it is non-null, its id is non-zero and equal to the current
     * topic's id; events for other topics are ignored. The header is not redrawn here.
     */
    override fun onChanged(t: SpiderKit.SpiderHuaTiAttention?) {
        if (isFinishing) {
            return
        }
        if (t != null) {
            if (t.huaTiBean != null && t.huaTiBean?.id != 0L) {
                if (huaTiBean != null && t.huaTiBean?.id == huaTiBean!!.id) {
                    huaTiBean = t.huaTiBean
                }
            }
        }
    }

    companion object {
        /**
         * Entry point for other screens. A null bean does nothing, and the same access gate as
         * followHuaTi runs first, so a blocked topic shows a dialog or toast instead of opening.
         * The bean is passed as the "huaTiBean" extra that initData reads.
         */
        @JvmStatic
        @JvmOverloads
        fun startActvity(context: Context, huaTiBean: HuaTiBean?=null) {
            if (huaTiBean == null) {
                return
            }
            val userInfo: UserInfo = UserInfo.getUserInfo(context)
            var topicAuthority = if (userInfo.isLogin) {
                huaTiBean.lackingTopicAuthorities?.let {
                    if (it.size > 0) {
                        it.get(0)
                    } else {
                        null
                    }
                }
            } else {
                huaTiBean.topicAuthorities?.let {
                    if (it.size > 0) {
                        CommonDialog.Builder().builder(context)
                            .setTitle("")
                            .setMsg("当前话题设置了访问权限，请登录后访问")
                            .setLeftButton("取消")
                            .setRightBotton("去登录") { dialog, which ->
                                LoginUtils.request_source = "发表评论"
                                LoginUtils.invokeLogin(context)
                            }
                            .create().show()
                        return
                    } else {
                        null
                    }
                }
            }

            topicAuthority?.run {
                when (authorityType) {
                    0 -> {
                        ToastUtil.show(context, "当前圈子话题设定了${details?.levelName ?: ""}等级以上才可以参与，先去升级吧！")
                    }

                    1 -> {
                        ToastUtil.show(context, "当前圈子话题设定了拥有${details?.medalName ?: ""}勋章才可以参与，先去获取吧！")
                    }

                    2 -> {
                        ToastUtil.show(context, "当前圈子话题设定了认证为${details?.levelName ?: ""}才可以参与，先去认证吧！")

                    }

                    else -> {
                        ToastUtil.show(context, "")
                    }
                }
                return
            }
            val intent = Intent()
            intent.setClass(
                context,
                HuaTiDetailActivityV4::class.java
            )
            intent.putExtra("huaTiBean", huaTiBean)
            context.startActivity(intent)
        }
    }
}
