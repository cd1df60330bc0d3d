package com.gardavia

import android.text.TextUtils
import android.view.View
import com.gardavia.adapter.HeBeiItemVideoAdapter
import com.gardavia.bean.Answer
import com.gardavia.bean.HeBeiLiveDetail
import com.gardavia.bean.ListData
import com.gardavia.bean.LiveAD
import com.gardavia.bean.PageList
import com.gardavia.socket.LiveWSS
import com.gardavia.socket.mod.MSG_BulletScreenFlag
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.socket.mod.MSG_CommentFlag
import com.gardavia.socket.mod.MSG_Live_Forbid
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.socket.mod.MSG_Seat
import com.gardavia.socket.mod.MSG_UserInfo
import com.gardavia.view.RedPackage
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.utils.decodeFaceFormStr
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Timer

/**
 * Receives live-room socket messages and player replay timestamps, and keeps the comment bar,
 * seats, ads and answer entry in step with them.
 */
class HeBeiXMLDetailActivity : HandleDataCollectActivity(), LiveWSS.OnSocketMessageListener, SharePopGridWindow.OnGridItemClickListener, BaseRecyclerAdapter.ItemClickListener, OnLookBackTimeStampChangedListener {
    var articleData: ListData? = null
    private var isShowAnswer = false
    private var mediaType: Int = 0
    private var mediaUrl:String=""
    private var microState : Int = -1

    private var microAdapter: HeBeiItemVideoAdapter? = null
    private var liveFragment: HeBeiLiveFragment? = null
    private var imCommentFragment: HeBeiCommentFragment? = null
    private var fragmentIntroduce: HeBeiMicroImageTextDetailFragment? = null
    private var answer: Answer? = null

    private var microLiveData: MutableList<ListData>? = null
    var timer: Timer? = null
    var commentFlag: Int = 0
    private var forbidden: Int = 0
    var firstHide = false//只有第一次收到禁用才显示弹窗

    private var hasSmallAd: Boolean = false
    private var hasBigAd: Boolean = false

    /**
     * An empty timestamp is ignored and the last stored time is kept.
     */
    override fun updateTime(time: String) {
        if(!time.isNullOrEmpty()){
            updateCurrentTime(time.toLong())
        }
    }


    /**
     * Applies a per-user mute (1 disables input, any other value re-enables it). A room-wide mute
     * (commentFlag 0) outranks it, so nothing changes while it is active.
     */
    fun disCommont(forbidden: Int) {
        if (commentFlag == 0) {//全禁禁言优先级最高
            return
        }
        if (forbidden == 1) {
            tv_letme_say?.text = "禁言中..."
            tv_letme_say.isEnabled = false
            ivFace?.isEnabled = false
        } else {
            tv_letme_say.text = "我来说几句"
            tv_letme_say.isEnabled = true
            ivFace?.isEnabled = true

        }
    }

    /**
     * Only acts when the message targets the logged-in user. Value 2 means the user was
     * blacklisted: the toast shows only while firstHide is set, then the page closes 2000 ms
     * later.
     */
    fun forbiddenX(userId: String?, forbidden: Int) {
        this.forbidden = forbidden
        if (UserInfo.isLogin(this) && UserInfo.getUserInfo(this).userid == userId) {
            if (forbidden == 2) {
                if (firstHide) {
                    firstHide = false
                    ToastUtil.showCustomView(this@HeBeiXMLDetailActivity, "您已被直播间拉黑，即将退出直播间")
                }
                authorName.postDelayed({ finish() }, 2000)
            } else {
                disCommont(forbidden)
            }
        }
    }

    /**
     * Flag 0 mutes the whole room. Any other value re-enables input unless this user is still
     * muted individually (forbidden 1).
     */
    fun setCommentFalg(flag: Int) {
        this.commentFlag = flag
        if (flag == 0) {
            tv_letme_say?.text = "全员禁言中..."
            tv_letme_say?.isEnabled = false
            ivFace?.isEnabled = false
        } else {
            if (forbidden == 1) {
                return
            }
            tv_letme_say?.text = "我来说几句"
            tv_letme_say?.isEnabled = true
            ivFace?.isEnabled = true
        }
    }

    override fun onSocketMessage(type: Int, any: Any?) {
        if (isFinishing || isDestroyed) return
        // The footer stub has a parent only until it is inflated, so this inflates it once and
        // lets type 8 use iv_answer.
        if (iv_answer == null && vsFooterNor?.parent != null) {
            vsFooterNor?.inflate()
        }
        // Every branch touches views, so handling is posted to the UI thread.
        runOnUiThread {
            when (type) {
                1 -> {//禁言 0全员禁言
                    setCommentFalg((any as MSG_CommentFlag).commentFlag)
                }
                2 -> {//弹幕开关
                    // Danmaku controls are enabled only when the switch is 1 and microState is 1.
                    if ((any as MSG_BulletScreenFlag).bulletscreenFlag == 1 && microState == 1) {
                        xmHeaderVideoPlayer.mainPlayer.setDanmukuSwitchViewState(
                            true,
                            true
                        )
                    } else {
                        xmHeaderVideoPlayer.mainPlayer.setDanmukuSwitchViewState(
                            false,
                            false
                        )
                    }
                }
                3 -> {
                    val msg = any as MSG_UserInfo
                    forbiddenX(msg.userId, msg.forbidden)
                }
                4 -> {
                    val redPackage = any as MSG_RedPackage
                    initRedPackage(redPackage)
                }
                5 -> {
                    val comment = any as MSG_Comment
                    addDanmu(decodeFaceFormStr(comment.content, this), false)
                    imCommentFragment?.setComment(comment)
                }
                6 -> {
                    val list = any as PageList<Comment>
                    liveFragment?.onMessageFresh(list)
                }
                14 -> {
                    val list = any as PageList<Comment>
                    liveFragment?.onTopMessageFresh(list)
                }
                7 -> {//更新直播信息
                    val contentData = (any as HeBeiLiveDetail).data

                    // Compared before articleData is replaced, so only a changed intro or title is
                    // pushed to the fragment.
                    if(articleData?.textIntro != contentData.textIntro){
                        fragmentIntroduce?.updateIntro(contentData.textIntro)
                    }

                    if(articleData?.title != contentData.title){
                        fragmentIntroduce?.updateTitle(contentData.title)
                    }

                    articleData = contentData

                    changeState(contentData)
                    updateDetail()
                }
                8 -> {
                    answer= any as Answer
                    if (answer?.status==1){
                        iv_answer.visibility=View.VISIBLE
                        isShowAnswer=true
                        iv_answer.load(answer?.socket_show_icon)
                    }
                    else{
                        isShowAnswer=false
                        iv_answer.visibility=View.INVISIBLE
                    }
                }
                9 -> {
                    val forbid = any as MSG_Live_Forbid
                    // A non-empty mediaUrl means a media change: liveSeatId "0" applies it to
                    // every seat, and the seat now playing is clicked again to reload. Otherwise
                    // this is a status change for the matching seat only.
                    microLiveData?.forEachIndexed { index, listData ->
                        if (!TextUtils.isEmpty(forbid.mediaUrl)) {
                            mediaType = forbid.mediaType
                            mediaUrl = forbid.mediaUrl
                            // This falls back to 0 when the adapter is null. indexOf gives -1 for
                            // an item the adapter does not hold.
                            val current = microAdapter?.data?.indexOf(listData) ?: 0
                            if(forbid.liveSeatId == "0" || listData.id == forbid.liveSeatId){
                                listData.shimStatus = forbid.shimStatus
                                if(microAdapter?.currentPlayID == listData.id){
                                    onItemClick(current,false,microAdapter)
                                }
                            }
                        }else {
                            forbid.status

                            if(listData.id == forbid.liveSeatId){
                                listData.status = forbid.status

                                // Status 2 removes the seat. Otherwise the seat is restored only
                                // if it reports online 1.
                                if(forbid.status == 2){
                                    removeSeatById(forbid.liveSeatId)
                                }else if(forbid.online == 1){
                                    restoreSeat(listData)
                                }
                            }
                        }
                    }
                }

                10->{//广告
                    val randomTypeBean = any as LiveAD
                    try {
                        // Both bounds are parsed as "yyyy-MM-dd HH:mm:ss" local time. The window
                        // includes both ends, and an ad also needs status 2.
                        val fromats = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        val startTimeMills = fromats.parse(randomTypeBean.startTime).time
                        val endTimeMills = fromats.parse(randomTypeBean.endTime).time
                        val currentTime = System.currentTimeMillis()
                        if (currentTime in startTimeMills..endTimeMills && randomTypeBean.status == 2){
                            getAdDetail(this@HeBeiXMLDetailActivity,randomTypeBean.advertId.toString(),randomTypeBean.type,randomTypeBean.position)
                        }else{
                            adLayout.visibility = View.GONE
                            smallAd.visibility = View.GONE
                            hasBigAd = false
                            hasSmallAd = false
                        }
                    }catch (e:Exception){
                        adLayout.visibility = View.GONE
                        smallAd.visibility = View.GONE
                        hasBigAd = false
                        hasSmallAd = false
                    }

                }

                13->{//主播信息，包括主播状态
                    val seat = any as MSG_Seat
                    // Events 0 and 4 both remove the seat. 1 adds, 2 updates and 3 restores it.
                    when (seat.event) {
                        0 -> removeSeatById(seat.liveSeat.id.toString())
                        1 -> addSeat(seat.liveSeat)
                        2 -> updateSeat(seat.liveSeat)
                        3 -> restoreSeat(seat.liveSeat)
                        4 -> removeSeatById(seat.liveSeat.id.toString())

                    }
                }
                // Type 12 refreshes the pinned comment, while 5 appends a new one and shows it as
                // danmaku.
                12 -> {
                    val comment = any as MSG_Comment
                    imCommentFragment?.freshTopComment(comment)

                }
                else -> {

                }
            }

        }

    }

    var currentTime=0L
    fun updateCurrentTime(current:Long){
        currentTime=current

    }
    val redPackage= RedPackage()
    var lastRed:String?=null

}
