/*
 * Shows IMCommentData rows in a RecyclerView, each inflated from one layout and filled with the
 * entry at its position. The adapter never calls a notify method itself.
 */
package com.fenralia.app.newsmodule.activity.microlive.x

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R

/**
 * The group's comments, oldest first: the writer's name, then the text. The owner adds to data and
 * notifies.
 */
class IMCommentAdapter(val context: Context) : RecyclerView.Adapter<IMCommentAdapter.Holder>() {

    val data: MutableList<IMCommentData> = ArrayList()

    /**
     * attachToRoot is false because RecyclerView adds the row itself; with true, inflate would
     * return the parent rather than the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.x_microlive_im_comment_item, parent, false))

    /**
     * position indexes data directly, so data must match what the adapter was last told; an
     * unnotified removal can throw here.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.name.text = item.name
        holder.content.text = item.content
    }

    override fun getItemCount(): Int = data.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so each rebind only sets text.
         */
        val name: TextView = itemView.findViewById(R.id.name)
        val content: TextView = itemView.findViewById(R.id.content)
    }
}
