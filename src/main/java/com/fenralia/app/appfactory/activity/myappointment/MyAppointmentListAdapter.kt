/*
 * Shows a user's appointment list in a RecyclerView and runs live countdowns for booked items that
 * have not started. Rows are ListData objects in metas; getItemViewType picks a title-only or full
 * layout by whether the article has a logo, and onBindViewHolder fills text, images, a status
 * button and click handlers. A Handler loop started in init ticks every second, lowering the
 * seconds stored per position in timeMap and redrawing the TextView kept for that position in
 * tvMap. Button clicks record currentItem and currentPosi before calling AppointmentController,
 * whose success callback removes that row.
 */
package com.fenralia.app.appfactory.activity.myappointment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvarex.moudle_live.LivePlayActivity
import com.gardavia.HeBeiXMLDetailActivity
import com.gardavia.bean.HeBeiLiveDetail
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.getLogoUrl
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.nav2.utils.DateUtils
import com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The type argument is stored in the type field; only the value 1 shows the status button and
 * wires its clicks, and any other value hides it.
 */
class MyAppointmentListAdapter(var context: Context, type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One holder class serves both layouts returned by onCreateViewHolder.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTime = itemView.findViewById<TextView>(R.id.tv_time)
        var tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        var tvName = itemView.findViewById<TextView>(R.id.tv_name)
        var tvClick = itemView.findViewById<TextView>(R.id.clickTv)
        var toDetail = itemView.findViewById<View>(R.id.ll_click)
        var countdown = itemView.findViewById<View>(R.id.countdown)
        var icon = itemView.findViewById<ImageView>(R.id.icon)
        var header_icon = itemView.findViewById<ImageView>(R.id.header_icon)
        var commentUser = itemView.findViewById<TextView>(R.id.commentUser)
        var startTime = itemView.findViewById<TextView>(R.id.text_start_time)
        var textCancelAppointment = itemView.findViewById<TextView>(R.id.text_cancel_appointment)
    }

    class DateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDate = itemView.findViewById<TextView>(R.id.tv_date)
        var ivStatus = itemView.findViewById<ImageView>(R.id.iv_status)
    }

    /**
     * Key is adapter position; value is the TextView bound there, which the tick only updates
     * while its tag still equals that position.
     */
    var tvMap: HashMap<Int, TextView>? = null
    /**
     * Remaining seconds until start per position, kept as decimal strings and lowered by one on
     * each tick.
     */
    var timeMap: HashMap<Int, String>? = null
    private var handler: Handler? = null
    var type: Int
    /**
     * Once true, the tick loop stops re-posting itself; no code sets it back to false, so the
     * countdown does not restart on this adapter.
     */
    private var offCountDown = false
    /**
     * Row of the last button click; the controller callback updates this item and removes
     * currentPosi, so both must be set before the controller is called.
     */
    private var currentItem: ListData? = null
    private var currentPosi = 0

    /**
     * Creates fresh maps and a Handler on the calling thread's Looper, then posts a runnable that
     * re-posts itself every 1000 ms until offCountDown is set.
     */
    private fun registerCountDown() {
        timeMap = HashMap()
        tvMap = HashMap()
        handler = Handler()
        handler?.postDelayed(object : Runnable {
            override fun run() {
                // If either map has been nulled, the loop marks itself off and ends for good.
                if (timeMap == null || tvMap == null) {
                    offCountDown = true
                    return
                }
                for (tvId in timeMap!!.keys) {
                    val timeStr = timeMap!![tvId]
                    // Every stored value drops by one per tick even while its row is off screen,
                    // so the count keeps time for rows scrolled away; for example "90" becomes
                    // "89".
                    timeMap!![tvId] = (timeStr!!.toLong() - 1).toString() + ""
                    // The tag check skips views recycled to another row, since onBindViewHolder
                    // resets the tag to null or to the new position.
                    if (tvMap!!.containsKey(tvId) && (tvMap!![tvId]?.tag == tvId)) {
                        // The drawn value is the one read before this tick's decrement; negative
                        // values are not drawn, so the text keeps its last shown value.
                        val time = timeStr.toInt()
                        if (time >= 0) {
                            convertTimestamp(tvMap!![tvId]!!, time)
                        }
                    }
                }
                // Scheduling happens after the loop, so unregisterCountDown stops the chain only
                // from the next pending run onward.
                if (!offCountDown) {
                    handler?.postDelayed(this, 1000)
                }
            }
        }, 1000)
    }

    /**
     * Set while a booking or cancel request is under way; appointment() clears it when its
     * response arrives.
     */
    var isClick = false
    /**
     * View-type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    var TYPE_ALL = 1
    var TYPE_ONLY_TITLE = 2

    var appointmentController: AppointmentController? = null

    init {

        // The countdown starts at construction, before any row is bound, and runs with empty maps
        // until a booked future item is shown.
        registerCountDown()

        appointmentController = AppointmentController(context, object :
            AppointmentController.AppointmentStatusListener {
            override fun onAppointmentErr(msg: String?) {
            }

            // Any status update simply redraws every row.
            override fun onAppointmentStatus(contentId: String?, appointmented: Boolean) {
                notifyDataSetChanged()
            }
            // Both maps are cleared after the removal because every later position shifts, which
            // would leave stored keys pointing at the wrong rows; rows rebound by
            // notifyDataSetChanged register their countdowns again. An empty JSONObject is posted
            // on EventBus for other listeners.
            override fun onAppointmentOk(contentId: String?, appointmented: Boolean, appointmentCount: Long) {
                if (currentItem != null) {
                    currentItem!!.isAppointment = appointmented
                }

                metas.removeAt(currentPosi)
                timeMap?.clear()
                tvMap?.clear()
                EventBus.getDefault().post(JSONObject())
                notifyDataSetChanged()
            }

        })
        this.type = type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ONLY_TITLE) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_appointment_only_title, parent, false)
            return Holder(view)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.item_appointment, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as Holder
        val data = metas!![position] as ListData
        // Type 15 rows show title; all other rows show name.
        if (data.type == 15) {
            holder.tvTitle.text = data.title
        } else {
            holder.tvTitle.setText(data.name)
        }
        holder.tvName.text = "直播时间：" + data.start_time_format

        // start_time is in seconds and is multiplied by 1000 for millisecond date formatting.
        holder.startTime.text = DateUtils.getDate(data.start_time * 1000L, "MM月dd日HH:mm")
        holder.tvTime.text = DateUtils.getDate(data.start_time * 1000L, "HH:mm")
        // Clearing the tag detaches a recycled view from any position the tick loop still tracks;
        // it is set again below only for a booked future item.
        holder.tvTime.tag = null
        if (data.article != null) {
            GlideUtils.loadUrl(getLogoUrl(4, 3, data.article!!.logo, data.article!!.logoImgSize), holder.icon)
            if (data.article!!.spider_user != null) {
                holder.commentUser.text = data.article!!.spider_user!!.userName
                GlideUtils.loadUrl(data.article!!.spider_user!!.userImage, holder.header_icon)
            }
        }
        if (type == 1) {
            // A row counts as live when now falls in [start_time, end_time), both converted from
            // seconds to milliseconds.
            val isLiving = System.currentTimeMillis() >= data.start_time * 1000L && System.currentTimeMillis() < data.end_time * 1000L
            holder.tvClick.visibility = View.VISIBLE
            if (isLiving) {
                holder.tvClick.text = "直播中"
                holder.tvClick.isSelected = true
                holder.tvClick.setTextColor(context.resources.getColor(R.color.cctv7_red))
                holder.countdown.visibility = View.GONE
                holder.tvClick.visibility = View.VISIBLE
            } else if (data.isAppointment) {
                holder.tvClick.text = "已预约"
                holder.tvClick.isSelected = false
                holder.tvClick.setTextColor(context.resources.getColor(R.color._333))
                holder.countdown.visibility = View.VISIBLE
                holder.tvClick.visibility = View.GONE
                // The countdown is set up only for items starting in the future, compared in whole
                // seconds.
                if (data.start_time > System.currentTimeMillis() / 1000) {
                    holder.tvTime.tag = position
                    tvMap!![position] = holder.tvTime
                    convertTimestamp(holder.tvTime, (data.start_time - System.currentTimeMillis() / 1000).toInt())
                    // containsKey keeps a running count rather than resetting it on every rebind;
                    // the stored value is seconds until start, so a start 1000 s ahead stores
                    // "1000".
                    if (!timeMap!!.containsKey(position)) timeMap!![position] = (data.start_time - System.currentTimeMillis() / 1000).toInt().toString() + ""
                }
            } else {
                holder.tvClick.text = "预约"
                holder.tvClick.isSelected = true
                holder.tvClick.setTextColor(context.resources.getColor(R.color.cctv7_red))
                holder.countdown.visibility = View.GONE
                holder.tvClick.visibility = View.VISIBLE
            }
            holder.textCancelAppointment.setOnClickListener(View.OnClickListener { v ->
                ClickUtils.delayClickable(v)
                currentItem = data
                currentPosi = position
                cancelAppointment(context, data, position)
            })
            // While live the button opens the item; otherwise it asks the controller to book,
            // passing content id and playbill id as strings.
            holder.tvClick.setOnClickListener { v ->
                ClickUtils.delayClickable(v)
                currentItem = data
                currentPosi = position
                if (isLiving) {
                    toDetail(data)
                } else {
                    appointmentController?.Appointment(
                        data.content_id.toString() + "",
                        data.title,
                        data.type, data.start_time_format,
                        data.end_time_format,
                        data.playbill_id.toString(),
                    )
                }
            }
        } else {
            holder.tvClick.visibility = View.GONE
        }

        // Row taps need an article; without one a toast is shown and nothing opens.
        holder.toDetail.setOnClickListener(View.OnClickListener { v ->
            ClickUtils.delayClickable(v)
            if (data.article == null) {
                ToastUtil.showToastCenter(context, "稿件不存在")
                return@OnClickListener
            }
            toDetail(data)
        })
    }

    fun unregisterCountDown() {
        offCountDown = true
    }

    // Shows the remaining seconds as [n天]HH:mm:ss
    private fun convertTimestamp(tv: TextView?, timeStamp: Int) {
        // A value of 0 leaves the view untouched. getResidueTime folds days into hours, so days
        // are split back out here with hours%24; for example 90061 s gives "25:01:1", drawn as
        // 1天01:01:01.
        if (timeStamp != 0) {
            tv!!.visibility = View.VISIBLE
            val timeStr = getResidueTime(timeStamp.toLong())
            val times = timeStr.split(":").toTypedArray()
            val hours = times[0]
            val min = times[1]
            val sec = times[2]
            var day = 0
            // Any parse failure is swallowed and the previous text stays.
            try {
                var zAdd = hours.toInt()
                if (zAdd >= 24) {
                    day = (zAdd / 24)
                }

                // Minutes and seconds are padded to two digits here, since getResidueTime leaves
                // seconds unpadded.
                var minAdd = "00"
                if (min.toInt() > 0) {
                    minAdd = if (min.toInt() < 10) {
                        "0${min.toInt()}"
                    } else {
                        "${min.toInt()}"
                    }
                }
                var secAdd = "00"
                if (sec.toInt() > 0) {
                    secAdd = if (sec.toInt() < 10) {
                        "0${sec.toInt()}"
                    } else {
                        "${sec.toInt()}"
                    }
                }

                if (day > 0) {
                    // Hours below 10 get a leading zero through the literal 0 in the format
                    // string.
                    if (hours.toInt() % 24 < 10) {
                        tv.text = String.format("%s天0%s:%s:%s", day, hours.toInt() % 24, minAdd, secAdd)
                    } else {
                        tv.text = String.format("%s天%s:%s:%s", day, hours.toInt() % 24, minAdd, secAdd)
                    }
                } else {
                    if (hours.toInt() % 24 < 10) {
                        tv.text = String.format("0%s:%s:%s", hours.toInt() % 24, minAdd, secAdd)
                    } else {
                        tv.text = String.format("%s:%s:%s", hours.toInt() % 24, minAdd, secAdd)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Returns "h:mm:s" with days folded into hours and hours and seconds unpadded; for example
     * 3725 gives d=0, h=1, f=2, m=5 and so "1:02:5". An exception yields an empty string.
     */
    fun getResidueTime(s: Long): String {
        //时间转换代码：1天=24小时=1440分钟=86400秒
        var d: Long = 0
        var h: Long = 0
        var f: Long = 0
        var m: Long = 0
        var str_time = ""
        try {
            d = s / 86400
            //先转换为天数和剩余秒数，1天=24小时=1440分钟=86400秒
            h = s / 3600 - d * 24 //小时
            f = s / 60 - d * 24 * 60 - h * 60 //分钟
            m = s - d * 24 * 60 * 60 - h * 60 * 60 - f * 60 //秒
            //转换时间
            if (d > 0) {
                //天
                h += d * 24
            }
            if (h < 0) {
                str_time = "0"
            } else {
                if (h < 10) str_time = "$h:" else str_time = h.toString() + ":"
            }
            if (f > 9) {
                str_time = str_time + f
            } else {
                str_time = "${str_time}0$f"
            }
            str_time = "$str_time:$m"
        } catch (e: Exception) {
            e.printStackTrace()
            str_time = ""
        }
        return str_time
    }

    /**
     * Type 15 items need a server lookup to choose a screen; every other type opens
     * VideoLiveDetailActivity at once with id and logo data.
     */
    private fun toDetail(data: ListData) {
        if (data.type == 15) {//直播类型
            getLiveDetail(data.content_id)
        } else {//其他类型
            val articleItem = ArticleItem()
            articleItem.id = data.content_id
            articleItem.logoImgSize = data.article?.logoImgSize
            articleItem.logo = data.article?.logo
            val detailIntent = Intent()
            detailIntent.putExtra("data", articleItem as Parcelable)
            detailIntent.setClass(context, VideoLiveDetailActivity::class.java)
            context.startActivity(detailIntent)
        }
    }

    /**
     * The intent carries an ArticleItem holding only the id and is built before the request, so
     * each branch of the callback only sets the target activity.
     */
    private fun getLiveDetail(articleId: Long) {
        val articleItem = ArticleItem()
        articleItem.id = articleId
        val detailIntent = Intent()
        detailIntent.putExtra("data", articleItem as Parcelable)
        SpiderCmsApi.getSpiderCmsApi(context).getLiveDetail(articleId.toString() + "").enqueue(object : Callback<HeBeiLiveDetail?> {
            override fun onResponse(call: Call<HeBeiLiveDetail?>, response: Response<HeBeiLiveDetail?>) {
                // The context must be an Activity here; nothing is started once that Activity is
                // destroyed.
                if ((context as Activity).isDestroyed) return
                try {
                    val heBeiLiveDetail = response.body()
                    // A null body starts nothing.
                    if (heBeiLiveDetail != null) {
                        if (heBeiLiveDetail.state == 200) {
                            // Only state 200 with liveStyle 2 opens LivePlayActivity, with
                            // IS_LANDSCAPE true when screenStyleFlag is 1; other styles, other
                            // states, exceptions and network failures all open
                            // HeBeiXMLDetailActivity.
                            if (heBeiLiveDetail.data.liveStyle != 2) {
                                detailIntent.setClass(context, HeBeiXMLDetailActivity::class.java)
                                context.startActivity(detailIntent)
                            } else {
                                val isLandscape = heBeiLiveDetail.data.screenStyleFlag == 1
                                detailIntent.setClass(context, LivePlayActivity::class.java)
                                detailIntent.putExtra("IS_LANDSCAPE", isLandscape)
                                context.startActivity(detailIntent)
                            }
                        } else {
                            detailIntent.setClass(context, HeBeiXMLDetailActivity::class.java)
                            context.startActivity(detailIntent)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    detailIntent.setClass(context, HeBeiXMLDetailActivity::class.java)
                    context.startActivity(detailIntent)
                }
            }

            override fun onFailure(call: Call<HeBeiLiveDetail?>, t: Throwable) {
                detailIntent.setClass(context, HeBeiXMLDetailActivity::class.java)
                context.startActivity(detailIntent)
            }
        })
    }

    override fun getItemCount(): Int {
        return metas!!.size
    }

    /**
     * Rows whose article or logo is missing or empty use the title-only layout; a failed cast
     * falls back to TYPE_ALL.
     */
    override fun getItemViewType(position: Int): Int {
        try {
            val listData = metas!![position] as ListData
            if (TextUtils.isEmpty(listData.article?.logo)) {
                return TYPE_ONLY_TITLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return TYPE_ALL
    }

    var metas: ArrayList<Any> = ArrayList()
    /**
     * Maps are cleared because old positions no longer match the new list.
     */
    fun setMetas(metas: List<Any>) {
        this.metas.clear()
        timeMap?.clear()
        tvMap?.clear()
        addMetas(metas)
    }

    /**
     * Appends and redraws all rows; the countdown maps stay, since appending does not shift
     * existing positions.
     */
    fun addMetas(metas: List<Any>) {
        this.metas.addAll(metas)
        notifyDataSetChanged()
    }

    /**
     * Sends a booking built from data; LinkedHashMap keeps parameter order and name is sent only
     * when non-null. The request runs on the io scheduler and results arrive on the main thread.
     * On state true it marks the item booked, stores the returned id, posts the response data on
     * EventBus and redraws only that position.
     */
    fun appointment(context: Context, data: ListData, position: Int) {
        isClick = true
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["user_id"] = UserInfo.userinfo.userid
        params["title"] = data.title
        params["type"] = data.type
        params["content_id"] = data.content_id
        params["start_time"] = data.start_time_format
        params["end_time"] = data.end_time_format
        params["playbill_id"] = data.playbill_id
        val name = data.name
        if (name != null) params["name"] = name
        DataInvokeUtil.getLanmeLorApi().appointment(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(json: JSONObject) {
                isClick = false
                if (json.optBoolean("state")) {
                    data.isAppointment = true
                    val responseData = json.optJSONObject("data")
                    data.id = responseData.optInt("id")
                    toastCenter(context, "预约成功")
                    EventBus.getDefault().post(responseData)
                    notifyItemChanged(position)
                } else {
                    toastCenter(context, "网络异常，请检查网络")
                }
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })
    }

    /**
     * Calls the same controller method as booking, always with type 15 and playbill id "0"
     * whatever the item holds; its onAppointmentOk then removes the row at currentPosi.
     */
    fun cancelAppointment(context: Context, data: ListData, position: Int) {
        appointmentController?.Appointment(
            data.content_id.toString() + "",
            data.title.toString(),
            15, data.start_time_format,
            data.end_time_format,
            "0"
        )
        isClick = true
    }
}
