/*
 * Binds the LocalMedia images of a post detail, switching on singleImage between a single picture
 * sized to its bitmap and a square grid cell. Every bind rewrites the clayout_one_img layout
 * params for the current mode, so a recycled row never keeps the other mode's size or ratio.
 * Single mode loads a Bitmap through Glide and passes its pixel size to updateWidthAndHeight,
 * which sizes the container before the bitmap is set. Grid mode fixes a 1:1 ratio and loads the
 * path with loadX. In both modes the cardView is registered as a child click target.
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
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.util.DisplayUtils

class DongTaiDetailImageAdapter2(layoutResId: Int) :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(layoutResId) {
    var singleImage = false
    var layoutResId: Int = layoutResId
    /**
     * These are the default options for each single-image load: errors and null paths both resolve
     * to the app's default image drawable.
     */
    private val options: RequestOptions = RequestOptions()
        .error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
        .fallback(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())


    override fun convert(helper: BaseViewHolder, item: LocalMedia) {
        val ivLogo = helper.getView<ImageView>(R.id.iv_logo)
        val clayoutOneImgCard = helper.getView<CardView>(R.id.cardView)
        val clayoutOneImg = helper.getView<ConstraintLayout>(R.id.clayout_one_img)
        // A missing container, or params that are not ConstraintLayout params, makes this cast
        // throw before either mode runs.
        val  layoutParams = clayoutOneImg?.layoutParams as ConstraintLayout.LayoutParams
        if (singleImage){//单独显示一个图片
            // Clearing the ratio and wrapping the height undoes any square constraint left from a
            // grid bind. The width stays as it was until the load callback sets the exact size.
            layoutParams.dimensionRatio=null
            layoutParams.height=ConstraintLayout.LayoutParams.WRAP_CONTENT
            ivLogo?.scaleType=ImageView.ScaleType.FIT_CENTER
            clayoutOneImg?.layoutParams=layoutParams
            // Decoding into a Bitmap target exposes the image's pixel size, which the sizing step
            // needs before anything is drawn.
            Glide.with(mContext!!).setDefaultRequestOptions(options).asBitmap()
                .load(item.path)
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // A failed load keeps the sizes at 0, so the container falls back to the
                        // default 3:4 box before the error drawable is shown.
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
                        // The container size is set before the bitmap is shown, so the image
                        // appears at its final dimensions.
                        updateWidthAndHeight(
                            mContext, clayoutOneImg, ivLogo, currentWidth,
                            currentHeight
                        )
                        ivLogo?.setImageBitmap(resource)
                    }
                })

        } else {
            // A zero height with the ratio "H,1:1" makes ConstraintLayout derive the height from
            // the full width. For example, a cell 300px wide becomes 300px tall.
            layoutParams.width=ConstraintLayout.LayoutParams.MATCH_PARENT
            layoutParams.height=0
            // Cropping fills the square cell whatever the image's shape.
            ivLogo?.scaleType=ImageView.ScaleType.CENTER_CROP
            layoutParams.dimensionRatio="H,1:1"
            clayoutOneImg?.layoutParams=layoutParams
            ivLogo.loadX(item.path, 2, 0, false, null)
        }

        // In both modes, taps on cardView reach the adapter's child-click listener with this
        // position.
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
        // Without a context there is no screen width to measure, so nothing is changed.
        if (context==null){
            return
        }
        val layoutParams= clayoutOneImg?.layoutParams as ConstraintLayout.LayoutParams
        // The width is 60% and the height 80% of the screen width less 28dp. Example: 720px at
        // density 2 gives (720 − 56) × 0.6 = 398.4 wide and 531.2 tall.
        var currentWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(
            context, 28f
        )) *0.6f //当前图片宽度
        var currentHeight = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(
            context, 28f
        )) *0.8f //当前图片高度

        Log.e("imagesize:", "currentWidth：" + currentWidth+"currentHeight:"+currentHeight)

        // The sizing starts from cropping and switches to FIT_CENTER only when the ratio branch
        // below applies.
        ivLogo?.scaleType=ImageView.ScaleType.CENTER_CROP

        // A zero or negative size, as sent by the failure path, skips the ratio check and keeps
        // the 3:4 box.
        if (bitmapWidth>0&&bitmapHeight>0){
            var  ratio = bitmapWidth*1f/bitmapHeight
            // Images wider than 3:4 are given a height from their own ratio. Example: 1000×1000
            // has ratio 1.0 > 0.75, so the height equals the width, 398.4. A 600×1000 image (0.6)
            // keeps 531.2 and is cropped.
            if (ratio>0.75f){//当比例大于 3:4时候修改高度
                currentHeight = currentWidth*bitmapHeight/bitmapWidth.toFloat()
                ivLogo?.scaleType=ImageView.ScaleType.FIT_CENTER
            }
        }

        Log.e("imagesize2:", "currentWidth：" + currentWidth+"currentHeight:"+currentHeight)

        // The truncated pixel sizes replace the wrap height set in convert, and reassigning the
        // params makes the container lay out again.
        layoutParams.width = currentWidth.toInt()
        layoutParams.height = currentHeight.toInt()

        clayoutOneImg?.layoutParams = layoutParams
    }


}
