/*
 * Shows one article image in an ImageView and sizes its ConstraintLayout container to fit.
 * setSingleImg sets a tap handler that opens GroupPhotoNewsDetailActivity for the item. It then
 * loads the URL with Glide. Non-GIF URLs load as a bitmap, and when the load finishes or fails,
 * updateWidthAndHeight picks the container height and the scale type before the image is shown.
 * GIF URLs go straight into the view, and the container is not resized.
 */
package com.fenralia.app.newsmodule.adaptor.microdynamic

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.scwang.smartrefresh.layout.util.SmartUtil

/**
 * layoutView must carry ConstraintLayout.LayoutParams, because updateWidthAndHeight casts its
 * layoutParams to that type.
 */
fun setSingleImg(
    context: Context,
    view: ImageView,
    layoutView: ConstraintLayout,
    imgUrl: String,
    item: ArticleItem
) {
    // The same default drawable is shown for both a failed load and a fallback request.
    var requestOptions =
        RequestOptions()
            .error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
            .fallback(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())

    // Each call replaces the click listener, so a reused view opens the item from its most recent
    // call.
    view.setOnClickListener {
        var detail = Intent(view.context, GroupPhotoNewsDetailActivity::class.java)
        // These fields are set on the item object itself before it goes into the Intent, so the
        // caller's instance keeps them too.
        item.localShareType = -1
        item.localSpinder = false
        detail.putExtra("index", 0)
        detail.putExtra("data", item)
        detail.putExtra("isImgNewsJump", true)
        view.context.startActivity(detail)
    }

    // endsWith is case-sensitive, so a URL ending in ".GIF", or with text after ".gif", takes the
    // bitmap branch.
    if (!imgUrl.endsWith(".gif")) {
        Glide.with(view.context)
            .setDefaultRequestOptions(requestOptions)
            .asBitmap()
            .load(imgUrl)
            .into(object : BitmapImageViewTarget(view) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The size is applied before the bitmap is set, so the container already has
                    // its final height when the image appears.
                    updateWidthAndHeight(
                        context,
                        view,
                        layoutView,
                        resource.width,
                        resource.height
                    )
                    view.setImageBitmap(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Passing 0,0 fails the size check in updateWidthAndHeight, so a failed load
                    // keeps the default height and the current scale type.
                    updateWidthAndHeight(
                        context,
                        view,
                        layoutView,
                        0,0
                    )
                    view.setImageDrawable(errorDrawable)
                }

            })
    } else {
        // The GIF branch never calls updateWidthAndHeight, so the container keeps whatever height
        // it had before.
        Glide.with(view.context)
            .setDefaultRequestOptions(requestOptions)
            .asGif()
            .load(imgUrl)
            .into(view)
    }
}

/**
 * Example: the default height is dp2px(230) * 2.4. A 400x1200 bitmap has a ratio of 0.333, which
 * is below 0.41666666 (1/2.4), so it gets CENTER_CROP at that fixed height. An 800x600 bitmap has
 * a ratio of 1.33, so it gets FIT_CENTER with a wrap-content height.
 */
fun updateWidthAndHeight(
    context: Context?,
    iv_logo: ImageView,
    layoutView: ConstraintLayout,
    bitmapWidth: Int,
    bitmapHeight: Int
) {
    // A null context returns before any layout change, so the container keeps its previous height.
    if (context == null) return

    // 默认显示高度为 230dp 的 2.4 倍，较宽的图片改为自适应高度
    var height = SmartUtil.dp2px(230f) * 2.4f

    if (bitmapWidth > 0 && bitmapHeight > 0) {
        val ratio = bitmapWidth * 1.0f / bitmapHeight
        // 宽高比过小的长图裁剪显示
        if (ratio < 0.41666666f) {
            iv_logo.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            // WRAP_CONTENT is -2. The float turns back into -2 at toInt, which the layout params
            // read as wrap content.
            height = WRAP_CONTENT.toFloat()
            iv_logo.scaleType = ImageView.ScaleType.FIT_CENTER
        }

    }

    val lp = layoutView.layoutParams as ConstraintLayout.LayoutParams
    lp.height = height.toInt()
    // The params are assigned back so the new height is applied.
    layoutView.layoutParams = lp

}
