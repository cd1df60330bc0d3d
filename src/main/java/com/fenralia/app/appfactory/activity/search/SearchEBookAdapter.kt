/*
 * Lists e-book search results by inflating item_ebook_search_item into an EbookHolder. Each bound
 * holder receives its item, its position and the stored keyword through setBaseNewsItemData.
 */
package com.fenralia.app.appfactory.activity.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.model.SearchByesitem

class SearchEBookAdapter(context: Context) : BaseRecyclerAdapterX<SearchByesitem>(context) {
    var mKeyWord = ""

    /**
     * Only stores the keyword, so visible rows pick it up the next time they are bound.
     */
    fun updataKeyWord(keyWord: String) {
        mKeyWord = keyWord
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflate(R.layout.item_ebook_search_item, parent)
        return EbookHolder(view, context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base binding runs first, and only EbookHolder rows then receive item data.
        super.onBindViewHolder(holder, position)
        if (holder is EbookHolder) {
            val item: SearchByesitem = getItem(position)
            holder.setBaseNewsItemData(item, position, mKeyWord)
        }
    }
}
