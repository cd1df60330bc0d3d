/*
 * Extension functions on LivePlayActivity that run a live-room screen. They load room detail and
 * seat data, apply a server-supplied theme to the layout, and wire the like, share and comment
 * controls. They also build a slide-in panel of other lives and a sortable fragment panel, show
 * viewer statistics, report online/offline state and manage IM group membership. State is shared
 * through the activity's fields: getDetail stores articleData, which freshLiveDress, joinGroup and
 * quitGroup read later, and the theme style is written to MMKV under LIVE_STYLE and read back by
 * the panel setup. freshLiveDress clears isInited at its end, so a repeated call skips its
 * ViewStub inflations, and many network replies check isDestroyed/isFinish before touching views.
 */
package com.torvarex.moudle_live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.google.gson.Gson
import com.gardavia.DetailZipBeen
import com.gardavia.HeBeiLiveFragment
import com.gardavia.adapter.HeBeiHistoryAdapter
import com.gardavia.adapter.HeBeiRecommendAdapter
import com.gardavia.bean.FinalData
import com.gardavia.bean.HeBeiLiveDetail
import com.gardavia.bean.HeBeiLiveRecommendListData
import com.gardavia.bean.LiveDressDetail
import com.gardavia.bean.LiveStatistics
import com.gardavia.bean.LiveUserInfo
import com.gardavia.bean.MircoLiveSeat
import com.gardavia.socket.LiveWSS
import com.gardavia.view.FadeRecyclerView
import com.gardavia.view.like.KsgLikeView
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.assembly.util.tintDrawable
import com.fenralia.app.barrage.until.ScreenUtils
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.AddIntegralCounter
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.DeviceInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.im.sdk.Constant
import com.fenralia.im.sdk.TXImManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.mmkv.MMKV
import com.zalsatia.media.player.utils.XAdItem

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.backgroundDrawable
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs only when openInteval is set. The callback passes the item's id, the constant 42, and "1"
 * when movie.isStudyContent equals "1", otherwise "0"; because the literal is on the left, a null
 * flag yields "0". The last argument is timeInteval times 60, so a value of 5 becomes 300. The
 * callback does nothing while articleItem is null.
 */
fun LivePlayActivity.startIntegralCounter() {
    if (openInteval) {
        AddIntegralCounter.start(this, {
            if (articleItem != null) {
                Addintegral.addintegral(this, articleItem.id,
                        42,
                        if ("1" == articleItem.movie.isStudyContent) "1" else "0", false, articleItem)
            } },
                timeInteval * 60)
    }
}

/**
 * Applies the room's dress config once and then sets up every control that depends on it. isInited
 * is cleared near the end, so a second call does nothing; this matters because initMoreLiveLayout
 * and initTuWenDialog inflate ViewStubs, which inflate only once. A null info also does nothing
 * but leaves isInited set, so a later call with data still runs.
 */
fun LivePlayActivity.freshLiveDress(info: LiveDressDetail?) {
    if (isInited) {
        // Caches the bottom bar in bottomView, which clearScreen and restoreScreen toggle; it
        // stays null until this line has run.
        findViewById<View>(R.id.linear_news_bottom_back_bar).also { bottomView = it }
        info?.let { dress ->
            val theme = dress.appThemeConfig
            var imgUrl: String
            // With backgroundType 1 the root view gets a plain colour; any other value loads
            // backgroundImage instead.
            if (theme.backgroundType == 1) {
                // Only strings starting with "#" are parsed, e.g. "#1A1A1A". A null, empty or
                // name-style value falls back to white for styleType 1 and black for every other
                // style.
                if (theme.backgroundColor != null && theme.backgroundColor.startsWith("#")) {
                        findViewById<ConstraintLayout>(R.id.rootView)?.setBackgroundColor(Color.parseColor(theme.backgroundColor))
                } else {
                    if(theme.styleType == 1){
                        findViewById<ConstraintLayout>(R.id.rootView)?.setBackgroundColor(Color.WHITE)
                    } else {
                        findViewById<ConstraintLayout>(R.id.rootView)?.setBackgroundColor(Color.BLACK)
                    }
                }
            } else {
                imgUrl = theme.backgroundImage
                // The image is applied by hand in onResourceReady. Returning true from both Glide
                // callbacks marks the event as handled, so Glide neither sets the drawable on its
                // own target nor shows an error drawable. A failed load gets the same white/black
                // fallback as the colour branch.
                otherLoad(imgUrl, object : RequestListener<Drawable> {
                    override fun onLoadFailed(p0: GlideException?, p1: Any?, p2: Target<Drawable>?, p3: Boolean): Boolean {
                        if (theme?.styleType == 1) {
                            findViewById<ConstraintLayout>(R.id.rootView)?.setBackgroundColor(Color.WHITE)
                        } else {
                            findViewById<ConstraintLayout>(R.id.rootView)?.setBackgroundColor(Color.BLACK)
                        }
                        return true
                    }

                    override fun onResourceReady(resource: Drawable?, p1: Any?, p2: Target<Drawable>?, p3: DataSource?, p4: Boolean): Boolean {
                        findViewById<ConstraintLayout>(R.id.rootView)?.background = resource
                        return true
                    }
                })
            }
            // Persisting styleType must happen before initMoreLiveLayout and initTuWenDialog,
            // because both read LIVE_STYLE back from MMKV to choose light (1) or dark colours.
            MMKV.defaultMMKV()?.encode("LIVE_STYLE",theme.styleType)
            initMoreLiveLayout()
            initTuWenDialog()
            // Non-empty share title, summary and logo from the dress override the article's own
            // values. These assignments come before initShareDialog and ShareWrap.init below, so
            // both run after the article has been updated.
            if (dress.shareTitle != null && !TextUtils.isEmpty(dress.shareTitle)){
                articleItem.shareTitle = dress.shareTitle
            }
            if (dress.shareSummary != null && !TextUtils.isEmpty(dress.shareSummary)){
                articleItem.summary = dress.shareSummary
            }
            if (dress.shareLogo != null && !TextUtils.isEmpty(dress.shareLogo)){
                articleItem.logo = dress.shareLogo
            }
            initShareDialog()
            // For a logged-in user, the avatar goes into view_logo and a hint containing the
            // nickname is shown for 2000 ms. Its tinted background is light for styleType 1 and
            // translucent otherwise.
            if(UserInfo.isLogin(this)){
                UserInfo.getUserInfo(this).let {
                    findViewById<ImageView>(R.id.view_logo).loadRound(it.avatar, ContextCompat.getDrawable(this, R.drawable.new_user_logo_login)!!)
                    if (theme.styleType == 1){
                        findViewById<TextView>(R.id.tvHintLayout).backgroundDrawable = Color.parseColor("#F8F8F8").tintDrawable(ContextCompat.getDrawable(this, com.fenralia.app.newsmodule.R.drawable.bg_2dp))
                    } else {
                        findViewById<TextView>(R.id.tvHintLayout).backgroundDrawable = Color.parseColor("#1EFFFFFF").tintDrawable(ContextCompat.getDrawable(this, com.fenralia.app.newsmodule.R.drawable.bg_2dp))
                    }
                    findViewById<TextView>(R.id.tvHintLayout).text = "欢迎${it.nickname}进入直播间"
                    findViewById<TextView>(R.id.tvHintLayout)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvHintLayout)?.postDelayed({
                        findViewById<TextView>(R.id.tvHintLayout)?.visibility = View.GONE
                    },2000)
                }
            }
            // Configures likeView for live use: lxLike turns on only when praiseContinue is 1, and
            // setLiveLike gets the theme's normal and checked icons.
            likeView?.showText = true
            likeView?.showBadgeText(true)
            likeView?.isEnabled = true
            likeView?.isLiveLike = true
            likeView?.lxLike = dress.praiseContinue == 1
            likeView?.setLiveLike(theme.favorIcon,theme.favorCheckedIcon)
            SupportKit.initSupportViewState(this,
                    1,
                    articleItem.id,
                    likeView)
            // favorShowIcon is a comma-separated list of URLs, so "a.png,b.png" gives two loads.
            // Each image is added to the floating-like view when Glide delivers it, and returning
            // false lets Glide continue its normal handling.
            theme.favorShowIcon.split(",").forEach { url ->
                otherLoad(url,object :RequestListener<Drawable>{
                    override fun onLoadFailed(p0: GlideException?, p1: Any?, p2: Target<Drawable>?, p3: Boolean): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        p1: Any?,
                        p2: Target<Drawable>?,
                        p3: DataSource?,
                        p4: Boolean
                    ): Boolean {
                        findViewById<KsgLikeView>(R.id.live_view)?.run {
                            addLikeImages(resource)
                        }
                        return false
                    }
                })
            }
            // The seven bundled images are added right away, so the floating-like view has images
            // before, or without, the remote ones.
            findViewById<KsgLikeView>(R.id.live_view).run {
                addLikeImages(R.drawable.like1, R.drawable.like2, R.drawable.like3, R.drawable.like4, R.drawable.like5, R.drawable.like6, R.drawable.like7)
            }

            // The ShareWrap is initialised after the dress overrides above, so it receives the
            // article with the updated share fields. Tapping bottomShare shows it anchored on the
            // message list.
            val share = ShareWrap(this, true)
            share.setShowFunction(false)
            share.init(articleItem, catalogItem)

            findViewById<View>(R.id.linear_share_layout).visibility = View.VISIBLE
            // Loads the theme's share icon into bottomShare, falling back to a bundled icon when
            // the load fails.
            showShareStatus(theme.shareIcon)
            bottomShare?.setOnClickListener {
                share.show(findViewById<FadeRecyclerView>(R.id.mRecyclerView))
            }

            findViewById<View>(R.id.linear_like_layout).visibility = View.VISIBLE
            likeView?.showText = true
            likeView?.showBadgeText(true)
            // likeView is cast to ILikesNumUpdate for the presenter, so it must be non-null and
            // implement that interface. The trailing lambda calls showLikeEffects whenever
            // initLikes invokes it.
            val upDateImpl = NewsLikePresenter(this, likeView as ILikesNumUpdate)
            NewsLikePresenter.initLikes(upDateImpl.addLikeDataInvoke,likeView,likeView?.badgeTextView,articleItem,this,1,dress.praiseContinue == 1){
                showLikeEffects()
            }

            // On each like toggle, logged-in users are reported with +1 for a like and -1 for an
            // unlike, along with their nickname and id. Guests are sent to login, with a request
            // source recorded first.
            likeView?.setmButtonClickLike { like: Boolean, aid: String?, position: String? ->
                if (UserInfo.isLogin(this)) {
                    val userInfo = UserInfo.getUserInfo(this)
                    DataCollectRequestButtonClickExpansion.operateLike(this.javaClass.name,if(like) 1 else -1,
                            aid,
                            position,
                            userInfo.nickname,
                            userInfo.userid)
                } else {
                    LoginUtils.request_source = "内容点赞"
                    LoginUtils.invokeLogin(this)
                }
            }

            // A second support-state setup, keyed by articleData's id. The try block means a
            // missing likeView (likeView!!) or a failure inside SupportKit only prints a stack
            // trace and setup continues.
            try {
                SupportKit.initSupportViewState(this,
                        1,
                        articleData?.id.toString(),
                        likeView!!)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // commentFlag "0" disables input for everyone and takes precedence over the per-user
            // check. Otherwise forbidden == 1, which liveOnline sets, disables input for this
            // user. forbidden is read at this moment, so a liveOnline reply that arrives later is
            // not applied here.
            articleData?.let { data ->
                if (data.commentFlag == "0") {
                    findViewById<TextView>(R.id.tv_letme_say)?.isEnabled = false
                    findViewById<TextView>(R.id.tv_letme_say)?.text = "全员禁言中..."
                    ivFace?.isEnabled = false
                } else if (forbidden == 1) {
                    findViewById<TextView>(R.id.tv_letme_say)?.text = "禁言中..."
                    findViewById<TextView>(R.id.tv_letme_say).isEnabled = false
                    ivFace?.isEnabled = false
                }
            }
            // The comment entry and the face button both set commentIsOpen and open CommentDialog,
            // with the face button passing true as its third argument. Guests are redirected to
            // login instead.
            tvLetmeSay?.background = ContextCompat.getDrawable(this, R.drawable.live_202020_shape)
            tvLetmeSay?.setTextColor(Color.parseColor("#999999"))
            tvLetmeSay?.setOnClickListener {
                if (UserInfo.isLogin(this)) {
                    commentIsOpen = true
                    CommentDialog.startActivity(this,articleItem,false,true,true)
                } else {
                    LoginUtils.request_source = "发表评论"
                    LoginUtils.invokeLogin(this)
                }
            }
            ivFace?.setOnClickListener {
                if (UserInfo.isLogin(this)) {
                    commentIsOpen = true
                    CommentDialog.startActivity(this,articleItem,true,true)
                } else {
                    LoginUtils.request_source = "发表评论"
                    LoginUtils.invokeLogin(this)
                }
            }
            // Reads back the style saved above. decodeInt yields 0 when the key is absent, so
            // anything but 1 takes the dark branch with white text. CSS_STYLE is assigned in both
            // branches before showHTMLData is called below.
            if (MMKV.defaultMMKV()?.decodeInt("LIVE_STYLE") == 1){
                findViewById<TextView>(R.id.titleTextView).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.hitCount).setTextColor(Color.parseColor("#222222"))
                findViewById<LinearLayout>(R.id.authorLayout).setBackgroundResource(R.drawable.live_f6f6f6_round_shape)
                findViewById<LinearLayout>(R.id.llHitLayout).setBackgroundResource(R.drawable.live_f6f6f6_round_shape)
                findViewById<TextView>(R.id.tvMoreLive).setBackgroundResource(R.drawable.live_more_bg_white)
                findViewById<TextView>(R.id.tvMoreLive).setTextColor(Color.parseColor("#222222"))
                findViewById<TextView>(R.id.tvMoreLive).setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(this, R.drawable.live_play_more_black), null)
                findViewById<TextView>(R.id.author).setTextColor(Color.parseColor("#222222"))
                findViewById<AppCompatImageView>(R.id.ivBack).setImageResource(R.drawable.xml_back)
                findViewById<AppCompatImageView>(R.id.titleExpand).background =
                    Color.BLACK.tintDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.live_title_expand_icon
                        )
                    )
                findViewById<AppCompatImageView>(R.id.ivMoreShare).setImageResource(R.drawable.icon_dongtai_detail_share)
                CSS_STYLE = "<style>* {font-size:15px;line-height:20px;}p {color:#505050;}</style>"
            } else {
                findViewById<TextView>(R.id.titleTextView).setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.hitCount).setTextColor(Color.parseColor("#F8F8F8"))
                findViewById<LinearLayout>(R.id.authorLayout).setBackgroundResource(R.drawable.live_4d000000_round_shape)
                findViewById<LinearLayout>(R.id.llHitLayout).setBackgroundResource(R.drawable.live_4d000000_round_shape)
                findViewById<TextView>(R.id.tvMoreLive).setBackgroundResource(R.drawable.live_more_bg)
                findViewById<TextView>(R.id.tvMoreLive).setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.tvMoreLive).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(this, R.drawable.live_play_more), null)
                findViewById<TextView>(R.id.author).setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<AppCompatImageView>(R.id.titleExpand).background = Color.WHITE.tintDrawable(ContextCompat.getDrawable(this, R.drawable.live_title_expand_icon))
                findViewById<AppCompatImageView>(R.id.ivBack).setImageResource(R.drawable.xml_back_white)
                findViewById<AppCompatImageView>(R.id.ivMoreShare).setImageResource(R.drawable.appfactory_top_more_img)
                CSS_STYLE = "<style>* {font-size:15px;line-height:20px;}p {color:#999999;}</style>"
            }
            articleData?.let {
                showHTMLData("${it.intro}")
            }
            // Clearing isInited turns later calls into no-ops. The two loading overlays are
            // hidden, and the points counter starts only once the screen is fully set up.
            isInited = false
            findViewById<View>(R.id.lodingViewWhite).visibility = View.GONE
            findViewById<View>(R.id.lodingView).visibility = View.GONE
            startIntegralCounter()
        }
    }
}

/**
 * Inflates the panel listing other lives and wires its two lists, paging and slide animations.
 * ViewStub.inflate succeeds only once per stub, and the only call shown comes from the
 * isInited-guarded part of freshLiveDress.
 */
fun LivePlayActivity.initMoreLiveLayout() {
    val view = findViewById<ViewStub>(R.id.vsMoreLive).inflate()
    moreLiveLayout = view.findViewById<ConstraintLayout>(R.id.moreLiveLayout)
    val bgView = view.findViewById<View>(R.id.bgView)
    val closeLayout = view.findViewById<FrameLayout>(R.id.closeLive)
    val closeIv = view.findViewById<ImageView>(R.id.closeLiveIv)
    val rightLayout = view.findViewById<View>(R.id.rightLayout)
    moreLiveRefresh = view.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
    llHistory = view.findViewById<LinearLayout>(R.id.llHistory)
    noContent = view.findViewById<TextView>(R.id.tvNoConent)
    val tvHistoryTip = view.findViewById<TextView>(R.id.tvHistoryTitle)
    val tvRecommendTip = view.findViewById<TextView>(R.id.tvRecoTitle)
    val rvHistory = view.findViewById<RecyclerView>(R.id.rvHistory)
    val rv = view.findViewById<RecyclerView>(R.id.rv)

    // Light style (LIVE_STYLE 1) uses dark text on #E8E8E8 surfaces; any other value uses light
    // text on black.
    val color = if (MMKV.defaultMMKV()?.decodeInt("LIVE_STYLE") == 1) "#222222" else "#F8F8F8"
    tvHistoryTip?.setTextColor(Color.parseColor(color))
    tvRecommendTip?.setTextColor(Color.parseColor(color))
    noContent?.setTextColor(Color.parseColor(color))
    if (MMKV.defaultMMKV()!!.decodeInt("LIVE_STYLE") == 1) {
        rightLayout.setBackgroundColor(Color.parseColor("#E8E8E8"))
        moreLiveRefresh?.setHeaderBackgroundColor(Color.parseColor("#E8E8E8"))
        moreLiveRefresh?.setFooterBackgroundColor(Color.parseColor("#E8E8E8"))
        noContent?.setBackgroundColor(Color.parseColor("#E8E8E8"))
        tvHistoryTip?.setBackgroundColor(Color.parseColor("#E8E8E8"))
        tvRecommendTip?.setBackgroundColor(Color.parseColor("#E8E8E8"))
        findViewById<TextView>(R.id.tvMoreLive).setTextColor(Color.parseColor("#505050"))
        findViewById<TextView>(R.id.tvMoreLive).setCompoundDrawablesWithIntrinsicBounds(
                null, null, Color.BLACK.tintDrawable(ContextCompat.getDrawable(this, R.drawable.live_play_more)), null)
        closeIv.background = Color.BLACK.tintDrawable(ContextCompat.getDrawable(this, R.drawable.live_close))
        closeLayout.background = Color.parseColor("#E8E8E8").tintDrawable(ContextCompat.getDrawable(this, R.drawable.more_live_close_bg))
    } else {
        rightLayout.setBackgroundColor(Color.BLACK)
        noContent?.setBackgroundColor(Color.BLACK)
        moreLiveRefresh?.setHeaderBackgroundColor(Color.BLACK)
        moreLiveRefresh?.setFooterBackgroundColor(Color.BLACK)
        tvHistoryTip?.setBackgroundColor(Color.BLACK)
        tvRecommendTip?.setBackgroundColor(Color.BLACK)
        findViewById<TextView>(R.id.tvMoreLive).setTextColor(Color.parseColor("#E8E8E8"))
        findViewById<TextView>(R.id.tvMoreLive).setCompoundDrawablesWithIntrinsicBounds(
                null, null, Color.WHITE.tintDrawable(ContextCompat.getDrawable(this, R.drawable.live_play_more)), null)
        closeIv.background = Color.WHITE.tintDrawable(ContextCompat.getDrawable(this, R.drawable.live_close))
        closeLayout.background = Color.parseColor("#222222").tintDrawable(ContextCompat.getDrawable(this, R.drawable.more_live_close_bg))
    }
    moreLiveRefresh?.setFooterTextColor(Color.parseColor(color))
    // Both lists share one item layout. rv holds recommendations, and rvHistory holds the lives
    // fetched by articleData.addUser on page 1 of getRelateNewsList.
    adapter = HeBeiRecommendAdapter(R.layout.hebei_item_recommend)
    adapterhistory = HeBeiHistoryAdapter(R.layout.hebei_item_recommend)
    rv?.adapter = adapter
    rvHistory?.adapter = adapterhistory
    rv?.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this,true)
    rvHistory?.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this,true)
    // colID is captured once here, so every item opened from the panel gets the catalogId the
    // current article had at setup time.
    val colID = articleItem?.catalogId
    // Each tap builds a fresh ArticleItem from the tapped FinalData: its id, the captured
    // catalogId when present, and AppCustomParams serialised to JSON. The item is then opened by
    // its type, and the history list below does the same.
    adapter?.setOnItemClickListener { baseQuickAdapter, _, p ->
        val detail = baseQuickAdapter.data[p] as FinalData
        val articleItem = ArticleItem()
        articleItem.id = detail.id
        colID?.let {
            articleItem.catalogId = it
        }
        articleItem.appCustomParams = Gson().toJson(detail.AppCustomParams)
        NewsItemClickUtils.OpenItemNewsHandle(this,detail.type,
                articleItem,CatalogItem())
    }
    adapterhistory?.setOnItemClickListener { baseQuickAdapter, _, p ->
        val detail = baseQuickAdapter.data[p] as FinalData
        val articleItem = ArticleItem()
        articleItem.id = detail.id
        colID?.let {
            articleItem.catalogId = it
        }
        articleItem.appCustomParams = Gson().toJson(detail.AppCustomParams)
        NewsItemClickUtils.OpenItemNewsHandle(this,detail.type,
                articleItem,CatalogItem())
    }
    // Pull-to-refresh is off and only load-more is used. Load-more advances pageNum before
    // fetching, so the next recommendation page is appended.
    moreLiveRefresh?.setEnableRefresh(false)
    moreLiveRefresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            pageNum += 1
            getRelateNewsList()
        }

        override fun onRefresh(refreshLayout: RefreshLayout) {
        }
    })
    // Both animators move the panel along X by the screen width over 300 ms: show slides from
    // off-screen right to 0, and hide does the reverse. The dim backdrop appears only after the
    // show ends and is removed as the hide starts.
    val translationAnimator = ObjectAnimator.ofFloat(moreLiveLayout, "translationX", resources.displayMetrics.widthPixels.toFloat(), 0f).setDuration(300)
    mHideAction = ObjectAnimator.ofFloat(moreLiveLayout, "translationX", 0f, resources.displayMetrics.widthPixels.toFloat()).setDuration(300)
    translationAnimator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            moreLiveLayout?.visibility = View.VISIBLE
            bgView?.setBackgroundColor(Color.parseColor("#80000000"))
        }
    })
    mHideAction?.addListener(object : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator?) {
            super.onAnimationStart(animation)
            bgView?.setBackgroundColor(Color.TRANSPARENT)
        }

        // floatIsShow and visibility are reset only when the hide finishes, so the panel stays
        // drawn during the slide-out.
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            floatIsShow = false
            moreLiveLayout?.visibility = View.GONE
        }
    })

    // Opening the panel restarts at page 1 and reloads both lists, then starts the slide-in;
    // floatIsShow is set to true at once.
    findViewById<TextView>(R.id.tvMoreLive).setOnClickListener {
        floatIsShow = true
        pageNum = 1
        getRelateNewsList()
        translationAnimator.start()
    }
    closeLayout.setOnClickListener {
        mHideAction?.start()
    }
}

/**
 * Fetches the reservation count for this content with caching turned off. When state is true,
 * data.counts is stored in appointCount and shown; a missing count reads as 0 through optLong.
 * Errors are ignored and the text keeps its old value.
 */
fun LivePlayActivity.getAppointmentCount() {
    val map: MutableMap<String, Any> = HashMap()
    map["type"] = 15
    map["playbill_id"] = "0"
    map["no_cache"] = "yes"
    map["content_id"] = articleItem?.id.toString()
    DataInvokeUtil.getLanmeLorApi().getLiveAppointment(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onNext(t: JSONObject) {
                    try {
                        if (t.optBoolean("state")) {
                            t.optJSONObject("data")?.let {
                                appointCount = it.optLong("counts")
                                findViewById<TextView>(R.id.tvAppoinmentNum2)?.text = "${appointCount}人已预约"
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
}

/**
 * Loads the side panel's two lists. On page 1 it also fetches up to 10 items by articleData's
 * addUser for the history list, and every call fetches a page of 20 recommendations. The requests
 * run in parallel; on success the empty text appears only when historyIsEmpty and relateIsEmpty
 * are both true, so the later reply decides, while any request error shows it directly.
 */
fun LivePlayActivity.getRelateNewsList() {
    // Hidden at the start of every load; the replies below decide whether to show it again.
    noContent?.visibility = View.GONE
    if (pageNum == 1) {
        DataInvokeUtil.getLanmeLorApi().getXmlRecommendList(15, articleData?.addUser, pageNum, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onNext(t: JSONObject) {
                        if (!isDestroyed && !isFinish) {
                            val item: HeBeiLiveRecommendListData? = Gson().fromJson(t.toString(), HeBeiLiveRecommendListData::class.java)
                            if (item?.state!!) {
                                // The current live is removed from the list. The scan keeps the
                                // last matching index, so if the id appears twice only that entry
                                // is dropped; e.g. ids [7, 3, 9] with current id 3 leave [7, 9].
                                item.data?.meta?.also { metaList ->
                                    var index = -1
                                    metaList.forEachIndexed { ind, finalData ->
                                        if (finalData.id == articleItem.id) {
                                            index = ind
                                        }
                                    }
                                    if (index != -1) {
                                        metaList.removeAt(index)
                                    }
                                    // When nothing is left, llHistory is not made visible.
                                    // historyIsEmpty is recorded, and the empty text appears only
                                    // if relateIsEmpty is already set.
                                    if (metaList.size > 0) {
                                        llHistory?.visibility = View.VISIBLE
                                        adapterhistory?.setNewData(metaList)
                                    } else {
                                        historyIsEmpty = true
                                        if (historyIsEmpty && relateIsEmpty) {
                                            noContent?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        noContent?.visibility = View.VISIBLE
                    }

                    override fun onComplete() {
                    }
                })
    }
    DataInvokeUtil.getLanmeLorApi().getXmlRecommendList(15, null, pageNum, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onNext(t: JSONObject) {
                    moreLiveRefresh?.finishLoadMore()
                    val item: HeBeiLiveRecommendListData? = Gson().fromJson(t.toString(), HeBeiLiveRecommendListData::class.java)
                    if (item?.state!!) {
                        // finishLoadMore runs first so the footer stops for each successful reply.
                        // Load-more stays enabled while lastPage exceeds currentPage: with
                        // lastPage 3 it is on after pages 1 and 2 and off after page 3.
                        moreLiveRefresh?.setEnableLoadMore((item.data?.paging?.lastPage!! > item.data?.paging?.currentPage!!))
                        item.data?.meta?.let { metaList ->
                            var index = -1
                            metaList.forEachIndexed { ind, finalData ->
                                if (finalData.id == articleItem.id) {
                                    index = ind
                                }
                            }
                            if (index != -1) {
                                metaList.removeAt(index)
                            }
                            // Page 1 replaces the adapter data and sets relateIsEmpty, and later
                            // pages append. With an empty page 1 and history not yet known to be
                            // empty, the else branch still calls setNewData with the empty list,
                            // clearing the old rows.
                            if (item.data?.paging?.currentPage!! == 1) {
                                relateIsEmpty = metaList.isEmpty()
                                if (metaList.isEmpty() && historyIsEmpty) {
                                    relateIsEmpty = true
                                    noContent?.visibility = View.VISIBLE
                                } else {
                                    adapter?.setNewData(metaList)
                                }
                            } else {
                                adapter?.addData(metaList)
                            }
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    noContent?.visibility = View.VISIBLE
                }

                override fun onComplete() {
                }
            })
}

/**
 * Plays a burst of floating likes. A Timer ticks every 400 ms starting at once and adds one favour
 * each time, then cancels itself after more than 4000 ms, so one burst adds roughly a dozen.
 * countLimit caps concurrent bursts: calls pass while it is 0 to 3, so up to four run together and
 * further calls are dropped until one ends.
 */
fun LivePlayActivity.showLikeEffects() {
    if (countLimit > 3) return
    countLimit++
    val timer = Timer()
    // Running timers are held in timerList and removed when they cancel themselves.
    timerList.add(timer)
    val startTime = System.currentTimeMillis()
    timer.schedule(object : TimerTask() {
        override fun run() {
            // TimerTask runs on the timer's own thread, so the view work is moved to the main
            // thread.
            runOnUiThread {
                if (!isFinish && !isDestroyed) {
                    findViewById<KsgLikeView>(R.id.live_view).run {
                        addFavor()
                    }
                    if (System.currentTimeMillis() - startTime > 4000) {
                        timer.cancel()
                        timerList.remove(timer)
                        countLimit--
                    }
                }
            }
        }
    }, 0, 400)
}


// 清屏
fun LivePlayActivity.clearScreen() {
    // Hides the overlays (bottom bar, title, more-lives button, red packet row, comments) and
    // shows tvClearScreen, which restoreScreen hides again. Until freshLiveDress has set
    // bottomView, the bottom bar is left alone.
    findViewById<TextView>(R.id.tvClearScreen)?.visibility = View.VISIBLE
    bottomView?.visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.titleContainer)?.visibility = View.GONE
    findViewById<TextView>(R.id.tvMoreLive)?.visibility = View.GONE
    findViewById<LinearLayout>(R.id.llRedPackage)?.visibility = View.GONE
    findViewById<LinearLayout>(R.id.commentListLayout)?.visibility = View.GONE
}

/**
 * Reverses clearScreen, except that the red packet row comes back only when isRedShow is true, so
 * a packet that was hidden before stays hidden.
 */
fun LivePlayActivity.restoreScreen() {
    findViewById<TextView>(R.id.tvClearScreen)?.visibility = View.GONE
    bottomView?.visibility = View.VISIBLE
    findViewById<ConstraintLayout>(R.id.titleContainer)?.visibility = View.VISIBLE
    findViewById<TextView>(R.id.tvMoreLive)?.visibility = View.VISIBLE
    if (isRedShow){
        findViewById<LinearLayout>(R.id.llRedPackage)?.visibility = View.VISIBLE
    }
    findViewById<LinearLayout>(R.id.commentListLayout)?.visibility = View.VISIBLE
}

/**
 * Loads a remote share icon into bottomShare and falls back to the bundled icon_sc when the load
 * fails. Both callbacks return false, so Glide also runs its normal target handling.
 */
fun LivePlayActivity.showShareStatus(shareIcon: String) {
    var drawable = ContextCompat.getDrawable(this, R.drawable.icon_sc)
    otherLoad(shareIcon, object : RequestListener<Drawable>{
        override fun onLoadFailed(p0: GlideException?, p1: Any, p2: Target<Drawable>, p3: Boolean): Boolean {
            bottomShare?.setImageDrawable(drawable)
            return false
        }

        override fun onResourceReady(resource: Drawable?, p1: Any, p2: Target<Drawable>, p3: DataSource, p4: Boolean): Boolean {
            bottomShare?.setImageDrawable(resource)
            return false
        }
    })
}

/**
 * Sets up the panel inflated from vsTuWen that hosts HeBeiLiveFragment, with a sort toggle and a
 * bottom-up show animation. Color.parseColor needs navbarCheckedColor to be a valid colour string;
 * a null or malformed value throws. Like initMoreLiveLayout, it inflates a ViewStub and so can run
 * only once.
 */
fun LivePlayActivity.initTuWenDialog() {
    val navbarCheckedColor = dressDetail?.appThemeConfig?.navbarCheckedColor
    val checkedColor = Color.parseColor(navbarCheckedColor)
    val arrowUpDrawable = checkedColor.tintDrawable(ContextCompat.getDrawable(this,R.drawable.live_arrow_up))
    val arrowDownDrawable = checkedColor.tintDrawable(ContextCompat.getDrawable(this,R.drawable.live_arrow_down))
    val arrowUpDrawableGray = Color.parseColor("#A8ACBC").tintDrawable(
            ContextCompat.getDrawable(this,R.drawable.live_arrow_up)
    )
    val arrowDownDrawableGray = Color.parseColor("#A8ACBC").tintDrawable(
            ContextCompat.getDrawable(this,R.drawable.live_arrow_down)
    )
    // isUp is captured by the click lambda and starts false. That is descending order, with the
    // down arrow in the checked colour and the up arrow grey.
    var isUp = false
    val view = findViewById<ViewStub>(R.id.vsTuWen).inflate()
    val ivUp = view.findViewById<ImageView>(R.id.ivUp)
    val ivDown = view.findViewById<ImageView>(R.id.ivDown)
    val tvLive = view.findViewById<TextView>(R.id.tvLive)
    val viewBg = view.findViewById<View>(R.id.viewBg)
    val tuWenLayout = view.findViewById<ConstraintLayout>(R.id.tuWenLayout)
    val bottomLayout = view.findViewById<ConstraintLayout>(R.id.bottomLayout)
    val ivLive = findViewById<ImageView>(R.id.image_bottom_tuwen)
   if (MMKV.defaultMMKV()?.decodeInt("LIVE_STYLE") == 1) {
       ivLive.setImageResource(R.drawable.icon_liveplay_tuwen_black)
       bottomLayout.background = ContextCompat.getDrawable(this, R.drawable.top_corner_shape)
       tvLive.setTextColor(Color.parseColor("#222222"))
   } else {
       ivLive.setImageResource(R.drawable.icon_liveplay_tuwen_white)
       bottomLayout.background = ContextCompat.getDrawable(this, R.drawable.top_corner_shape_black)
       tvLive.setTextColor(Color.WHITE)
   }
    ivUp.setImageDrawable(arrowUpDrawableGray)
    ivDown.setImageDrawable(arrowDownDrawable)
    viewBg.setOnClickListener {
        tuWenLayout.visibility = View.GONE
    }
    liveFragment = HeBeiLiveFragment()
    // Each tap flips the order, swaps which arrow is highlighted, and asks the fragment to reload
    // articleData's articleId with "asc" or "desc".
    tvLive.setOnClickListener {
        if (isUp) {
            ivUp.setImageDrawable(arrowUpDrawableGray)
            ivDown.setImageDrawable(arrowDownDrawable)
            isUp = false
        } else {
            ivUp.setImageDrawable(arrowUpDrawable)
            ivDown.setImageDrawable(arrowDownDrawableGray)
            isUp = true
        }
        val order = if (isUp) "asc" else "desc" // desc：倒序， asc：正序
        liveFragment?.fresh(articleData?.articleId, order)
    }


    // The fragment receives the article id as "aid" before it is committed.
    // commitNowAllowingStateLoss attaches it synchronously and does not throw if the activity
    // state has already been saved.
    val showAction = AnimationUtils.loadAnimation(this , R.anim.bottom_share_show)
    val bundle = Bundle()
    bundle.putLong("aid", articleItem.id)
    liveFragment!!.arguments = bundle
    var fm = this.supportFragmentManager.beginTransaction()
    fm.replace(R.id.liveFrameLayout, liveFragment!!)
    fm.show(liveFragment!!)
    fm.commitNowAllowingStateLoss()
    // The panel appears with the show animation on each tap of the bottom icon. Tapping viewBg
    // hides it, without an exit animation.
    ivLive.setOnClickListener {
        tuWenLayout.visibility = View.VISIBLE
        tuWenLayout.startAnimation(showAction)
    }


}

/**
 * Fetches the viewer count. On state 200 it stores hitNum and shows it, and picks the fire icon
 * only once dressDetail is loaded, because the thresholds come from its levelConfig. Retrofit
 * delivers these callbacks on the main thread on Android, so views are updated directly.
 */
fun LivePlayActivity.getLiveStatistics() {
    SpiderCmsApi.getSpiderCmsApi(this)
            .getLiveStatistics(articleItem.id.toString() + "")
            .enqueue(object : Callback<BaseDataBean<LiveStatistics>?> {
                override fun onResponse(call: Call<BaseDataBean<LiveStatistics>?>, response: Response<BaseDataBean<LiveStatistics>?>) {
                    if (!isDestroyed && !isFinish) {
                        try {
                            val item = response.body()
                            if (item != null) {
                                if (item.getState() == 200) {
                                    hitNum = item.data.hitCount
                                    findViewById<TextView>(R.id.hitCount)?.text = "${hitNum}次观看"
                                    dressDetail?.let {
                                        setHotRes(hitNum)
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<LiveStatistics>?>, t: Throwable) {
                    if (!isFinishing && isDestroyed) {
                    }
                }
            })
}

/**
 * Chooses the fire icon from the levelConfig thresholds: [first, orange) gives fire1, [orange,
 * red) gives fire2, and anything else gives fire3, including counts below first. E.g. with first
 * 0, orange 100 and red 1000: 50 gives fire1, 500 gives fire2 and 5000 gives fire3. Without
 * levelConfig the default fire1 from the news module is kept.
 */
fun LivePlayActivity.setHotRes(count: Long) {
    var drawable: Drawable? = ContextCompat.getDrawable(this, com.fenralia.app.newsmodule.R.drawable.icon_live_fire1)
    dressDetail?.levelConfig?.let { levelConfig ->
        val first = levelConfig.first
        val orange = levelConfig.orange
        val red = levelConfig.red
        drawable = when (count) {
            in first until orange -> {
                ContextCompat.getDrawable(this, R.drawable.icon_live_fire1)
            }
            in orange until red -> {
                ContextCompat.getDrawable(this, R.drawable.icon_live_fire2)
            }
            else -> {
                ContextCompat.getDrawable(this, R.drawable.icon_live_fire3)
            }
        }
    }
    findViewById<TextView>(R.id.hitCount).setCompoundDrawablesWithIntrinsicBounds(
        drawable,null,null,null
    )
}

/**
 * Loads room detail and seat together, then starts the room. The ad stream only supplies a second
 * value for zip, and the merged result is just the DetailZipBeen. Any error becomes an empty
 * DetailZipBeen, whose null detail and seat make the subscriber do nothing.
 */
fun LivePlayActivity.getDetail() {
    Observable.zip(detailZip(), playerAdZip(), BiFunction { t1: DetailZipBeen, t2: List<XAdItem> ->
        Log.w("ZALSATIA", "t1 t2")
        t1
    }).observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                DetailZipBeen()
            }
            .subscribe { t ->
                if (!isFinishing && !isDestroyed) {
                    // Seat data is kept only when its state is 200; otherwise mircoLiveSeat keeps
                    // its previous value.
                    t.seat?.let {
                        if (it.state == 200) {
                            mircoLiveSeat = it
                        }
                    }
                    // articleData and microType are assigned before setData and the comment loads
                    // are called, and the socket is linked last.
                    t.detail?.let {
                        if (it.state == 200) {
                            articleData = it.data
                            microType = it.data.type
                            if (!isFinish) {
                                setData()
                                getTopCommentList()
                                getCommentList()
                                // The room's socket carries its live messages (comments, state, server time).
                                liveWSS?.linkSocket(LiveWSS.buildLinkSocket(this, articleItem.id.toString()))
                            }
                        }
                    }
                }
            }
}

/**
 * Sends the detail and seat requests on io threads at the same time. zip emits one DetailZipBeen
 * after both have produced a value.
 */
fun LivePlayActivity.detailZip(): Observable<DetailZipBeen> {
    val map = HashMap<String, Any>()
    map["articleId"] = articleItem.id
    val detailApi: Observable<HeBeiLiveDetail> = SpiderCmsApi.getSpiderCmsApi(this)
            .getLiveDetail2(articleItem.id.toString() + "")
            .subscribeOn(Schedulers.io())
            .onErrorReturn { null }


    val seatApi = SpiderCmsApi.getSpiderCmsApi(this)
            .getLiveSeat2(map)
            .subscribeOn(Schedulers.io())
            .onErrorReturn { null }


    return Observable.zip(detailApi, seatApi, BiFunction { t1: HeBeiLiveDetail, t2: MircoLiveSeat ->
        val detailZipBeen = DetailZipBeen()
        detailZipBeen.detail = t1
        detailZipBeen.seat = t2
        return@BiFunction detailZipBeen
    })
}

/**
 * Emits one empty list so that the zip in getDetail has a partner value; no ads are produced.
 */
fun LivePlayActivity.playerAdZip(): Observable<List<XAdItem>> {
    val list = mutableListOf<XAdItem>()
    return Observable.create {
        it.onNext(list)
    }
}

/**
 * Reports this viewer as online for the live. Logged-in users also send their id, nickname, avatar
 * and chat id; guests send only liveId. forbidden 2 shows a toast and closes the room, and any
 * other value is stored in forbidden, which freshLiveDress checks against 1 to disable commenting.
 */
fun LivePlayActivity.liveOnline() {
    val map: MutableMap<String, Any> = HashMap()
    map["liveId"] = articleItem.id
    if (UserInfo.isLogin(this)) {
        UserInfo.getUserInfo(this).let {
            map["userId"] = it.userid
            map["userName"] = it.nickname
            map["userImage"] = it.avatar
            map["messageId"] = it.user_chat_id
        }
    }
    val requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(map))
    SpiderCmsApi.getSpiderCmsApi(this).liveOnline(requestBody).enqueue(object : Callback<BaseDataBean<LiveUserInfo>> {
        override fun onResponse(call: Call<BaseDataBean<LiveUserInfo>>, response: Response<BaseDataBean<LiveUserInfo>>) {
            if (!isDestroyed && !isFinish) {
                try {
                    var item = response.body()
                    if (item != null) {
                        if (item.state == 200) {
                            if (item.getData().forbidden == 2) {
                                ToastUtil.show(this@liveOnline, "您已被直播间拉黑")
                                finish()
                            }else {
                                forbidden = item.getData().forbidden
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(call: Call<BaseDataBean<LiveUserInfo>>, t: Throwable) {
            if (!isFinishing && isDestroyed) {
            }
        }
    })
}

/**
 * Fetches messages for this room and passes each array element to liveWSS.optMessage in array
 * order. Each element is converted to a string and parsed into a new JSONObject. Guests are
 * queried with an empty user id, and errors are ignored.
 */
fun LivePlayActivity.getRoomSupplements() {
    SpiderCmsApi.getSpiderCmsApiJson(this)
        .getRoomSupplements(articleItem.id,if (UserInfo.isLogin(this)) UserInfo.getUserInfo(this).userid else "")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<JSONObject>{
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: JSONObject) {
                if (!isDestroyed && !isFinish) {
                    if (t.optBoolean("success")) {
                        val data = t.optJSONArray("data")
                        data?.let {
                            if (it.length() > 0) {
                                for (i in 0 until it.length()) {
                                    val message = it.opt(i)
                                    message?.let {
                                        liveWSS?.optMessage(JSONObject(it.toString()))
                                    }
                                }
                            }
                        }
                    }
                }

            }

            override fun onError(e: Throwable) {
                if (!isFinishing && isDestroyed) {
                }
            }

            override fun onComplete() {

            }
        })
}

/**
 * Only logged-in users call liveOnline, so guests keep forbidden at its initial value.
 */
fun LivePlayActivity.getRoomUserInfo() {
    if(UserInfo.isLogin(this)) {
        liveOnline()
    }
}

/**
 * Joins the IM group named by articleData.groupId, so getDetail must have filled articleData
 * first. Error 10013 is only logged; any other join error tries to create a group with that id
 * instead. The message listener is registered right away, without waiting for either callback.
 */
fun LivePlayActivity.joinGroup() {
    TIMGroupManager.getInstance().applyJoinGroup(articleData?.groupId.toString(), "emo", object : TIMCallBack {
        override fun onSuccess() {
            if (!isFinishing && !isDestroyed) {
                Log.e("liveroom", "join Success")
            }

        }

        override fun onError(errorCode: Int, p1: String?) {
            if (!isFinishing && !isDestroyed) {
                if (errorCode == 10013) {
                    Log.e("liveroom", "join error")
                }else {
                    TIMGroupManager.getInstance().createGroup(TIMGroupManager.CreateGroupParam("liveRoom", articleItem.id.toString()).apply {
                        setGroupId(articleData?.groupId.toString())
                    }, object : TIMValueCallBack<String> {
                        override fun onError(code: Int, desc: String?) {
                            if (!isFinishing && !isDestroyed) {
                                Log.e("liveroom", "create group error")
                            }
                        }

                        override fun onSuccess(groupId: String?) {
                            if (!isFinishing && !isDestroyed) {
                                Log.e("liveroom", "create group Success")
                            }
                        }
                    })
                }

            }

        }

    })
    TIMManager.getInstance().addMessageListener(timMessageListener)
}

/**
 * Leaves the room: logged-in users post an offline notice with userId and liveId, while guests log
 * out of IM. quitGroup runs straight after in both cases rather than after those callbacks.
 */
fun LivePlayActivity.quit() {
    if(UserInfo.isLogin(this)) {
        UserInfo.getUserInfo(this).let {
            var map: MutableMap<String, Any?> = HashMap()
            map["userId"] = it.userid
            map["liveId"] = articleItem.id
            val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(map)!!)
            SpiderCmsApi.getSpiderCmsApi(this).liveOffline(requestBody).enqueue(object : Callback<BaseDataBean<Boolean?>> {
                override fun onResponse(call: Call<BaseDataBean<Boolean?>>, response: Response<BaseDataBean<Boolean?>>) {
                    if (!isFinishing && !isDestroyed) {
                        Log.e("liveroom", "offline Success")
                    }

                }

                override fun onFailure(call: Call<BaseDataBean<Boolean?>>, t: Throwable) {
                    if (!isFinishing && !isDestroyed) {
                        Log.e("liveroom", "offline error")
                    }

                }
            })
        }
    } else {
        TXImManager.getInstance().loginOut(object : TIMCallBack {
            override fun onSuccess() {
                if (!isFinishing && !isDestroyed) {
                    Log.e("liveroom", "匿名用户退出登录 Success")
                }
            }

            override fun onError(p0: Int, p1: String?) {
                if (!isFinishing && !isDestroyed) {
                    Log.e("liveroom", "匿名用户退出登录 error")
                }
            }

        })
    }
    quitGroup()
}

/**
 * Leaves the group named by articleData.groupId; both outcomes are only logged.
 */
fun LivePlayActivity.quitGroup() {
    TIMGroupManager.getInstance().quitGroup(articleData?.groupId.toString(), object : TIMCallBack {
        override fun onSuccess() {
            if (!isFinishing && !isDestroyed) {
                Log.e("liveroom", "quit Success")
            }
        }

        override fun onError(p0: Int, p1: String?) {
            if (!isFinishing && !isDestroyed) {
                Log.e("liveroom", "quit error")
            }

        }

    })
}

/**
 * Lays content out behind the system bars and sets the navigation bar colour. It does nothing when
 * ScreenUtils reports a navigation bar, and nothing below Lollipop; on P and later it also lets
 * the window draw into short-edge display cutouts.
 */
fun LivePlayActivity.setBottomLine(color: Int) {
    if (ScreenUtils.hasNavigationBar(this)) {
        return
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val lp = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = lp
        // LAYOUT_FULLSCREEN with LAYOUT_HIDE_NAVIGATION lays content out under the status and
        // navigation bars, and LAYOUT_STABLE keeps insets steady when bars change.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) //需要设置这个 flag 才能设置导航栏颜色
        window.navigationBarColor = color //设置导航栏颜色
    }
}

/**
 * Signs in to IM as a guest. The value from getMobileIMEI is sent to get a signature, user chat id
 * and app id. The signature is stored in Constant.ImSign, IM is initialised with the app id, and
 * only then does realLogin run. If data is missing, optString on null throws and the empty catch
 * drops it, so no login happens.
 */
fun LivePlayActivity.LoginImByAnonymous(context: Context) {
    val mobileIMEI = DeviceInfo.getDeviceInfo(context).getMobileIMEI()
    DataInvokeUtil.getLanmeLorApi().imSign(mobileIMEI)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(jsonObject: JSONObject) {

                    if (!isFinishing && !isDestroyed) {
                        try {
                            if (jsonObject.optBoolean("state")) {
                                val data = jsonObject.optJSONObject("data")
                                val sign = data.optString("sign")
                                val user_chat_id = data.optString("user_chat_id")
                                val appid = data.optString("appid")
                                TXImManager.getInstance().application = context.getApplicationContext()
                                Constant.ImSign = sign
                                TXImManager.getInstance().initIm(context.getApplicationContext(), appid)
                                TXImManager.getInstance().realLogin(user_chat_id, object : TIMCallBack {
                                    override fun onSuccess() {
                                        if (!isFinishing && !isDestroyed) {
                                            Log.e("liveroom", "anonymous login Success")
                                        }
                                    }

                                    override fun onError(p0: Int, p1: String?) {
                                        if (!isFinishing && !isDestroyed) {
                                            Log.e("liveroom", "anonymous login error")
                                        }
                                    }
                                }, false)
                            }
                        } catch (ignored: Exception) {
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    if (!isFinishing && isDestroyed) {
                    }
                }

                override fun onComplete() {

                }
            })
}
