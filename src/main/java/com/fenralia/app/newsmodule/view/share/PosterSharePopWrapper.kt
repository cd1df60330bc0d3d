/*
 * Combines a portrait and a landscape poster share popup behind the single IPosterSharePop
 * interface and picks between them when shown. Grid data and the function-item listener go to both
 * popups, so either one is ready whatever the current orientation. Mode, save, share,
 * click-dismiss and article data reach only the portrait popup. show chooses by the activity's
 * current orientation, and dismiss closes both.
 */
package com.fenralia.app.newsmodule.view.share

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.share.model.ShareGridItem
import com.fenralia.app.share.view.SharePopGridWindow

class PosterSharePopWrapper(var context: Context, var shareType: Int = 0) : IPosterSharePop {
    var articleItem: ArticleItem? = null
    /**
     * shareType 0 builds PosterSharePop1; any other value, such as 1 or -1, builds
     * PosterSharePop2.
     */
    val posterShare: IPosterSharePop = if(shareType == 0){
        PosterSharePop1(context)
    }else{
        PosterSharePop2(context)
    }
    var posterShareH: IPosterSharePop? = PosterSharePop1h(context)

    override fun isPosterShareMode(): Boolean {
       return posterShare.isPosterShareMode()
    }

    override fun setPosterShareMode(posterMode: Boolean) {
        posterShare.setPosterShareMode(posterMode)
    }

    override fun isShowing(): Boolean {
        // True while either popup is up, so callers see one state for the pair.
        return posterShare.isShowing() || posterShareH?.isShowing() == true
    }

    override fun setShareGridAdaptorData(data: List<ShareGridItem>?) {
        posterShare.setShareGridAdaptorData(data)
        posterShareH?.setShareGridAdaptorData(data)
    }

    override fun setFuncGridAdaptorData(data: List<ShareGridItem>?) {
        posterShare.setFuncGridAdaptorData(data)
        posterShareH?.setFuncGridAdaptorData(data)
    }

    override fun setonFuncItemClick(listener: SharePopGridWindow.OnGridItemClickListener?) {
        posterShare.setonFuncItemClick(listener)
        posterShareH?.setonFuncItemClick(listener)
    }

    override fun show(view: Activity) {
        // 判断横竖屏
        val isLand =
            try {
                view.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        if (isLand) {
            posterShareH?.show(view)
        } else {
            posterShare.show(view)
        }
    }

    override fun dismiss() {
        // Both are dismissed without checking which one is showing.
        posterShareH?.dismiss()
        posterShare.dismiss()
    }

    /**
     * Only the portrait popup gets article data and handles saving, sharing and mode.
     */
    override fun updateData(article: ArticleItem, bitmap: Bitmap?) {
        posterShare.updateData(article,bitmap)
    }


    override fun saveImage() {
        posterShare.saveImage()
    }

    override fun shareImage(shareMedia: Int) {
        posterShare.shareImage(shareMedia)
    }

    override fun setClickDismiss(clickDismiss: Boolean) {
        posterShare.setClickDismiss(clickDismiss)
    }
}
