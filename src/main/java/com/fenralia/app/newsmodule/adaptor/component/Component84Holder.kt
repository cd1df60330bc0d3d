/*
 * Shows a horizontally scrolling list of entries, each with a title, an optional title color and a
 * background image, parsed from the component's element JSON string. setData first passes the
 * component to an inner XAbsComponentHolder. It then rebuilds the list and shows or hides a bottom
 * "more" label based on that holder's otherField. Tapping an entry, the label or the inner
 * holder's click target all go through openNavigate, which starts NavigateActivity; only an entry
 * tap passes its own position as selected_index, and the others pass 0.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavigateActivity

import org.json.JSONArray

class Component84Holder(view: View) : ComponentHolder(view) {
    lateinit var recyclerView: RecyclerView
    lateinit var footerMoreTv2: TextView
    var adapter: BaseQuickAdapter<C84Item, BaseViewHolder>? = null
    /**
     * Wraps the same item view. setData gives it the component first, and its otherField then
     * controls the footer label.
     */
    lateinit var holder: XAbsComponentHolder

    init {
        recyclerView = view.findViewById(R.id.recyclerView)
        footerMoreTv2 = view.findViewById(R.id.footerMoreTv2)
        holder = object : XAbsComponentHolder(view) {
            override fun isDetail(): Boolean = false
            override fun onClick(v: View?) {
                onMoreClick(v)
                openNavigate()
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        adapter = Adapter()
        // The adapter position becomes selected_index, so the first entry opens with index 0, the
        // same as the "more" actions.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            openNavigate(position)
        }
        recyclerView.adapter = adapter
        footerMoreTv2.setOnClickListener {
            openNavigate()
        }
    }

    /**
     * Does nothing unless isFastClick() returns true. The values travel as query parameters of the
     * intent's data Uri, and the title is sent as both title and navname.
     */
    private fun openNavigate(index: Int = 0) {
        if (isFastClick()) {
            var intent = Intent()
            intent.setClass(context, NavigateActivity::class.java)
            intent.data = Uri.Builder().let {
                it.appendQueryParameter("id", componentItem?.navigate_id.toString())
                it.appendQueryParameter("showSecond", "true")
                it.appendQueryParameter("title", componentItem?.title)
                it.appendQueryParameter("navname", componentItem?.title)
                it.appendQueryParameter("type", componentItem?.category.toString())
                it.appendQueryParameter("selected_index", index.toString())
                it.build()
            }
            context.startActivity(intent)
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        holder.setComponent(componentItem)
        var element = componentItem?.element
        try {
            // A null or malformed element throws here; the catch below then clears the list.
            var jsonArray = JSONArray(element)
            var length = jsonArray.length()
            var dateList = ArrayList<C84Item>()
            for (index in 0 until length) {
                // optJSONObject returns null for entries that are not objects, so those are
                // skipped; a missing icon, title or title_color becomes an empty string.
                var jsonObject = jsonArray.optJSONObject(index)
                jsonObject?.let {
                    var icon = it.optString("icon")
                    var title = it.optString("title", "")
                    var color = it.optString("title_color")
                    dateList.add(C84Item(title, icon, color))
                }
            }
            adapter?.setNewData(dateList)
        } catch (e: Exception) {
            e.printStackTrace()
            adapter?.setNewData(ArrayList())
        }

        // If otherField is null, neither branch runs and the label keeps the visibility it had
        // from an earlier bind of this view.
        var optJSONObject = holder.otherField
        optJSONObject?.let {
            // Only the value 1 shows the label; 0, a missing key or any other number hides it.
            if (it.optInt("is_show_bottom_more") == 1) {
                footerMoreTv2.setText(it.optString("bottom_more_name"))
                footerMoreTv2.visibility = View.VISIBLE
            } else
                footerMoreTv2.visibility = View.GONE
        }
    }

    class Adapter() :
        BaseQuickAdapter<C84Item, BaseViewHolder>(R.layout.item_component84) {

        override fun convert(helper: BaseViewHolder, item: C84Item) {
            (helper.getView<View>(R.id.titleTv) as TextView).let {
                it.text = item.title
                // An empty color leaves the text color unchanged, and a value that
                // Color.parseColor rejects is caught, so the entry still shows its title.
                if (!TextUtils.isEmpty(item.color)) {
                    try {
                        it.setTextColor(Color.parseColor(item.color))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            (helper.getView<View>(R.id.bgIv) as ImageView).let {
                it.load(item.icon, 0)
            }
        }


    }

    class C84Item(val title: String?, val icon: String?, val color: String?)
}
