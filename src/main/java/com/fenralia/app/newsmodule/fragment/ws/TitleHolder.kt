/*
 * Holds the dateTv text view of a row, looked up once; construction fails if the layout lacks it.
 */
package com.fenralia.app.newsmodule.fragment.ws

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R

class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val dateTv: TextView = itemView.findViewById(R.id.dateTv)
}
