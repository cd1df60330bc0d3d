/*
 * Adapter for the e-book list. Each row is inflated from item_ebook_list and wrapped in an
 * EbookHolder, and the holder draws the EbookData at that position.
 */
package com.fenralia.app.newsmodule.fragment.ebook

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX

class EbookListAdapter(context : Context): BaseRecyclerAdapterX<EbookData>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = inflate(R.layout.item_ebook_list, parent)

                return EbookHolder(view,context)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The base class binds first. Only an EbookHolder gets data, and the item is cast
                // to EbookData before it is passed on.
                super.onBindViewHolder(holder, position)
                if (holder is EbookHolder){
                        val item = getItem(position)
                        holder.setBaseNewsItemData(item as EbookData,position)
                }
        }
}
