/*
 * Offers a share popup for a single image: the init block builds the grid from SBShareUtils,
 * removes the poster, copy-link and "举报" entries, adds a save-image entry, and gives that list to
 * PosterShareGridPopX with this object as its click listener. The caller sets bitmap before an
 * item is tapped. setShareOnItemClick then reads the tapped label and either saves the bitmap or
 * shares it with the media code from ShareGridClickUtil.
 */
package com.fenralia.app.newsmodule.utils.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.view.PosterShareGridPopX
import com.fenralia.app.share.view.SharePopGridWindow

class PosterShareWrapX(val context: Context) : SharePopGridWindow.OnGridItemClickListener {
    var sharePopWindow: PosterShareGridPopX
    var shareGridDataUtil: SBShareUtils
    /**
     * Passed as it is to saveImage or shareImage when an item is tapped.
     */
    var bitmap: Bitmap? = null

    init {
        sharePopWindow = PosterShareGridPopX(context)
        sharePopWindow.setonFuncItemClick(this)
        shareGridDataUtil = SBShareUtils()
        shareGridDataUtil.initBaseShareGridData(context)
        shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster)
        shareGridDataUtil.removeGridItem(SBShareUtils.CopyLink)
        shareGridDataUtil.removeGridItem("举报")
        shareGridDataUtil.addSavePosterImage()
        sharePopWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
    }

    fun show(view: View) {
        if (sharePopWindow.isShowing) return
        // The cast throws ClassCastException if the view's context is not an Activity.
        sharePopWindow.show(view.context as Activity)
    }

    val isShowing: Boolean
        get() = sharePopWindow.isShowing

    fun dismiss() {
        sharePopWindow.dismiss()
    }

    /**
     * Function-row taps are ignored.
     */
    override fun setFuncOnitemClick(position: Int) {}
    override fun setShareOnItemClick(position: Int) {
        // Position indexes the same list given to the adapter, so it matches the tapped label. The
        // !! throws if the label has no shareMediaMap entry.
        if (SBShareUtils.Save2Phone == shareGridDataUtil.BaseShareGridData[position].label) sharePopWindow.saveImage(context, bitmap) else sharePopWindow.shareImage(
            context, bitmap,
            ShareGridClickUtil.shareMediaMap[shareGridDataUtil.BaseShareGridData[position].label]!!.toInt()
        )
    }
}
