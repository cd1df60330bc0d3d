/*
 * Shows a component as a horizontal list of ranking items, plus an optional button that opens the
 * full ranking screen. The list is parsed with fastjson from the component's element string on the
 * first setData only, and the isLoadData flag records that. Each bind also updates the show-more
 * button and hides the whole item when the adapter holds no data. A layout-change listener shrinks
 * the neighbouring child views vertically.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoRankActivity
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoRankListAdapter
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem

class Component24Holder(itemView: View) : ComponentHolder(itemView), View.OnClickListener {
    /**
     * Set after the first parse; later setData calls leave the adapter's list as it is, even for a
     * different component.
     */
    private var isLoadData: Boolean = false
    var recyclerView: RecyclerView

    var mAdapter: BaoLiaoRankListAdapter
    var holder: XAbsComponentHolder
    var rankAllTv: TextView

    init {
        recyclerView = itemView.findViewById(R.id.recyclerView)
        rankAllTv = itemView.findViewById(R.id.text_all_rank)
        mAdapter = BaoLiaoRankListAdapter(context)

        // Wraps the same itemView; its onClick does nothing and isDetail is false.
        holder = object : XAbsComponentHolder(itemView) {
            override fun isDetail(): Boolean {
                return false
            }

            override fun onClick(v: View?) {}
        }
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = linearLayoutManager
        mAdapter.setWidth(0.7f)
        mAdapter.setRegularHeight(true)

        recyclerView.adapter = mAdapter


        setRecycler()

        // Opens the ranking screen only when isFastClick() returns true, passing
        // other_field.more_name and the holder's componentItem navigate_id as text.
        rankAllTv.setOnClickListener {

            if (isFastClick()) {
                val rankListName = componentItem?.orginDataObject?.optJSONObject("other_field")
                    ?.optString("more_name")
                BaoLiaoRankActivity.startActivity(
                    context, rankListName, componentItem?.navigate_id.toString()
                )
            }
        }
    }


    fun setRecycler() {
        recyclerView.addOnScrollListener(RecyclerScrollListener())

        // After each layout, with fewer than three children only the child at index 1 is scaled to
        // 0.9 height; otherwise the children at 0 and 2 are scaled and index 1 is left alone.
        recyclerView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (recyclerView.getChildCount() < 3) {
                if (recyclerView.getChildAt(1) != null) {
                    recyclerView.getChildAt(1).scaleY = 0.9f
                }
            } else {
                if (recyclerView.getChildAt(0) != null) {
                    recyclerView.getChildAt(0).scaleY = 0.9f;
                }
                if (recyclerView.getChildAt(2) != null) {
                    recyclerView.getChildAt(2).scaleY = 0.9f;
                }
            }
        }
    }

    override fun onClick(v: View) {}
    override fun setData(componentItem: ComponentItem?) {

        holder.setComponent(componentItem)
        holder.neverShowMore()
        // show_more  是否显示更多按钮 0 否 1 是
        rankAllTv.apply {
            if (componentItem?.show_more == 1) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        // 从JSON中获取接口的具体数据
        val element = componentItem?.element

        // The parsed list replaces the adapter's contents, and a full notifyDataSetChanged redraws
        // the list.
        if (!isLoadData) {
            // 首次加载的数据 只加载一次
            val rankingItems =
                JSON.parseArray(element, BaoNiaoListItem::class.java)
            mAdapter.data.clear()
            mAdapter.setData(rankingItems)
            mAdapter.notifyDataSetChanged()
            isLoadData = true
        }
        //判断下有没有数据 没有就隐藏
        if (mAdapter.data != null && mAdapter.data?.size != 0) {
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
        }
    }
}
