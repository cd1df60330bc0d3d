/*
 * Binds each ArticleItem row of a quick adapter by setting its title and loading the image URL
 * that getArticleLogoUrl(16, 9, item) builds.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class Component78Adapter :
    BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component78) {
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val img_num = helper.getView<ImageView>(R.id.img_num)
        val text_title = helper.getView<TextView>(R.id.text_title)
        val root_view = helper.getView<ConstraintLayout>(R.id.root_view)
        val layoutParams = root_view.layoutParams

        // For a null item the recycled row keeps whatever title and image it showed before.
        if (item != null) {
            text_title.text = item.title
            img_num.load(getArticleLogoUrl(16, 9, item), 0)
        }
    }
}
