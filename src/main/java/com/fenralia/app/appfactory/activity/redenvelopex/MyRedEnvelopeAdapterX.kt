/*
 * Keeps its rows in data and offers two ways to fill it. setDataList is for the first page and
 * addDataList is for later pages. Each bind shows the amount through the withdrawal_money format
 * string, the state text and the time.
 */
package com.fenralia.app.appfactory.activity.redenvelopex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.redenvelopex.mod.WithdrawalRecord

/** The wallet's withdrawal records, newest page first; setDataList replaces, addDataList appends. */
class MyRedEnvelopeAdapterX(val context: Context) : RecyclerView.Adapter<MyRedEnvelopeAdapterX.Holder>() {
    val data = mutableListOf<WithdrawalRecord>()

    /**
     * Clearing first and then delegating means one notify covers both steps; a null list leaves
     * the adapter empty.
     */
    fun setDataList(list: List<WithdrawalRecord>?) {
        data.clear()
        addDataList(list)
    }

    /**
     * A null list adds nothing but still notifies, and the whole list is redrawn on every call.
     */
    fun addDataList(list: List<WithdrawalRecord>?) {
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_withdrawal_record, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        // A record with no money is shown as "0" through the format string rather than as a blank.
        holder.money.text = context.getString(R.string.withdrawal_money, item.money ?: "0")
        holder.status.text = item.status_text
        holder.time.text = item.created_at
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val money: TextView = view.findViewById(R.id.withdrawal_money)
        val status: TextView = view.findViewById(R.id.withdrawal_status)
        val time: TextView = view.findViewById(R.id.withdrawal_time)
    }
}
