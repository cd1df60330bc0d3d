/*
 * Binds article items into a horizontal row of book cards. Each card shows its logo either as a
 * BookView 3D rendering or as a flat ImageView loaded through GlideUtils, with an optional title.
 * setMode stores two string flags that convert reads on every bind, so they must be set before
 * items are bound. When isLoop is on and data is non-empty, the count, item lookup, binding and
 * view type all reduce positions modulo the data size, so the same items repeat as the list
 * scrolls.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.view.BookView
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class Component86Adapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component86) {

    var isLoop = false
    /**
     * A flag is on only when it holds "1"; any other value, including an empty string from a
     * missing JSON key, counts as off.
     */
    private var isShowTitle = "0"
    private var is3dEffect = "0"

    fun setMode(isShowTitle: String, is3dEffect: String) {
        this.isShowTitle = isShowTitle
        this.is3dEffect = is3dEffect
    }

    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val bookView: BookView = helper.getView(R.id.bookView)
        val imageView: ImageView = helper.getView(R.id.iv_book)
        val tvBookName1: TextView = helper.getView(R.id.book_name1)
        item?.let {
            if (!TextUtils.isEmpty(it.logo)) {
                // Only a non-empty logo with the 3D flag uses BookView. The ImageView becomes
                // INVISIBLE rather than GONE, so it keeps its layout space.
                if (is3dEffect == "1") {
                    bookView.visibility = View.VISIBLE
                    imageView.visibility = View.INVISIBLE
                    // The BookView work is posted to the item view's queue, so it runs after the
                    // current bind. release runs before loadBook because recycled holders carry
                    // the previous item's book.
                    helper.itemView.post {
                        bookView.release()
                        bookView.loadBook(it.logo)
                    }
                } else {
                    bookView.visibility = View.INVISIBLE
                    imageView.visibility = View.VISIBLE
                    GlideUtils.loadUrl(it.logo, imageView, null, AppFactoryGlobalConfig.getDefaultImageLoadDrawable());
                }
            } else {
                bookView.visibility = View.INVISIBLE
                imageView.visibility = View.VISIBLE
                // A recycled holder that last showed a 3D book is released here too, using the
                // same posted order.
                helper.itemView.post {
                    bookView.release()
                }
                GlideUtils.loadUrl(it.logo, imageView, null, AppFactoryGlobalConfig.getDefaultImageLoadDrawable());
            }
            tvBookName1.visibility = if (isShowTitle == "1") View.VISIBLE else View.GONE
            tvBookName1.text = it.title
        }
    }

    override fun getItem(position: Int): ArticleItem? {
        // For example, with 3 items in loop mode, position 7 maps to 7 % 3 = 1, which is the
        // second item.
        return if (isLoop && (data?.size ?: 0) > 0) {
            super.getItem(position % data.size)
        } else super.getItem(position)
    }

    // In loop mode the list reports a virtually endless count; positions are mapped back by modulo
    override fun getItemCount(): Int {
        return if (isLoop && (data?.size ?: 0) > 0) {
            Int.MAX_VALUE
        } else super.getItemCount()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The reduced index goes to super, so the base binding always works on a position inside
        // data.
        if (isLoop && (data?.size ?: 0) > 0) {
            super.onBindViewHolder(holder, position % data.size)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (isLoop && (data?.size ?: 0) > 0) {
            super.onBindViewHolder(holder, position % data.size, payloads)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isLoop && (data?.size ?: 0) > 0) {
            super.getItemViewType(position % data.size)
        } else super.getItemViewType(position)

    }
}
