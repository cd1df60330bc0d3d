/*
 * Lays out emoji as square cells, six across the screen width, and fills each one either from a
 * bundled asset or from a URL loaded by Glide. The cell size is worked out once in the constructor
 * and reused for every bound row.
 */
package com.fenralia.app.newsmodule.view.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzf.easyfloat.utils.DisplayUtils
import com.fenralia.app.newsmodule.R

class EmojiAdapter(context: Context) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_emoji) {

    /**
     * One sixth of the screen width, less the dp2px term. For example, 1080 px gives 180 px if
     * that term is zero.
     */
    private var width = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 0f)) / 6
    override fun convert(helper: BaseViewHolder, item: String?) {
        // Null entries leave the recycled cell exactly as it was last bound.
        if (item == null) return
        val view = helper.getView<ImageView>(R.id.icEmoji)
        val layoutParams = view.layoutParams
        // Width and height are both set to the same value, so every cell is square.
        layoutParams.width = width
        layoutParams.height = width
        // These are raw pixels, not dp, so the vertical inset does not scale with screen density.
        view.setPadding(0, 20, 0, 20)
        try {
            // Local emoji are read from assets, everything else is loaded as a URL
            if (item.startsWith("drawable/")) {
                // `use` closes the asset stream once decoding is done, even if decoding throws.
                val bitmap = mContext.assets.open(item).use { BitmapFactory.decodeStream(it) }
                view.setImageDrawable(BitmapDrawable(mContext.resources, bitmap))
            } else {
                Glide.with(view.context)
                    .load(item)
                    .into(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the cell width, because cells are square. Callers can use it to size rows or the
     * whole grid.
     */
    fun getHeight(): Int {
        return width
    }
}
