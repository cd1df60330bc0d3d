/*
 * Binds each ArticleItem into the item_component74 row of a BaseQuickAdapter list: title text, a
 * logo image with rounded corners, and news tip labels. convert() sets the title and, when the
 * logo view is a CCTV7ImageView, applies a corner radius from R.dimen.dimen6. It then loads the
 * image and hands the tip views to NewsListUtil.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.generic.RoundingParams
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.views.CCTV7ImageView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.NewsListUtil

/**
 * 组件 74
 * cms 新闻列表
 */
class Compent74Adapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component74) {

    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val iv_logo = helper.getView<ImageView>(R.id.iv_logo)
        val tv_title = helper.getView<TextView>(R.id.tv_title)
        val tvNewsTip = helper.getView<TextView>(R.id.tvNewsTip)
        val iv_play_tag = helper.getView<ImageView>(R.id.iv_play_tag)
        val tvNewsTipV2 = helper.getView<TextView>(R.id.tvNewsTipV2)
        tv_title?.run { text = item?.title }

        (iv_logo as? CCTV7ImageView)?.run {
            // The rounding params are set on the view's existing hierarchy, which is then passed
            // back through setHierarchy.
            hierarchy.apply {
                roundingParams = RoundingParams.fromCornersRadius(
                    mContext.resources.getDimensionPixelSize(R.dimen.dimen6).toFloat()
                )// 圆角弧度
                setHierarchy(this)
            }
        }
        // item must be non-null here; a non-empty prop1 is used directly as the image url,
        // otherwise getArticleLogoUrl builds one from the item.
        if (!TextUtils.isEmpty(item!!.prop1))
            loadX(iv_logo!!, item.prop1, 2, 1, enablePlaceholder = true,listener = null)
        else
            loadX(iv_logo!!, getArticleLogoUrl(1,1,item), 2, 1, enablePlaceholder = true,listener = null)

        NewsListUtil.setNewsItemTipForComponent74(item,tvNewsTip,null,iv_play_tag,tvNewsTipV2,null)
    }
}
