package com.gardavia

import android.view.View
import androidx.core.content.ContextCompat
import com.gardavia.adapter.HeBeiItemVideoAdapter
import com.gardavia.adapter.HeBeiRecommendAdapter
import com.gardavia.bean.ListData
import com.gardavia.socket.LiveWSS
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.util.IOSTips
import com.utils.DeviceUtils
import com.zalsatia.media.player.MultiPlayer
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.utils.XAdItem
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import java.text.SimpleDateFormat
import java.util.Locale

class HeBeiXMLDetailActivity : HandleDataCollectActivity(), BaseRecyclerAdapter.ItemClickListener,
    OnLookBackTimeStampChangedListener, LiveWSS.OnSocketMessageListener,
    SharePopGridWindow.OnGridItemClickListener {

    private var microAdapter: HeBeiItemVideoAdapter? = null
    private var adapter: HeBeiRecommendAdapter? = null
    private var articleData: ListData? = null
    private var isAutoPlay = false
    private var selectIndex = 0
    private var lineBitRates: MutableList<XVideoItem> = java.util.ArrayList()
    private var needAutoPlay: Boolean = false
    private var jumpFromPre: Boolean = false
    private var currentListDate: ListData? = null
    private var startTime: String? = null
    var hasPlayBackUrl: Boolean = false
    private var mediaType: Int = 0
    private var mediaUrl: String? = ""
    private var adItems: List<XAdItem>? = null
    private var microType: String? = null
    private var microState = -1

    // Switches the header player to the clicked item, or toggles pause/resume when the
    // clicked item is already the one playing.
    override fun onItemClick(
        index: Int,
        isFromAdaptor: Boolean,
        adapter: BaseRecyclerAdapter<*>?
    ) {
        if (isFinish || isDestroyed) return
        xmHeaderVideoLayout.visibility = View.VISIBLE
        if (xmHeaderVideoPlayer.mainPlayer.multiMode) {
            IOSTips.showTips(
                this,
                "当前为多屏模式，切换机位需退出多屏模式，确认是否退出",
                "",
                IOSTips.Item2(
                    "取消",
                    "#999999"
                ) {

                },
                IOSTips.Item2(
                    "退出",
                    "#35C5CE"
                ) {
                    xmHeaderVideoPlayer.exitMultiMode()
                    // Re-enters with the same arguments once multi-screen mode is exited, so the
                    // original switch still goes ahead.
                    onItemClick(index, isFromAdaptor, adapter)
                    microAdapter?.notifyDataSetChanged()
                }
            )
            return
        }
        if (isFromAdaptor) {
            // If microAdapter is null both sides are null and compare equal, so the click only
            // toggles pause/resume.
            if (microAdapter?.currentPlayID == microAdapter?.getItem(index)?.id) {
                if (xmHeaderVideoPlayer.mainPlayer.isPlaying) {
                    xmHeaderVideoPlayer.mainPlayer.pause()
                } else {
                    xmHeaderVideoPlayer.mainPlayer.resume()
                }
                return
            }
        }
        this.currentListDate = microAdapter?.getItem(index)
        // && binds tighter than ||: true for sourceType 2 with a non-empty pclivePath, or for any
        // item with a non-empty playbackUrl.
        this.hasPlayBackUrl =
            currentListDate?.sourceType == 2 && currentListDate?.pclivePath != null && currentListDate?.pclivePath!!.isNotEmpty() || currentListDate?.playbackUrl?.isNotEmpty()!!
        // The map is cleared and only the main player is put back, keyed by the new item's id.
        xmHeaderVideoPlayer.playerMap.clear()
        val playerId = currentListDate?.id.toString()
        xmHeaderVideoPlayer.mainPlayer.setId(playerId)
        xmHeaderVideoPlayer.playerMap[playerId] = xmHeaderVideoPlayer.mainPlayer
        microAdapter?.currentPlayID = currentListDate?.id
        // The previous stream is released and its render reset before the new item is loaded.
        xmHeaderVideoPlayer?.mainPlayer?.release()
        xmHeaderVideoPlayer?.mainPlayer?.resetRender()
        // With an empty list there is nothing to play: show the article's own image and disable
        // playback.
        if (microAdapter != null && microAdapter?.data?.size == 0) {
            xmHeaderVideoPlayer.mainPlayer.setPoster(
                buildUrl(
                    3, articleData?.imagepath
                ),
                ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
            )
            xmHeaderVideoPlayer?.mainPlayer?.enablePlayVideo(false)
            return
        }
        // In microState 3, only items with playbackFlag 1 and a playback address go on to load;
        // every other item stops at the overlay.
        if (microState == 3) {
            if (currentListDate?.playbackFlag == 1) {
                if (!hasPlayBackUrl) {
                    showOverLayout(true)
                    return
                }
            } else {
                showOverLayout(false)
                return
            }
        }

        if (jumpFromPre || needAutoPlay) {
            xmHeaderVideoPlayer.mainPlayer.setAutoPlay(true)
        } else {
            xmHeaderVideoPlayer.mainPlayer.setAutoPlay(isFromAdaptor || isAutoPlay)
        }
        val buildItem = buildVideoItem(this, xmHeaderVideoPlayer.mainPlayer, currentListDate)

        xmHeaderVideoPlayer.mainPlayer.setAutoPlay(
            isAutoPlay || isFromAdaptor || jumpFromPre || needAutoPlay
        )
        // Status 2 disables playback; microType "1" always disables it, whatever the status.
        xmHeaderVideoPlayer?.mainPlayer?.enablePlayVideo(currentListDate?.status != 2)
        if (microType == "1") {
            xmHeaderVideoPlayer?.mainPlayer?.enablePlayVideo(false)
        }
        when {
            // Checked first, so items with a status other than 1 or 3 get their own image as
            // poster even when shimStatus is 1.
            currentListDate?.status != 1 && currentListDate?.status != 3 -> {
                xmHeaderVideoPlayer.mainPlayer.setPoster(
                    buildUrl(3, currentListDate?.imagepath),
                    ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
                )
            }

            currentListDate?.shimStatus == 1 -> {
                // mediaType 1 plays mediaUrl through the first bit rate; otherwise mediaUrl is
                // shown as a poster image with the "more" button, and playback is off.
                if (mediaType == 1) {
                    if (buildItem.bitRates.size > 0) {
                        val xVideoBitRate: XVideoBitRate =
                            buildItem.bitRates.get(0) as XVideoBitRate
                        xVideoBitRate.path = mediaUrl
                    }
                    xmHeaderVideoPlayer.mainPlayer.setPoster(
                        buildUrl(3, currentListDate?.imagepath),
                        ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
                    )
                } else {
                    xmHeaderVideoPlayer.mainPlayer.setPoster(
                        buildUrl(
                            3, mediaUrl
                        ),
                        ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
                    )
                    ivImgMore?.visibility = View.VISIBLE
                    ivImgMore?.setOnClickListener { moreClicked() }
                    xmHeaderVideoPlayer?.mainPlayer?.enablePlayVideo(false)
                }
            }

            else -> {
                xmHeaderVideoPlayer.mainPlayer.setPoster(
                    buildUrl(3, currentListDate?.imagepath),
                    ContextCompat.getDrawable(this, R.drawable.cctv7_loading_img)
                )
            }
        }
        if (buildItem.bitRates.size > 0) {
            microAdapter?.run {
                isPlaying = true
            }
            adItems?.let {
                if (it.isNotEmpty()) {
                    xmHeaderVideoPlayer.mainPlayer.setAdItem(it)
                }
            }

            // selectIndex must be a valid index into lineBitRates; the chosen line's bit rates
            // replace those built from the item.
            if (currentListDate?.status == 1 && currentListDate?.shimStatus != 1 && selectIndex != -1) {
                val videoItem = lineBitRates!![selectIndex]
                buildItem.bitRates.clear()
                buildItem.bitRates.addAll(videoItem.bitRates)
                xmHeaderVideoPlayer.mainPlayer.addVideoItem(buildItem, true)
            } else {
                xmHeaderVideoPlayer.mainPlayer.addVideoItem(buildItem, true)
            }
            if (DeviceUtils.isCus(this)) {
                xmHeaderVideoPlayer?.mainPlayer?.setDolbySwitchViewState(true, null)
            }
            // startTime must match this pattern; a mismatch throws from parse. Without a time zone
            // set, it is read in the device's default zone and becomes epoch milliseconds.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            if (startTime?.isNotEmpty() == true) {
                val startCurrentTime = simpleDateFormat.parse(startTime!!)!!.time
                xmHeaderVideoPlayer.mainPlayer.setMircoPlayerTime(
                    startCurrentTime,
                    AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction()
                        .getMicro_progress_bar_time_limit()
                )
            }
        } else {
            // No toast for microType "1", where playback was already disabled above.
            if (microType != "1") {
                toast(this@HeBeiXMLDetailActivity, "无可用的播放地址")
            }
        }
    }
}
