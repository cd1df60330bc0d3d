/*
 * Lists letter types with a BaseAdapter that starts with an empty list; each row inflates
 * item_appfac_letter_type and shows the item's val text.
 */
package com.dralania.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenralia.app.model.adaptor.BaseAdapter
import com.fenralia.app.newsmodule.R
import com.model.AppfacLetterResult

/** The fields a politics letter can be filed under; a tap hands the chosen one to the listener. */
class AppfacLetterTypeAdapter(context: Context) : BaseAdapter<AppfacLetterResult.LetterItem>(context, arrayListOf()) {

    /**
     * One layout serves every view type, since viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder<AppfacLetterResult.LetterItem> =
        Holder(layoutInflater.inflate(R.layout.item_appfac_letter_type, parent, false))

    class Holder(view: View) : BaseAdapter.BaseViewHolder<AppfacLetterResult.LetterItem>(view) {
        private val name: TextView = view.findViewById(R.id.letter_type_name)

        override fun onBindViewHolder(position: Int, data: AppfacLetterResult.LetterItem, adapter: BaseAdapter<AppfacLetterResult.LetterItem>) {
            // The base binding runs first and the name text is set after it, so this is the text
            // the row shows.
            super.onBindViewHolder(position, data, adapter)
            name.text = data.`val`
        }
    }
}
