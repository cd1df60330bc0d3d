/*
 * Adapter that lists invite history, each row showing an InviteHisMeta's nickname and dateTime.
 * setData replaces the backing list while addData appends to it, and addData redraws the whole
 * list with notifyDataSetChanged.
 */
package com.fenralia.app.appfactory.activity.invite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.appfactory.R

class InviteLogAdapter(val context:Context) :RecyclerView.Adapter<InviteLogAdapter.InviteHisHolder>() {
    var datas = mutableListOf<InviteHisMeta>()

    /**
     * Clears before appending, so only the new entries remain; a null list adds nothing.
     */
    fun setData(list: ArrayList<InviteHisMeta>?) {
        datas.clear()
        list?.let { addData(it) }
    }

    /**
     * A null list leaves datas unchanged but still triggers a full refresh.
     */
    fun addData(list: ArrayList<InviteHisMeta>?) {
        list?.let { datas.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteHisHolder {
        return InviteHisHolder(
            LayoutInflater.from(context)
            .inflate(R.layout.item_invite_history, parent, false))
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: InviteHisHolder, position: Int) {
        val data = datas[position]
        holder.apply {
            nickName.text = data.nickname
            dateTime.text = data.dateTime
        }
    }

    /**
     * Looks up both text views once per holder so binding only has to set their text.
     */
    inner class InviteHisHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val nickName: TextView = itemView.findViewById(R.id.nickName)
        val dateTime: TextView = itemView.findViewById(R.id.dateTime)
    }
}
