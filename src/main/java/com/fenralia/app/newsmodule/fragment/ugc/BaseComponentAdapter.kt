/*
 * Adapts a list of IRecyclerViewComponent items to a RecyclerView. Each item's type picks both its
 * layout and its holder through ComponentManager. setDate replaces the whole list.
 * onBindViewHolder passes the shared catalogItem and the item's component model to a
 * ComponentHolder. Holders that implement IEvent are collected when they are created, so destroy
 * can tear them all down together.
 */
package com.fenralia.app.newsmodule.fragment.ugc

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.adaptor.IRecyclerViewComponent
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.adaptor.component.ComponentHolder
import com.fenralia.app.newsmodule.adaptor.component.ComponentManager
import com.fenralia.app.newsmodule.adaptor.component.IEvent

class BaseComponentAdapter<T:IRecyclerViewComponent>(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data = mutableListOf<T>()
    var catalogItem:CatalogItem?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(
            ComponentManager.getLayout(viewType), parent, false
        )
        val holder = ComponentManager.getComponentHolder(viewType, inflate)

        // Holders are tracked when they are created, not when they are bound, so a recycled holder
        // is added to events only once.
        if (holder is IEvent) {
            events.add(holder)
        }

        return holder
    }

    /**
     * Copies the items into the adapter's own list instead of keeping the caller's list, then
     * redraws every row.
     */
    fun setDate(data: List<T>){
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T {
        return data[position]
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).getItemType()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast requires every holder from ComponentManager to be a ComponentHolder.
        val holder = viewHolder as ComponentHolder
        holder.catalogItem = catalogItem
        holder.setViewHolderData(getItem(position).getComponentModel())
    }

    var events = ArrayList<IEvent>()
    fun destroy() {
        events.forEach {
            it.destroy()
        }
        // After clearing, calling destroy a second time does nothing.
        events.clear()
    }

}
