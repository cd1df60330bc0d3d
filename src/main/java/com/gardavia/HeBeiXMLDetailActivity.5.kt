package com.gardavia

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavia.adapter.HeBeiItemVideoAdapter
import com.gardavia.bean.ListData
import com.gardavia.bean.LiveDressDetail
import com.gardavia.socket.LiveWSS
import com.fenralia.app.model.view.WebViewVideoPlay
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.share.view.SharePopGridWindow
import com.zalsatia.media.player.MultiPlayer
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import org.json.JSONObject

class HeBeiXMLDetailActivity : HandleDataCollectActivity(),
    BaseRecyclerAdapter.ItemClickListener,
    OnLookBackTimeStampChangedListener,
    LiveWSS.OnSocketMessageListener, SharePopGridWindow.OnGridItemClickListener {
    companion object {
        const val STATE_LIVEING = 1
        const val STATE_LIVEOVER = 2
        const val STATE_BACKPLAY = 3
    }

    private var dressDetail: LiveDressDetail? = null
    var appointmentController: AppointmentController? = null
    private var articleData: ListData? = null
    private var microLiveData: MutableList<ListData>? = null
    private var microAdapter: HeBeiItemVideoAdapter? = null
    private var mediaUrl: String = ""
    private var mediaType: Int = 0
    /**
     * -1 means no state has been set yet; the other values are the STATE_ constants.
     */
    private var microState = -1
    private var needAutoPlay: Boolean = false
    private var microLiveDataID: MutableList<String> = ArrayList()
    private var microAdapterDataID: MutableList<String?> = ArrayList()
    var runnable: Runnable = Runnable { onRunnableStart(this) }

    private fun removeSeatById(playid: String) {
        var index = -1
        var listData = microAdapter?.data ?: return
        for (i in listData.indices) {
            val item = listData[i]
            if (item.id == playid) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            microAdapterDataID.remove(playid)
            listData.removeAt(index)
        }
        // The footer seat strip is shown only when there are at least two seats.
        if (microAdapter!!.itemCount >= 2) {
            findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
        }
        microAdapter?.notifyDataSetChanged()
        if (index > -1) {
            // Either one seat remains or the removed seat was last. In both cases selection falls
            // back to position 0.
            if (listData.size == 1 || index >= listData.size) {
                //默认选中其他一个players,也就是0
                if (findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.mainPlayer!!.multiMode && findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.playerMap.containsKey(
                        playid
                    )
                ) {
                    //从列表中移除
                    findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.removePlayerById(
                        playid
                    )
                    return
                }
                onItemClick(0, false, microAdapter)
            } else {
                // Reselect only if the removed seat was the one playing; its successor has shifted
                // into the same index.
                if (!microAdapterDataID.contains(microAdapter?.currentPlayID)) {
                    if (findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.mainPlayer!!.multiMode && findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.playerMap.containsKey(
                            playid
                        )
                    ) {
                        //从列表中移除
                        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.removePlayerById(
                            playid
                        )
                        return
                    }
                    onItemClick(index, false, microAdapter)
                }
            }
        }
    }

    /**
     * 更新 seat 信息
     * @param seatInfo ListData
     * @return Unit
     */
    private fun updateSeat(seatInfo: ListData) {
        var index = -1
        var listData = microAdapter?.data
        if (listData != null) {
            for (i in listData.indices) {
                val item = listData[i]
                if (item.id == seatInfo.id) {
                    index = i;
                    break;
                }
            }
            // Replace in place so the seat keeps its position, with seatIndex equal to that
            // position.
            if (index > -1) {
                listData.removeAt(index)
                seatInfo.seatIndex = index
                listData.add(index, seatInfo)
                if (microAdapter!!.itemCount >= 2) {
                    findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
                }
                microAdapter?.notifyDataSetChanged()
                // Re-run selection for the playing seat so the updated info takes effect.
                if (microAdapter?.currentPlayID == seatInfo.id) {
                    onItemClick(index, false, microAdapter)
                }
            }
        }

        // A seat open as a multi-mode window gets its play URL rebuilt as well.
        val player =
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer).playerMap[seatInfo.id.toString()]
        player?.let {
            buildPlayUrl(player, seatInfo)
        }
    }

    /**
     * 添加 seat 信息
     * @param seatInfo ListData
     * @return Unit
     */
    private fun addSeat(seatInfo: ListData) {
        if (!microLiveDataID.contains(seatInfo.id)) {
            microLiveData?.add(seatInfo)
        }
        if (!microAdapterDataID.contains(seatInfo.id)) {
            microAdapter?.run {
                var data = microAdapter?.data
                data?.let {
                    // seatIndex is taken before the add, so with 3 items it becomes 2.
                    seatInfo.seatIndex = data.size - 1
                    data.add(seatInfo)
                    microAdapterDataID.add(seatInfo.id)
                }
            }
        }
        if (microAdapter!!.itemCount >= 2) {
            findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
        }
        microAdapter?.notifyDataSetChanged()
    }


    /**
     * 下坐 恢复 seat 信息
     * @param seatInfo ListData
     * @return Unit
     */
    private fun restoreSeat(seatInfo: ListData) {
        //先从 microLiveData 里拿到下坐前排第几
        var targetIndex = -1
        var listData = microLiveData ?: return
        for (i in listData.indices) {
            val item = listData[i]
            if (item.id == seatInfo.id) {
                targetIndex = item.seatIndex
                break;
            }
        }
        val adapterData = microAdapter?.data ?: return
        var seatIndex = -1;
        var count = adapterData.size
        // Insert after the last adapter seat whose original seatIndex is smaller. With adapter
        // seatIndex values [0, 2, 5] and targetIndex 3, the result is 2. The loop does not break,
        // so the last match wins.
        if (targetIndex == 0 || count == 0) {
            seatIndex = 0
        } else {
            // 插入到最后一个原排序更靠前的 seat 之后
            for (i in 0 until count) {
                var item2 = adapterData[i]
                if (targetIndex > item2.seatIndex) {
                    seatIndex = i + 1
                }
            }
        }

        // No smaller seat was found. A lone seat goes first; otherwise the original index is
        // reused, and it is dropped below if it exceeds count or is still -1 because the seat was
        // missing from microLiveData.
        if (seatIndex == -1) {
            if (adapterData.size == 1) {
                seatIndex = 0
            } else {
                seatIndex = targetIndex
            }

        }
        if (seatIndex > -1) {
            // Guards adapterData.add, which would throw for an index past the end.
            if (seatIndex <= count) {
                if (!microAdapterDataID.contains(seatInfo.id)) {
                    seatInfo.seatIndex = targetIndex
                    adapterData.add(seatIndex, seatInfo)
                    microAdapterDataID.add(seatInfo.id)
                    if (microAdapter!!.itemCount >= 2) {
                        findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
                    }
                    microAdapter?.notifyDataSetChanged()
                    // The restored seat is the only one, so select it so that something plays.
                    if (adapterData.size == 1) {
                        onItemClick(0, false, microAdapter)
                    }
                }
            }
        }


    }

    private fun onVideoPlayingPause(activity: HeBeiXMLDetailActivity, data: WebViewVideoPlay) {
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.mainPlayer?.pause()
    }

    private fun onVideoPlayingHide(activity: HeBeiXMLDetailActivity, data: View) {
        try {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.controller?.controllerInstance?.hide()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.moreClicked()
    }

    private fun onVideoPlayingAdd(activity: HeBeiXMLDetailActivity, data: ListData) {
        val player: XPlayer = activity.buildPlayer()
        activity.buildPlayUrl(player, data)
        findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.addPlayer(player)
    }

    private fun onRunnableStart(activity: HeBeiXMLDetailActivity) {
        // The runnable may run after the activity has gone, so it does nothing then.
        if (!activity.isDestroyed && !activity.isFinish) {
            // The live stream is released before switching to look-back or the ended state.
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)!!.mainPlayer!!.release()
            // A playbackFlag of 1 switches to look-back from the first seat; otherwise the
            // live-over screen is shown.
            if (activity.articleData?.playbackFlag == 1) {
                //进入回看
                microState = STATE_BACKPLAY
                activity.onItemClick(0, false, microAdapter)
            } else {
                microState = STATE_LIVEOVER
                activity.initMicroLiveOver()
            }
            microAdapter?.microState = microState
            microAdapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.tobackplay).setOnClickListener {
                findViewById<FrameLayout>(R.id.xmHeaderVideoLayout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.xmHeaderOverLayout).visibility = View.GONE
                microState = STATE_BACKPLAY
                findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.showMicStateView(
                    microState
                )
                // The playing state is read before onItemClick switches the source.
                needAutoPlay =
                    findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer?.isPlaying ?: false
                activity.onItemClick(0, false, microAdapter)

            }
        }
    }


    fun initShim(shimConfig: String?) {
        try {
            // A null or empty config keeps the current mediaType and mediaUrl. Missing keys give 0
            // and an empty string, while malformed JSON is rethrown to the caller.
            if (!TextUtils.isEmpty(shimConfig)) {
                val jsonObject = JSONObject(shimConfig)
                mediaType = jsonObject.optInt("mediaType")
                mediaUrl = jsonObject.optString("mediaUrl")
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    private fun initDanmu() {
        // The danmaku switch is enabled only while live and only when bulletScreenFlag is 1.
        if (articleData != null && articleData!!.bulletScreenFlag == 1 && microState == STATE_LIVEING) {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer
                ?.setDanmukuSwitchViewState(true, true)
        } else {
            findViewById<MultiPlayer>(R.id.xmHeaderVideoPlayer)?.mainPlayer
                ?.setDanmukuSwitchViewState(false, false)
        }
    }

    private fun initMicroLivePre() {
        val vsOverLayout = findViewById<ViewStub>(R.id.vsHeaderVideo)
        val vsOverLayout2 = findViewById<ViewStub>(R.id.vsHeaderOver)
        // A ViewStub is no longer found once inflated, so a null stub means the layout exists and
        // is hidden here.
        if (vsOverLayout == null) {
            findViewById<FrameLayout>(R.id.xmHeaderVideoLayout).visibility = View.GONE
        }
        if (vsOverLayout2 == null) {
            findViewById<RelativeLayout>(R.id.xmHeaderOverLayout).visibility = View.GONE
        }
        initPreLayout(dressDetail)
    }

}
