/*
 * Shows the LocalMedia images of a post detail in one of two modes, chosen by isSingleImage, which
 * the caller sets before rows are bound. In grid mode each path goes straight to GlideUtils. In
 * single mode Glide decodes a Bitmap first, and its pixel size drives updateWidthAndHeight, which
 * resizes the clayout_one_img container before the bitmap is set. A failed load also resizes the
 * container, to the default box, before the error drawable is shown. In both modes the cardView is
 * registered as a child click target.
 */
package com.fenralia.app.quanzi.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.util.DisplayUtils

class DongTaiDetailImageAdapter(layoutResId: Int) :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(layoutResId) {
    var isSingleImage = false
    var layoutResId: Int = layoutResId
    /**
     * These are the default options for each single-image request: a failed load (error) and a
     * null path (fallback) both show the app's default image drawable.
     */
    private val options: RequestOptions = RequestOptions()
        .error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
        .fallback(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())

    override fun convert(helper: BaseViewHolder, item: LocalMedia) {
        val clayoutOneImgCard = helper.getView<CardView>(R.id.cardView)
        val ivLogo = helper.getView<ImageView>(R.id.iv_logo)

        if (isSingleImage) {
            val clayoutOneImg = helper.getView<ConstraintLayout>(R.id.clayout_one_img)
            // The load goes to a custom Bitmap target rather than straight into the view, so the
            // decoded width and height are known before the container is sized.
            Glide.with(mContext!!).setDefaultRequestOptions(options).asBitmap()
                .load(item.path)
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // No bitmap size is passed, so both sizes default to 0 and the container
                        // gets the plain 3:4 box.
                        updateWidthAndHeight(mContext, clayoutOneImg, ivLogo)
                        ivLogo?.setImageDrawable(errorDrawable)
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        val currentWidth = resource.width //当前图片宽度
                        val currentHeight = resource.height //当前图片高度
                        Log.e("imagesize1:", "currentWidth：" + currentWidth+"currentHeight:"+currentHeight)
                        // The container is resized before the bitmap is set, so the image first
                        // draws at its final size.
                        updateWidthAndHeight(
                            mContext, clayoutOneImg, ivLogo, currentWidth,
                            currentHeight
                        )
                        ivLogo?.setImageBitmap(resource)
                    }
                })

        } else {
            // Grid mode leaves the container's size to the layout file.
            GlideUtils.loadUrl(item.path,ivLogo)
        }
        // Taps on cardView go to the adapter's child-click listener with this row's position.
        helper.addOnClickListener(R.id.cardView)
    }
    /**
     * desc   : 动态添加宽高
     */
    fun updateWidthAndHeight(context: Context?,
                             clayoutOneImg: ConstraintLayout?,
                             ivLogo: ImageView?,
                             bitmapWidth: Int = 0,
                             bitmapHeight: Int = 0) {
        // Without a context the screen width cannot be read, so the layout params are left as they
        // are.
        if (context==null){
            return
        }
        // The cast requires clayout_one_img to sit in a ConstraintLayout parent; a null container
        // or another params type throws here.
        val layoutParams =
            clayoutOneImg?.layoutParams as ConstraintLayout.LayoutParams
        // The base box is the screen width minus 28dp, taken at 60% for the width and 80% for the
        // height, a 3:4 portrait. Example: a 1080px screen with 28dp = 84px gives 996, so 597.6 ×
        // 796.8.
        var currentWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(
            context, 28f
        )) *0.6f //当前图片宽度
        var currentHeight = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(
            context, 28f
        )) *0.8f //当前图片高度

        Log.e("imagesize:", "currentWidth：" + currentWidth+"currentHeight:"+currentHeight)

        // CENTER_CROP is the default, so portrait images fill the 3:4 box and their overflow is
        // cut off.
        ivLogo?.scaleType=ImageView.ScaleType.CENTER_CROP

        // Both sizes must be positive; the failure path passes 0 and so keeps the default box.
        if (bitmapWidth>0&&bitmapHeight>0){
            var  ratio = bitmapWidth*1f/bitmapHeight
            // Only images wider than 3:4 get a height from their own ratio at the fixed width,
            // shown with FIT_CENTER. Example: 1600×900 at width 597.6 gives a height of 336.15.
            if (ratio>0.75f){//当比例大于 3:4时候修改高度
                currentHeight = currentWidth*bitmapHeight/bitmapWidth.toFloat()
                ivLogo?.scaleType=ImageView.ScaleType.FIT_CENTER
            }
        }

        Log.e("imagesize2:", "currentWidth：" + currentWidth+"currentHeight:"+currentHeight)

        // The float sizes are truncated to whole pixels, and the params are reassigned so the
        // container lays out again.
        layoutParams.width = currentWidth.toInt()
        layoutParams.height = currentHeight.toInt()

        clayoutOneImg?.layoutParams = layoutParams
    }
}
