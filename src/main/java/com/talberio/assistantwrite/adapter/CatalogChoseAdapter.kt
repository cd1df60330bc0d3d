/*
 * Lists the columns in the given order and keeps at most one chosen column in selected. Each tap
 * rebinds every row and tells the listener whether any column is now chosen.
 */
package com.talberio.assistantwrite.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.interfaces.OnChoseListener
import com.talberio.repository.model.meta.CatalogMeta

/** Columns to publish in; one at a time can be chosen, a second tap unchooses it. */
class CatalogChoseAdapter(
    private val context: Context,
    private val listener: OnChoseListener,
    private val catalogs: List<CatalogMeta>
) : RecyclerView.Adapter<CheckListAdapter.Holder>() {

    private var selected: CatalogMeta? = null

    fun getSelectedCatalog(): CatalogMeta? = selected

    /** Chooses the column with this id, if the list has it. */
    fun setAlreadySelected(id: String) {
        // An id with no match sets selected to null, which also clears an earlier choice.
        selected = catalogs.firstOrNull { it.id == id }
        notifyDataSetChanged()
    }

    override fun getItemCount() = catalogs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CheckListAdapter.Holder(
        LayoutInflater.from(context).inflate(R.layout.item_ai_check, parent, false)
    )

    override fun onBindViewHolder(holder: CheckListAdapter.Holder, position: Int) {
        val catalog = catalogs[position]
        holder.title.text = catalog.title
        // Compares by identity, which works because selected is always taken from this same
        // catalogs list.
        holder.checkBox.isChecked = catalog === selected
        holder.itemView.setOnClickListener {
            // A tap on the chosen row clears the choice, and a tap on another row moves it; the
            // full rebind unchecks the old row.
            selected = if (catalog === selected) null else catalog
            notifyDataSetChanged()
            listener.onChose(selected != null)
        }
    }
}
