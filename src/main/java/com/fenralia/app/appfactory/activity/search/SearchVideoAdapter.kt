/*
 * Renders one row of video search results. Each bind loads the item logo with Glide, using the
 * default placeholder and a rounded-corner transform whose radius comes from a dimension resource.
 * It passes the author and title through parseSearchKwData with the current keyword, then renders
 * them as HTML. The hit count is shown as plain text.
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
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.newsmodule.model.SearchByesitem
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class SearchVideoAdapter(resId: Int) : BaseQuickAdapter<SearchByesitem, BaseViewHolder>(resId) {

    /**
     * Shared by every row. It must be assigned before any row binds, because convert forces it
     * non-null for both the author and title lines.
     */
    var keyword :String? = null

    override fun convert(helper: BaseViewHolder, item: SearchByesitem?) {
        val ivLogo = helper.getView<ImageView>(R.id.img_logo)
        val ivAvatar = helper.getView<ImageView>(R.id.img_avatar)
        val name = helper.getView<TextView>(R.id.text_name)
        val title = helper.getView<TextView>(R.id.text_title)
        val like = helper.getView<TextView>(R.id.text_like)
        GlideUtils.loadUrl(
                item?.logo, ivLogo, null,
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                false, false, GlideRoundTransform(mContext, mContext.resources.getDimension(com.fenralia.app.newsmodule.R.dimen.dimen5))
        );

        // The author and title are forced non-null here. Whatever markup parseSearchKwData returns
        // is turned into styled text by Html.fromHtml.
        name.text = Html.fromHtml(parseSearchKwData(item?.author!!,keyword!!,name.context))
        title.text = Html.fromHtml(parseSearchKwData(item?.title!!,keyword!!,title.context))

        like.text = (item?.hitCount).toString()

    }

}
