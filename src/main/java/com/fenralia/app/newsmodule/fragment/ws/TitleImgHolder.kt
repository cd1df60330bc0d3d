/*
 * Caches a text-and-image row's views once, at construction, for binding code to fill.
 */
package com.fenralia.app.newsmodule.fragment.ws

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R

class TitleImgHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title = itemView.findViewById<TextView>(R.id.title)
    val logo = itemView.findViewById<ImageView>(R.id.logo)
    val time = itemView.findViewById<TextView>(R.id.time)
    /**
     * Explicitly typed fields are null-checked, so timeInner, v0 and iv_play_tag must exist in the
     * layout or construction fails.
     */
    val timeInner:TextView = itemView.findViewById(R.id.timeInner)
    val v0:View = itemView.findViewById(R.id.v0)
    val iv_play_tag:ImageView = itemView.findViewById(R.id.iv_play_tag)
    val tvNewsTipV2 = itemView.findViewById<TextView>(R.id.tvNewsTipV2)

}
