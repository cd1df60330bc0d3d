package com.gardavia

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.gardavia.adapter.HeBeiHistoryAdapter
import com.gardavia.adapter.HeBeiRecommendAdapter
import com.gardavia.bean.ListData
import com.gardavia.socket.LiveWSS
import com.fenralia.app.model.CommentCommitPushEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ReadDataReciver
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.fragment.NotifyMicroEvent
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.view.share.PosterSharePop1h
import com.fenralia.app.reslib.analysis.AnalysisUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.zalsatia.media.player.MultiPlayer
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// This file is an excerpt of the class HeBeiXMLDetailActivity. It holds the selection index,
// comment, playback, sharing and exposure-reporting handling, with their helper lambdas.
// Members used here and declared in other parts:
//   fun getArticleData(): ListData
//   fun clearScreen()
//   fun getSharePopWindow(): PosterSharePopWrapper
class HeBeiXMLDetailActivity : HandleDataCollectActivity() ,
    BaseRecyclerAdapter.ItemClickListener ,
    LiveWSS.OnSocketMessageListener , OnLookBackTimeStampChangedListener ,
    SharePopGridWindow.OnGridItemClickListener {







    private var isStartPlayLive = false
    private var hasCdnInfo = false
    private var lineBitRates: MutableList<XVideoItem> = mutableListOf()
    private var currentListDate: ListData? = null
    var selectIndex: Int = 0
    private var mTyReportStartTime: Long = 0
    private var mTyReportEndTime: Long = 0
    private var mTyReportStartPlayTime: Long = 0
    private var mTyReportEndPlayTime: Long = 0

    private var articleData: ListData? = null


    private var adapter: HeBeiRecommendAdapter? = null
    private var adapterhistory: HeBeiHistoryAdapter? = null
    private var rvRecomment: RecyclerView? = null
    private var rvHistory: RecyclerView? = null

    // Shows the poster share popup with a screenshot of the current video frame
    private fun showScreenShotShare() {
        val bitmap: Bitmap = findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer).mainPlayer.doScreenShot()
        getSharePopWindow().show(this)
        // The poster and copy-link items are swapped for a save-image item, and funcGridData is
        // emptied before the lists are passed to the popup below.
        shareGridDataUtil?.removeGridItem(SBShareUtils.SharePoster)
        shareGridDataUtil?.removeGridItem(SBShareUtils.CopyLink)
        shareGridDataUtil?.addSavePosterImage()
        shareGridDataUtil?.funcGridData?.clear()
        getSharePopWindow().updateData(articleItem, bitmap)
        getSharePopWindow().setFuncGridAdaptorData(shareGridDataUtil?.funcGridData)
        getSharePopWindow().setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
        getSharePopWindow().setPosterShareMode(true)
    }

    override fun setFuncOnitemClick(position: Int) {
        getSharePopWindow()?.dismiss()
        var user = UserInfo.getUserInfo(this)
        shareGridDataUtil?.let {
            // In full screen the function row comes from the full-screen poster popup's adapter,
            // so position must index that list. Otherwise it indexes funcGridData.
            val shareLabel = if (findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer) != null) {
                if (findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer).mainPlayer.isFullScreen) {
                    (getSharePopWindow().posterShareH as PosterSharePop1h).adaptorFunc.gridItemList[position].label
                } else {
                    it.funcGridData[position].label
                }
            } else it.funcGridData[position].label
            // Reporting needs a logged-in user. Without one, the login flow starts and nothing
            // else happens.
            if (shareLabel == SBShareUtils.sharereport) {
                if (!user.isLogin) {
                    LoginUtils.request_source = "举报"
                    LoginUtils.invokeLogin(this)
                    return
                }
                val intent = Intent()
                intent.setClassName(this, "com.fenralia.app.appfactory.report.ReportReasonActivity")
                intent.putExtra("ArticleItem", articleItem as Parcelable)
                startActivity(intent)
            } else if (shareLabel == SBShareUtils.sharecollection || shareLabel == SBShareUtils.shareAlreadyCollection) {
                val collectionController = CollectionController(
                    this, null, articleItem,
                    CollectionStatusCallback(it,position)
                )
                collectionController.collection()
            } else if(shareLabel =="清屏"){
                clearScreen()
            }
            else if(shareLabel == "清晰度"){


                if(currentListDate?.status == 2){
                    return
                }


                // The quality dialog and its listener are built once and reused on every later
                // open.
                if (bitRateDialog == null) {
                    bitRateDialog =
                        BitRateBottomDialog(this, com.fenralia.app.newsmodule.R.style.MBottomSheetDialog, { })
                    bitRateDialog?.listener = object:BitRateBottomDialog.LineChangeListener{
                        override fun onLineChange(bitRates: MutableList<XVideoBitRate>, position: Int) {
                            // Each line change builds a fresh XVideoItem with the chosen bit rates
                            // and the configured CDN iv and key, then hands it to the player at
                            // the chosen position. A failure is only logged, so a bad switch does
                            // not crash the page.
                            try{
                                val videoItem = XVideoItem( getArticleData()?.title.toString())
                                videoItem.cdnIv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
                                videoItem.cdnKey = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key
                                videoItem.bitRates.addAll(bitRates)
                                (findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer)?.mainPlayer )?.addVideoItem(videoItem, position,true)

                            }catch (e:Exception){
                                e.printStackTrace()
                            }

                        }

                    }

                }
                // selectIndex tells the dialog which entry is current.
                bitRateDialog?.showDialog(hasCdnInfo, lineBitRates, selectIndex)

            }
        }
    }

    private var shareGridDataUtil: SBShareUtils? = null

    override fun finish() {

        // An end time is stamped only when a start time was recorded. A zero start means the
        // timing never began.
        if (articleItem != null && mTyReportStartTime > 0) {
            mTyReportEndTime = System.currentTimeMillis()
        }
        if (isStartPlayLive) {
            if (mTyReportStartPlayTime > 0) {
                mTyReportEndPlayTime = System.currentTimeMillis()
            }
            // The flag is cleared so a second finish call does not stamp the play end time again.
            isStartPlayLive = false
        }
        super.finish()

    }

    var readStatusInvoker: ReadStatusInvoker? = null
    fun readStatus() {
        readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<ReadDataReciver> {
            override fun success(data: ReadDataReciver) {
                // The result can arrive after the page has closed. In that case it is dropped
                // rather than reported.
                if (!isFinishing && !isDestroyed) {
                    AnalysisUtils.readsAnalysis(
                        applicationContext,
                        articleItem,
                        data.virtualIncrement
                    )
                }
            }

            override fun fault(data: Any) {
                if (!isFinishing && !isDestroyed) {
                    // When the read count request fails, a single read is reported instead of the
                    // server's increment.
                    AnalysisUtils.readsAnalysis(applicationContext, articleItem, 1)
                }
            }
        })
        readStatusInvoker?.readStatistics(articleItem.id.toString(), 15)
    }
    // 是否需要上报图星信息

    var needSendTX = false
    /**
     * EventBus calls this on the main thread, and only while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    private fun commentCommitPush(data: CommentCommitPushEvent){
        var user = UserInfo.getUserInfo(this)
        DataCollectRequestButtonClickExpansion.operateComment(
            this.javaClass.name,
            1,
            articleItem?.catalogId.toString(),
            articleItem?.id.toString(),
            data.content,
            user.nickname,
            data.beReplayUserName,
            user.userid,
            data.beReplayUserId
        )
    }


    var commentIsOpen = false
    override fun onPause() {
        super.onPause()
        // The flag is cleared so only the first pause after the comment panel opened can restart
        // playback. Playback restarts only if the state recorded at pause was 1, 2 or 3.
        if(commentIsOpen){
            commentIsOpen = false
            val playStateAtScreenOff = findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer)?.mainPlayer?.playStateAtLifecycleOwnerPause
            if( playStateAtScreenOff == 3
                ||  playStateAtScreenOff == 1
                || playStateAtScreenOff == 2){
                findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer)?.mainPlayer?.start()
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restorePause(event: NotifyMicroEvent){
        // A play event resumes the header player, and any other event pauses it. Nothing happens
        // if the player view is absent.
        if (event.play){
            findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer)?.mainPlayer?.resume()
        }else{
            findViewById<MultiPlayer>(com.fenralia.app.newsmodule.R.id.xmHeaderVideoPlayer)?.mainPlayer?.pause()
        }

    }






    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }
    private fun exposureTaskAction (activity: HeBeiXMLDetailActivity){
        // Items from both lists are gathered into one list, and each item is reported separately.
        if(rvRecomment!= null || rvHistory !=null){
            val exposureArticleItem = mutableListOf<ArticleItem>()
            rvRecomment?.let {
                // getGlobalVisibleRect returns false when no part of the list is on screen, so a
                // hidden list adds no exposures.
                if (it.getGlobalVisibleRect(Rect())) {
                    // The adapter data goes through a Gson-to-fastjson round trip to build a new
                    // ArticleItem list. Fields match by JSON name.
                    TXReportManager.getExposureArticles(it, JSONObject.parseArray(Gson().toJson(activity.adapter?.data), ArticleItem::class.java).toMutableList())?.let {
                        exposureArticleItem.addAll(it)
                    }
                }
            }
            rvHistory?.let {
                if (it.getGlobalVisibleRect(Rect())) {
                    TXReportManager.getExposureArticles(it, JSONObject.parseArray(Gson().toJson(activity.adapterhistory?.data), ArticleItem::class.java).toMutableList())?.let {
                        exposureArticleItem.addAll(it)
                    }
                }
            }
            if(exposureArticleItem.isNotEmpty())
                for (item in exposureArticleItem) {
                    TXReportManager.getInstance().app_jhapp_content_detail_rec_imp(item)
                }

        }
    }
    /**
     * The Runnable is kept in one field so that removeCallbacks in runTask matches the same
     * instance that postDelayed queued.
     */
    private val exposureTask = Runnable { exposureTaskAction(this) }

    private var rightLayout: ConsecutiveScrollerLayout? = null
    fun runTask() {
        // Exceptions from scheduling are ignored, and no exposure pass runs for that call.
        try {
            // Removing the pending task before posting turns repeated calls into one pass. The
            // exposure check runs 1000 ms after the last call, not once per call.
            rightLayout?.removeCallbacks(exposureTask)
            rightLayout?.postDelayed(exposureTask, 1000)
        } catch (e: Exception) {
        }
    }
    private var bitRateDialog: BitRateBottomDialog? = null

}
