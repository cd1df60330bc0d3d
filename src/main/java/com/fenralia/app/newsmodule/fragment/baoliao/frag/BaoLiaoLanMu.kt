package com.fenralia.app.newsmodule.fragment.baoliao.frag

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog

/** Told which catalog (column) the user picked in BaoLiaoLanMuSheet. */
interface OnLanMuSelected {
    fun onLanMuSelected(catalog: Catalog?)
}

/** Posted on the EventBus when a catalog is picked; BaoLiaoFragment takes it as the tip's column. */
class BLCatalogEvent(val catalog: Catalog?)

/**
 * The catalogs of the tip form, one row each; the selected one (same id) is drawn in red. A tap
 * hands the row's catalog to the listener.
 */
class BaoLiaoLanMuAdapter(private val listener: OnLanMuSelected) :
    RecyclerView.Adapter<BaoLiaoLanMuAdapter.Holder>() {

    private val data = mutableListOf<Catalog>()
    private var selected: Catalog? = null

    fun getData(): MutableList<Catalog> = data

    fun setSelected(catalog: Catalog?) {
        selected = catalog
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.lanmu_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_baoliao_lanmu, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val catalog = data[position]
        holder.name.text = catalog.name
        holder.name.setTextColor(
            if (selected != null && selected!!.id == catalog.id) Color.parseColor("#E41D1D") else Color.parseColor("#333333")
        )
        holder.itemView.setOnClickListener { listener.onLanMuSelected(catalog) }
    }

    override fun getItemCount() = data.size
}
