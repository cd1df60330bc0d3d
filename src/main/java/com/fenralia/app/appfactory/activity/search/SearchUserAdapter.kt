/*
 * Binds one user search result: avatar, nickname with the keyword highlighted, and a follow-state
 * icon that depends on isAttention. img_status is registered as a child click, so the adapter's
 * child-click listener handles follow taps. keyword is force-unwrapped during binding, so it must
 * be set before any row is bound.
 */
package com.fenralia.app.appfactory.activity.search

import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.parseSearchKwData
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.model.SearchUserItem
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class SearchUserAdapter(layoutResId: Int) : BaseQuickAdapter<SearchUserItem?, BaseViewHolder?>(layoutResId) {
    var keyword: String? = null
    override fun convert(helper: BaseViewHolder?, item: SearchUserItem?) {
        val img = helper!!.getView<ImageView>(R.id.img_avatar)
        val name = helper.getView<TextView>(R.id.text_name)
        val status = helper.getView<ImageView>(R.id.img_status)
        if (item != null) {
            GlideUtils.loadUrl(item.avatar, img, null, AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
            // Throws if keyword is still null when a row is bound.
            name.text = Html.fromHtml(parseSearchKwData(item.nickName, keyword!!, name.context))
            if (item.isAttention) {
                status.setImageResource(com.fenralia.app.newsmodule.R.drawable.yiguanzhu_yuandian)
            } else {
                status.setImageResource(com.fenralia.app.newsmodule.R.drawable.guanzhu_yuandian)
            }
            helper.addOnClickListener(R.id.img_status)
        }
    }
}
