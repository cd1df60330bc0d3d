/*
 * Drives a RecyclerView whose rows are chosen per item. Each item's type picks a layout and a
 * holder from ComponentManager, and binding hands the holder the item's component model along with
 * the adapter-wide catalogItem. Holders that implement IEvent are collected when they are created,
 * so destroy() can release them all at once.
 */
package com.fenralia.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.adaptor.IRecyclerViewComponent
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.adaptor.component.ComponentHolder
import com.fenralia.app.newsmodule.adaptor.component.ComponentManager
import com.fenralia.app.newsmodule.adaptor.component.IEvent

open class ComponentRecyclerAdapter<T : IRecyclerViewComponent>(context: Context) :
    BaseRecyclerAdapterX<T>(context) {
    /**
     * Grows by one for every IEvent holder created and is emptied only by destroy().
     */
    private val events: ArrayList<IEvent> = ArrayList()
    var catalogItem: CatalogItem? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflate = LayoutInflater.from(context)
            .inflate(ComponentManager.getLayout(viewType), parent, false)
        val componentHolder = ComponentManager.getComponentHolder(viewType, inflate)
        if (componentHolder is IEvent) {
            events.add(componentHolder)
        }
        return componentHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        // Every holder is assumed to be a ComponentHolder. catalogItem is copied at bind time, so
        // a later change reaches visible rows only after they are rebound.
        val componentHolder = viewHolder as ComponentHolder
        componentHolder.catalogItem = catalogItem
        componentHolder.setViewHolderData(getItem(position).getComponentModel())
    }

    override fun getItemViewType(position: Int): Int {

        return getItem(position).getItemType()
    }

    fun destroy() {
        for (event in events) {
            event.destroy()
        }
        events.clear()
    }
}
