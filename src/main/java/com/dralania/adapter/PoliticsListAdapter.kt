/*
 * Binds each PoliticsListItem to item_politics_list and opens PoliticsItemDetailActivity on tap
 * with the item's id and asker id. data is public so the list fragment can append later pages to
 * it directly; setData replaces the rows but leaves the redraw to the caller.
 */
package com.dralania.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralania.activity.PoliticsItemDetailActivity
import com.dralania.model.list.PoliticsListItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.interfaces.ICatalogNav

/**
 * Rows of a politics list: title, content, reads and the handling state; a tap opens the detail.
 * fromUserCenter marks the asker's own list ("我的问政").
 */
class PoliticsListAdapter(val context: Context, val navigate: ICatalogNav, val fromUserCenter: Int) :
    RecyclerView.Adapter<PoliticsListAdapter.Holder>() {
    val data = mutableListOf<PoliticsListItem>()

    fun setData(list: List<PoliticsListItem>) {
        data.clear()
        data.addAll(list)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_politics_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.title.text = item.title
        holder.content.text = item.content
        // Only operationStatus 4 shows as answered; any other value shows as handling.
        holder.state.text = context.getString(
            if (item.operationStatus == 4) R.string.politics_state_answered else R.string.politics_state_handling)
        holder.hits.text = item.hitCount_format
        holder.itemView.setOnClickListener {
            // fromUserCenter 2 becomes true here; PoliticsListFragment passes 2 for the user's own
            // list and 1 otherwise.
            PoliticsItemDetailActivity.startActivity(item.id, context, fromUserCenter == 2, null, item.userId, navigate)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.politics_item_title)
        val content: TextView = view.findViewById(R.id.politics_item_content)
        val state: TextView = view.findViewById(R.id.politics_item_state)
        val hits: TextView = view.findViewById(R.id.politics_item_hits)
    }
}
