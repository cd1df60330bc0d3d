package com.torvarex.moudle_live

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.torvarex.moudle_live.view.player.XVideoView
import com.gardavia.BitRateBottomDialog
import com.gardavia.socket.LiveWSS
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ReadDataReciver
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.fragment.NotifyMicroEvent
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.view.share.PosterSharePopWrapper
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.model.ShareGridItem
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.DeviceUtils
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class LivePlayActivity : HandleDataCollectActivity(),View.OnClickListener, LiveWSS.OnSocketMessageListener
    , OnRefreshListener, SharePopGridWindow.OnGridItemClickListener {

    var mediaType:Int = 0
    var mediaUrl: String = ""
    var shareGridDataUtil: SBShareUtils? = null
    var readStatusInvoker: ReadStatusInvoker? = null

    private var bitRateDialog: BitRateBottomDialog? = null
    private var catalogItem: CatalogItem? = null
    private var hasCdnInfo: Boolean = false
    // Lines offered in the bit rate dialog; the "清晰度" entry is shown only when this is not empty
    private var lineBitRates: List<XVideoItem> = ArrayList()
    private var selectIndex: Int = 0

    lateinit var sharePopWindow: PosterSharePopWrapper
    /**
     * 初始化分享dialog
     */
    fun initShareDialog() {
        shareGridDataUtil = SBShareUtils()
        sharePopWindow = PosterSharePopWrapper(this, 1).apply {
            setonFuncItemClick(this@LivePlayActivity)
        }

        //分享
        findViewById<AppCompatImageView>(R.id.ivMoreShare).setOnClickListener {
            // A second tap while the popup is open returns here, so the grid lists are not rebuilt
            // under a visible popup.
            if (sharePopWindow.isShowing()) {
                return@setOnClickListener
            }
            shareGridDataUtil?.addPosterShareItem()
            shareGridDataUtil?.initBaseShareGridData(this)
            sharePopWindow.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
            // The function row is rebuilt from empty on every open. Without this clear, items from
            // earlier opens would pile up.
            shareGridDataUtil?.funcGridData?.clear()
            val config = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
            val linkedHashSet: LinkedHashSet<String>? = config?.newsDetailConfig?.linkedHashSet
            // This is null when the server config, its news detail config or the set is missing.
            // In that case no collection item is added.
            val containsCollect = linkedHashSet?.contains("collection_button")
            containsCollect?.let {
                if (it) {
                    if (CollectionController.isCollect(this, catalogItem, articleItem)) {
                        shareGridDataUtil?.funcGridData?.add(
                            ShareGridItem(SBShareUtils.shareAlreadyCollection, com.fenralia.app.newsmodule.R.drawable.diaolg_collect, SharePopGridWindow.FuncType)
                        )
                    } else {
                        shareGridDataUtil?.funcGridData?.add(
                            ShareGridItem(SBShareUtils.sharecollection, com.fenralia.app.newsmodule.R.drawable.diaolg_uncollect, SharePopGridWindow.FuncType)
                        )
                    }
                }
            }

            if (DeviceUtils.isCus(this)) {
                shareGridDataUtil?.funcGridData?.add(
                    ShareGridItem(SBShareUtils.sharereport, com.fenralia.app.newsmodule.R.drawable.share_jb, SharePopGridWindow.FuncType)
                )
            }
            shareGridDataUtil?.funcGridData?.add(
                ShareGridItem("清屏", com.fenralia.app.newsmodule.R.drawable.live_clearscreen, SharePopGridWindow.FuncType)
            )
            // The "清晰度" entry appears only when at least one line is known.
            if(lineBitRates.size>0){
                shareGridDataUtil?.funcGridData?.add(
                    ShareGridItem("清晰度",
                        com.fenralia.app.newsmodule.R.drawable.icon_bitrate_switch, SharePopGridWindow.FuncType)
                )
            }
            sharePopWindow.setFuncGridAdaptorData(shareGridDataUtil?.funcGridData)
            sharePopWindow.show(this)
        }
    }

    override fun setShareOnItemClick(position: Int) {
        shareGridDataUtil?.run {
            when {
                // Switching to poster mode removes the poster and copy-link items, adds save-image
                // and empties the function row. After setPosterShareMode(true), later clicks take
                // the next branch.
                SBShareUtils.SharePoster == BaseShareGridData[position].label -> { //生成海报，替换数据
                    removeGridItem(SBShareUtils.SharePoster)
                    removeGridItem(SBShareUtils.CopyLink)
                    addSavePosterImage()
                    funcGridData.clear()
                    sharePopWindow.updateData(articleItem, null)
                    sharePopWindow.setFuncGridAdaptorData(funcGridData)
                    sharePopWindow.setShareGridAdaptorData(BaseShareGridData)
                    sharePopWindow.setPosterShareMode(true)
                }
                // This branch must come after the poster-label check. Otherwise the first poster
                // tap would be handled as a save or share.
                sharePopWindow.isPosterShareMode() -> { //海报点击事件
                    if (SBShareUtils.Save2Phone == BaseShareGridData[position].label) { //保存到手机
                        sharePopWindow.saveImage()
                    } else { //分享
                        val shareMediaInt =
                            ShareGridClickUtil.shareMediaMap[BaseShareGridData[position].label]
                        sharePopWindow.shareImage(shareMediaInt!!)
                    }
                }
                else -> {
                    // 普通分享
                    sharePopWindow.dismiss()
                    ShareGridClickUtil.ShareGridClickHandle(
                        this,
                        position,
                        articleItem,
                        catalogItem,
                        this@LivePlayActivity
                    )
                }
            }
        }
    }

    override fun setFuncOnitemClick(position: Int) {
        sharePopWindow?.dismiss()
        val userInfo = UserInfo.getUserInfo(this)
        shareGridDataUtil?.apply {
            when {
                // Labels are matched by string. "清屏" and "清晰度" must stay identical to the labels
                // added in initShareDialog.
                funcGridData[position].label == SBShareUtils.sharereport -> {
                    // 举报
                    if (!userInfo.isLogin) { //判断是否登录
                        LoginUtils.invokeLogin(this@LivePlayActivity)
                        // Returning here leaves setFuncOnitemClick without opening the report
                        // screen. The popup is already dismissed.
                        return
                    }

                    var intent = Intent()
                    intent.setClassName(
                        this@LivePlayActivity,
                        "com.fenralia.app.appfactory.report.ReportReasonActivity"
                    )
                    intent.putExtra("ArticleItem", articleItem)
                    this@LivePlayActivity.startActivity(intent)
                }

                // Both labels lead to the same toggle. The position is passed so the listener can
                // update that grid item.
                funcGridData[position].label == SBShareUtils.sharecollection || funcGridData[position].label == SBShareUtils.shareAlreadyCollection -> {
                    // 收藏
                    CollectionController(
                        this@LivePlayActivity,
                        null,
                        articleItem,
                        CollectStatusListenerImpl(this, position)
                    ).collection()
                }
                funcGridData[position].label == "清屏" ->{
                    clearScreen(this@LivePlayActivity)
                }
                funcGridData[position].label == "清晰度" ->{
                    // The dialog is built once and reused, so the listener is attached only on
                    // first creation.
                    if(bitRateDialog == null){
                        bitRateDialog =
                            BitRateBottomDialog(this@LivePlayActivity,com.fenralia.app.newsmodule.R.style.MBottomSheetDialog) { }
                        bitRateDialog?.setListener(object : BitRateBottomDialog.LineChangeListener {
                            // Here selectIndex is the dialog's parameter and shadows the field.
                            override fun onLineChange(bitRates: List<XVideoBitRate>, selectIndex: Int) {

                                // Any failure, such as an index outside bitRates, is printed and
                                // not rethrown.
                                try {
                                    val player = findViewById<XVideoView>(R.id.player)
                                    val videoUrl = bitRates.get(selectIndex).getPath()
                                    player.setUrl(videoUrl)
                                    // This keeps the controller's URL in step with the player's.
                                    controller?.setPlayUrl(videoUrl)
                                    player.start()
                                    player.replay(false)
                                } catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }
                        })
                    }
                    bitRateDialog?.showDialog(hasCdnInfo, lineBitRates, selectIndex)
                }
            }
        }
    }

    fun showHTMLData(data: String) {

    }

    var floatIsShow:Boolean = false
    var mHideAction: ObjectAnimator? = null
    fun readStatus(){
        readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<ReadDataReciver> {
            override fun success(data: ReadDataReciver) {
                if (!isFinishing && isDestroyed) {
                }
            }

            override fun fault(error: Any) {
                if (!isFinishing && isDestroyed) {

                }
            }
        })
        readStatusInvoker?.readStatistics(articleItem.getId().toString() + "", 15)
    }

    // This runs on the main thread because it touches the player view. The safe call skips layouts
    // without R.id.player.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restorePause(event: NotifyMicroEvent) {
        if (event.play) {
            findViewById<XVideoView>(R.id.player)?.resume()
        } else {
            findViewById<XVideoView>(R.id.player)?.pause()
        }
    }

    @Throws(JSONException::class)
    fun initShim(shimConfig:String?){
        // A null or empty config leaves mediaType and mediaUrl unchanged. Text that is not valid
        // JSON throws JSONException to the caller.
        if (!TextUtils.isEmpty(shimConfig)) {
            val shimObj = JSONObject(shimConfig)
            // A missing key gives 0 here and "" for mediaUrl.
            mediaType = shimObj.optInt("mediaType")
            mediaUrl = shimObj.optString("mediaUrl")
        }
    }

    override fun getFitSystemWindow(): Boolean {
        // The content is laid out under the system bars rather than fitted inside them.
        return false;
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        // The status bar is transparent so the content shows through it.
        return Color.TRANSPARENT;
    }

    override fun onBackPressed() {
        // While floatIsShow is true, back runs the hide animation instead of leaving. If
        // mHideAction is null, the press does nothing.
        if(floatIsShow)  mHideAction?.start()
        else super.onBackPressed()
    }


}
