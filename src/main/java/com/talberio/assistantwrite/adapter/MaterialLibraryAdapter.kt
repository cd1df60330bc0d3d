/*
 * Binds items of the public metas list, which the owning fragment fills and notifies about itself.
 * Each row shows the title and logo, and edit and delete are shown only when the PowerMeta's
 * matching flag is 1. Row and delete taps pass the item itself, while edit taps pass its position.
 */
package com.talberio.assistantwrite.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talberio.assistantwrite.R
import com.talberio.repository.model.meta.PowerMeta
import com.zalsatia.photo.manager.bean.NetMediaMeta

/** Items of the material library, each with edit and delete where the power allows them. */
class MaterialLibraryAdapter(
    private val power: PowerMeta,
    private val onDetail: (NetMediaMeta) -> Unit,
    private val onEdit: (Int) -> Unit,
    private val onDelete: (NetMediaMeta) -> Unit
) : RecyclerView.Adapter<MaterialLibraryAdapter.Holder>() {
    /**
     * Typed as Any, yet each entry must be a NetMediaMeta, or the cast at bind time throws.
     */
    val metas = ArrayList<Any>()

    override fun getItemCount() = metas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_material, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val meta = metas[position] as NetMediaMeta
        holder.title.text = meta.title
        // Glide is given the image view, so the load is tied to that view.
        Glide.with(holder.image).load(meta.logo).into(holder.image)
        holder.edit.visibility = if (power.is_edit == 1) View.VISIBLE else View.GONE
        holder.delete.visibility = if (power.is_delete == 1) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onDetail(meta) }
        // The position is read at tap time, so it matches the row even after the list changed.
        holder.edit.setOnClickListener { onEdit(holder.adapterPosition) }
        holder.delete.setOnClickListener { onDelete(meta) }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val edit: TextView = itemView.findViewById(R.id.edit)
        val delete: TextView = itemView.findViewById(R.id.delete)
    }
}
