/*
 * Lists schedule days as text taken from each NavDateItem's date_format, colouring the day at
 * selectedIndex differently from the rest. Assigning selectedIndex stores it and refreshes every
 * row, and each bind compares its own position to it.
 */
package com.fenralia.app.newsmodule.fragment.navlive

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX

/** 导播台 直播节目表列表日历 */
class NavLiveProgramDateAdapter (context: Context) : BaseRecyclerAdapterX<NavDateItem>(context) {

    /**
     * Defaults to the first day and is not checked against the list size, so an index outside the
     * list leaves every day in the normal colour.
     */
    var selectedIndex = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return ProgramDateHolder(
            LayoutInflater.from(context).inflate(R.layout.navprogram_dateitem, parent, false))
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            super.onBindViewHolder(holder, position)
            if(holder is ProgramDateHolder){
                holder.update(position == selectedIndex , getItem(position))
            }

    }



    /**
     * Resolves the black and highlight colours once per holder, then recolours and relabels the
     * same TextView on every bind.
     */
    class ProgramDateHolder(itemView : View): RecyclerView.ViewHolder(itemView){
        val navDayTxt: TextView = itemView.findViewById(R.id.navDateTxt)

        val normalTextColor = ContextCompat.getColor(itemView.context , R.color.black)

        val selectedTextColor = ContextCompat.getColor(itemView.context , R.color.color_rikaze)

        fun update(isSelected: Boolean,dateItem : NavDateItem) {

            // A colour is set on every bind so a recycled holder never keeps the highlight from a
            // previous row.
            if(!isSelected){
                navDayTxt.setTextColor(normalTextColor)
            }else{
                navDayTxt.setTextColor(selectedTextColor)
            }

            // A null date_format leaves the row's text empty.
            navDayTxt.text = dateItem.date_format

        }

    }
}
