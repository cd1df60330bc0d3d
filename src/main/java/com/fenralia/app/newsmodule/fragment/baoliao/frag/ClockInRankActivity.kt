/*
 * Shows the ranking list for one mission. onCreate reads missionId and missionTitle from the
 * intent, wires the RecyclerView to ContentAdapter, then calls getData. getData posts a JSON body
 * to MemberApi.rankList, parses the reply with fastjson into RankData and gives the rows to the
 * adapter. The subscription goes into the inherited mCompositeDisposable. Failures are only
 * logged, and the list keeps whatever it last showed.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.TimeUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class ClockInRankActivity : BaseBackActivity() {
    lateinit var contentAdapter: ContentAdapter
    /**
     * Defaults to 0 when the intent has no extra, and the request is still sent with that id.
     */
    var missionId: Long = 0
    var missionTitle = ""
    override fun getLayoutResID(): Int {
        return R.layout.clock_in_rank_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        missionId = intent.getLongExtra("missionId", 0)
        missionTitle = intent.getStringExtra("missionTitle") ?: ""
        findViewById<TextView>(R.id.clock_in_title).text = missionTitle
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.content).layoutManager = LinearLayoutManager(this)
        contentAdapter = ContentAdapter()
        findViewById<RecyclerView>(R.id.content).adapter = contentAdapter
        // Called only after the adapter is attached, so onNext can hand it data.
        getData()
    }

    private fun getData() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("missionId", missionId)
            // The body holds only the mission id; for missionId 42 it is {"missionId":42}.
            val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
            MemberApi.getMemberApi()
                .rankList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                        // Tracked with the activity's other subscriptions in the base class's
                        // mCompositeDisposable.
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(jsonObject: JSONObject) {
                        Log.e(TAG, jsonObject.toString())
                        val parseObject: RankData =
                            com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), RankData::class.java)
                        if (parseObject.isSuccess) {
                            // A failed reply or an empty list leaves the adapter unchanged,
                            // initially empty.
                            if (parseObject.data.size > 0) {
                                contentAdapter.setNewData(parseObject.data)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // The user sees no message; the failure is only printed and logged.
                        Log.e(TAG, "" + e.message)
                    }

                    override fun onComplete() {
                    }
                })

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun getFitSystemWindow(): Boolean {
        return true
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * Binds each RankData.DataBean to a clock_in_rank_item row, which shows the rank, nickname,
     * time and count.
     */
    class ContentAdapter: BaseQuickAdapter<RankData.DataBean, BaseViewHolder>(R.layout.clock_in_rank_item) {
        override fun convert(helper: BaseViewHolder, item: RankData.DataBean?) {
            val rank = helper.getView<TextView>(R.id.rank)
            val username = helper.getView<TextView>(R.id.username)
            val time = helper.getView<TextView>(R.id.time)
            val total = helper.getView<TextView>(R.id.total)
            item?.let {
                // The first three positions each get their own rank colour, and every later row
                // gets one shared colour. Each branch sets a colour, so a recycled row never keeps
                // an old one.
                when(helper.adapterPosition){
                    0 ->{
                        rank.setTextColor(Color.parseColor("#D9001B"))
                    }
                    1 -> {
                        rank.setTextColor(Color.parseColor("#9AB7D8"))
                    }
                    2 -> {
                        rank.setTextColor(Color.parseColor("#FF8D3B"))
                    }
                    else -> {
                        rank.setTextColor(Color.parseColor("#333333"))
                    }
                }
                // The rank shown is one-based; position 0 shows "1".
                rank.text = (helper.adapterPosition + 1).toString()
                username.text = item.nickName
                // TimeUtils formats createTime as hours, minutes and seconds only, so the date is
                // not shown.
                time.text = TimeUtils.toFormat(item.createTime, "HH:mm:ss")
                // The count is followed by the suffix "次"; an accumulate of 5 shows "5次".
                total.text = item.accumulate.toString() + "次"
            }
        }

    }
}
