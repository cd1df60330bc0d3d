/*
 * Provides a RecyclerView adapter base that keeps a nullable item list, sizes and binds rows from
 * it, and forwards row clicks to one listener. During binding, the adapter passes the position,
 * the item and itself to the holder. The holder's click handler, set up once in its init block,
 * reads those stored values and calls the adapter's itemClickListener. Subclasses only need to
 * build holders in onCreateViewHolder. Every change to the list calls notifyDataSetChanged, so the
 * whole list is redrawn each time.
 */
package com.fenralia.app.model.adaptor

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T>(context: Context, list: ArrayList<T>?=null) : RecyclerView.Adapter<BaseAdapter.BaseViewHolder<T>>() {

    var itemClickListener: OnItemClickListener<T>? = null
    protected var layoutInflater: LayoutInflater

    /**
     * Any assignment refreshes the whole list, including the one made in init. A null list counts
     * as zero items.
     */
    var listData: ArrayList<T>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Items are appended to the current list. When there is none, the caller's list object itself
     * becomes listData, and in that case the setter and the call below both notify.
     */
    fun addListData(list: ArrayList<T> ) {
        listData?.let {
            it.addAll(list)
        } ?: run {
            listData = list
        }
        notifyDataSetChanged()
    }

    /**
     * Appends one item, creating an empty list first when listData is null.
     */
    fun addData(list: T) {
        listData?.let {
            it.add(list)
        } ?: run {
            listData =  arrayListOf()
            listData!!.add(list)
        }
        notifyDataSetChanged()
    }

    init {
        layoutInflater = LayoutInflater.from(context)
        listData = list
    }

    override fun getItemCount(): Int {
        return listData?.size ?: 0
    }

    open  abstract class BaseViewHolder<D>(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mData: D? = null
        var mAdapter: BaseAdapter<D>? = null

        // note: a position of -1 means onBindViewHolder has not been invoked yet; subclasses that override onBindViewHolder should call super.onBindViewHolder first
        var mPosition = -1
        val tag: String = javaClass.simpleName

        init {
            itemView.setOnClickListener {
                // Clicks that arrive before the first bind are ignored.
                if (mPosition == -1) return@setOnClickListener
                val adapter = mAdapter ?: return@setOnClickListener
                adapter.itemClickListener?.onItemClick(itemView, mPosition, mData, adapter)

            }
        }

        open fun onBindViewHolder(position: Int, data: D, adapter: BaseAdapter<D>) {
            mData = data
            mAdapter = adapter
            mPosition = position
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        // RecyclerView binds only positions below getItemCount, which is zero while listData is
        // null, so the non-null assertion holds here.
        holder.onBindViewHolder(position, listData!![position], this)
    }

    interface OnItemClickListener<D> {
        fun onItemClick(clickView: View, position: Int  , data: D?, adapter: BaseAdapter<D>)
    }


}
