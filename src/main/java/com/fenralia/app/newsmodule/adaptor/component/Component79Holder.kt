/*
 * Shows a vertical list of articles fetched at random for a navigation id taken from the
 * component's elements, and fetches a new batch when the title bar's action text is tapped.
 * setData sizes the list to page rows of 95 dp, sets up the title action, and calls getList for
 * each element that has a navigate object. getList requests on an io thread, handles the result on
 * the main thread, refills list and resizes the view to the returned count. requestDisposable is
 * shared by all requests, so each new subscription disposes the previous one and only the latest
 * request stays live.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.dp2px
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.utils.ClickUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

//按导航随机拉取文章，标题栏“换一批”重新拉取
class Component79Holder(itemView: View) : ComponentHolder(itemView) {
    var recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    var dtbdAdapter: Component79Adapter? = null
    /**
     * Shared buffer handed to the adapter through setNewData; it is cleared and refilled on every
     * successful response.
     */
    val list: MutableList<ArticleItem> = ArrayList()
    /**
     * Row count sent with each request and used for the height before data arrives; it falls back
     * to 1 when the component has no page.
     */
    var page = 1
    /**
     * Overwritten by each element with a navigate object, so the last such element decides what
     * the title-bar refresh fetches.
     */
    var navId = 0
    private var requestDisposable: Disposable? = null

    override fun setData(componentItem: ComponentItem?) {
        page = componentItem?.page?:1
        val layoutParams = recyclerView.layoutParams
        // With page 3 the list reserves 3 * 95 = 285 dp until the response sets the real height.
        layoutParams.height = dp2px(recyclerView.context, page * 95)!!
        recyclerView.layoutParams = layoutParams
        titleHolder?.setComponent(componentItem)
        titleHolder?.titleMoreTv?.visibility = View.VISIBLE
        titleHolder?.titleMoreTv?.text = "换一批"
        titleHolder?.titleMoreTv?.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                titleHolder?.itemView?.context!!,
                R.drawable.icon_fresh
            ), null, null, null
        )
        val optJSONArray = componentItem?.orginDataObject?.optJSONArray("element")
        if (optJSONArray != null) {
            for (i in 0 until optJSONArray.length()) {
                val optJSONObject = optJSONArray.optJSONObject(i)
                if (optJSONObject != null) {
                    val navigate = optJSONObject.optJSONObject("navigate")
                    if (navigate != null){
                        navId = navigate.optInt("id")
                        // When two elements carry navigate, the second call's onSubscribe disposes
                        // the first request, so only the last navId's result is shown.
                        getList()
                    }

                }
            }
        }
    }

    /**
     * Init blocks and property initializers run in declaration order, so titleHolder is still
     * unassigned here and this block must not touch it.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        dtbdAdapter = Component79Adapter()
        dtbdAdapter?.bindToRecyclerView(recyclerView)
        dtbdAdapter?.setOnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            val item = dtbdAdapter?.getItem(position)
            if (item != null) {
                NewsItemClickUtils.OpenItemNewsHandle(
                    itemView.context,
                    item.type,
                    item,
                    catalogItem
                )
            }
        }

    }

    var titleHolder: XAbsComponentHolder? = object : XAbsComponentHolder(itemView) {
        override fun onClick(v: View) {
            // The refresh proceeds only when isFastClick() returns true.
            if (!isFastClick()) return
            onMoreClick(v)
            // Refetches with the navId and page stored by the last setData.
            getList()
        }

        override fun isDetail(): Boolean {
            return false
        }
    }

    fun getList(){
        DataInvokeUtil.getLanmeLorApi().getNaviRandom(navId, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    // Drops any request still running so that an older response cannot overwrite a
                    // newer one.
                    requestDisposable?.dispose()
                    requestDisposable = d
                }

                override fun onNext(jsonObject: JSONObject) {
                    val data = jsonObject.optJSONObject("data")
                    // Only a response with state true replaces the rows; otherwise the current
                    // list and height stay as they are.
                    if (jsonObject.optBoolean("state")) {
                        list.clear()
                        val meta = data.optJSONArray("meta")
                        for (i in 0 until meta.length()) {
                            val optJSONObject = meta.optJSONObject(i)
                            val topicItem = ArticleItem.parse(optJSONObject)
                            list.add(topicItem)
                        }
                        val layoutParams = recyclerView.layoutParams
                        // Four returned articles give 4 * 95 = 380 dp, so the view fits the actual
                        // count rather than page.
                        layoutParams.height = dp2px(recyclerView.context, list.size * 95)!!
                        recyclerView.layoutParams = layoutParams
                        dtbdAdapter?.setNewData(list)
                        dtbdAdapter?.notifyDataSetChanged()
                    }
                }

                // Failed requests are ignored and leave the rows already shown.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }
}
