package com.gardavia

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.gardavia.adapter.HeBeiItemVideoAdapter
import com.gardavia.bean.ListData
import com.gardavia.socket.LiveWSS
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.view.WebViewVideoPlay
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.WebViewPageActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.share.view.SharePopGridWindow
import com.utils.DeviceUtils
import com.zalsatia.media.player.MultiPlayer
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.utils.OnPlayerActionListener
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoSpeed
import com.zalsatia.media.player.utils.interfaces.OnMultiPlayerActionListener
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.util.PlayerUtils

class HeBeiXMLDetailActivity : HandleDataCollectActivity(), BaseRecyclerAdapter.ItemClickListener,
    OnLookBackTimeStampChangedListener,
    LiveWSS.OnSocketMessageListener, SharePopGridWindow.OnGridItemClickListener {
    private var articleData: ListData? = null
    private var microLiveData: List<ListData>? = null
    var isCompleted = false
    var isForwardComplate = false
    private var stateCode = 0
    private var endTime: String? = null
    private var endLong: Long = 0
    private var microType: String? = null
    var microState = -1
    private var microLiveDataID: MutableList<String>? = ArrayList()
    private var microAdapterDataID: MutableList<String>? = ArrayList()
    var microAdapter: HeBeiItemVideoAdapter? = null
    private var runnable: Runnable? = null
    /**
     * Sets up the header multi-player, its listeners, the horizontal camera strip and the end-time
     * callback. It reads articleData, microType, microState, microLiveData, stateCode and endTime,
     * so these must be assigned before it is called.
     */
    private fun initVideoPlaying() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        if (findViewById<RelativeLayout?>(R.id.xmHeaderOverLayout) != null) {
            findViewById<View?>(R.id.xmHeaderOverLayout)!!.visibility =
                View.GONE
        }
        if (findViewById<LinearLayout?>(R.id.xmFooterPreLayout2) != null) {
            findViewById<View?>(R.id.xmFooterPreLayout2)!!.visibility =
                View.GONE
        }
        if (findViewById<RelativeLayout?>(R.id.xmFooterPreLayout1) != null) {
            findViewById<View?>(R.id.xmFooterPreLayout1)!!.visibility =
                View.GONE
        }
        if (findViewById<FrameLayout?>(R.id.xmHeaderVideoLayout) != null) {
            findViewById<View?>(R.id.xmHeaderVideoLayout)!!.visibility =
                View.VISIBLE
        } else {
            val vsHeaderVideo = findViewById<ViewStub?>(R.id.vsHeaderVideo)
            if (vsHeaderVideo?.parent != null) {
                findViewById<ViewStub?>(R.id.vsHeaderVideo)?.inflate()
            }
        }
        // Main-player video playback is disabled when microType is "1".
        if (microType == "1") {
            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.enablePlayVideo(false)
        }
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.setEnableFrameBimap(false)
        // On devices where DeviceUtils.isCus is true, the Exo player factory is used, except when
        // microType is "4".
        if (DeviceUtils.isCus(this) && "4" != microType) {
            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer
                ?.setPlayerFactory(ExoMediaPlayerFactory.create())
        }
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.prepareView?.fadeOutAnimMoment = 2
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.showTitleTextWhenInNormalState()
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer
            .setCompleteExitFullScreen(true)
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer.completeView
            .setVisibleThumb(false)
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer.setRelease(false)
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.errorView?.hideBackView()
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer
            ?.setOnTitleMoreClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (articleData!!.microType != "3" || articleData!!.microType != "4") {
                        val intent = Intent(this@HeBeiXMLDetailActivity, BaseHalfScreenActivity::class.java)
                        intent.putExtra(BaseHalfScreenActivity.VIDEO_FLAG, 1)
                        intent.putExtra(BaseHalfScreenActivity.VIDEO_ARTICLE_DATA, articleData)
                        intent.putExtra(BaseHalfScreenActivity.VIDEO_INTERACTION_DATA, articleData)
                        startActivity(intent)
                    }
                }
            })
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.hideTitleBackViewWhenInNormalState()
        initDanmu()
        initShim(articleData?.shimConfig)
        // The observer is bound to this activity's lifecycle. Whenever a WebViewVideoPlay event is
        // posted, the header main player is paused.
        LiveEventBus.get("WebViewVideoPlay", WebViewVideoPlay::class.java).observe(this) {
            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.pause()
        }
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer
            .setOnAdClickListener { adItem ->
                val articleItem = ArticleItem()
                articleItem.type = 100861
                articleItem.content = "95599"
                articleItem.setLinkNews(false)
                articleItem.title = resources.getString(R.string.adtitile)
                articleItem.url = adItem?.link
                val catalogItem = CatalogItem()
                catalogItem.catname = resources.getString(R.string.adtitile)
                val intent = Intent(this@HeBeiXMLDetailActivity, WebViewPageActivity::class.java)
                intent.putExtra("data", articleItem as Parcelable)
                intent.putExtra("catalog", catalogItem as Parcelable)
                intent.putExtra("url", adItem?.link.toString())
                intent.putExtra("tag", 2)
                intent.putExtra("title", resources.getString(R.string.adtitile))
                intent.putExtra("share", true)
                intent.putExtra("newsType", "100861")
                startActivity(intent)
            }
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
            .setOnMultiPlayerActionListener(object : OnMultiPlayerActionListener {
                // The adapter marks the item whose ID matches currentPlayID, so the whole list is
                // refreshed on each change of main player.
                override fun onMainPlayerChanged(currentPlayID: String?) {
                    microAdapter?.currentPlayID = currentPlayID
                    microAdapter?.notifyDataSetChanged()
                }

                override fun onPlayerRemoved(Id: String?) {
                    microAdapter?.notifyDataSetChanged()
                }
            })
        // microState is an Int and is copied into the adapter here. Later changes to the
        // activity's field do not reach the adapter unless it is assigned again.
        microAdapter = HeBeiItemVideoAdapter(this, findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer))
        if (microAdapter != null) {
            microAdapter!!.microState = microState
        }
        if (microAdapter != null) {
            microAdapter!!.addPlayerListener = { data ->
                val multiPlayer = findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)
                if (multiPlayer != null) {
                    // A non-empty m3u8url takes precedence. hlsUrl is used when m3u8url is null or
                    // empty. The added player then becomes the main player.
                    if (!TextUtils.isEmpty(data.m3u8url)) {
                        multiPlayer.addPlayer(data.id, data.title, "标题", data.m3u8url, data.imagepath)
                    } else {
                        multiPlayer.addPlayer(
                            data.id,
                            data.title,
                            "标题",
                            data.hlsUrl,
                            data.imagepath
                        )
                    }
                    multiPlayer.onStartMainPlayer(data.id, data.imagepath)
                }
            }
        }
        // When articleData.imagepath is null or empty, the background falls back to articleItem's
        // logo.
        if (!TextUtils.isEmpty(articleData?.imagepath)) {
            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.setPlayerBackGround(articleData?.imagepath)
        } else {
            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.setPlayerBackGround(articleItem?.logo)
        }
        if (microAdapter != null) {
            microAdapter!!.itemClickListener = this
        }
        // The strip starts hidden. It is shown further down only when at least two cameras
        // qualify.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView?>(R.id.xmFooterNorCamera)!!.layoutManager = linearLayoutManager
        findViewById<RecyclerView?>(R.id.xmFooterNorCamera)!!.adapter = microAdapter
        findViewById<View?>(R.id.xmFooterNorCamera)!!.visibility = View.GONE
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
            .mainPlayer?.setOnPlayerActionListener(object : OnPlayerActionListener {
                override fun onDamuSwitch(isOpen: Boolean) {
                }

                override fun onBitRateChange(before: XVideoBitRate?, after: XVideoBitRate) {
                    TXReportManager.getInstance().app_jhapp_content_detail_interact(
                        "切换码率",
                        null, null, articleItem, 0, null, null,
                        before?.title, after.title
                    )
                }

                override fun onSpeedChange(before: XVideoSpeed?, after: XVideoSpeed) {
                    TXReportManager.getInstance().app_jhapp_content_detail_interact(
                        "切换倍速",
                        null, null, articleItem, 0, null, null,
                        null, null, before?.title, after.title
                    )
                }

                override fun onPlayerStateChanged(playerState: Int) {
                    if (playerState == 11) {
                        TXReportManager.getInstance().app_jhapp_content_detail_interact(
                            "最大化视频窗口",
                            null, null, articleItem
                        )
                    }
                }

                // This stores the position before the seek and its direction. The state-7 branch
                // below reads both to label the report and to give before and after times, so this
                // callback has to run before that state arrives.
                override fun onSeekTo(isforward: Boolean) {
                    if (findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer != null) {
                        dragBeforePosition = findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                            .mainPlayer.currentPosition
                        this@HeBeiXMLDetailActivity.isForwardComplate = isforward
                    }
                }

                override fun onProjectionScreen() {
                    TXReportManager.getInstance().app_jhapp_content_detail_interact(
                        "点击投屏",
                        null, null, articleItem
                    )
                }
            })
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
            .mainPlayer.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
                override fun onPlayStateChanged(playState: Int) {
                    val mainPlayer = findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer
                    if (mainPlayer != null) {
                        if (playState == 11) {
                            TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                "最大化视频窗口",
                                null, null, articleItem
                            )
                        }
                        // Report start, stop, completion and seeking of the main video
                        when (playState) {
                            // The start position and duration captured here are the baselines for
                            // the stop and completion reports below.
                            3 -> {
                                startPosition = findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                                    .mainPlayer.currentPosition
                                videoDuration = findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                                    .mainPlayer.duration
                                TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                    "开始播放视频",
                                    null, null, articleItem, 0, null, PlayerUtils.stringForTime(startPosition.toInt())
                                )
                            }

                            // Elapsed time is sent in whole seconds using integer division. For
                            // example, a start of 5,000 ms and a current position of 65,500 ms
                            // report "60".
                            4 -> {
                                stopPosition = mainPlayer.currentPosition
                                TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                    "停止播放视频",
                                    if (isCompleted) "是" else "否",
                                    "${(mainPlayer.currentPosition - startPosition) / 1000}", articleItem, 0,
                                    null, null, null, null, null, null,
                                    PlayerUtils.stringForTime(startPosition.toInt()),
                                    null, PlayerUtils.stringForTime(stopPosition.toInt())
                                )
                            }

                            // isCompleted is set here and then read by the stop report. The
                            // completion report's seconds are videoDuration minus startPosition,
                            // both captured in state 3.
                            5 -> {
                                isCompleted = true
                                TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                    "播完视频",
                                    "是", "${(videoDuration - startPosition) / 1000}", articleItem
                                )
                            }

                            7 -> {
                                dragAfterPosition = mainPlayer.currentPosition
                                TXReportManager.getInstance().app_jhapp_content_detail_interact(
                                    if (isForwardComplate) "拖动视频进度条（快进）" else "拖动视频进度条（快退）",
                                    null, null, articleItem, 0, null, null,
                                    null, null, null, null,
                                    PlayerUtils.stringForTime(dragBeforePosition.toInt()),
                                    PlayerUtils.stringForTime(dragAfterPosition.toInt())
                                )
                            }
                        }
                    }
                    // In state 2, the controller is locked while the clear-screen label is
                    // visible. In state 5, the danmu and thumbnail are hidden and the play button
                    // and start view are shown again.
                    if (playState == 2) {
                        val tvClearScreen = findViewById<TextView?>(R.id.tvClearScreen)
                        if (tvClearScreen != null && tvClearScreen.visibility == View.VISIBLE) {
                            findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)?.mainPlayer
                                ?.controller?.controllerInstance?.setLocked(true)
                        }
                        if (microState != 3) {
                            microState
                        }
                    } else if (playState == 5) {
                        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                            .mainPlayer.hideDanMu()
                        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                            .mainPlayer.prepareView.hideThumb()
                        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                            .mainPlayer.prepareView.playBtn.visibility = View.VISIBLE
                        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!
                            .mainPlayer.prepareView.viewStart
                            .visibility = View.VISIBLE
                    }
                }

                override fun onPlayerStateChanged(playerState: Int) {
                }
            })
        findViewById<MultiPlayer?>(R.id.xmHeaderVideoPlayer)!!.mainPlayer
            .showMicStateView(microState)
        // seatIndex is the position in the full microLiveData list, not in the adapter. For
        // example, with three entries where the middle one is offline, the adapter holds two items
        // with seatIndex 0 and 2.
        if (microLiveData != null) {
            var index = 0
            for (article in microLiveData!!) {
                microLiveDataID?.add(article.id)
                article.seatIndex = index
                // Every ID goes into microLiveDataID. Only entries with status other than 2 and
                // online equal to 1 go into the adapter and into microAdapterDataID.
                if (article.status != 2 && article.online == 1) {
                    microAdapter?.getData()?.add(article)
                    microAdapterDataID?.add(article.id)
                }
                index++
            }
            if (microAdapter!!.getItemCount() >= 2) {
                findViewById<View?>(R.id.xmFooterNorCamera)!!.visibility = View.VISIBLE
            } else {
                findViewById<View?>(R.id.xmFooterNorCamera)!!.visibility = View.GONE
            }
            if (microAdapter != null) {
                microAdapter!!.notifyDataSetChanged()
            }
            // Position 0 of the adapter is selected automatically unless stateCode is 340000.
            if (stateCode != 340000) {
                onItemClick(0, false, microAdapter)
            }
        }
        // The end time is read as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        // Locale.CHINA only affects locale symbols. If parsing fails, endLong keeps its previous
        // value.
        try {
            val date = format.parse(endTime!!)
            endLong = date!!.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val timeDifference = endLong - System.currentTimeMillis()
        // runnable is scheduled for the remaining time until the end. For example, an end one hour
        // ahead gives a delay of 3,600,000 ms. If the end is now or already past, any pending post
        // of runnable is removed instead.
        if (timeDifference > 0) {
            findViewById<FrameLayout?>(R.id.headerLayout)!!.postDelayed(runnable, timeDifference)
        } else {
            findViewById<FrameLayout?>(R.id.headerLayout)!!.removeCallbacks(runnable)
        }
    }
}
