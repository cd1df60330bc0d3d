package com.torvarex.moudle_live

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import cn.iwgang.countdownview.CountdownView
import com.torvarex.moudle_live.view.player.StandardVideoController
import com.torvarex.moudle_live.view.player.XVideoView
import com.gardavia.HeBeiLiveFragment
import com.gardavia.adapter.HeBeiCommentAdapter
import com.gardavia.adapter.HeBeiTopCommentAdapter
import com.gardavia.bean.HeBeiLiveDetail
import com.gardavia.bean.ListData
import com.gardavia.bean.PageList
import com.gardavia.socket.LiveWSS
import com.gardavia.socket.mod.MSG_BulletScreenFlag
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.socket.mod.MSG_CommentFlag
import com.gardavia.socket.mod.MSG_Live_Forbid
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.socket.mod.MSG_Seat
import com.gardavia.socket.mod.MSG_UserInfo
import com.gardavia.view.FadeRecyclerView
import com.gardavia.view.MaxHeightRecyclerView
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mmkv.MMKV
import com.utils.decodeFaceFormStr
import java.text.ParseException

class LivePlayActivity : HandleDataCollectActivity(), View.OnClickListener,
    LiveWSS.OnSocketMessageListener, OnRefreshListener, SharePopGridWindow.OnGridItemClickListener {
    private var liveFragment: HeBeiLiveFragment? = null
    private var controller: StandardVideoController? = null
    private var mediaType = 0
    private var mediaUrl: String? = null
    private var articleData: ListData? = null
    private var appointmentController: AppointmentController? = null
    private var autoScroll = true
    private var topAdapter: HeBeiTopCommentAdapter? = null
    private var commentAdapter: HeBeiCommentAdapter? = null

    private lateinit var scrollToBottomListener: View.OnClickListener

    private fun initPrePareView() {
        initPreView()
        findViewById<LinearLayout>(R.id.preLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.endLayout).visibility = View.GONE
        //检查订阅
        appointmentController?.checkAppointment(articleItem?.id.toString(), "0")
        findViewById<CountdownView>(R.id.xmFooterPreCountDown)
            .setOnCountdownEndListener {
                // When the countdown reaches zero the state becomes 1 and the playing view
                // replaces the preview.
                microState = 1
                initPlayingView()
            }
        try {
            // Remaining milliseconds until start, e.g. start 10 minutes ahead gives 600000.
            val endTime = startLong - System.currentTimeMillis()
            findViewById<CountdownView>(R.id.xmFooterPreCountDown).start(endTime)

        } catch (e: ParseException) {
            e.printStackTrace()
            // On ParseException the start is moved to one minute from now and a 60000 ms countdown
            // runs instead.
            startLong =
                System.currentTimeMillis() + (1 * 60 * 1000).toLong()
            findViewById<CountdownView>(R.id.xmFooterPreCountDown).start(1 * 60 * 1000.toLong())
        }


    }

    private fun initEndView() {
        initPreView()
        findViewById<LinearLayout>(R.id.preLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.endLayout).visibility = View.VISIBLE
        if (endTime.isNullOrEmpty()) {
            findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.xmHeaderOverTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.xmHeaderOverTime).text = endTime
        }
        // Status 3 shows that the replay is still being generated; any other status shows that the
        // live has ended.
        if (articleData?.status == 3) {
            findViewById<TextView>(R.id.tvOverHint)?.text = "直播回看视频生成中"
        } else {
            findViewById<TextView>(R.id.tvOverHint)?.text = "直播已结束"
        }
    }

    private var microState = -1
    private var endTime: String? = null
    private var startLong = 0L;

    var commentIsOpen = false

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.titleTextView) || v == findViewById<AppCompatImageView>(
                R.id.titleExpand
            ) ||
            v == findViewById<TextView>(R.id.closeInfo)
        ) {
            // Selected means the info panel is open: this click hides it and shows the expand
            // icon, otherwise it opens and shows the close icon. The selection is flipped
            // afterwards.
            if (findViewById<AppCompatImageView>(R.id.titleExpand).isSelected) {
                findViewById<RelativeLayout>(R.id.infoContainer).visibility = View.GONE
                // LIVE_STYLE 1 tints the icon black; any other value tints it white.
                if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                    findViewById<AppCompatImageView>(R.id.titleExpand).background =
                        Utility.tintDrawable(
                            Color.BLACK,
                            ContextCompat.getDrawable(this, R.drawable.live_title_expand_icon)
                        )
                } else {
                    findViewById<AppCompatImageView>(R.id.titleExpand).background =
                        Utility.tintDrawable(
                            Color.WHITE,
                            ContextCompat.getDrawable(this, R.drawable.live_title_expand_icon)
                        )
                }
            } else {
                findViewById<RelativeLayout>(R.id.infoContainer).visibility = View.VISIBLE
                if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                    findViewById<AppCompatImageView>(R.id.titleExpand).background =
                        Utility.tintDrawable(
                            Color.BLACK,
                            ContextCompat.getDrawable(this, R.drawable.live_title_close_icon)
                        )
                } else {
                    findViewById<AppCompatImageView>(R.id.titleExpand).background =
                        Utility.tintDrawable(
                            Color.WHITE,
                            ContextCompat.getDrawable(this, R.drawable.live_title_close_icon)
                        )
                }
            }
            findViewById<AppCompatImageView>(R.id.titleExpand).isSelected =
                !findViewById<AppCompatImageView>(R.id.titleExpand).isSelected
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<XVideoView>(R.id.player).resume()
    }

    override fun onPause() {
        super.onPause()
        // While commentIsOpen is true the player keeps running through onPause.
        if (!commentIsOpen) {
            findViewById<XVideoView>(R.id.player).pause()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSocketMessage(type: Int, any: Any?) {
        // Messages that arrive while the activity is finishing or destroyed are dropped before any
        // view work is posted to the UI thread.
        if (isFinishing() || isDestroyed) return;
        runOnUiThread {
            when (type) {
                1 -> {
                    enableAllComment((any as MSG_CommentFlag).commentFlag == 1)
                }
                // The cast still runs, so a payload of another type throws ClassCastException
                // here; nothing else is done for type 2.
                2 -> any as MSG_BulletScreenFlag

                3 -> {
                    any as MSG_UserInfo
                    // Only a message about the logged-in user is applied. Forbidden value 2 closes
                    // the activity; any other value is passed as whether it equals 1.
                    if (UserInfo.isLogin(this) && UserInfo.getUserInfo(this).userid == any.getUserId()) {


                        if (any.getForbidden() == 2) {
                            ToastUtil.show(this, "您已被直播间拉黑，即将退出直播间")
                            finish()
                        } else {
                            enableComment(any.getForbidden() == 1)
                        }


                    }
                }

                4 -> initRedPackage(any as MSG_RedPackage)
                5 -> {
                    any as MSG_Comment
                    val html: String = any.content
                    decodeFaceFormStr(html, this)

                    setComment(any)
                }
                7 -> {
                    val data = (any as HeBeiLiveDetail).data
                    // Compared against the old data before it is replaced, so the intro and title
                    // views are rewritten only when their text changed.
                    if (articleData?.getIntro() != data.getIntro()) {
                        setIntroText(data)
                    }
                    if (articleData?.getTitle() != data.getTitle()) {
                        findViewById<TextView>(R.id.info1).text =
                            data.getTitle().toString()
                    }
                    articleData = data
                    changeState(data)

                }
                9 -> {
                    any as MSG_Live_Forbid
                    // A non-empty media URL means a shim (a substitute stream or image); an empty
                    // one means a plain status change.
                    if (!TextUtils.isEmpty(any.getMediaUrl())) {

                        mediaType = any.getMediaType()
                        mediaUrl = any.getMediaUrl()
                        if (articleData != null) {
                            // The shim status is stored on the current data before the status
                            // checks below read it.
                            articleData?.setShimStatus(any.getShimStatus())
                        }
                        // Only status 1 or 3 with shim status 1 shows the shim: media type 1 plays
                        // the URL as video, any other type shows it as the poster. Every other
                        // case restarts the normal video.
                        if (articleData?.getStatus() == 1 || articleData?.getStatus() == 3) {
                            if (any.getShimStatus() == 1) {
                                if (mediaType == 1) {
                                    val mediaUrl = any.getMediaUrl()
                                    // The old stream is released before the new URL is set, so
                                    // only one source plays.
                                    findViewById<XVideoView>(R.id.player).release()
                                    findViewById<XVideoView>(R.id.player).setUrl(mediaUrl)
                                    controller?.setPlayUrl(mediaUrl)
                                    findViewById<XVideoView>(R.id.player).start()
                                } else {
                                    findViewById<XVideoView>(R.id.player)?.release()
                                    controller?.setPoster(any.getMediaUrl())
                                    controller?.prepareView?.hideStartPlay()
                                }
                            } else {
                                initVideo()
                            }
                        } else {
                            initVideo()
                        }

                    } else {
                        articleData!!.status = any.getStatus()
                        // Status 2 stops playback and shows the cover image; otherwise the video
                        // restarts only when online is 1, and nothing happens for other values.
                        if (any.getStatus() == 2) {
                            findViewById<XVideoView>(R.id.player)?.release()
                            controller?.setPoster(articleData?.imagepath)
                            controller?.prepareView?.hideStartPlay()
                        } else if (any.getOnline() == 1) {
                            initVideo()
                        }
                    }
                }

                14 -> {
                    liveFragment?.onMessageFresh(any as PageList)
                }
                12 -> {
                    freshTopComment(any as MSG_Comment)
                }
                13 -> {
                    // Seat event 3 restarts the video, event 4 stops it and shows the cover; other
                    // events are ignored.
                    when ((any as MSG_Seat).event) {
                        3 ->
                            initVideo()
                        4 -> {

                            val liveVideo = findViewById<XVideoView>(R.id.player)
                            liveVideo?.release()
                            controller?.setPoster(articleData?.imagepath)
                            controller?.prepareView?.hideStartPlay()
                        }
                    }
                }
            }
        }

    }


    /**
     * Keeps the pinned list keyed by id. If top is 1 and id 7 is absent, it is appended; if top is
     * not 1 and id 7 is present, it is removed. With duplicate ids only the last match is removed.
     */
    fun freshTopComment(msg: MSG_Comment) {
        // Edits the adapter's own list in place
        val data = topAdapter?.getData()
        var mat: MSG_Comment? = null
        data?.forEach {
            if (msg.id == it.id) {
                mat = it
            }
        }


        if (msg.top == 1) {
            if (mat == null) {
                data?.add(msg)
            }
        } else {
            if (mat != null) {
                data?.remove(mat)
            }
        }
        // A null list counts as non-empty, so the pinned list stays visible.
        if (data != null && data.isEmpty()) {
            findViewById<MaxHeightRecyclerView>(R.id.topRv).visibility = View.GONE
        } else {
            findViewById<MaxHeightRecyclerView>(R.id.topRv).visibility = View.VISIBLE
        }
        topAdapter?.notifyDataSetChanged()

    }

    var CSS_STYLE: String? = null

    fun setComment(commont: MSG_Comment) {
        // Copies the flag before freshView runs, so the delayed block acts on the scroll mode as
        // it was when this comment arrived, not as it is 200 ms later.
        val autoScroll = this.autoScroll
        freshView(commont)
        // The scroll or the jump button is handled 200 ms after freshView returns, not at once.
        findViewById<FadeRecyclerView>(R.id.mRecyclerView).postDelayed({
            //添加完成评论
            //滚动到底部
            if (autoScroll) {
                // Targets the position equal to the current item count; falls back to 0 when the
                // adapter is null.
                findViewById<FadeRecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(
                    commentAdapter?.getData()?.size ?: 0
                )
            } else {
                findViewById<AppCompatImageView>(R.id.scrollToBottom).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.scrollToBottom)
                    .setOnClickListener(scrollToBottomListener)
            }
        }, 200)
    }
}
