/*
 * Binds each article row to its title, formatted publish date and logo image.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class Component75Adapter : BaseQuickAdapter<ArticleItem?, BaseViewHolder>(R.layout.item_component_75) {
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {

        val ivLogo = helper.getView<ImageView>(R.id.ivLogo)
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val tvDate = helper.getView<TextView>(R.id.tvDate)

        // A null item sets both texts to null, which leaves a recycled row's labels blank instead
        // of showing the previous article.
        tvTitle.text = item?.title
        tvDate.text = item?.publishdate_format

        val picUrl = getArticleLogoUrl(1,1, item)

        ivLogo.load(picUrl, 0)
    }
}
