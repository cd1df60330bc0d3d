/*
 * Binds ArticleItem rows in item_zs. Fresco loads the logo and the title is set. A source line
 * joins the refer name with the publish date by two spaces, using the app name instead when the
 * refer name is null or empty. The ivIcon and videoTime views are made visible on every row, with
 * prop4 as the videoTime text.
 */
package com.fenralia.app.newsmodule.fragment.simulcast

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

class SimulcastMoreAdapter: BaseQuickAdapter<ArticleItem,BaseViewHolder>(R.layout.item_zs) {
    override fun convert(helper: BaseViewHolder, item: ArticleItem) {
        val logo = helper.getView<SimpleDraweeView>(R.id.logo)
        val tvtitle = helper.getView<TextView>(R.id.tvtitle)
        val tvSourseAndTime = helper.getView<TextView>(R.id.tvSourseAndTime)
        loadByFresco(
            logo,
            item.logo
        );
        tvtitle.text = item.title
        if(TextUtils.isEmpty(item.referName)){
            tvSourseAndTime.text= logo.context.resources.getString(R.string.app_name)+"  "+item.publishDate
        }else{
            tvSourseAndTime.text=(item.referName+"  "+item.publishDate)
        }
        helper.setVisible(R.id.ivIcon,true)
        helper.setVisible(R.id.videoTime,true)
        helper.setText(R.id.videoTime,item.prop4)
    }
}
