/*
 * Keeps the items and, apart from them, the set of checked items; subclasses give each item a key
 * for preselection and a title. Taps toggle membership in the set and call the no-argument
 * listener, which then reads getAllChecked.
 */
package com.talberio.assistantwrite.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talberio.assistantwrite.R

/**
 * A list of items each with a check box; several can be checked. Items whose key is among the
 * preselected keys start checked.
 */
abstract class CheckListAdapter<T>(
    private val context: Context,
    private val preselected: List<String>?
) : RecyclerView.Adapter<CheckListAdapter.Holder>() {

    private val items = ArrayList<T>()
    /**
     * Membership uses T's equals and hashCode, so equal items share one checked state.
     */
    private val checked = LinkedHashSet<T>()
    private var listener: () -> Unit = {}

    abstract fun keyOf(item: T): String

    abstract fun titleOf(item: T): String

    fun addAll(list: List<T>) {
        // Checks an item on add when its key is among the preselected ones; a null list checks
        // none, and an item's key is tested on every addAll.
        list.filter { preselected?.contains(keyOf(it)) == true }.forEach { checked.add(it) }
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun isEmpty() = items.isEmpty()

    /** The checked items, in list order. */
    fun getAllChecked(): List<T> = items.filter { checked.contains(it) }

    fun setOnItemCheckedListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_ai_check, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = titleOf(item)
        holder.checkBox.isChecked = checked.contains(item)
        holder.itemView.setOnClickListener {
            // remove returns false when the item was not checked, and only then is it added, so
            // one tap flips the state.
            if (!checked.remove(item)) checked.add(item)
            // Updates only this row's box rather than rebinding the list.
            holder.checkBox.isChecked = checked.contains(item)
            listener()
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
    }
}
