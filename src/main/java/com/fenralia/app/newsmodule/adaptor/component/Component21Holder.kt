/*
 * Shows a card of up to three recommended authors, each slot a CptSwitchItemHolder whose image and
 * name ViewFlippers let a new entry flip in. setData reads strategy options from the component's
 * extra JSON, may collapse the card, and otherwise asks SpiderKit for a page of records with this
 * holder as the OkHttp callback. onResponse parses the records, keeps them in cacheData and posts
 * to the view to fill the slots; refresh later draws new random records from that cache. EventBus
 * registration in setData, and unregistration plus the destroyed flag in destroy, keep attention
 * events and late responses away from a holder that is no longer bound.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.google.gson.Gson
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.guanzhu.GuanZhuModel
import com.fenralia.app.newsmodule.guanzhu.PageRecords
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.lanmelor.controler.AttentionEvent
import java.io.IOException
import java.util.Random
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Component21Holder(itemView: View) : ComponentHolder(itemView),
    Callback, OnClickListener, IEvent {


    var refresh: View
    var first: View
    var second: View
    var third: View
    var childArr: Array<View>

    var firstHolder: CptSwitchItemHolder
    var secondHolder: CptSwitchItemHolder
    var thirdHolder: CptSwitchItemHolder
    var holders: Array<CptSwitchItemHolder>


    /**
     * These arrays are built from the slot holders in the same order as childArr, so one index
     * addresses one slot across childArr, holders and all three arrays.
     */
    var attentions: Array<TextView>
    var imageSwitchers: Array<ViewFlipper>
    var textSwitchers: Array<ViewFlipper>
    /**
     * Replaced in setData by the component's page value, falling back to 12.
     */
    var perPageSize: Int = 12
    var flag: Boolean = false
    var orderField: String? = null//order_field 参数值为空时，推荐策略选择“综合”，参数值为 read_number 时，为“阅读量最高”，参数值为 fans_number 时，为“关注量最高”。 根据orderField 来推荐作者
    private var author_tag_id_2: String? = null//author_tag_id_2  作者标签 2  根据此标签下的用户来筛选推荐作者

    init {
        refresh = itemView.findViewById(R.id.refresh)

        first = itemView.findViewById(R.id.first)
        second = itemView.findViewById(R.id.second)
        third = itemView.findViewById(R.id.third)
        childArr = arrayOf(first, second, third)
        firstHolder = CptSwitchItemHolder(first)
        secondHolder = CptSwitchItemHolder(second)
        thirdHolder = CptSwitchItemHolder(third)
        holders = arrayOf(firstHolder, secondHolder, thirdHolder)

        attentions = arrayOf(firstHolder.attention, secondHolder.attention, thirdHolder.attention)
        imageSwitchers = arrayOf(
            firstHolder.imageSwitcher,
            secondHolder.imageSwitcher,
            thirdHolder.imageSwitcher
        )
        textSwitchers = arrayOf(
            firstHolder.textSwitcher,
            secondHolder.textSwitcher,
            thirdHolder.textSwitcher
        )
        refresh.setOnClickListener(this)
    }

    /**
     * Each slot holder gets the same child index; after the first fill this is 0, the flipper
     * child the data was written to.
     */
    private fun resetAll(childIndex: Int = 0) {
        firstHolder.reset(childIndex)
        secondHolder.reset(childIndex)
        thirdHolder.reset(childIndex)
    }

    override fun onClick(v: View) {
        if (v == refresh) {
            refresh()
        }
    }

    /**
     * With hold true the current three records are drawn again; otherwise cacheData must already
     * have been set by onResponse, and three new records are picked from it.
     */
    fun refresh(hold:Boolean = false) {
        if (!hold) {
            currentData = random(3, cacheData!!)
        }
        var data = currentData ?: return
        for ((index, model) in data.withIndex()) {
            val imageSwitcher = imageSwitchers[index]
            val currentView = imageSwitcher.currentView
            val childCount = imageSwitcher.childCount
            // first child that is not currently shown
            var hiddenIndex = 0
            // With two children, if child 0 is displayed this picks 1, and the reverse; if no
            // other child exists, hiddenIndex stays 0.
            for (i in 0 until childCount) {
                val childAt = imageSwitcher.getChildAt(i)
                if (childAt != currentView) {
                    hiddenIndex = i
                    break
                }
            }
            val imageView: ImageView = imageSwitcher.getChildAt(hiddenIndex) as ImageView
            // The name flipper is indexed by the image flipper's hidden index, which holds only
            // while both flippers advance together through the showNext calls below.
            val titleSwitcher: TextView = textSwitchers[index].getChildAt(hiddenIndex) as TextView
            setChildData(model, imageView, titleSwitcher, holders[index])
            // Filling the hidden child first and then flipping brings the new author into view in
            // place of the old one.
            imageSwitchers[index].showNext()
            textSwitchers[index].showNext()
        }
    }

    private fun setChildData(
        item: PageRecords,
        imageView: ImageView,
        author_name: TextView,
        holder: CptSwitchItemHolder
    ) {
        // The record is stored on the slot first so its attention state and later
        // updateAttentionStatus calls refer to this author.
        holder.pageRecord = item
        imageView.loadRound(item.userImage)
        author_name.text = item.userNickName
        holder.attentionStatus(item.isFollowed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttentionEvent(event: AttentionEvent) {
        for (attentionHolder in holders) {
            attentionHolder.updateAttentionStatus()
        }
    }

    companion object {
        @JvmStatic
        var access_token: String? = null
    }

    /**
     * Unregistering stops attention events, and destroyed makes an already posted response skip
     * its view updates.
     */
    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        if (cancelable != null && !cancelable!!.isCanceled()) cancelable!!.cancel()
        destroyed = true
    }
    /**
     * Wrapper over the same itemView, used in setData to bind the ComponentItem and to read its
     * otherField JSON.
     */
    var holder: XAbsComponentHolder =
        object :
            XAbsComponentHolder(itemView) {
            override fun isDetail(): Boolean = false


            override fun onClick(v: View?) {
            }

        }

    override fun setData(viewHolderData: ComponentItem?) {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        destroyed = false
        holder.setComponent(viewHolderData)
        holder.neverShowMore()
        try {
            val otherJson = holder.otherField
            var trigger = 1
            if (otherJson != null) {
                // A missing strategy yields "0" and so null; for example "1" maps to read_number
                // and "2" to fans_number, and any other value also gives null.
                val orderField = otherJson.optString("recommend_strategy", "0")
                this@Component21Holder.orderField = when (orderField) {
                    "0" -> null
                    "1" -> "read_number"
                    "2" -> "fans_number"
                    else -> null
                }
                author_tag_id_2 = otherJson.optString("author_tag_id_2")
                trigger = otherJson.optInt("trigger", 1)
            }
            // A trigger of 2 shows the card only when isTodayFirst holds; otherwise the item is
            // shrunk to one pixel and no request is made.
            if (trigger == 2 && !AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.isTodayFirst) {
                if (itemView.layoutParams != null) {
                    itemView.layoutParams.height = 1
                    itemView.requestLayout()
                }
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Undoes a one-pixel collapse left by an earlier bind of this recycled view.
        if (itemView.layoutParams != null) {
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.requestLayout()
        }
        perPageSize = viewHolderData?.page ?: 12
        SpiderKit.getGuessYouLikeList(
            itemView.context,
            perPageSize,
            orderField,
            author_tag_id_2,
            this@Component21Holder
        )
    }


    var cancelable: Call? = null
    private var destroyed = false
    var cacheData: List<PageRecords>? = null
    private var currentData: List<PageRecords>? = null


    fun random(needSize: Int, originList: List<PageRecords>): List<PageRecords> {
        val targetList: MutableList<PageRecords> = ArrayList()
        // When the list is too short the same list is returned as is; when needSize equals its
        // size, all elements come back in random order.
        if (needSize > originList.size) return originList
        val random = Random()
        while (targetList.size < needSize) {
            var x = random.nextInt(originList.size)
            // Redraws until the element is not already picked, compared by equals through indexOf,
            // so the picks are distinct.
            while (targetList.indexOf(originList[x]) != -1) {
                x = random.nextInt(originList.size)
            }
            targetList.add(originList.get(x))
        }
        return targetList
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
    }

    /**
     * The body is parsed here, while all view work is posted to itemView.
     */
    override fun onResponse(call: Call, response: Response) {
        try {
            val gson = Gson()
            val model =
                gson.fromJson(response.body()!!.string(), GuanZhuModel::class.java)
            if (null != model) {
                // A null record list returns without changing cacheData or the views.
                val records: List<PageRecords> = model.data.pageRecords ?: return
                cacheData = records
                itemView.post(Runnable {
                    // A holder destroyed between request and post leaves its views untouched.
                    if (destroyed) return@Runnable
                    records.forEach {
                        // Loads every avatar, not only the three shown, so later refreshes can
                        // show them without waiting.
                        itemView.context.otherLoad(it.userImage)
                    }
                    val size = records.size
                    // Only more than three records enable refresh; exactly three show all of them
                    // in order with refresh hidden.
                    if (size > 3) {
                        refresh.visibility = View.VISIBLE
                        val data = random(3, records)
                        currentData = data
                        for (index in childArr.indices) {
                            val childView = childArr[index]
                            childView.visibility = View.VISIBLE
                            val model = data[index]
                            val imageView: ImageView =
                                imageSwitchers[index].getChildAt(0) as ImageView
                            val author_name: TextView =
                                textSwitchers[index].getChildAt(0) as TextView
                            setChildData(model, imageView, author_name, holders[index])
                        }
                        resetAll()
                    } else {
                        currentData = records
                        refresh.visibility = View.GONE
                        for (index in childArr.indices) {
                            if (index >= records.size) {
                                // With two records, for example, slots 0 and 1 are filled and slot
                                // 2 is made INVISIBLE, keeping its space in the layout.
                                childArr[index].visibility = View.INVISIBLE
                            } else {
                                childArr[index].visibility = View.VISIBLE
                                val model = currentData!![index]
                                val imageView: ImageView =
                                    imageSwitchers[index].getChildAt(0) as ImageView
                                val author_name: TextView =
                                    textSwitchers[index].getChildAt(0) as TextView
                                setChildData(model, imageView, author_name, holders[index])
                            }
                        }
                        resetAll()
                    }
                })
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
