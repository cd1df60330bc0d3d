package com.gardavia

import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.quaroTo.TXReportManager
import com.gardavia.bean.LiveDressDetail
import com.gardavia.socket.LiveWSS
import com.gardavia.socket.mod.MSG_Comment
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.view.share.PosterSharePopWrapper
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.share.view.SharePopGridWindow
import com.utils.decodeFaceFormStr
import com.zalsatia.media.player.MultiPlayer
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import java.util.Random

// Part of HeBeiXMLDetailActivity: screen clearing and restoring, danmu messages,
// share and like setup and poster share handling. getDressDetail() is declared
// with the rest of the class.
class HeBeiXMLDetailActivity : HandleDataCollectActivity(), BaseRecyclerAdapter.ItemClickListener,
    OnLookBackTimeStampChangedListener, LiveWSS.OnSocketMessageListener,
    SharePopGridWindow.OnGridItemClickListener {

    lateinit var sharePopWindow: PosterSharePopWrapper

    /**
     * These flags record which overlays should be shown; restoreScreen brings back only the ones
     * whose flag is set, not everything that clearScreen hid.
     */
    private var isShowMoreLive = false //是否显示更多直播浮框
    private var isShowRlNotice = false
    private var isShowAnswer = false
    private var isRedShow = false
    private var hasBigAd = false
    private var hasSmallAd = false

    private var RlAuthor: ConstraintLayout? = null

    private var dressDetail: LiveDressDetail? = null

    private var catalogItem: CatalogItem? = null

    fun addDanmu(msg: SpannableString, isOwn: Boolean) {
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.getMainPlayer()?.addDanMu(msg, isOwn)
    }

    /**
     * Waits 2000 ms, then posts each comment after its own random delay of 10 to 1009 ms, so the
     * batch appears spread out and not in list order. A null list posts nothing.
     */
    fun addDanmu(list: MutableList<MSG_Comment>?) {
        findViewById<RelativeLayout>(R.id.detailLayout)?.postDelayed(
            {
                list?.forEach { item ->
                    var i = Random().nextInt(1000) + 10
                    findViewById<RelativeLayout>(R.id.detailLayout).postDelayed({
                        item.content.decodeFaceFormStr(this).let {
                            addDanmu(it, false)
                        }
                    }, i.toLong())
                }
            }, 2000
        )
    }

    fun stopPlay() {
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.getMainPlayer()?.release()
    }

    var praiseContinue = 0

    /**
     * Hides every overlay and locks the player controller. restoreScreen must undo each step here,
     * or an element stays hidden after restoring.
     */
    fun clearScreen() {
        findViewById<ConstraintLayout>(R.id.smallAd)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llRedPackage).visibility = View.GONE
        hideFloatUI(this)
        findViewById<ImageView>(R.id.iv_answer).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlNotice).visibility = View.GONE
        findViewById<ViewPager>(R.id.xmFooterNorPager).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlTab).visibility = View.GONE
        RlAuthor?.visibility = View.GONE
        findViewById<TextView>(R.id.tvClearScreen)?.visibility = View.VISIBLE
        findViewById<View>(R.id.linear_news_bottom_back_bar)?.visibility = View.GONE

        // While locked, the player controller is kept from taking taps on the cleared screen. It
        // is unlocked again in restoreScreen.
        var playerLock =
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.getMainPlayer()?.getController()
                ?.getControllerInstance();
        playerLock?.isLocked = true //锁屏
        findViewById<ImageView>(R.id.xmHeaderMore)?.visibility = View.GONE
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.getMainPlayer()?.getErrorView()
            ?.hideTitleMoreView()
        findViewById<AppCompatImageView>(R.id.ivMore)?.visibility = View.GONE
        //点击锁屏,隐藏分享
        findViewById<AppCompatImageView>(R.id.ivImgMore)?.visibility = View.GONE
    }

    /**
     * The tab bar, footer pager and back bar are always shown again. Ads, the red packet, the
     * floating live list, the answer icon and the notice show only if their flag is set.
     */
    private fun restoreScreen() {
        findViewById<TextView>(R.id.tvClearScreen)?.visibility = View.GONE
        RlAuthor?.visibility = View.VISIBLE
        if (hasSmallAd) { //小浮广告
            findViewById<ConstraintLayout>(R.id.smallAd)?.visibility = View.VISIBLE
        }
        if (hasBigAd) { //大浮广告
            findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.VISIBLE
        }
        if (isRedShow) { //红包
            findViewById<LinearLayout>(R.id.llRedPackage).visibility = View.VISIBLE
        }
        if (isShowMoreLive) { //更多直播浮框
            showFloatUI(this)
        }
        if (isShowAnswer) { //是否显示答疑
            findViewById<ImageView>(R.id.iv_answer).visibility = View.VISIBLE
        }
        if (isShowRlNotice) { //是否显示倒计时
            findViewById<RelativeLayout>(R.id.rlNotice).visibility = View.VISIBLE
        }
        findViewById<ViewPager>(R.id.xmFooterNorPager).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlTab).visibility = View.VISIBLE
        findViewById<View>(R.id.linear_news_bottom_back_bar)?.visibility = View.VISIBLE

        var playerLock =
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.getMainPlayer()?.getController()
                ?.getControllerInstance();
        playerLock?.isLocked = false //解锁屏
        findViewById<ImageView>(R.id.xmHeaderMore)?.visibility = View.VISIBLE
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.getMainPlayer()?.getErrorView()
            ?.findViewById<View>(R.id.ivMore)?.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivMore)?.visibility = View.VISIBLE
        //点击解锁屏，显示分享
        findViewById<AppCompatImageView>(R.id.ivImgMore)?.visibility = View.VISIBLE
    }

    var newsDetailInvoker: NewsDetailInvoker? = null

    private fun getNewsDetail() {
        newsDetailInvoker = NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver> {
                override fun success(data: ArticleItemReciver?) {
                    // The callback can arrive after the screen is closed, so it returns before
                    // touching any views.
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    if (data != null && data.state) {
                        this@HeBeiXMLDetailActivity.articleItem = data.articleItem
                        sendExposureEvent()
                        // A non-empty share title, summary or logo from the dress detail replaces
                        // the value from the fetched article. Empty values keep the article's own
                        // text.
                        var dressDetail = getDressDetail()
                        if(dressDetail != null){
                            if (!TextUtils.isEmpty(dressDetail!!.shareTitle)) {
                                articleItem.shareTitle = dressDetail!!.shareTitle
                            }
                            if (!TextUtils.isEmpty(dressDetail!!.shareSummary)) {
                                articleItem.summary = dressDetail!!.shareSummary
                            }
                            if (!TextUtils.isEmpty(dressDetail!!.shareLogo)) {
                                articleItem.logo = dressDetail!!.shareLogo
                            }
                        }
                        updateAritirm(this@HeBeiXMLDetailActivity)
                    }
                }

                // On failure the screen still updates with the article item it already had.
                override fun fault(data: Any?) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    updateAritirm(this@HeBeiXMLDetailActivity)
                }
            })
        newsDetailInvoker!!.getArticleById(articleItem?.id.toString() + "", "", true)
    }

    var shareGridDataUtil: SBShareUtils? = null

    fun initShareDialog() {
        shareGridDataUtil = SBShareUtils()
        sharePopWindow = PosterSharePopWrapper(this, 1)
        sharePopWindow!!.setonFuncItemClick(this)
    }

    var likeOnClickListener: NewsLikePresenter.LikeOnClickListener? = null

    var newsLikePresenter: NewsLikePresenter? = null

    public fun initLikeThing(
        invoker: AddLikeDataInvoke,
        like: View,
        likeCount: TextView?,
        articleItem: ArticleItem,
        clickListener: View.OnClickListener
    ) {
        // A negative support count is treated as 0. At 0 the counter is INVISIBLE, not GONE, so
        // the like layout keeps its space.
        var count = articleItem.getSupportCount()
        if (count <= 0) {
            count = 0
        }
        if (likeCount != null) {
            if (count > 0) {
                likeCount.visibility = View.VISIBLE
            } else {
                likeCount.isSelected = false
                likeCount.visibility = View.INVISIBLE
            }
            likeCount.text = StringUtils.toCommentTenThousand(count.toString() + "")
        }
        // Continuous praise is turned on only when the praiseContinue field is exactly 1.
        val praiseContinue = praiseContinue != -1 && praiseContinue == 1
        invoker.praiseContinue = praiseContinue
        likeOnClickListener = NewsLikePresenter.LikeOnClickListener(
            invoker, this,
            articleItem, like, 1
        )
        if (likeOnClickListener != null) {
            likeOnClickListener!!.clickListener = clickListener
        }
        if (likeOnClickListener != null) {
            likeOnClickListener!!.praiseContinue = praiseContinue
        }
        like.setOnClickListener(likeOnClickListener)
    }

    /**
     * The position indexes BaseShareGridData, so it must be within that list's range.
     */
    override fun setShareOnItemClick(position: Int) {
        if (shareGridDataUtil != null) {
            val mTag = shareGridDataUtil!!.BaseShareGridData[position].label
            if (SBShareUtils.SharePoster == mTag) {
                // In full screen the poster popup is not built. The popup is dismissed and a
                // screenshot is shared instead, and any exception from that step is only logged.
                if (findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer) != null
                    && findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.getMainPlayer()
                        .isFullScreen
                ) {
                    //全屏状态下直接截屏
                    sharePopWindow!!.dismiss()
                    try {
                        onScreenShot()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
                // Switches the grid to poster mode: it removes the poster and copy-link entries,
                // adds a save-image entry and empties the function row before the popup is
                // refilled.
                shareGridDataUtil!!.removeGridItem(SBShareUtils.SharePoster)
                shareGridDataUtil!!.removeGridItem(SBShareUtils.CopyLink)
                shareGridDataUtil!!.addSavePosterImage()
                shareGridDataUtil!!.funcGridData.clear()
                sharePopWindow!!.updateData(articleItem, null)
                sharePopWindow!!.setFuncGridAdaptorData(shareGridDataUtil!!.funcGridData)
                sharePopWindow!!.setShareGridAdaptorData(shareGridDataUtil!!.BaseShareGridData)
                sharePopWindow!!.setPosterShareMode(true)

                if (articleItem != null) {
                    TXReportManager.getInstance().app_jhapp_content_detail_interact(
                        "分享", null, null, articleItem,
                        0, null, null, null, null, null,
                        null, null, null, null, null, null,
                        null, null, mTag, "成功"
                    );
                }
            } else {
                //1、点击了保存按钮；
                if (sharePopWindow!!.isPosterShareMode) { //2、点击了分享到微信等；  两个点击按钮在海报状态下
                    // In poster mode any label other than Save2Phone must have an entry in
                    // ShareGridClickUtil.shareMediaMap. Otherwise the forced unwrap throws.
                    if (SBShareUtils.Save2Phone == shareGridDataUtil!!.BaseShareGridData[position].label) {
                        sharePopWindow!!.saveImage()
                    } else {
                        sharePopWindow!!.shareImage(
                            (ShareGridClickUtil.shareMediaMap.get(
                                shareGridDataUtil!!.BaseShareGridData[position].label
                            ) as Int?)!!
                        )
                    }
                } else { //非海报状态下，走的正常流程
                    // The popup is dismissed before the normal share handler runs.
                    sharePopWindow!!.dismiss()
                    ShareGridClickUtil.ShareGridClickHandle(
                        shareGridDataUtil as ShareGridDataUtil?, position,
                        articleItem, catalogItem, this
                    )
                }
            }
        }
    }

    /**
     * Toggles the player's full-screen state. On the share path this runs while the player is in
     * full screen.
     */
    fun onScreenShot() {
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.getMainPlayer().getController()
            .toggleFullScreen()
        // The 400 ms delay gives the toggled layout time to settle before the decor view is
        // captured.
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).postDelayed({
            var activity: HeBeiXMLDetailActivity = this
            val decor = activity.window.decorView as ViewGroup
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.getMainPlayer()?.onScreenShot(
                decor, HYAsyncTaskUtils.ShareImagePathFile
            ) {
                // The popup is shown only when the capture succeeds. On failure nothing is
                // displayed.
                if (it) {
                    sharePopWindow?.setScreenPath(HYAsyncTaskUtils.ShareImagePathFile.absolutePath)
                    sharePopWindow?.let {
                        it.updateData(articleItem, null);
                        it.changeUIThemeStyle();
                        it.showBottom()
                    }
                }
            }
        }, 400)
    }

}
