/*
 * Shows a list of NumberData entries by user name and reports taps through an ItemClickListener.
 * Callers replace data and keyWord and then refresh the adapter themselves. A blank keyWord shows
 * plain names; otherwise each name goes through parseSearchKwData with the keyword and is rendered
 * as HTML.
 */
package com.torvarex.moudle_live.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvarex.moudle_live.NumberData
import com.torvarex.moudle_live.R
import com.fenralia.app.assembly.util.parseSearchKwData

class NumberSelectAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: List<NumberData> = ArrayList()
    var keyWord: String = ""
    var listener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LiveNumberHolder(
            LayoutInflater.from(context).inflate(R.layout.item_number, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val data = data[position]
        // onCreateViewHolder only creates LiveNumberHolder, so this cast holds for every position.
        val liveNumberHolder = holder as LiveNumberHolder
        if (keyWord.isBlank()) {
            liveNumberHolder.name.text = data.userName

        } else {
            liveNumberHolder.name.text = Html.fromHtml(
                parseSearchKwData(
                    data.userName,
                    keyWord,
                    liveNumberHolder.name.context
                )
            )
        }
        // The listener is read when the tap happens, so it can be set after binding; the entry
        // passed is the one bound at this position.
        liveNumberHolder.itemView.setOnClickListener {
            listener?.itemClick(data)
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    class LiveNumberHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_Name)
    }

    interface ItemClickListener {
        fun itemClick(data: NumberData)
    }

    fun setOnitemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

}
