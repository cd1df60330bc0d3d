/*
 * Binds one search result row from a SearchByesitem. The logo is loaded into a rounded image, the
 * title is rendered as HTML with the search keyword marked up by parseSearchKwData, and the
 * summary is shown as plain text. Both keyWord and the bound item must be non-null by the time a
 * row binds, because convert dereferences them with !!.
 */
package com.fenralia.app.appfactory.fragment.search

import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.parseSearchKwData
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.getLogoUrl
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.model.SearchByesitem
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class SearchMovieAdapter(layoutResId: Int) :
        BaseQuickAdapter<SearchByesitem, BaseViewHolder>(layoutResId) {
    private val mainColor = DefaultBgUtil.getTintColor(mContext)
    var keyWord: String? = null
    var type: String? = null
    override fun convert(helper: BaseViewHolder, item: SearchByesitem?) {
        val imgLogo = helper.getView<ImageView>(R.id.img_logo)
        val textType = helper.getView<TextView>(R.id.text_type)
        val textTitle = helper.getView<TextView>(R.id.text_title)
        val textDesc = helper.getView<TextView>(R.id.text_desc)
        val textPlay = helper.getView<TextView>(R.id.text_play)
        // The corner radius is the dimen5 resource, which getDimension returns already converted
        // to pixels.
        var transform =
                GlideRoundTransform(
                        mContext,
                        mContext.resources.getDimension(com.fenralia.app.newsmodule.R.dimen.dimen5)
                )
        // The URL comes from the item's logo and logo size. The default drawable from
        // AppFactoryGlobalConfig is passed to the loader, and the rounded transform is applied to
        // the loaded image.
        GlideUtils.loadUrl(
                getLogoUrl(
                        3, 4, item?.logo,
                        item?.logoImgSize
                ),
                imgLogo,
                null,
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                false,
                false,
                transform
        )
        // Html.fromHtml interprets the string from parseSearchKwData as markup, so tags it adds
        // around keyword matches render as styling. It throws if the item or keyWord is null.
        textTitle.text = Html.fromHtml(
                parseSearchKwData(
                        item!!.title,
                        keyWord!!,
                        textTitle.context
                )
        )
        textDesc.text = item.summary
    }
}
