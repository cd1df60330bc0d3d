/*
 * Owns an EPaperPosterView and fills its share grid from SBShareUtils, removing the poster and
 * copy-link entries and adding a save-poster entry. It then acts as the grid's click listener.
 * Callers set the date and poster with setData, then call show; a show while the popup is visible
 * is ignored. A grid click is routed by the item's label: the save-to-phone label saves the poster
 * image. Any other label is looked up in shareMediaMap to choose the share platform.
 */
package com.elrevan.daily.utils

import android.app.Activity
import android.content.Context
import android.view.View

import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.share.view.SharePopGridWindow

class EPaperShareUtil(val context: Context) : SharePopGridWindow.OnGridItemClickListener {
    // 这里创建PopUI
    var sharePopWindow: EPaperPosterView = EPaperPosterView(context)
    var shareGridDataUtil: SBShareUtils
    init {
        sharePopWindow.setonFuncItemClick(this)
        shareGridDataUtil = SBShareUtils()
        // 参数控制，分享那些平台
        shareGridDataUtil.initBaseShareGridData(context)
        shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster)
        shareGridDataUtil.removeGridItem(ShareGridDataUtil.CopyLink)
        shareGridDataUtil.addSavePosterImage()
        sharePopWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
    }

    /**
     * 设置海报日期与图片
     *
     * @param dateStr
     * @param poster
     */
    fun setData(dateStr: String, poster: String) {
        sharePopWindow.setData(dateStr, poster)
    }

    /**
     * 展示分享view
     *
     * @param view
     */
    fun show(view: View) {
        if (sharePopWindow.isShowing) {
            return
        }
        // view.context must be an Activity or the cast throws.
        sharePopWindow.show(view.context as Activity)
    }

    fun show(activityContext: Context) {
        if (sharePopWindow.isShowing) {
            return
        }
        sharePopWindow.show(activityContext as Activity)
    }

    fun isShowing(): Boolean {
        return sharePopWindow.isShowing
    }

    fun dismiss() {
        sharePopWindow.dismiss()
    }

    /**
     * The !! throws for a label missing from shareMediaMap, so every grid item other than the save
     * entry needs a mapping.
     */
    override fun setShareOnItemClick(position: Int) {
        if (SBShareUtils.Save2Phone == shareGridDataUtil.BaseShareGridData[position].label) {
            sharePopWindow.saveImage(context)
        } else {
            sharePopWindow.shareImage(context, ShareGridClickUtil.shareMediaMap[shareGridDataUtil.BaseShareGridData[position].label]!!)
        }
    }

    /**
     * Function-row clicks are ignored.
     */
    override fun setFuncOnitemClick(position: Int) {}
}
