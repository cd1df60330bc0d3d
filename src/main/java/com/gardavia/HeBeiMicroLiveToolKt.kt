/*
 * Drives a live-stream detail screen through extension functions on HeBeiXMLDetailActivity:
 * loading live detail, seat and ad data, applying the server-supplied dress theme to backgrounds,
 * tabs, notice bar and bottom bar, building player items with weighted CDN line choice, and
 * joining or leaving the IM group. The functions share their results through activity fields such
 * as articleItem, articleData, dressDetail, microState, pageNum, needSendTX, lineBitRates and
 * selectIndex rather than through return values. getDetail stores articleData and then calls
 * initMicroType, while getDressDetail stores dressDetail and calls freshLiveDress only once
 * articleData exists. The more-live drawer loads its history list in onRefresh, which always
 * chains into the paged recommendation list in getRelateNewsList. Most asynchronous callbacks
 * return early once the activity is finishing or destroyed.
 */
package com.gardavia

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.quaroTo.TXReportManager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.gardavia.adapter.HeBeiHistoryAdapter
import com.gardavia.adapter.HeBeiRecommendAdapter
import com.gardavia.bean.APPThemeConfig
import com.gardavia.bean.CdnInfo
import com.gardavia.bean.FinalData
import com.gardavia.bean.HeBeiLiveDetail
import com.gardavia.bean.HeBeiLiveRecommendListData
import com.gardavia.bean.ListData
import com.gardavia.bean.LiveAD
import com.gardavia.bean.LiveDressDetail
import com.gardavia.bean.LiveStatistics
import com.gardavia.bean.LiveUserInfo
import com.gardavia.bean.MircoLiveSeat
import com.gardavia.view.VideoFloatManager
import com.gardavia.view.like.KsgLikeView
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.assembly.widget.MarqueeText
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveTableAdaptor
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.AddIntegralCounter
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.newsmodule.utils.LiveMediaPlayBackInvoker
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.AdApiUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.DeviceInfo
import com.fenralia.im.sdk.Constant
import com.fenralia.im.sdk.TXImManager
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.mmkv.MMKV
import com.utils.DeviceUtils
import com.zalsatia.media.player.MultiPlayer
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.XAdItem
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlin.random.Random

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 停止后台音频并关闭悬浮播放窗口
 */
internal fun HeBeiXMLDetailActivity.stopAudio() {
    KillMusicUtils.stopAPS(this)
    VideoFloatManager.getInstance(this).closeFloatView()
}

/**
 * Switches the header player to a time-shifted replay that starts at time, in epoch milliseconds.
 * When DeviceUtils.isAH is true the replay URL is built locally from url. Otherwise
 * LiveMediaPlayBackInvoker asks the server for a playback URL, and the player is reloaded inside
 * its success callback.
 */
internal fun HeBeiXMLDetailActivity.handleReplay(time: Long, url: String) {

    if (DeviceUtils.isAH(this)) {
        // tsDelay is the number of whole seconds since time, because the integer division
        // truncates: a time 90 500 ms in the past gives tsDelay=90. The parameters are appended
        // with &, so url must already carry a query string.
        val replayUrl = url + "&txTimeshift=on&tsDelay=" + (System
                .currentTimeMillis() - time) / 1000
        // The current item is released before the new XVideoItem is added. The new item uses the
        // same cdnEncrypt flag and the server-configured CDN iv and key as live playback, with a
        // single standard-quality bit rate.
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.release()
        val videoItem = XVideoItem(articleData?.title)
        val xVideoBitRate = XVideoBitRate()
        xVideoBitRate.cdnEncypt = cdnEncrypt
        videoItem.cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
        videoItem.cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
        xVideoBitRate.path = (replayUrl)
        xVideoBitRate.title = (getString(R.string.standard_quility))
        videoItem.bitRates.add(xVideoBitRate)
        // autoPlay is set before addVideoItem so the replay starts as soon as it is added. The
        // player is then notified through onMicLiveLookBackResult.
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.autoPlay = true
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.addVideoItem(videoItem, true)
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.onMicLiveLookBackResult()
    } else {
        val invoker = LiveMediaPlayBackInvoker(object : DataInvokeCallBack<BaseMessageReciver> {
            override fun success(data: BaseMessageReciver) {
                // A response counts as usable only when state is true and data.url is a non-empty
                // string. Every other case goes to fault, which logs a warning and shows a
                // centered toast.
                if (data.state) {
                    val playBackObj = data.orginData.optJSONObject("data")
                    var playBackUrl: String? = null
                    if (playBackObj != null) {
                        playBackUrl = playBackObj.optString("url")
                    }
                    if (playBackUrl == null || playBackUrl.length == 0) {
                        fault(null)
                    } else {
                        // playBackObj cannot be null here, because a non-empty playBackUrl can
                        // only have been read from it.
                        val replayUrl = playBackObj!!.optString("url")
                        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.release()
                        val videoItem = XVideoItem(articleData?.title)
                        val xVideoBitRate = XVideoBitRate()

                        xVideoBitRate.cdnEncypt = cdnEncrypt
                        videoItem.cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                        videoItem.cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
                        xVideoBitRate.path = (replayUrl)
                        xVideoBitRate.title = (getString(R.string.standard_quility))
                        videoItem.bitRates.add(xVideoBitRate)
                        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.autoPlay = true
                        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.addVideoItem(videoItem, true)

                        // The Dolby switch view state is set only when DeviceUtils.isCus holds for
                        // this activity.
                        if (DeviceUtils.isCus(this@handleReplay)) {
                            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setDolbySwitchViewState(true, null)
                        }
                        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.onMicLiveLookBackResult()
                    }
                } else {
                    fault(null)
                }
            }

            override fun fault(data: Any?) {
                Log.w(TAG, "LivePlayBackUrlReciver fault")
                toastCenter(mRootView.context, mRootView.resources.getString(R.string.getplaybackurlerror), false)
            }
        })
        // The invoker receives the cdnCode of the bit rate that is playing now, or null when the
        // player or its current bit rate is missing, together with the start time and 0L.
        var cdnCode: String? = null
        val currentBitRate: XVideoBitRate? = findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.currentBitRate
        if (currentBitRate != null) {
            cdnCode = currentBitRate.cdnCode
        }
        invoker.getLiveUrlPlayBackUrl(url, cdnCode, time, 0L)
    }
}

/**
 * Fetches the appointment count for this content with caching turned off and writes it to
 * appointCount and the tvAppoinmentNum label. A false state, a missing data object and any network
 * error leave both unchanged, because onError is empty.
 */
internal fun HeBeiXMLDetailActivity.getAppointmentCount() {
    val map = HashMap<String, Any>()
    map["type"] = 15
    map["playbill_id"] = "0"
    map["no_cache"] = "yes"
    // If articleItem is null, toString on the null id gives the text "null" and not an exception.
    map["content_id"] = articleItem?.getId().toString()
    DataInvokeUtil.getLanmeLorApi().getLiveAppointment(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(jsonObject: JSONObject) {
                    try {
                        if (jsonObject.optBoolean("state")) {
                            val data = jsonObject.optJSONObject("data")
                            if (data != null) {
                                // optLong returns 0 when counts is absent, so in that case the
                                // label shows 0.
                                appointCount = data.optLong("counts")
                                tvAppoinmentNum?.setText("$appointCount" + "人已预约")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
}

/**
 * Loads the dress, or theme, configuration for this article. On state 200 the result is always
 * stored in dressDetail, but freshLiveDress runs only when articleData has already been loaded.
 * articleItem must be non-null, because the call dereferences it synchronously.
 */
internal fun HeBeiXMLDetailActivity.getDressDetail() {
    SpiderCmsApi.getSpiderCmsApi(this)
            .getLiveDressDetail(articleItem!!.getId().toString(), getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<LiveDressDetail>> {
                override fun onResponse(call: Call<BaseDataBean<LiveDressDetail>>, response: Response<BaseDataBean<LiveDressDetail>>) {
                    // Responses that arrive after isDestroyed or isFinish is set are dropped, so
                    // no views are touched after teardown.
                    if (isDestroyed || isFinish) return
                    try {
                        val result = response.body();
                        if (result != null && result.state == 200) {
                            dressDetail = result.data
                            if (articleData != null) {
                                freshLiveDress(result.data)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<LiveDressDetail>>, t: Throwable) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                }
            })
}


/**
 * Keeps the larger of the local and server hit counts, so this call never lowers the count. For
 * example, local 1200 and server 1150 keep 1200. Server 1500 raises the article to 1500 and calls
 * refreshHitCount.
 */
internal fun HeBeiXMLDetailActivity.getLiveStatistics() {
    if (articleItem == null) return
    SpiderCmsApi.getSpiderCmsApi(this)
            .getLiveStatistics(articleItem!!.getId().toString())
            .enqueue(object : Callback<BaseDataBean<LiveStatistics>> {
                override fun onResponse(call: Call<BaseDataBean<LiveStatistics>>, response: Response<BaseDataBean<LiveStatistics>>) {
                    if (isDestroyed || isFinish) return
                    try {
                        val result = response.body();
                        if (result != null && result.state == 200) {
                            hitCount = Math.max(articleItem!!.getHitCount(), result.data.hitCount)
                            if (articleItem!!.getHitCount() < hitCount) {
                                articleItem!!.setHitCount(hitCount)
                                articleItem!!.refreshHitCount()
                            }

                            findViewById<TextView>(R.id.tvHitNum)?.let {
                                // tvHitNum is optional in the layout. Its text is the count
                                // formatted by StringUtils.toTenThousand, followed by the viewing
                                // suffix.
                                it.setText(StringUtils.toTenThousand(hitCount) + "次观看")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<LiveStatistics>>, t: Throwable) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                }
            })
}

/**
 * Picks the flame icon beside tvHitNum from the levelConfig thresholds. The range [first, orange)
 * gives fire1 and [orange, red) gives fire2. Everything else, including values below first, gives
 * fire3. With first=0, orange=1000 and red=5000: 999 gives fire1, 1000 gives fire2 and 5000 gives
 * fire3. When dressDetail or levelConfig is missing, fire1 stays.
 */
internal fun HeBeiXMLDetailActivity.setHotRes(hitAll: Long) {
    var drawable = ContextCompat.getDrawable(this, R.drawable.icon_live_fire1);
    dressDetail?.let { dress ->
        dress.levelConfig?.let { levelConfig ->
            val blue = levelConfig.first
            val yellow = levelConfig.orange
            val red = levelConfig.red
            if (hitAll in blue..(yellow - 1)) {
                drawable = ContextCompat.getDrawable(this, R.drawable.icon_live_fire1);
            } else if (hitAll in yellow..(red - 1)) {
                drawable = ContextCompat.getDrawable(this, R.drawable.icon_live_fire2);
            } else {
                drawable = ContextCompat.getDrawable(this, R.drawable.icon_live_fire3);

            }
        }
    }
    findViewById<TextView>(R.id.tvHitNum).setCompoundDrawablesWithIntrinsicBounds(
            drawable, null, null, null
    )
}

/**
 * Applies a dress configuration to the whole screen: like flags, footer, background, function-zone
 * tabs, comment fragment, preview, share data and notice bar. After that it sets the author
 * header, hides the loading overlays and starts the integral timer. It returns at once unless
 * isInited is true, and it sets isInited to false at the end. A second call therefore does nothing
 * until isInited is set true again.
 */
internal fun HeBeiXMLDetailActivity.freshLiveDress(liveDressDetail: LiveDressDetail?) {
    if (!isInited || liveDressDetail == null) return

    //连续点赞
    praiseContinue = liveDressDetail.praiseContinue
    // praiseContinue == 1 means continuous liking is on. The flag is pushed to the like presenter
    // and to the like click listener whenever they exist.
    newsLikePresenter?.addLikeDataInvoke?.praiseContinue = liveDressDetail.praiseContinue == 1


    likeOnClickListener?.let {
        it.praiseContinue = liveDressDetail.praiseContinue == 1
    }
    //底部操作条
    if (findViewById<ViewStub>(R.id.vsFooterNor)?.parent != null) {
        findViewById<ViewStub>(R.id.vsFooterNor)?.inflate()
    }
    //背景色
    liveDressDetail.appThemeConfig.also {
        initBottomView(it)
        // backgroundType 1 selects a solid color. A value that starts with # is parsed. Otherwise
        // styleType 1 gives white and any other styleType gives black. Any other backgroundType
        // loads backgroundImage through Glide and falls back to the same white or black rule if
        // the load fails.
        if (it.backgroundType == 1) {
            findViewById<View>(R.id.statusViewHolder).setBackgroundColor(Color.TRANSPARENT)
            if (it.backgroundColor?.startsWith("#") == true) {
                // Only the leading # is checked before parsing, so the value has to be a full
                // #RRGGBB or #AARRGGBB string for Color.parseColor to accept it.
                findViewById<RelativeLayout>(R.id.detailLayout).setBackgroundColor(Color.parseColor(it.backgroundColor))
                setBottomLine(Color.parseColor(it.backgroundColor))
            } else if (it.styleType == 1) {
                findViewById<RelativeLayout>(R.id.detailLayout).setBackgroundColor(Color.WHITE)
                setBottomLine(Color.WHITE)
            } else {
                findViewById<RelativeLayout>(R.id.detailLayout).setBackgroundColor(Color.BLACK)
                setBottomLine(Color.TRANSPARENT)
            }
        } else {
            findViewById<View>(R.id.statusViewHolder).setBackgroundColor(Color.TRANSPARENT)
            // Both listener methods return true. This tells Glide that the result has been
            // handled, so the layout background is set here and not through a target.
            otherLoad(this, it.backgroundImage, object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    if (it != null && it.styleType == 1) {
                        findViewById<RelativeLayout>(R.id.detailLayout).setBackgroundColor(Color.WHITE)
                        setBottomLine(Color.WHITE)

                    } else {
                        findViewById<RelativeLayout>(R.id.detailLayout).setBackgroundColor(Color.BLACK)
                        setBottomLine(Color.TRANSPARENT)
                    }
                    return true
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    findViewById<RelativeLayout>(R.id.detailLayout).background = resource
                    setBottomLine(Color.TRANSPARENT)
                    return true
                }
            })

        }
        val styleType = it.styleType
        // styleType is saved under LIVE_STYLE in the default MMKV. The tab line, the drawer titles
        // and the float button read it back later, and 1 selects the light colors.
        MMKV.defaultMMKV().encode("LIVE_STYLE", styleType)
    }
    //功能区 tab
    liveDressDetail.functionZone.let {

        // titles and fragmentList are rebuilt from empty on every call so that they stay
        // index-aligned. setFragment adds a title for types 1 to 3, and type 4 inflates the
        // more-live drawer without adding a title.
        titles.clear()
        fragmentList.clear()
        for (functionZone in it) {
            // Only zones with status 1 become tabs, and they keep the order the server sent.
            if (functionZone.status == 1) {
                setFragment(functionZone.type)
            }
        }
        if (fragmentList.size > 0) {
            microTabAdaptor = MicroLiveTableAdaptor(supportFragmentManager, fragmentList)
            microTabAdaptor?.let { fragmentListAdaptor ->
                for (title in titles) {
                    // Each title is written at index titile.size, which appends it after the
                    // existing entries: the first title goes to 0 when titile starts empty.
                    fragmentListAdaptor.titile[fragmentListAdaptor.titile.size] = title
                }
            }
            liveDressDetail.appThemeConfig.navbarBackgroundColor.also { navbarColor ->
                if (navbarColor.isNotEmpty() && navbarColor.startsWith("#")) {
                    if (navbarColor.length >= 9) {
                        //#RRGGBBAA 转为 Color.parseColor 可识别的 #AARRGGBB
                        findViewById<RelativeLayout>(R.id.rlTab)?.let { rlTab ->
                            val colorNew = navbarColor.substring(0, 1) + navbarColor.substring(7, 9) + navbarColor.substring(1, 7)
                            // The color is rebuilt from exactly nine characters, so anything after
                            // the ninth is dropped. For example, #11223380 becomes #80112233.
                            rlTab.setBackgroundColor(Color.parseColor(colorNew))
                        }

                    } else {
                        findViewById<RelativeLayout>(R.id.rlTab)?.setBackgroundColor(Color.parseColor(navbarColor))
                    }
                }
            }
            // Setting the offscreen limit to the tab count keeps every tab's fragment alive while
            // the user switches tabs.
            findViewById<ViewPager>(R.id.xmFooterNorPager).offscreenPageLimit = fragmentList.size
            findViewById<ViewPager>(R.id.xmFooterNorPager).adapter = microTabAdaptor
            // setupWithViewPager reads the tab labels from the adapter's page titles.
            findViewById<TabLayout>(R.id.xmFooterNorTab).setupWithViewPager(findViewById<ViewPager>(R.id.xmFooterNorPager));
            // The underline color is read from the stored dressDetail and not from the
            // liveDressDetail argument. When getDressDetail makes the call, both refer to the same
            // object.
            dressDetail?.appThemeConfig?.let {
                it.navbarUnderlineColor?.let {
                    //滑块（底部线条）
                    if (it.startsWith("#")) {
                        findViewById<TabLayout>(R.id.xmFooterNorTab).setSelectedTabIndicatorColor(Color.parseColor(it))
                    }
                }
            }

            setTabStyle(fragmentList)
            // The divider color follows the LIVE_STYLE value saved a few lines above.
            if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                findViewById<View>(R.id.tabLine).setBackgroundColor(Color.parseColor("#F8F8F8"))
            } else {
                findViewById<View>(R.id.tabLine).setBackgroundColor(Color.parseColor("#1D1D1D"))
            }
        } else {
            // When no zone is enabled, the whole tab bar is hidden.
            findViewById<RelativeLayout>(R.id.rlTab).visibility = View.GONE
        }
        //初始化评论等数据
        if (imCommentFragment != null && fragmentList.contains(imCommentFragment!!)) {
            // articleData and its noticeType must be non-null here. The comment fragment receives
            // the theme, the continuous-like flag and the notice type only if it was added as a
            // tab.
            imCommentFragment?.setFragmentUi(liveDressDetail.appThemeConfig, liveDressDetail.praiseContinue, articleData!!.noticeType!!)
        }

        //初始化预览页
        if (microState == 0) {
            initPreLayout(liveDressDetail)
        }
        //初始化分享数据
        if (!TextUtils.isEmpty(liveDressDetail.shareTitle)) {
            articleItem.shareTitle = liveDressDetail.shareTitle
        }
        if (!TextUtils.isEmpty(liveDressDetail.shareSummary)) {
            articleItem.summary = liveDressDetail.shareSummary
        }
        if (!TextUtils.isEmpty(liveDressDetail.shareLogo)) {
            articleItem!!.logo = liveDressDetail.shareLogo
        }
        initShareDialog()

        //提示条
        if (articleData != null && articleData!!.noticeType == 2) {
            findViewById<RelativeLayout>(R.id.rlNotice)?.visibility = View.VISIBLE
            isShowRlNotice = true
            val styleType = liveDressDetail.appThemeConfig.styleType
            if (styleType == 1) {
                findViewById<RelativeLayout>(R.id.rlNotice)?.setBackgroundColor(Color.parseColor("#F8F8F8"))
            } else {
                findViewById<RelativeLayout>(R.id.rlNotice)?.setBackgroundColor(Color.parseColor("#1D1D1D"))
            }
            if (articleData?.liveNotice != null && articleData?.liveNotice!!.isNotEmpty()) {
                findViewById<MarqueeText>(R.id.tvNotice)?.setText(articleData?.liveNotice)
            } else {
                findViewById<MarqueeText>(R.id.tvNotice)?.setText("欢迎来到直播间，直播间提倡健康的直播环境，对直播内容24小时巡查，任何传播违法、违规、低俗等不良信息时即将被封号。")
            }


            findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
                findViewById<RelativeLayout>(R.id.rlNotice).visibility = View.GONE
                isShowRlNotice = false
            }
        }

    }
    // These last steps run after the dress block whatever tabs it produced. The dark and the white
    // loading overlays are both hidden.
    setTopAuthorData()
    isInited = false
    findViewById<ConstraintLayout>(R.id.lodingView).visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.lodingViewWhite).visibility = View.GONE

    startIntegralCounter()

}


/**
 * When openInteval is set, AddIntegralCounter starts with a callback and the value timeInteval *
 * 60: a timeInteval of 5 gives 300. The callback sends the study flag "1" only when the movie's
 * isStudyContent equals "1". Any other value, null included, sends "0".
 */
internal fun HeBeiXMLDetailActivity.startIntegralCounter() {
    if (openInteval) {
        AddIntegralCounter.start(this, {
            if (articleItem != null) {
                Addintegral.addintegral(
                        this,
                        articleItem!!.getId(), 42, if ("1" != articleItem!!.getMovie().isStudyContent) "0" else "1", false, articleItem
                )
            }
        }, timeInteval * 60)
    }

}

/**
 * Maps a function-zone type to its content. Types 1, 2 and 3 set up a fragment and append its tab
 * title. Type 4 inflates the more-live drawer and adds no title. Any other value is ignored.
 * Titles are appended in the order of the caller's loop.
 */
internal fun HeBeiXMLDetailActivity.setFragment(type: Int) {
    when (type) {
        1 -> {
            initFragmentIntroduce()
            titles.add("直播简介")
        }
        2 -> {
            initCommentFragment()
            titles.add("评论")
        }
        3 -> {
            initLiveFragment()
            titles.add("直播间")
        }
        4 -> {
            initMoreLiveLayout()
        }
        else -> {
        }
    }
}

/**
 * Inflates the more-live drawer, keeps its views in activity fields, shows the floating open
 * button and wires up the history and recommendation lists. It can run only once per activity,
 * because after inflation the stub is no longer in the hierarchy.
 */
private fun HeBeiXMLDetailActivity.initMoreLiveLayout() {

    isShowMoreLive = true
    val inflate = findViewById<ViewStub>(R.id.vsMoreLive).inflate()
    moreLiveLayout = inflate.findViewById(R.id.moreLiveLayout)
    bgView = inflate.findViewById(R.id.bgView)
    closeLiveLayout = inflate.findViewById(R.id.closeLive)
    closeLiveIv = inflate.findViewById(R.id.closeLiveIv)
    rightLayout = inflate.findViewById(R.id.rightLayout)
    refreshLayoutAll = inflate.findViewById(R.id.refreshLayout)
    noContent = inflate.findViewById<TextView>(R.id.tvNoConent)
    val tvHistoryTitle = inflate.findViewById<TextView>(R.id.tvHistoryTitle)
    tvRecoTitle = inflate.findViewById(R.id.tvRecoTitle)
    rvHistory = inflate.findViewById(R.id.rvHistory)
    rvRecomment = inflate.findViewById(R.id.rv)

    initAndShowFloatUI()

    // A LIVE_STYLE of 1 gives dark text for the light panel. Any other value gives light text.
    val tvColor = if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) "#222222" else "#F8F8F8"
    tvHistoryTitle?.setTextColor(Color.parseColor(tvColor))
    tvRecoTitle?.setTextColor(Color.parseColor(tvColor))
    refreshLayoutAll?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
        override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
            // While the footer is being dragged, its offset is passed on to
            // rightLayout.stickyOffset.
            rightLayout?.stickyOffset = offset
        }
    })
    refreshLayoutAll?.setFooterTextColor(Color.parseColor(tvColor))
    adapter = HeBeiRecommendAdapter(R.layout.hebei_item_recommend)
    adapterhistory = HeBeiHistoryAdapter(R.layout.hebei_item_recommend)
    rvRecomment?.adapter = adapter
    rvHistory?.adapter = adapterhistory
    rvRecomment?.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this, true)
    rvHistory?.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this, true)
    // columnId is captured once here. A click in either list opens the tapped item under this
    // article's catalog.
    val columnId = articleItem?.getCatalogId()
    adapter?.setOnItemClickListener { adapter, view, position ->
        val finalData = adapter.data[position] as FinalData
        val item = ArticleItem()
        item.setId(finalData.id)
        item.setType(finalData.type)
        item.setTitle(finalData.title)

        columnId?.let {
            item.setCatalogId(it)
        }

        //埋点 开始
        item.positionInList = position + 1
        // AppCustomParams is serialised again to JSON for the tracking fields.
        item.setAppCustomParams(Gson().toJson(finalData.AppCustomParams))
        //埋点 结束
        NewsItemClickUtils.OpenItemNewsHandle(this, finalData.type, item as Parcelable?, CatalogItem())
        TXReportManager.getInstance().app_jhapp_content_detail_rec_interact("点击播放", item)


    }
    // Pull-to-refresh reloads the history list and then the recommendations through onRefresh.
    // Load-more pages only the recommendation list.
    refreshLayoutAll?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            this@initMoreLiveLayout.onRefresh()
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {
            onLoadMoreRelateNewList()
        }
    })
    adapterhistory?.setOnItemClickListener { adapter, view, position ->
        val finalData = adapter.data[position] as FinalData
        val item = ArticleItem()
        item.setId(finalData.id)
        item.setType(finalData.type)
        item.setTitle(finalData.title)
        // Unlike recommendation items, history items also carry the logo.
        item.setLogo(finalData.logo)
        columnId?.let {
            item.setCatalogId(it)
        }


        //埋点 开始
        item.positionInList = position + 1
        item.setAppCustomParams(Gson().toJson(finalData.AppCustomParams))
        //埋点 结束
        NewsItemClickUtils.OpenItemNewsHandle(this, finalData.type, item as Parcelable?, CatalogItem())
        TXReportManager.getInstance().app_jhapp_content_detail_rec_interact("点击播放", item)


    }
    // mHideAction slides the drawer right by the screen width in 300 ms and clears the dim
    // background while it moves. At the end it shows the floating button again, sets floatIsShow
    // to false and restores the #80000000 dim for the next opening.
    mHideAction = ObjectAnimator.ofFloat(moreLiveLayout, "translationX", 0F, resources.displayMetrics.widthPixels.toFloat()).setDuration(300).also {
        it!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                showFloatUI()
                floatIsShow = false
                bgView?.setBackgroundColor(Color.parseColor("#80000000"))

            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                bgView?.setBackgroundColor(Color.TRANSPARENT)
            }
        })
    }
    // The close button and a tap on the dimmed area run the same hide animation.
    closeLiveLayout?.setOnClickListener {
        mHideAction?.start()
    }
    bgView?.setOnClickListener {
        mHideAction?.start()
    }
}

/**
 * The float tagged TAG is dismissed only while it is showing.
 */
internal fun HeBeiXMLDetailActivity.dismissFloatUI() {

    if (EasyFloat.appFloatIsShow(TAG)) {
        EasyFloat.dismiss(this, TAG)
    }
}

/**
 * Hides the float tagged TAG without dismissing it, so showFloatUI can bring it back.
 */
internal fun HeBeiXMLDetailActivity.hideFloatUI() {
    EasyFloat.hide(this, TAG)
}

internal fun HeBeiXMLDetailActivity.showFloatUI() {
    EasyFloat.show(this, TAG)
}

/**
 * Creates the floating more-live button and returns at once if a float with TAG is already
 * showing. It starts at the screen width minus dimen32, two thirds of the way down. On a 1080×2340
 * screen that is x = 1080 − dimen32 and y = 1560. It can be dragged and snaps to the right side.
 */
internal fun HeBeiXMLDetailActivity.initAndShowFloatUI() {
    if (EasyFloat.appFloatIsShow(TAG)) {
        return
    }
    EasyFloat.with(this)
            .setTag(TAG)
            .setLocation(Utility.getScreenWidth(this) - resources.getDimensionPixelSize(R.dimen.dimen32), Utility.getScreenHeight(this) * 2 / 3)
            .setLayout(R.layout.layout_more_live_open_tv) { view ->
                moreLiveOpenLayout = view.findViewById(R.id.moreLiveOpenLayout)
                // The layout callback keeps the button views. A click sends two report events,
                // reloads the lists through onRefresh and slides moreLiveLayout in from the right
                // in 300 ms.
                moreLiveOpenTv = view.findViewById(R.id.moreLiveOpenTv)
                moreLiveOpenIv = view.findViewById(R.id.moreLiveOpenIv)
                moreLiveOpenLayout?.visibility = View.VISIBLE
                moreLiveOpenLayout?.setOnClickListener {
                    TXReportManager.getInstance().app_jhapp_content_detail_rec_interact("更多直播", articleItem)
                    TXReportManager.getInstance().app_jhapp_content_detail_interact("点击右侧更多直播", null, null, articleItem)
                    onRefresh()
                    val animatorSet = ObjectAnimator.ofFloat(moreLiveLayout, "translationX", resources.displayMetrics.widthPixels.toFloat(), 0F).setDuration(300)
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            moreLiveLayout?.visibility = View.VISIBLE

                            // needSendTX acts as a two-party latch shared with onRefresh. If it
                            // starts false, whichever finishes second, the opening animation or a
                            // non-empty history load, calls runTask and resets the flag, while the
                            // first one only sets it true.
                            if (needSendTX) {
                                needSendTX = false
                                runTask()
                            } else {
                                needSendTX = true
                            }
                            hideFloatUI()
                            floatIsShow = true
                            bgView?.setBackgroundColor(Color.parseColor("#80000000"))
                        }

                    })
                    animatorSet.start()
                }
                // The drawer and the button are colored from LIVE_STYLE. A value of 1 gives light
                // grey panels with black icons, and any other value gives black panels with white
                // icons.
                if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                    rightLayout?.setBackgroundColor(Color.parseColor("#E8E8E8"))
                    refreshLayoutAll?.setFooterBackgroundColor(Color.parseColor("#E8E8E8"))
                    refreshLayoutAll?.setHeaderBackgroundColor(Color.parseColor("#E8E8E8"))
                    findViewById<TextView>(R.id.tvHistoryTitle)?.setBackgroundColor(Color.parseColor("#E8E8E8"))
                    tvRecoTitle?.setBackgroundColor(Color.parseColor("#E8E8E8"))
                    moreLiveOpenTv?.setTextColor(Color.parseColor("#505050"))
                    moreLiveOpenIv?.setBackground(Utility.tintDrawable(Color.BLACK, ContextCompat.getDrawable(this, R.drawable.live_open)))
                    closeLiveIv?.setBackground(Utility.tintDrawable(Color.BLACK, ContextCompat.getDrawable(this, R.drawable.live_close)))

                    moreLiveOpenLayout?.setBackground(Utility.tintDrawable(Color.parseColor("#E8E8E8"), ContextCompat.getDrawable(this, R.drawable.more_live_open_bg)))

                    closeLiveLayout?.setBackground(Utility.tintDrawable(Color.parseColor("#E8E8E8"), ContextCompat.getDrawable(this, R.drawable.more_live_close_bg)))

                } else {
                    rightLayout?.setBackgroundColor(Color.BLACK)
                    refreshLayoutAll?.setFooterBackgroundColor(Color.BLACK)
                    refreshLayoutAll?.setHeaderBackgroundColor(Color.BLACK)
                    findViewById<TextView>(R.id.tvHistoryTitle)?.setBackgroundColor(Color.BLACK)
                    tvRecoTitle?.setBackgroundColor(Color.BLACK)
                    moreLiveOpenTv?.setTextColor(Color.parseColor("#E8E8E8"))
                    moreLiveOpenIv?.setBackground(Utility.tintDrawable(Color.WHITE, ContextCompat.getDrawable(this, R.drawable.live_open)))
                    closeLiveIv?.setBackground(Utility.tintDrawable(Color.WHITE, ContextCompat.getDrawable(this, R.drawable.live_close)))
                    moreLiveOpenLayout?.setBackground(Utility.tintDrawable(Color.parseColor("#222222"), ContextCompat.getDrawable(this, R.drawable.more_live_open_bg)))

                    closeLiveLayout?.setBackground(Utility.tintDrawable(Color.parseColor("#222222"), ContextCompat.getDrawable(this, R.drawable.more_live_close_bg)))
                }
            }
            .setDragEnable(true)
            .setSidePattern(SidePattern.RIGHT)
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
            .registerCallback { }
            .show()


}

/**
 * Reloads the history list for this article's addUser as page 1 of size perPageHistory. It then
 * always calls onRefreshRelateNewsList, on success and on error alike. Load-more stays off until
 * the recommendation response turns it back on.
 */
internal fun HeBeiXMLDetailActivity.onRefresh() {
    refreshLayoutAll?.setEnableLoadMore(false)
    pageNum = 1
    noContent?.visibility = View.GONE
    DataInvokeUtil.getLanmeLorApi().getXmlRecommendList(15, articleData?.addUser, pageNum, perPageHistory)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: JSONObject) {
                    if (isDestroyed || isFinish) {
                        return
                    }
                    val hebei = Gson().fromJson<HeBeiLiveRecommendListData>(t.toString(), HeBeiLiveRecommendListData::class.java)
                    if (hebei.state) {
                        val meta = hebei.data.meta
                        // The live being watched is removed from the results. If its id appears
                        // more than once, only the last occurrence is removed.
                        var removedIndex = -1
                        for ((index, item) in meta.withIndex()) {
                            if (item.id == articleItem!!.getId()) {
                                removedIndex = index
                            }
                        }
                        if (removedIndex != -1) {
                            meta.removeAt(removedIndex)
                        }
                        if (meta.size > 0) {
                            findViewById<TextView>(R.id.tvHistoryTitle)?.visibility = View.VISIBLE
                            adapterhistory?.setNewData(meta)
                            if (needSendTX) {
                                needSendTX = false
                                runTask()
                            } else {
                                needSendTX = true
                            }
                        } else {
                            // historyIsEmpty is only ever set true here and is never cleared when
                            // a later refresh returns rows. The empty text appears only if
                            // relateIsEmpty is already true as well.
                            historyIsEmpty = true
                            if (historyIsEmpty && relateIsEmpty) {
                                noContent?.visibility = View.VISIBLE
                            }
                        }
                    }
                    onRefreshRelateNewsList()
                }

                override fun onError(e: Throwable) {
                    if (isDestroyed || isFinish) {
                        return
                    }
                    // On error, the empty view is shown only when both adapters hold no rows.
                    if ((adapterhistory?.data == null || adapterhistory!!.data.size == 0) && (adapter?.data == null || adapter!!.data.size == 0)) {
                        noContent?.visibility = View.VISIBLE
                    }
                    onRefreshRelateNewsList()
                }

                override fun onComplete() {
                }

            });
}

/**
 * Resets paging to page 1 and turns off load-more before the fetch. getRelateNewsList turns it
 * back on when more pages exist.
 */
internal fun HeBeiXMLDetailActivity.onRefreshRelateNewsList() {
    refreshLayoutAll?.setEnableLoadMore(false)
    pageNum = 1
    getRelateNewsList()
}

internal fun HeBeiXMLDetailActivity.onLoadMoreRelateNewList() {
    // pageNum is advanced before the request and is not rolled back if the request fails.
    pageNum++
    getRelateNewsList()

}

internal fun HeBeiXMLDetailActivity.getRelateNewsList() {

    // Requests page pageNum of perPage recommendations without an addUser filter.
    DataInvokeUtil.getLanmeLorApi().getXmlRecommendList(15, null, pageNum, perPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: JSONObject) {
                    if (isDestroyed || isFinishing) {
                        return
                    }

                    // The refresh header or the load-more footer is stopped, chosen by pageNum,
                    // before the body is parsed. The indicator therefore stops even when state is
                    // false.
                    if (pageNum == 1) {
                        refreshLayoutAll?.finishRefresh();
                    } else {
                        refreshLayoutAll?.finishLoadMore();
                    }
                    val hebei = Gson().fromJson<HeBeiLiveRecommendListData>(t.toString(), HeBeiLiveRecommendListData::class.java)
                    if (hebei.state) {
                        // Load-more stays on while lastPage > currentPage. On page 2 of 3 it is
                        // enabled, and on page 3 of 3 the footer switches to no-more-data.
                        if (hebei.data.paging.lastPage > hebei.data.paging.currentPage) {
                            refreshLayoutAll?.setEnableLoadMore(true);
                        } else {
                            refreshLayoutAll?.finishLoadMoreWithNoMoreData();
                        }
                        val data = hebei.data.meta
                        var removedIndex = -1
                        for ((index, item) in data.withIndex()) {
                            if (item.id == articleItem!!.getId()) {
                                removedIndex = index
                            }
                        }
                        if (removedIndex != -1) {
                            data.removeAt(removedIndex)
                        }
                        // Page 1 replaces the adapter data, or shows the empty view when this page
                        // and the history list are both empty. Later pages are appended. The
                        // branch follows currentPage from the response and not the local pageNum.
                        if (hebei.data.paging.currentPage == 1) {
                            if (data.isEmpty() && historyIsEmpty) {
                                relateIsEmpty = true
                                noContent?.visibility = View.VISIBLE
                            } else {
                                tvRecoTitle?.visibility = View.VISIBLE
                                adapter?.setNewData(data)
                            }
                        } else {
                            adapter?.addData(data)
                        }

                    }
                }

                override fun onError(e: Throwable) {
                    if (isDestroyed || isFinishing) {
                        return
                    }
                    if ((adapterhistory?.data == null || adapterhistory!!.data.size == 0) && (adapter?.data == null || adapter!!.data.size == 0)) {
                        noContent?.visibility = View.VISIBLE
                    }
                }

                override fun onComplete() {

                }
            })
}


/**
 * Runs the live-detail and seat requests in parallel on the io scheduler and pairs their results
 * into one DetailZipBeen. The map built here, holding only articleId, is the argument of the seat
 * request.
 */
internal fun HeBeiXMLDetailActivity.detailZip(): Observable<DetailZipBeen> {
    /*--------- 组装参数------*/
    val map = HashMap<String, Any>()
    map.put("articleId", articleItem!!.getId())
    return SpiderCmsApi.getSpiderCmsApi(this)
            .getLiveDetail2(articleItem.getId().toString())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { null }
            .zipWith(SpiderCmsApi.getSpiderCmsApi(this)
                    .getLiveSeat2(map)
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn { null }, object : BiFunction<HeBeiLiveDetail, MircoLiveSeat, DetailZipBeen> {
                override fun apply(t1: HeBeiLiveDetail, t2: MircoLiveSeat): DetailZipBeen {
                    val detailZipBeen = DetailZipBeen()
                    detailZipBeen.detail = t1
                    detailZipBeen.seat = t2
                    return detailZipBeen
                }

            })
}

/**
 * A variant of detailZip that applies the results itself. Seat records go to microLiveData and
 * then seatListRefreshX. The detail goes to refreshDetail and initShim. Both view updates are
 * posted through detailLayout because apply runs off the main thread. Each pass ends by sending
 * message 0 to handle with a 2000 ms delay. The error path does the same while the activity is
 * alive.
 */
internal fun HeBeiXMLDetailActivity.detailZip2() {
    /*--------- 组装参数------*/
    val map = HashMap<String, Any>()
    map.put("articleId", articleItem!!.getId())
    SpiderCmsApi.getSpiderCmsApi(this)
            .getLiveDetail2(articleItem.getId().toString())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { null }
            .zipWith(SpiderCmsApi.getSpiderCmsApi(this)
                    .getLiveSeat2(map)
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn { null }, object : BiFunction<HeBeiLiveDetail, MircoLiveSeat, Boolean> {
                override fun apply(t1: HeBeiLiveDetail, t2: MircoLiveSeat): Boolean {
                    // Returns without sending the delayed message once the activity is gone.
                    if (isDestroyed || isFinish) return true

                    /*状态码判断及相应赋值*/
                    if (t2.state == 200) {
                        // microLiveData is assigned on the background thread. Only the view
                        // refresh is posted to the UI thread.
                        microLiveData = t2.data.pageRecords
                        findViewById<RelativeLayout>(R.id.detailLayout)?.post {
                            seatListRefreshX()
                        }

                    }

                    /*状态码判断及相应赋值*/
                    if (t1.state == 200) {
                        findViewById<RelativeLayout>(R.id.detailLayout)?.post {
                            refreshDetail(t1.data)
                            initShim(t1.data.shimConfig)
                        }
                    }

                    handle.sendEmptyMessageDelayed(0, 2000)

                    return true
                }

            }).subscribe({ }, {
                if (!isDestroyed && !isFinish) handle.sendEmptyMessageDelayed(0, 2000)
            })

}

/**
 * Fetches the live ad list for the article, then requests every ad's detail in parallel and
 * collects the results into adItems. An error in the ad-list request or anywhere downstream yields
 * the adItems gathered so far. If there are no records, the empty adItems is emitted once and no
 * completion is signalled. getDetail's zip needs only one item from this side.
 */
fun HeBeiXMLDetailActivity.videoPlayZip(): Observable<MutableList<XAdItem>> {
    val map = HashMap<String, Any>()
    map.put("articleId", articleItem!!.getId())
    map.put("type", "2")

    /*初始化最终拼装广告*/
    val adItems = ArrayList<XAdItem>()

    val JSON = MediaType.parse("application/json;charset=UTF-8");
    val body = RequestBody.create(JSON, Gson().toJson(map));

    /*广告列表请求*/
    val adInfoZip = SpiderCmsApi.getSpiderCmsApi(this)
            .getLiveADList2(map)
            .subscribeOn(Schedulers.io())
            .flatMap(object : Function<BaseDataListBean<LiveAD>, Observable<MutableList<XAdItem>>?> {
                override fun apply(t: BaseDataListBean<LiveAD>): Observable<MutableList<XAdItem>>? {
                    if (isDestroyed || isFinish) return null

                    /*初始化广告zip请求*/
                    val observables = ArrayList<Observable<*>>()

                    /*判断是否需要请求广告*/
                    val pageRecords = t.data.pageRecords
                    if (pageRecords != null) {
                        for (ad in pageRecords) {

                            /*广告zip请求*/
                            val time: String = ad.duration;
                            // duration is read as H:M:S into milliseconds: "00:01:30" gives 90
                            // 000. Any other shape, such as "90" or "01:30", keeps the default of
                            // 8 000 ms. A non-numeric part throws, and the outer onErrorReturn
                            // turns that into the current adItems.
                            val split = time.split(":");
                            var durationLong: Long = 8 * 1000
                            if (split.size == 3) {
                                durationLong = split[0].toLong() * 3600 * 1000
                                durationLong = durationLong + (split[1].toLong() * 60 * 1000)
                                durationLong = durationLong + (split[2].toLong() * 1000)
                            }
                            val position = ad.position
                            // Each detail request passes its slot position and its duration in
                            // milliseconds to AdItemParser through a LongRef.
                            val observable = AdApiUtils.getAdApi()
                                    .getAdDetail(
                                            AdApiUtils.parseSSPParam(ad.advertId.toString(), AdApiUtils.SSP_ID)
                                    )
                                    .map(AdItemParser(position, Ref.LongRef().also { it.element = durationLong }))
                                    .subscribeOn(Schedulers.io())
                                    .onErrorReturn { null }
                            observables.add(observable)
                        }
                    }

                    /*Zip 拼装*/
                    if (observables.size > 0) {
                        // Each ad detail request is combined by AdItemCollector into the
                        // shared adItems list. A stream error yields that list instead of failing
                        // getDetail.
                        val zip = Observable.zip(observables, AdItemCollector(adItems))
                                .onErrorReturn { adItems }
                        return zip
                    } else {
                        val zip = Observable.create<MutableList<XAdItem>> {
                            it.onNext(adItems)
                        }
                        return zip
                    }
                }
            })
            .onErrorReturn { adItems }

    return adInfoZip
}

internal fun HeBeiXMLDetailActivity.getDetail() {
    // Waits for both the detail/seat pair and the ad list. The ads are stored in adItems before
    // initMicroType runs on the main thread.
    Observable.zip(detailZip(), videoPlayZip(), object : BiFunction<DetailZipBeen, MutableList<XAdItem>, DetailZipBeen> {
        override fun apply(t1: DetailZipBeen, t2: MutableList<XAdItem>): DetailZipBeen {
            Log.w("ZALSATIA", "t1 t2")
            // This zip function runs on whichever io thread emitted last. observeOn moves to the
            // main thread only after adItems has been assigned.
            adItems = t2
            return t1
        }
    })
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { DetailZipBeen() }
            .subscribe { t: DetailZipBeen? ->
                if (isFinishing || isDestroyed) return@subscribe
                /*状态码判断及相应赋值*/
                val detail = t?.detail
                // A detail is applied only when its state is 200, but stateCode records the state
                // whatever it is. An errored stream arrives here as a fresh DetailZipBeen().
                if (detail != null) {
                    if (detail.state == 200) {
                        // changeState receives the new data while articleData still holds the
                        // previous value.
                        changeState(detail.data)
                        articleData = detail.data
                        microType = articleData?.type
                    }
                    stateCode = detail.state
                }

                /*状态码判断及相应赋值*/
                val seat = t?.seat
                if (seat != null && seat.state == 200) {
                    microLiveData = seat.data.pageRecords
                }


                //触发ui方法
                initMicroType()

            }


}

/**
 * Loads an ad article by id and shows it only when the state is true, type is 1 and an article
 * came back. Position 1 fills the small slot and any other position fills the big slot. Click and
 * close listeners are attached to both slots whichever one was filled. Closing a slot hides it and
 * clears hasSmallAd or hasBigAd. Faults are ignored.
 */
internal fun HeBeiXMLDetailActivity.getAdDetail(adId: String, type: Int, position: Int) {
    val invoker = NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver?> {
        override fun success(data: ArticleItemReciver?) {
            if (isFinishing || isDestroyed) return
            data?.let { data ->
                if (data.state && type == 1 && data.articleItem != null) {
                    if (position == 1) {
                        hasSmallAd = true
                        findViewById<ConstraintLayout>(R.id.smallAd)?.visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.ivAdSmall)?.let { ivAdSmall ->
                            load(ivAdSmall, data.articleItem?.getLogo());
                        }

                    } else {
                        hasBigAd = true
                        findViewById<ConstraintLayout>(R.id.adLayout)?.visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivAd)?.let { ivAd ->
                            load(ivAd, data.articleItem?.getLogo());
                        }

                    }

                    findViewById<ImageView>(R.id.ivAd)?.setOnClickListener {
                        NewsItemClickUtils.OpenItemNewsHandle(this@getAdDetail, data.articleItem.getType(), data.articleItem as Parcelable?, CatalogItem())
                    }

                    findViewById<AppCompatImageView>(R.id.ivAdSmall)?.setOnClickListener {
                        NewsItemClickUtils.OpenItemNewsHandle(this@getAdDetail, data.articleItem.getType(), data.articleItem as Parcelable?, CatalogItem())
                    }

                    findViewById<View>(R.id.adBigClose)?.let {
                        it.setOnClickListener {

                            findViewById<ConstraintLayout>(R.id.adLayout)?.visibility = View.GONE
                            hasBigAd = false

                        }
                    }

                    findViewById<View>(R.id.adSmallClose)?.let {
                        it.setOnClickListener {

                            findViewById<ConstraintLayout>(R.id.smallAd)?.visibility = View.GONE
                            hasSmallAd = false
                        }
                    }
                }
            }
        }

        override fun fault(data: Any?) {}
    })
    invoker.getArticleById(adId, "", true)
}

/**
 * Reports this viewer as online in the live. When the user is logged in, the JSON body also
 * carries the user id, nickname, avatar and chat id. On state 200, the user id and forbidden flag
 * from the response are passed to forbiddenX.
 */
internal fun HeBeiXMLDetailActivity.liveOnline() {
    val map = HashMap<String, Any>()
    map.put("liveId", articleItem!!.getId())
    if (UserInfo.isLogin(this)) {
        UserInfo.getUserInfo(this).apply {
            map.put("userId", this.getUserid())
            map.put("userName", this.getNickname())
            map.put("userImage", this.getAvatar())
            map.put("messageId", this.getUser_chat_id())
        }
    }

    val JSON = MediaType.parse("application/json;charset=UTF-8");
    val body = RequestBody.create(JSON, Gson().toJson(map));
    SpiderCmsApi.getSpiderCmsApi(this).liveOnline(body).enqueue(object : Callback<BaseDataBean<LiveUserInfo>> {
        override fun onResponse(call: Call<BaseDataBean<LiveUserInfo>>, response: Response<BaseDataBean<LiveUserInfo>>) {
            if (isDestroyed || isFinish) return

            try {
                val result = response.body();
                if (result != null && result.state == 200) {
                    forbiddenX(result.data.userId.toString(), result.data.forbidden)
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }

        override fun onFailure(call: Call<BaseDataBean<LiveUserInfo>>, t: Throwable) {}

    })

}

/**
 * Fetches supplementary room messages and passes each non-null element of data to
 * liveWSS.optMessage in array order. Anonymous users send an empty userId. Each element is parsed
 * again from its string form, so it has to be a JSON object.
 */
internal fun HeBeiXMLDetailActivity.getRoomSupplements() {
    var userId: String? = ""
    if (UserInfo.isLogin(this)) {
        userId = UserInfo.getUserInfo(this).getUserid()
    }
    SpiderCmsApi.getSpiderCmsApiJson(this)
            .getRoomSupplements(articleItem!!.getId(), userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: JSONObject) {
                    if (isDestroyed || isFinish) return

                    val success = t.optBoolean("success")

                    if (success) {
                        val data = t.optJSONArray("data")

                        if (data != null && data.length() > 0) {
                            val length = data.length()
                            for (i in 0 until length) {
                                val opt = data.opt(i)
                                if (opt != null) {
                                    val jsonObject = JSONObject(opt.toString())
                                    liveWSS?.optMessage(jsonObject)
                                }
                            }
                        }

                    }
                }

                override fun onError(e: Throwable) {
                    if (isFinishing || isDestroyed) return
                }

                override fun onComplete() {

                }

            })
}

/**
 * Only logged-in users report themselves online.
 */
internal fun HeBeiXMLDetailActivity.getRoomUserInfo() {
    if (UserInfo.isLogin(this)) {
        liveOnline()
    }
}

/**
 * Joins the article's IM group and returns at once when groupId is null or empty. An error code of
 * 10013 is only logged. Any other error tries to create a group with that id and leaves the
 * outcome to JoinGroupCallback. The message listener is registered straight away, without waiting
 * for the join result.
 */
internal fun HeBeiXMLDetailActivity.joinGroup() {
    if (TextUtils.isEmpty(articleData?.groupId)) {
        return
    }
    TIMGroupManager.getInstance().applyJoinGroup(articleData?.groupId.toString(), "emo",
            object : TIMCallBack {
                override fun onError(code: Int, msg: String?) {
                    if (isFinishing || isDestroyed) return
                    if (code == 10013) {
                        Log.e("liveroom", "liveroom join error")
                    } else {
                        val param =
                                TIMGroupManager.CreateGroupParam("liveRoom", articleItem!!.getId().toString())
                        param.groupId = articleData?.groupId.toString()
                        TIMGroupManager.getInstance().createGroup(param, JoinGroupCallback(this@joinGroup))
                    }
                }

                override fun onSuccess() {
                    if (isFinishing || isDestroyed) return
                    Log.e("liveroom", "liveroom join Success")
                }

            })
    TIMManager.getInstance().addMessageListener(timMessageListener)
}

/**
 * Leaves the live. Logged-in users send a liveOffline report with userId and liveId, while
 * anonymous users are logged out of IM instead. quitGroup runs in both cases. A synchronous
 * exception is printed and swallowed, and if it comes earlier in the block, quitGroup is skipped.
 */
internal fun HeBeiXMLDetailActivity.quit() {
    try {
        if (UserInfo.isLogin(this)) {
            val userInfo = UserInfo.getUserInfo(this)
            var map = HashMap<String, Any>()

            map["userId"] = userInfo.getUserid()
            val JSON = MediaType.parse("application/json;charset=UTF-8")
            map["liveId"] = articleItem!!.getId()
            var body: RequestBody = RequestBody.create(JSON, Gson().toJson(map))
            SpiderCmsApi.getSpiderCmsApi(this).liveOffline(body)
                    .enqueue(object : Callback<BaseDataBean<Boolean>> {
                        override fun onResponse(call: Call<BaseDataBean<Boolean>>, response: Response<BaseDataBean<Boolean>>) {
                            if (isFinishing || isDestroyed) return
                            Log.e("liveroom", "offline Success")
                        }

                        override fun onFailure(call: Call<BaseDataBean<Boolean>>, t: Throwable) {
                            if (isFinishing || isDestroyed) return
                            Log.e("liveroom", "offline error")
                        }

                    })
        } else {
            TXImManager.getInstance().loginOut(object : TIMCallBack {
                override fun onSuccess() {
                    if (isFinishing || isDestroyed) return
                    Log.e("liveroom", "匿名用户退出登录 Success")
                }

                override fun onError(code: Int, desc: String?) {
                    if (isFinishing || isDestroyed) return
                    Log.e("liveroom", "匿名用户退出登录 error")
                }

            })
        }

        quitGroup()
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * When articleData or groupId is null, toString produces the group id "null".
 */
internal fun HeBeiXMLDetailActivity.quitGroup() {
    TIMGroupManager.getInstance().quitGroup(articleData?.groupId.toString(),
            object : TIMCallBack {
                override fun onError(code: Int, msg: String?) {
                    if (isFinishing || isDestroyed) return
                    Log.e("liveroom", "quit error$msg")
                }

                override fun onSuccess() {
                    if (isFinishing || isDestroyed) return
                    Log.e("liveroom", "quit Success")
                }

            })
}

/**
 * Anonymous IM login. It asks the server for a signature keyed by the device IMEI. On a true state
 * it stores sign in Constant.ImSign, sets the application context, initialises TXImManager with
 * the returned appid and logs in as user_chat_id.
 */
internal fun HeBeiXMLDetailActivity.LoginImByAnonymous(application: Context) {
    val imei: String = DeviceInfo.getDeviceInfo(application).getMobileIMEI()
    DataInvokeUtil.getLanmeLorApi()
            .imSign(imei)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(jsonObject: JSONObject) {
                    if (isFinishing || isDestroyed) return
                    try {
                        if (jsonObject.optBoolean("state")) {
                            // optJSONObject returns null when data is missing. The non-null
                            // declared type then throws, and the catch below logs the error.
                            val data: JSONObject = jsonObject.optJSONObject("data")
                            val sign: String = data.optString("sign")
                            val user_chat_id: String = data.optString("user_chat_id")
                            val appid: String = data.optString("appid")
                            TXImManager.getInstance().application = application.getApplicationContext()
                            Constant.ImSign = sign;
                            TXImManager.getInstance().initIm(application.getApplicationContext(), appid)
                            TXImManager.getInstance().realLogin(user_chat_id, LoginImAnonymousCallback(this@LoginImByAnonymous), false)

                        }
                    } catch (ex: Exception) {
                        Log.e("liveroom", "anonymous im login error", ex)
                    }

                }

                override fun onError(e: Throwable) {
                    if (isFinishing || isDestroyed) return
                    Log.e("liveroom", e.message ?: e.toString())
                }

                override fun onComplete() {

                }
            })
}

/**
 * Builds the main XVideoItem for the player from a ListData and fills lineBitRates with the
 * selectable lines. It first resets lineBitRates, sets selectIndex to -1 and clears hasCdnInfo. It
 * then sets the player type from microState and microType and adds bit rates from playUrlJson.
 * Without cdnInfo the returned item is also lineBitRates[0]. With cdnInfo the list holds per-CDN
 * items instead, and selectIndex points to the randomly drawn one.
 */
internal fun HeBeiXMLDetailActivity.buildVideoItem(
        player: XPlayer,
        livesType3: ListData?
): XVideoItem {
    //参数复原
    lineBitRates.clear()
    selectIndex = -1
    hasCdnInfo = false
    /*数据转换下*/
    seatTitle = livesType3?.title
    val videoItem = XVideoItem(articleData?.title.toString())
    videoItem.cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
    videoItem.cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key

    //判断播放器类型
    var playUrlJson = livesType3?.playUrlJson
    player.setOnLookBackTimeStampChangedListener(this)
    // When microState is STATE_BACKPLAY, the item is built from playback URLs. Any other state uses
    // the live pclivePath. The player type is set to match in each branch.
    if ((microState == HeBeiXMLDetailActivity.STATE_BACKPLAY)) {
        // A microType of "4" selects the VR variant of the player in both branches.
        if ("4" == microType) {
            player.setPlayerType(XPlayer.VIDEO_VOD_VR)
        } else {
            player.setPlayerType(XPlayer.VIDEO_VOD)
        }
        // For sourceType 2 without a playbackUrl, playback falls back to pclivePath. Otherwise
        // playbackUrl is used when present. If the chosen URL is empty, nothing is added.
        if (livesType3?.sourceType == 2
                && TextUtils.isEmpty(livesType3?.playbackUrl)) {
            if (!TextUtils.isEmpty(livesType3?.pclivePath)) {
                var xVideoBitRate = XVideoBitRate()
                xVideoBitRate.cdnCode = articleData?.cdnCode
                xVideoBitRate.title = "默认"
                xVideoBitRate.path = (livesType3?.pclivePath)
                videoItem.bitRates.add(xVideoBitRate)
            }
        } else {
            if (!TextUtils.isEmpty(livesType3?.playbackUrl)) {

                var xVideoBitRate = XVideoBitRate()
                xVideoBitRate.cdnCode = articleData?.cdnCode
                xVideoBitRate.title = "默认"
                xVideoBitRate.path = (livesType3?.playbackUrl)
                videoItem.bitRates.add(xVideoBitRate)
            }
        }
    } else {
        if ("4" == microType) {
            player.setPlayerType(XPlayer.VIDEO_MIC_LIVE_VR)
        } else {
            player.setPlayerType(XPlayer.VIDEO_MIC_LIVE)
            // Look-back is enabled only for the non-VR live player and only when timeBackFlag is
            // 1.
            player.enableMicLiveLookBack(articleData?.timeBackFlag == 1)
        }
        if (!TextUtils.isEmpty(livesType3?.pclivePath)) {
            var xVideoBitRate = XVideoBitRate()
            xVideoBitRate.cdnCode = articleData?.cdnCode
            xVideoBitRate.title = "默认"
            // Only the live path copies cdnConfigEncrypt onto its bit rate.
            xVideoBitRate.cdnEncypt = articleData?.cdnConfigEncrypt
            xVideoBitRate.path = (livesType3?.pclivePath)
            videoItem.bitRates.add(xVideoBitRate)
        }


    }
    lineBitRates.add(videoItem)
    // A non-empty playUrlJson has to be a JSON object string, because the JSONObject constructor
    // throws on anything else.
    if (!TextUtils.isEmpty(playUrlJson)) {
        val liveBitRatesUrls = JSONObject(playUrlJson)
        val backups = liveBitRatesUrls.optJSONArray("backup")
        val playbackUrlList = liveBitRatesUrls.optJSONArray("playbackUrlList")
        val cdnInfos = liveBitRatesUrls.optJSONArray("cdnInfo")
        if ((microState == HeBeiXMLDetailActivity.STATE_BACKPLAY)) {
            // In playback, every playbackUrlList entry with a URL is appended after the default
            // bit rate, titled from the entry.
            if (playbackUrlList != null) {
                for (i in 0 until playbackUrlList.length()) {
                    val media = playbackUrlList.optJSONObject(i)
                    val urlTitle: String = media.optString("title")
                    val url: String = media.optString("url")
                    if (!TextUtils.isEmpty(url)) {
                        var xVideoBitRate = XVideoBitRate(urlTitle, url)
                        videoItem.bitRates.add(xVideoBitRate)
                    }
                }
            }
        } else {
            // A non-empty cdnInfo replaces the line list. Each entry with a non-zero weight and a
            // cdnUrl becomes its own XVideoItem named after the CDN. It holds the m3u8 default
            // and, when rateFlag is 1, every formats entry as an extra bit rate tagged with the
            // CDN code.
            if (cdnInfos != null && cdnInfos.length() > 0) {
                lineBitRates.clear()
                hasCdnInfo = true
                val cdnInfoList = ArrayList<CdnInfo>()
                for (i in 0 until cdnInfos.length()) {
                    val cdnInfo = cdnInfos.optJSONObject(i)
                    val weight = cdnInfo.optInt("weight")
                    if (weight != 0) {
                        val rateFlag = cdnInfo.optInt("rateFlag")
                        val cdnName = cdnInfo.optString("name")
                        val cdnUrl = cdnInfo.optJSONObject("cdnUrl")
                        val code = cdnInfo.optString("code")
                        // Every entry with a non-zero weight enters the weighted draw, including
                        // one without cdnUrl. Such a line has no matching item, so if it is drawn
                        // selectIndex stays -1.
                        cdnInfoList.add(CdnInfo(cdnName, weight, null))
                        val itemVideo = XVideoItem(cdnName)
                        if (cdnUrl != null) {
                            val m3u8Path = cdnUrl.optString("m3u8Url")
                            if (!TextUtils.isEmpty(m3u8Path)) {
                                val xVideoBitRate = XVideoBitRate()
                                xVideoBitRate.title = "默认"
                                xVideoBitRate.path = (m3u8Path)
                                xVideoBitRate.cdnCode = code
                                itemVideo.bitRates.add(xVideoBitRate)
                            }
                            if (rateFlag == 1) {
                                val tencentBitRates = cdnUrl.optJSONArray("formats")
                                if (tencentBitRates != null) {
                                    for (j in 0 until tencentBitRates.length()) {
                                        val rate = tencentBitRates.optJSONObject(j)
                                        var xVideoBitRate = XVideoBitRate()
                                        xVideoBitRate.title = rate.optString("title")
                                        xVideoBitRate.path = (rate.optString("url"))
                                        xVideoBitRate.cdnCode = code
                                        itemVideo.bitRates.add(xVideoBitRate)
                                    }
                                }
                            }
                            lineBitRates.add(itemVideo)
                        }
                    }
                }

                //首先按照weight进行升序排列
                cdnInfoList.sortWith(java.util.Comparator { o1, o2 -> o1.weight - o2.weight })
                // Builds contiguous 1-based ranges, one per line, in ascending weight order.
                // Weights 1, 3 and 6 give [1,1], [2,4] and [5,10], with a total of 10.
                val beginPoint: MutableList<Int> = ArrayList()
                val endPoint: MutableList<Int> = ArrayList()
                var last = 1
                var total = 0
                for (i in cdnInfoList.indices) {
                    val item = cdnInfoList[i]
                    total = total + item.weight
                    beginPoint.add(last)
                    endPoint.add(last + item.weight - 1)
                    last = last + item.weight
                }
                if (total > 0 && cdnInfoList.size > 0) {
                    // A random integer from 1 to total picks the range that contains it, so each
                    // line wins with probability weight/total. With the ranges above, 7 falls in
                    // [5,10] and picks the weight-6 line.
                    val index = Random.nextInt(1, total + 1)
                    var lineIndex = -1
                    for (j in beginPoint.indices) {
                        if (index >= beginPoint[j] && index <= endPoint[j]) {
                            lineIndex = j
                        }
                    }
                    for (j in lineBitRates.indices) {
                        // The winning line is matched to lineBitRates by CDN name. If names
                        // repeat, the last match wins.
                        if (cdnInfoList[lineIndex].name == lineBitRates[j].videoTitle) {
                            selectIndex = j
                        }
                    }
                }
            } else if (backups != null) {
                // Without cdnInfo, every backup entry with a URL is appended to the main item as
                // an alternative bit rate that carries the article's cdnCode.
                for (i in 0 until backups.length()) {
                    val backup = backups.optJSONObject(i)
                    val name = backup.optString("name")
                    val url = backup.optString("url")
                    if (!TextUtils.isEmpty(url)) {
                        var xVideoBitRate = XVideoBitRate(name, url)
                        xVideoBitRate.cdnCode = articleData?.cdnCode
                        videoItem.bitRates.add(xVideoBitRate)
                    }
                }
            }
        }
    }
    return videoItem
}


/**
 * Wires up the bottom bar. Share opens a ShareWrap built for articleItem and catalogItem, anchored
 * on detailLayout. Collect toggles through CollectionController, and the icon's selected state
 * follows every reported status. The like badge gets a new NewsLikePresenter.
 */
internal fun HeBeiXMLDetailActivity.updateAritirm() {
    val wrap: ShareWrap = ShareWrap(this, true)
    wrap.setShowFunction(false)
    wrap.init(articleItem, catalogItem)
    findViewById<ImageView>(R.id.image_bottom_share).setOnClickListener {
        if (findViewById<RelativeLayout>(R.id.detailLayout) != null) {
            wrap.show(findViewById<RelativeLayout>(R.id.detailLayout))
        }
    }

    val controller = CollectionController(
            this, null, articleItem,
            object : CollectionController.CollectStatusListener {
                override fun onCollectionErr(msg: String) {
                }

                override fun onCollectionStatus(sourceId: String, isCollection: Boolean) {
                    findViewById<ImageView>(R.id.image_bottom_collect)
                            .isSelected = isCollection
                }

                override fun onCollectionOk(sourceId: String, isCollection: Boolean, msg: String) {
                    findViewById<ImageView>(R.id.image_bottom_collect)
                            .isSelected = isCollection
                }
            })
    // checkCollection sets the initial selected state of the collect icon. Collection errors are
    // ignored.
    controller.checkCollection()
    findViewById<ImageView>(R.id.image_bottom_collect)
            .setOnClickListener { controller.collection() }

    val likeBadgeView = findViewById<LikeBadgeView>(R.id.likeBadgeView)
    likeBadgeView.setArticleItem(articleItem)
    likeBadgeView.setLikeNum(articleItem)
    // newsLikePresenter is replaced on each call. freshLiveDress writes praiseContinue into
    // whichever presenter exists when it runs.
    newsLikePresenter = NewsLikePresenter(likeBadgeView.context, likeBadgeView)
    initLikeThing(
            newsLikePresenter!!.addLikeDataInvoke, likeBadgeView,
            likeBadgeView.badgeTextView, articleItem
    ) {
        //点赞动画
        if (likeBadgeView.lxLike || !likeBadgeView.isSelected) {
            imCommentFragment?.showLikeEffects()
        }
    }


}

/**
 * Themes and wires up the comment bar and the like button from appThemeConfig. The like animation
 * images are each comma-separated favorShowIcon URL that Glide manages to load, plus seven bundled
 * drawables. Listeners return false, so Glide still delivers each image to its own target.
 */
internal fun HeBeiXMLDetailActivity.initBottomView(appThemeConfig: APPThemeConfig?) {
    val live_view = findViewById<KsgLikeView>(R.id.live_view)
    val likeBadgeView = findViewById<LikeBadgeView>(R.id.likeBadgeView)
    val tv_letme_say = findViewById<TextView>(R.id.tv_letme_say)
    val ivFace = findViewById<ImageView>(R.id.ivFace)
    showShareStatus(appThemeConfig)
    val images = appThemeConfig?.favorShowIcon?.split(",")
    images?.let {
        for (item in it) {
            otherLoad(this, item, object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    if (resource != null) {
                        live_view.addLikeImages(resource)
                    }
                    return false
                }

            })
        }
    }

    live_view.addLikeImages(
            R.drawable.like1,
            R.drawable.like2,
            R.drawable.like3,
            R.drawable.like4,
            R.drawable.like5,
            R.drawable.like6,
            R.drawable.like7
    )
    likeBadgeView.showText = true
    likeBadgeView.isEnabled = true
    likeBadgeView.isLiveLike = true
    // lxLike follows dressDetail, which getDressDetail stores before it calls freshLiveDress, and
    // freshLiveDress calls this method.
    likeBadgeView.lxLike = dressDetail?.praiseContinue == 1
    likeBadgeView.setLiveLike(appThemeConfig?.favorIcon, appThemeConfig?.favorCheckedIcon)
    val context: Context = this
    SupportKit.initSupportViewState(context, 1, articleItem.getId().toString() + "", likeBadgeView);
    // Logged-in likes are reported with opeType 1 when b is true and -1 otherwise. Logged-out taps
    // set a login request source and start the login flow.
    likeBadgeView.setmButtonClickLike { b, id, title ->
        if (UserInfo.isLogin(this)) {
            val userInfo = UserInfo.getUserInfo(this)

            var opeType = -1
            if (b) {
                opeType = 1
            }

            DataCollectRequestButtonClickExpansion.operateLike(this@initBottomView.javaClass.getName(), opeType.toLong(), id, title, userInfo.getNickname(), userInfo.getUserid())
        } else {
            LoginUtils.request_source = "内容点赞"
            LoginUtils.invokeLogin(this)
        }

    }

    // articleData and its commentFlag must be non-null here. A commentFlag of "0" disables input
    // for everyone. Otherwise forbidden == 1 disables it for this user only. The listeners below
    // are still attached, but disabled views do not deliver clicks.
    if (articleData?.commentFlag!! == "0") {
        tv_letme_say.isEnabled = false
        tv_letme_say.text = "全员禁言中..."
        ivFace?.isEnabled = false
        tv_letme_say.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    } else if (forbidden == 1) {
        tv_letme_say?.text = "禁言中..."
        tv_letme_say.isEnabled = false
        ivFace?.isEnabled = false
    }

    tv_letme_say.setOnClickListener {
        if (UserInfo.isLogin(this)) {
            // commentIsOpen is set before the dialog starts. The face button opens the same dialog
            // with its second argument set to true.
            commentIsOpen = true
            CommentDialog.startActivity(this, articleItem, false, true, true)
        } else {
            LoginUtils.request_source = "发表评论"
            LoginUtils.invokeLogin(this)
        }
    }
    ivFace.setOnClickListener {
        if (UserInfo.isLogin(this)) {
            commentIsOpen = true
            CommentDialog.startActivity(this, articleItem, true, true, true)
        } else {
            LoginUtils.request_source = "发表评论"
            LoginUtils.invokeLogin(this)
        }
    }
    try {
        // Support state is set up again with articleData.articleId, after the earlier call that
        // used articleItem's id.
        SupportKit.initSupportViewState(context, 1, articleData?.articleId.toString(), likeBadgeView);
    } catch (e: Exception) {
        e.printStackTrace()
    }
    if (appThemeConfig != null) {
        // Both styles use the same rounded background. Only the face icon changes, to the black
        // variant for styleType 1.
        if (appThemeConfig.styleType == 1) {
            tv_letme_say?.background = ContextCompat.getDrawable(this, R.drawable.commentbg_radius20dp)
            ivFace.setImageResource(R.drawable.icon_face_black)
        } else {
            tv_letme_say?.background = ContextCompat.getDrawable(this, R.drawable.commentbg_radius20dp)
            ivFace.setImageResource(R.drawable.icon_face)
        }
    }
}


/**
 * Loads the themed share icon into image_bottom_share and shows the bundled icon_sc when the load
 * fails. The onResourceReady parameter shadows the fallback drawable, so the loaded image is the
 * one shown there.
 */
fun HeBeiXMLDetailActivity.showShareStatus(appThemeConfig: APPThemeConfig?) {
    var drawable = ContextCompat.getDrawable(this, R.drawable.icon_sc)
    otherLoad(this, appThemeConfig?.shareIcon, object : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            findViewById<ImageView>(R.id.image_bottom_share).setImageDrawable(drawable)
            return false
        }

        override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            findViewById<ImageView>(R.id.image_bottom_share).setImageDrawable(drawable)
            return false
        }

    })
}


fun HeBeiXMLDetailActivity.setBottomLine(color: Int) {
}
