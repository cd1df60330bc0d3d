/*
 * Drives a MicPosterShareGridPop that shares a live ticket poster as an image. The share grid is
 * built once at construction, without copy-link and with a save-poster entry. Each tap either
 * saves the image or shares it through the id mapped from the tapped label.
 */
package com.fenralia.app.newsmodule.utils.share

import android.app.Activity
import android.content.Context
import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.view.MicPosterShareGridPop
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.share.view.SharePopGridWindow

class MicLiveTicketShare(val context: Context) : SharePopGridWindow.OnGridItemClickListener {
    var sharePopWindow: MicPosterShareGridPop = MicPosterShareGridPop(context)

    fun setData(item: ArticleItem) {
        sharePopWindow.setData(item)

    }

    fun show(view: View) {
        if(sharePopWindow.isShowing)return
        sharePopWindow.show(view.context as Activity)
    }
    /**
     * Same as show(view), but the given context must itself be an Activity.
     */
    fun show(activityContext: Context) {
        if(sharePopWindow.isShowing)return
        sharePopWindow.show(activityContext as Activity)
    }
    init {
        sharePopWindow.setonFuncItemClick(this)

    }
    val isShowing: Boolean
        get() = sharePopWindow.isShowing

    fun dismiss() {
        sharePopWindow.dismiss()
    }


    var shareGridDataUtil: SBShareUtils = SBShareUtils()

    /**
     * Runs after the shareGridDataUtil initializer above, since Kotlin runs property initializers
     * and init blocks in declaration order.
     */
    init {
        shareGridDataUtil.initBaseShareGridData(context)
        shareGridDataUtil.removeGridItem(ShareGridDataUtil.CopyLink)
        shareGridDataUtil.addSavePosterImage()
        sharePopWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
    }


    override fun setShareOnItemClick(position: Int) {
       if (SBShareUtils.Save2Phone == shareGridDataUtil.BaseShareGridData[position].label) {
            sharePopWindow.saveImage(context)
        } else {
            // A label without a shareMediaMap entry makes the !! throw.
            val shareid: Int = ShareGridClickUtil.shareMediaMap[shareGridDataUtil.BaseShareGridData[position].label]!!
            sharePopWindow.shareImage(context, shareid)
        }
    }

    override fun setFuncOnitemClick(position: Int) {
    }
}
