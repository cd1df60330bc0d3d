/*
 * Renders the vertical list of user-centre links, each with an icon, a title and a divider line.
 * An icon URL, when present, is cropped and loaded remotely with a launcher-icon fallback on
 * failure. Otherwise the link type picks a bundled drawable. The divider is hidden only on the row
 * whose adapter position is the last data index.
 */
package com.fenralia.app.appfactory.adaptor

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.cropSizeUrl
import com.fenralia.app.model.H5LinkItem

class NewMyCenterVerticalRecylerAdapter(val context: Context) :
    BaseQuickAdapter<H5LinkItem, BaseViewHolder>(R.layout.item_my_vertical) {
    override fun convert(helper: BaseViewHolder, item: H5LinkItem?) {
        val iconIv: ImageView = helper.getView(R.id.vertical_icon_iv)
        val name: TextView = helper.getView(R.id.vertical_name_tv)
        val view: View = helper.getView(R.id.line)
        item?.let {
            if (!TextUtils.isEmpty(item.getIcon())) {
                // The URL is first passed through cropSizeUrl with a size of 200. Only the failure
                // callback does anything: it swaps in ic_launcher so the row never stays empty.
                GlideUtils.loadUrl(cropSizeUrl(context,200,item.getIcon()),iconIv,object : GlideUtils.GlideLoadListener{
                    override fun success() {
                    }

                    override fun success(drawable: Drawable?) {
                    }

                    override fun failed() {
                        iconIv.setImageResource(R.drawable.ic_launcher);
                    }
                },null)
            } else {
                // With no icon URL, type "shareApp" and "setUp" get their own drawables and every
                // other type falls back to the theme icon.
                if (item.getType() == "shareApp") {
                    Glide.with(iconIv.getContext()).load(R.drawable.icon_home_me_share_code).into(iconIv);
                } else if (item.getType() == "setUp") {
                    Glide.with(iconIv.getContext()).load(R.drawable.icon_home_me_setting).into(iconIv);
                } else {
                    Glide.with(iconIv.getContext()).load(R.drawable.icon_home_me_theme).into(iconIv);
                }
            }
            name.setText(item.getTitle())
        }

        // With five items, position 4 hides its divider and positions 0 to 3 show it; the
        // visibility is set every bind because rows are reused.
        val isLine: Boolean = helper.adapterPosition == mData.size - 1
        view.visibility = if (isLine) View.GONE else View.VISIBLE

    }

}
