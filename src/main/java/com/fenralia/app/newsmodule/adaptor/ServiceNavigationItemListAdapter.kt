/*
 * Binds one service entry into a grid cell: the cover is loaded through GlideUtils with the app's
 * default placeholder drawable, the name becomes the title, and the cell's group view is
 * registered for child clicks so the enclosing section adapter can react to taps.
 */
package com.fenralia.app.newsmodule.adaptor

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.ServiceManagerListMode
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class ServiceNavigationItemListAdapter(layoutResId: Int) :
        BaseQuickAdapter<ServiceManagerListMode.DataBean.ListBean, BaseViewHolder>(
                layoutResId) {

    override fun convert(helper: BaseViewHolder, item: ServiceManagerListMode.DataBean.ListBean?) {
        val coverIV = helper.getView<ImageView>(R.id.cover)
        val titleTV = helper.getView<TextView>(R.id.title)
        GlideUtils.loadUrl(
                item?.cover,
                coverIV,
                null,
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                true,
                false
        )
        titleTV.text = item?.name
        // Without this registration the OnItemChildClickListener that ServiceNavigationListAdapter
        // sets on this adapter would never fire for taps on the cell.
        helper.addOnClickListener(R.id.group)
    }
}
