/*
 * Shows magazine issues as cover cards with a short title and a full title. Only item type 0 is
 * registered, so every item must report type 0 to get a layout. Each cover's height is set from
 * its measured width after layout. Taps on the title, subtitle and cover go out as child clicks
 * for the caller to handle.
 */
package com.fenralia.app.newsmodule.adaptor

import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import kotlin.math.roundToInt

class MagazineListAdapter(dataList: List<ArticleItem>?) :
    BaseMultiItemQuickAdapter<ArticleItem, BaseViewHolder>(dataList) {
    init {
        addItemType(0, R.layout.adapter_magasine_item_layout)
    }

    override fun convert(helper: BaseViewHolder, data: ArticleItem?) {
        val title: TextView = helper.getView(R.id.title)
        val sub_title: TextView = helper.getView(R.id.sub_title)
        val image: ImageView = helper.getView(R.id.cover)
        title.text = data?.shortTitle
        // The short title is hidden when it is null or empty, and the full title below it is
        // always set.
        title.visibility = if (!TextUtils.isEmpty(data?.shortTitle))View.VISIBLE else View.GONE
        sub_title.text = data?.title
        image.loadX(data?.logo, 1, 1, true, null)
        // The width is known only after layout, so the height is set from inside a global layout
        // callback.
        image.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    val params = image.layoutParams as FrameLayout.LayoutParams
                    // The height is 1.38 times the width, rounded. A width of 300 px gives 414 px.
                    params.height = (image.width * 1.38).roundToInt()
                    image.layoutParams = params
                    // The listener removes itself after one successful resize. If an exception is
                    // thrown before this line, for example because the layoutParams are not
                    // FrameLayout.LayoutParams, the listener stays registered and runs again on
                    // the next layout.
                    image.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        helper.addOnClickListener(R.id.title, R.id.sub_title, R.id.cover)

    }
}
