/*
 * Shows a two-column grid of articles fetched from a random-navigation request, with a "change"
 * text that asks for a new batch. setData takes the page from the component item and the nid from
 * the first entry of the "element" array, then calls getList_2. getList_2 runs the request on the
 * io scheduler and handles the result on the main thread, where onNext refills the shared list and
 * passes it to the adapter. Tapping the change text calls getList_2 again with the navId and page
 * that setData stored, so it only has a meaningful nid after setData has found one.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.utils.ClickUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class Component126Holder(itemView: View) : ComponentHolder(itemView) {
    var recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv)
    var tvChange: TextView = itemView.findViewById<TextView>(R.id.change)
    /**
     * Stays 0 until setData finds an "element" entry; optInt also yields 0 when "nid" is absent.
     */
    var navId: Int = 0
    /**
     * Header holder; its onClick goes on only when isFastClick() returns true, and any exception
     * while opening is caught and printed.
     */
    var titleHolder: XAbsComponentHolder = object : XAbsComponentHolder(itemView) {
        override fun isDetail(): Boolean {
            return false
        }

        override fun onClick(v: View?) {
            if (isFastClick()) {
                try {
                    // A click that arrives before setData has supplied a component item is
                    // ignored.
                    if (this@Component126Holder.componentItem == null) {
                        return
                    }
                    onMoreClick(v)
                    ComponentClickUtils.OpenItemComponent(itemView.context, this@Component126Holder.componentItem, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * One list instance is reused for every response: onNext clears and refills it, then hands the
     * same instance to setNewData.
     */
    val list: MutableList<ArticleItem> = ArrayList()
    /**
     * Request page; setData resets it to the component item's page, or 1 when the item or its page
     * is null.
     */
    var page = 1
    var component126Adapter: Component126Adapter? = null

    init
    {
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        component126Adapter = Component126Adapter()
        component126Adapter?.bindToRecyclerView(recyclerView)
        // getItem returns null for a position outside the data, so such a click opens nothing.
        component126Adapter?.setOnItemClickListener { adapter, view, i ->
            ClickUtils.delayClickable(view)
            component126Adapter?.getItem(i)?.let { it1 ->
                NewsItemClickUtils.OpenItemNewsHandle(
                    itemView.context,
                    it1.type,
                    it1 as Parcelable,
                    catalogItem
                )
            }
        }
        //换一页
        tvChange.setOnClickListener {view->
            ClickUtils.delayClickable(view)
            getList_2();
        }
    }

    /**
     * The second line joins the source and the formatted date with two spaces, e.g. referName
     * "Daily" and date "2h" give "Daily  2h"; an empty or null referName falls back to the app
     * name.
     */
    class Component126Adapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component_126) {
        override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
            val ivLogo = helper.getView<ImageView>(R.id.ivLogo)
            val tvTitle = helper.getView<TextView>(R.id.tvTitle)
            val name = helper.getView<TextView>(R.id.tvResourceAndTime)
            tvTitle.text = item?.title
            ivLogo.loadX(item?.logo, 2, 1, true);
            var defaultName: String?
            if(TextUtils.isEmpty(item?.referName)){
                defaultName = name.context.resources.getString(R.string.app_name);
            }else{
                defaultName = item?.referName.toString()
            }
            name.text = defaultName + "  " + item?.publishdate_format;
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        // Must be set before getList_2 runs, since the request reads page.
        page = componentItem?.page ?: 1
        titleHolder.setComponent(componentItem)
        val jsonObject = componentItem?.orginDataObject
        val jsonArray = jsonObject?.optJSONArray("element");
        jsonArray?.let {
            // An empty or missing "element" array leaves navId unchanged and sends no request.
            if (jsonArray != null && jsonArray.length() > 0)
            {
                val firstElement = jsonArray.optJSONObject(0)
                firstElement?.let {
                    navId = firstElement.optInt("nid");
                    getList_2()
                }
            }
        }

    }

    private fun getList_2()
    {
        // Each call starts a new request, and the Disposable is not kept.
        DataInvokeUtil.getLanmeLorApi()
            .getNaviRandom(navId, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                // Failures are dropped, so the grid keeps showing its earlier items.
                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

                override fun onNext(t: JSONObject) {
                    // The list is emptied only once "state" is true; when it is false the grid
                    // keeps what it showed before.
                    t.let {
                        // "data" is read before "state" is checked, but it is only used once
                        // "state" is true.
                        val data = t.optJSONObject("data");
                        if (it.optBoolean("state"))
                        {
                            list.clear();
                            val meta = data.optJSONArray("meta");
                            val size = meta.length()
                            for (i in 0 until size) {
                                val optJSONObject = meta.optJSONObject(i);
                                // Each "meta" object is parsed in order, so the grid order follows
                                // the response array.
                                val parse = ArticleItem.parse(optJSONObject);
                                list.add(parse)
                            }
                            component126Adapter?.setNewData(list);
                            // Redraws every cell even though setNewData has just been given the
                            // list.
                            component126Adapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
    }
}
