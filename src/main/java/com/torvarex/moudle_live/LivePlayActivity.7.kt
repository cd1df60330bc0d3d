package com.torvarex.moudle_live

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.google.gson.Gson
import com.gardavia.adapter.HeBeiCommentAdapter
import com.gardavia.adapter.HeBeiTopCommentAdapter
import com.gardavia.socket.LiveWSS
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.view.MaxHeightRecyclerView
import com.gardavia.view.RedPackage
import com.fenralia.app.model.CommentCommitPushEvent
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Timer
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LivePlayActivity : HandleDataCollectActivity(), View.OnClickListener,
    LiveWSS.OnSocketMessageListener, OnRefreshListener, SharePopGridWindow.OnGridItemClickListener {
    private var commentAdapter: HeBeiCommentAdapter? = null
    var topAdapter: HeBeiTopCommentAdapter? = null

    var currentTime = 0L

    private var orderFlag: String? = null
    private var page = 1

    private var ivFace: ImageView? = null
    private var tvLetmeSay: TextView? = null

    // 布局中的控件，每次访问时查找
    private val mRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
    private val topRv get() = findViewById<MaxHeightRecyclerView>(R.id.topRv)
    private val llRedPackage get() = findViewById<LinearLayout>(R.id.llRedPackage)
    private val tv_timedown get() = findViewById<TextView>(R.id.tv_timedown)
    private val iv_red get() = findViewById<AppCompatImageView>(R.id.iv_red)


    /**
     * 刷新评论
     */


    @Synchronized
    fun freshView(component: MSG_Comment) {
        // A "Y" flag adds the comment if its id is new; any other flag removes a local comment
        // with that id.
        if ("Y" == component.verifyFlag) {
            var hasData = false

            // This is the last index; an empty list gives -1, so the loop does not run.
            val size = commentAdapter?.data?.size?.minus(1)
            if (size != null) {
                for (i in 0..size) {
                    if (component.id == commentAdapter!!.data[i].id) {
                        hasData = true
                        break
                    }
                }
            }
            if (!hasData) {
                commentAdapter?.data?.add(component)
                val toIndex = commentAdapter?.data?.size
                // Only the appended last position is announced to the adapter.
                commentAdapter?.let { toIndex?.minus(1)?.let { it1 -> it.notifyItemInserted(it1) } }
            }
        } else { // 审核未通过
            if (commentAdapter?.data != null && commentAdapter?.data!!.isNotEmpty()) {
                val iterator = commentAdapter?.data?.iterator()
                var hasLocal = false
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        if (iterator.next().id == component.id) {
                            iterator.remove()
                            hasLocal = true
                            break
                        }
                    }
                }
                if (hasLocal) {
                    // A full refresh is used because the removed position is not kept.
                    commentAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 全员禁言开关：true 允许评论，false 全员禁言
     */
    private fun enableAllComment(flag: Boolean) {
        if (flag) {
            tvLetmeSay?.isEnabled = true
            tvLetmeSay?.text = "我来说几句"
            ivFace?.isEnabled = true
        } else {
            tvLetmeSay?.text = "全员禁言中..."
            tvLetmeSay?.isEnabled = false
            ivFace?.isEnabled = false
        }
    }

    /**
     * The meaning is the reverse of enableAllComment: true mutes this user.
     */
    private fun enableComment(flag: Boolean) {
        if (flag) {
            tvLetmeSay?.text = "禁言中..."
            tvLetmeSay?.isEnabled = false
            ivFace?.isEnabled = false
        } else {
            tvLetmeSay?.isEnabled = true
            tvLetmeSay?.text = "我来说几句"
            ivFace?.isEnabled = true
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {

        if (orderFlag != null) {
            page++
        } else {
            page = 1
        }
        mRefreshLayout.setEnableRefresh(false)

        getCommentList()
    }
    fun getTopCommentList() {
        val params: MutableMap<String, Any> = HashMap()
        params["relaId"] = articleItem.id
        params["top"] = true
        params["pageNumber"] = page
        params["pageSize"] = "20"

        RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(
                params
            )
        )
        // Fetches pinned comments; a non-200 state or a failed call hides topRv, while a null body
        // leaves it as it is.
        SpiderCmsApi.getSpiderCmsApi(this).getCommentList(
            params,
            resources.getString(com.fenralia.app.newsmodule.R.string.tenantid)
        ).enqueue(object : Callback<BaseDataListBean<MSG_Comment?>?> {
            override fun onResponse(
                call: Call<BaseDataListBean<MSG_Comment?>?>,
                response: Response<BaseDataListBean<MSG_Comment?>?>
            ) {
                val body = response.body()
                if (body != null) {
                    if (body.state == 200) {
                        val recordsDTO: List<MSG_Comment?>? = body.data.pageRecords
                        // Records are appended, so earlier pinned comments stay in the list.
                        topAdapter?.data?.addAll(recordsDTO!!)
                        topAdapter?.notifyDataSetChanged()
                    } else {
                        topRv.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<MSG_Comment?>?>, t: Throwable) {
                topRv.visibility = View.GONE
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    private fun commentCommitPush(event: CommentCommitPushEvent) {
        val userInfo = UserInfo.getUserInfo(this)

        // Each submitted comment is logged with the sender and the user replied to.
        DataCollectRequestButtonClickExpansion.operateComment(javaClass.name, 1, articleItem?.catalogId.toString(), articleItem?.id.toString(), event.content, userInfo.nickname, event.beReplayUserName, userInfo.userid, event.beReplayUserId)
    }

    /**
     * 服务器回调当前时间
     * @param time
     */
    override fun updateTime(time: String) {
        // A non-numeric time throws NumberFormatException here.
        currentTime = time.toLong()
    }

    private var isRedShow = false
    val redPackage: RedPackage = RedPackage()

    var lastRed:String ? = null

    var timer: Timer? = null

    fun initRedPackage(msg: MSG_RedPackage) {
        // An expired packet is hidden whatever its status.
        if (currentTime > msg.end_time) {
            if (llRedPackage!=null){
                llRedPackage.visibility = View.GONE
            }

            isRedShow = false;
            return
        }
        if(msg.status == 2){
            isRedShow = true;
            // When isRob() is 1 the opened image shows with no countdown, and a tap shows
            // receive_money; nothing happens if moneyInfo or receive_money is null.
            if(msg.isRob() == 1) {
                if (llRedPackage!=null){
                    llRedPackage.visibility = View.VISIBLE
                }
                tv_timedown?.visibility = View.GONE
                iv_red?.setImageResource(com.fenralia.app.newsmodule.R.drawable.hebei_red_opened)
                if (llRedPackage!=null){
                    llRedPackage.setOnClickListener (View.OnClickListener {
                        // Every tap needs a login first; without one the login flow opens and
                        // nothing else happens.
                        if (!UserInfo.isLogin(this)) {
                            LoginUtils.invokeLogin(this)
                            return@OnClickListener
                        }
                        msg.moneyInfo?.receive_money?.let { it1 ->
                            redPackage.openResult(this, mRefreshLayout, it1
                            )
                        }
                    })
                }
            }else{
                iv_red?.setImageResource(com.fenralia.app.newsmodule.R.drawable.hebei_redpackge)
                // A repeated push for the same scene_code returns here, so a running countdown is
                // not restarted and the rob listener below is not registered again.
                if(lastRed == msg.scene_code){
                    return
                }
                lastRed = msg.scene_code
                when (msg.redpack_type) {
                    1 -> {
                        // rule.condition is scaled by 1000; if rule or condition is null no
                        // countdown is set.
                        msg.rule?.condition?.times(1000L)?.let { setTimerDown(it, msg.start_time, msg) }
                    }
                    2 -> {
                        if (llRedPackage!=null){
                            llRedPackage.visibility = View.VISIBLE
                        }
                        tv_timedown?.visibility = View.GONE
                        if (llRedPackage!=null){
                            llRedPackage.setOnClickListener (View.OnClickListener {
                                if (!UserInfo.isLogin(this)) {
                                    LoginUtils.invokeLogin(this)
                                    return@OnClickListener
                                }
                                redPackage.openRed(this, mRefreshLayout, 0, msg)
                            })
                        }
                    }
                    3 -> {
                        // The gap between start_time and currentTime is scaled by 1000 for the
                        // millisecond countdown; start_time 1060 and currentTime 1000 give 60000.
                        val time = (msg.start_time - currentTime) * 1000
                        // The panel shows advance_time before start_time, so the countdown is
                        // visible before the packet can be opened.
                        setTimerDown(time, msg.start_time - msg.advance_time, msg)
                    }
                }
            }
            // After a grab, a tap shows the amount instead of opening the packet again.
            redPackage.setUpdateImage(object : RedPackage.onRobListener {
                override fun updateRobImage(money: Double) {
                    iv_red?.setImageResource(com.fenralia.app.newsmodule.R.drawable.hebei_red_opened)
                    if (llRedPackage!=null){
                        llRedPackage.setOnClickListener (View.OnClickListener { redPackage.openResult(this@LivePlayActivity, mRefreshLayout, money
                        ) })
                    }
                }
            })
        }else if(msg.status == 3){
            if (llRedPackage!=null){
                llRedPackage .visibility = View.GONE
            }
            redPackage.closePopWindow()
            isRedShow = false
            // Any exception from cancelling the countdown is ignored so the close steps above
            // still count.
            try {
                redPackage.countDownTimer?.cancel()
            } catch (e: Exception) {
            }
        }
    }

    private fun setTimerDown(countdown: Long, startTime: Long, msg: MSG_RedPackage) {
        var leftTime = countdown
        // Before startTime the panel's visibility and the countdown are left unchanged here; only
        // the text and listeners are set.
        if (currentTime >= startTime) {
            if (llRedPackage!=null){
                llRedPackage.visibility = View.VISIBLE
            }

            // A type 3 packet past its start time opens at once, so the countdown is hidden and 0
            // is passed on.
            if (msg.redpack_type == 3 && currentTime >= msg.start_time) {// 可抢红包
                tv_timedown?.visibility = View.GONE
                leftTime = 0
            } else {
                if (msg.redpack_type == 3) {
                    leftTime = (msg.start_time - currentTime) * 1000
                }
                tv_timedown?.visibility = View.VISIBLE
                redPackage.downTime(leftTime)
            }
        }
        // countdown is in milliseconds and only minutes and seconds are shown, so 90000 becomes
        // 01:30 and any whole hours are dropped.
        val str = SimpleDateFormat("mm:ss").format(Date(countdown))
        tv_timedown?.text=str
        redPackage.setUpdateTimeListener(object : RedPackage.OnTimeDownListener {
            override fun updateTime(time: String) {
                tv_timedown?.text=time
            }

            override fun finishDown() {
                tv_timedown?.visibility = View.GONE
                // The click listener below reads this same leftTime, so a tap after the countdown
                // ends passes 0 to openRed.
                leftTime = 0
            }
        })

        if (llRedPackage!=null){
            llRedPackage.setOnClickListener (View.OnClickListener {
                if (!UserInfo.isLogin(this)) {
                    LoginUtils.invokeLogin(this)
                    return@OnClickListener
                }
                redPackage.openRed(this, mRefreshLayout, leftTime, msg)
            })
        }

    }

}
