package com.fenralia.app.newsmodule.fragment.ugc.publish

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog

/**
 * The topics a short video can be published under, one "#name" row each (the first one is the
 * "no topic" entry as the page names it); a tap hands the topic and its position to the listener.
 */
class LiteCmsCatalogListAdapter(private val context: Context, private val listener: ICatalogListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val data = ArrayList<CmsCatalog>()

    fun setData(list: List<CmsCatalog>?) {
        data.clear()
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(context)
        val pad = (context.resources.displayMetrics.density * 14).toInt()
        text.setPadding(pad, pad, pad, pad)
        text.setTextColor(Color.parseColor("#333333"))
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        text.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val catalog = data[position]
        (holder.itemView as TextView).text = if (position == 0) catalog.name else "#" + catalog.name
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos >= 0) listener.onCatalog(pos, data[pos])
        }
    }

    override fun getItemCount(): Int = data.size
}
