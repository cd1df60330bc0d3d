/*
 * Shows each gold-coin record as one row with its title, amount and time, using the row layout of
 * the withdrawal records. The list is filled from outside through data.
 */
package com.fenralia.app.appfactory.activity.pay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R

/** The gold-coin records of MyGold, one row each. */
class MyGoldAdapter(val context: Context) : RecyclerView.Adapter<MyGoldAdapter.Holder>() {
    /**
     * Public and mutable: callers add the records and must notify the adapter themselves, because
     * nothing here calls a notify method.
     */
    val data = mutableListOf<PayRecordResult.PayRecord>()

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_withdrawal_record, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.title.text = item.title
        holder.money.text = item.money
        holder.time.text = item.created_at
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The row layout is the withdrawal one, so the title goes into the view with id
         * withdrawal_money and the amount into withdrawal_status.
         */
        val title: TextView = view.findViewById(R.id.withdrawal_money)
        val time: TextView = view.findViewById(R.id.withdrawal_time)
        val money: TextView = view.findViewById(R.id.withdrawal_status)
    }
}
