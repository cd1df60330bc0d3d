/*
 * Wraps the item view in a V2BaseComponentHolder built with the component_typexxxx layout and
 * forwards every setData call to it, while the same view hosts a RecyclerView of articles backed
 * by the nested Adapter.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class ComponentXXXXHolder(view: View) : ComponentHolder(view) {
    private var holder: V2BaseComponentHolder
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: Adapter

    init {
        // The helper must exist before setData runs, because setData hands it the component
        // unchanged, null included.
        holder = V2BaseComponentHolder(view, R.layout.component_typexxxx)
        recyclerView = view.findViewById(R.id.recyclerView)
        adapter = Adapter(view.getContext())
        // A default LinearLayoutManager stacks the articles in one vertical column.
        recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
        recyclerView.setAdapter(adapter)
        adapter!!.setOnItemClickListener { _, _, _ ->
        }
    }

    class Adapter(val context: Context) :
        BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.component_typexxx_item) {
        protected override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        holder!!.setComponent(componentItem)
    }
}
