/*
 * Shows a ranked list of up to five subscription accounts inside one feed card, each row with an
 * avatar, a nickname and a follow button. Binding a ComponentItem passes it to an inner title
 * holder and starts a fetch of the first rank page. The parsed rows fill dataList, and the list
 * overload of setData then shows or hides the rows. The holder registers with EventBus on creation
 * and must be unregistered through destroy. While registered, every AttentionEvent redraws the
 * follow buttons from dataList.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NumberSchool
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.utils.ClickUtils
import com.lanmelor.activity.XSubscribeMoreActivity
import com.lanmelor.controler.AttentionEvent
import com.lanmelor.details.MediaAuthorDetailActivity
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Response

/**
 * 订阅号榜单
 */
class Component69Holder(itemView: View) : ComponentHolder(itemView), IEvent {
    var orderField: String? = null
    lateinit var icon1: CircleImageView
    lateinit var author1: TextView
    lateinit var subscribe1: TextView
    lateinit var top2: View
    lateinit var icon2: CircleImageView
    lateinit var author2: TextView
    lateinit var subscribe2: TextView
    lateinit var top3: View
    lateinit var icon3: CircleImageView
    lateinit var author3: TextView
    lateinit var subscribe3: TextView
    lateinit var top4: View
    lateinit var icon4: CircleImageView
    lateinit var author4: TextView
    lateinit var subscribe4: TextView
    lateinit var top5: View
    lateinit var icon5: CircleImageView
    lateinit var author5: TextView
    lateinit var subscribe5: TextView
    lateinit var moreText: View
    /**
     * Holds the rows of the latest fetch, in rank order. Its index maps to the row views, so index
     * 0 is row 1 and index 4 is row 5.
     */
    val dataList: MutableList<NumberSchool> = ArrayList()
    /**
     * Handles the card's title area, which is built on the same itemView, and its "more" click.
     */
    var armyTitleComponentHolder: XAbsComponentHolder? = null

    init {
        icon1 = itemView.findViewById(R.id.icon1)
        author1 = itemView.findViewById(R.id.tv1)
        subscribe1 = itemView.findViewById(R.id.subscribe1)
        top2 = itemView.findViewById(R.id.rl2)
        icon2 = itemView.findViewById(R.id.icon2)
        author2 = itemView.findViewById(R.id.tv2)
        subscribe2 = itemView.findViewById(R.id.subscribe2)
        top3 = itemView.findViewById(R.id.rl3)
        icon3 = itemView.findViewById(R.id.icon3)
        author3 = itemView.findViewById(R.id.tv3)
        subscribe3 = itemView.findViewById(R.id.subscribe3)
        top4 = itemView.findViewById(R.id.rl4)
        icon4 = itemView.findViewById(R.id.icon4)
        author4 = itemView.findViewById(R.id.tv4)
        subscribe4 = itemView.findViewById(R.id.subscribe4)
        top5 = itemView.findViewById(R.id.rl5)
        icon5 = itemView.findViewById(R.id.icon5)
        author5 = itemView.findViewById(R.id.tv5)
        subscribe5 = itemView.findViewById(R.id.subscribe5)
        moreText = itemView.findViewById(R.id.moreText)
        // EventBus throws if the same subscriber registers twice, so registration is guarded. The
        // holder stays on the bus until destroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        armyTitleComponentHolder = object : XAbsComponentHolder(itemView) {
            override fun onClick(v: View) {
                // Delays further clicks on the title view before the "more" navigation runs.
                ClickUtils.delayClickable(v)
                onMoreClick(v)
                val intent = Intent()
                intent.setClass(itemView.getContext(), XSubscribeMoreActivity::class.java)
                // The entrance name joins the first tab name, the current channel name and the
                // card title with "-", for example "A-B-C". Kotlin string concatenation writes a
                // null part as "null".
                intent.putExtra(
                    "entrance_name",
                    TXReportManager.getInstance().firstTabInfo?.tabName + "-" + TXReportManager.getInstance().getCurrentChannelInfo()?.tabName + "-" + this@Component69Holder.componentItem?.title
                )
                intent.putExtra("fromMySubscribe", false)
                itemView.getContext().startActivity(intent)
            }

            override fun isDetail(): Boolean {
                return false
            }
        }

        // Opens the same subscription list as the title click, but only when isFastClick() returns
        // true. Unlike the title, it does not call onMoreClick.
        moreText.setOnClickListener {
            if (isFastClick()) {
                val intent = Intent()
                intent.setClass(itemView.getContext(), XSubscribeMoreActivity::class.java)
                intent.putExtra(
                    "entrance_name",
                    TXReportManager.getInstance().firstTabInfo?.tabName + "-" + TXReportManager.getInstance().getCurrentChannelInfo()?.tabName + "-" + componentItem?.title
                )
                intent.putExtra("fromMySubscribe", false)
                itemView.getContext().startActivity(intent)
            }
        }
    }

    /**
     * Runs on the main thread because it writes to TextViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttentionEvent(event: AttentionEvent) {
        // The event's contents are not read. Each follow button is redrawn from the isFollowed
        // value held in dataList. Indices above 4 match no row and are ignored.
        for ((index, school) in dataList.withIndex()) {
            when (index) {
                0 -> setFollowState(subscribe1, school)
                1 -> setFollowState(subscribe2, school)
                2 -> setFollowState(subscribe3, school)
                3 -> setFollowState(subscribe4, school)
                4 -> setFollowState(subscribe5, school)
            }
        }
    }

    /**
     * Called on each bind. It refreshes the title and then starts a new network fetch, so
     * rebinding always reloads the ranking.
     */
    protected override fun setData(componentItem: ComponentItem?) {
        armyTitleComponentHolder?.setComponent(componentItem)
        getDataList_2()
    }

    private fun getDataList_2() {
        // The list is cleared before the request. If the request fails or returns a false state,
        // dataList stays empty while the row views keep whatever they last showed.
        dataList.clear()
        val map = HashMap<String, String>()
        map["type"] = "1"
        map["page"] = "1"
        // Requests page 1 with 5 per page and type "1", which matches the five row slots.
        map["perPage"] = "5"
        DataInvokeUtil.lanmeLorApi.getSpiderRank(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<JSONObject>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Response<JSONObject>) {
                    val jsonObject = t.body()
                    if (jsonObject != null) {
                        // Rows are parsed only when the body is non-null and its "state" flag is
                        // true.
                        if (jsonObject.optBoolean("state")) {
                            // Records are read from data.meta. Each JSON object becomes a
                            // NumberSchool built from six string fields, and missing keys are read
                            // as empty strings by optString.
                            val meta = jsonObject.optJSONObject("data").optJSONArray("meta")
                            for (i in 0 until meta.length()) {
                                val `object` = meta.optJSONObject(i)
                                dataList.add(
                                    NumberSchool(
                                        `object`.optString("userId"),
                                        `object`.optString("userAccount"),
                                        `object`.optString("userNickName"),
                                        `object`.optString("userName"),
                                        `object`.optString("userImage"),
                                        `object`.optString("description")
                                    )
                                )
                            }
                            // Resolves to the private List overload, not the ComponentItem
                            // override, because the argument is a List.
                            setData(dataList)
                        }
                    }
                }

                // Errors are swallowed, so the card keeps its previous visibility and contents.
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Every row container is made visible first. The branches then hide only the unused tail, so
     * rows hidden by an earlier bind come back. Row 1 has no container of its own and shows
     * whenever there is at least one record.
     */
    @SuppressLint("SetTextI18n")
    private fun setData(pageRecords: List<NumberSchool>) {
        itemView.visibility = View.VISIBLE
        top2.visibility = View.VISIBLE
        top3.visibility = View.VISIBLE
        top4.visibility = View.VISIBLE
        top5.visibility = View.VISIBLE
        // Any list of more than five records shows only the first five.
        if (pageRecords.size >= 5) {
            setData(author1, icon1, subscribe1, pageRecords[0])
            setData(author2, icon2, subscribe2, pageRecords[1])
            setData(author3, icon3, subscribe3, pageRecords[2])
            setData(author4, icon4, subscribe4, pageRecords[3])
            setData(author5, icon5, subscribe5, pageRecords[4])
        } else if (pageRecords.size == 4) {
            top5.visibility = View.INVISIBLE
            setData(author1, icon1, subscribe1, pageRecords[0])
            setData(author2, icon2, subscribe2, pageRecords[1])
            setData(author3, icon3, subscribe3, pageRecords[2])
            setData(author4, icon4, subscribe4, pageRecords[3])
        } else if (pageRecords.size == 3) {
            top5.visibility = View.INVISIBLE
            top4.visibility = View.INVISIBLE
            setData(author1, icon1, subscribe1, pageRecords[0])
            setData(author2, icon2, subscribe2, pageRecords[1])
            setData(author3, icon3, subscribe3, pageRecords[2])
        } else if (pageRecords.size == 2) {
            top5.visibility = View.INVISIBLE
            top4.visibility = View.INVISIBLE
            top3.visibility = View.INVISIBLE
            setData(author1, icon1, subscribe1, pageRecords[0])
            setData(author2, icon2, subscribe2, pageRecords[1])
        } else if (pageRecords.size == 1) {
            top5.visibility = View.INVISIBLE
            top4.visibility = View.INVISIBLE
            top3.visibility = View.INVISIBLE
            top2.visibility = View.INVISIBLE
            setData(author1, icon1, subscribe1, pageRecords[0])
        } else {
            // An empty list collapses the whole card with GONE. The next non-empty result makes it
            // visible again.
            itemView.visibility = View.GONE
        }
    }

    /**
     * Fills one row and replaces its click listeners, so a recycled view never keeps handlers
     * bound to an earlier record.
     */
    fun setData(name: TextView, icon: CircleImageView, subscribe: TextView, data: NumberSchool) {
        name.text = data.userNickName
        setFollowState(subscribe, data)
        icon.load(data.userImage)
        // Avatar clicks open the author detail screen with the row's userId, but only when
        // isFastClick() returns true.
        icon.setOnClickListener { v: View? ->
            if (isFastClick()) {
                itemView.context.startActivity(
                    Intent(
                        this.itemView.context,
                        MediaAuthorDetailActivity::class.java
                    )
                        .putExtra("author_id", data.userId)
                )
            }
        }
        subscribe.setOnClickListener {
            // The follow toggle is delegated to FollowKit, and its callback sets only the button
            // label. The button's selected state and the record's isFollowed are left unchanged
            // here.
            FollowKit.followOrNot(null, itemView.context, data.userId, data.userNickName, object :
                IAttentionCall {
                @SuppressLint("SetTextI18n")
                override fun onAttentionResult(attention: Boolean) {
                    if (attention) {
                        subscribe.setText("已关注")
                    } else {
                        subscribe.setText("+ 关注")
                    }
                }

                // A failed follow request leaves the label as it was.
                override fun onAttentionFail() {}
            }, null, subscribe)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setFollowState(subscribe: TextView, data: NumberSchool) {
        // The selected state and the label both come from isFollowed, so they always agree after
        // this call.
        subscribe.isSelected = data.isFollowed
        if (data.isFollowed) {
            subscribe.text = ("已关注")
        } else {
            subscribe.text = ("+ 关注")
        }
    }

    /**
     * Unregisters from EventBus so the holder no longer receives attention events after it is
     * destroyed.
     */
    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
