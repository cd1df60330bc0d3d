/*
 * Declares what a share popup with a poster mode must support: showing over an activity, filling
 * its share and function grids, sharing or saving the poster image, and switching poster mode on
 * and off. updateData supplies the article and optional bitmap the poster is built from.
 */
package com.fenralia.app.newsmodule.view.share

import android.app.Activity
import android.graphics.Bitmap
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.share.model.ShareGridItem
import com.fenralia.app.share.view.SharePopGridWindow

interface IPosterSharePop {

    fun isShowing(): Boolean

    fun show(view: Activity)

    fun dismiss()

    fun setShareGridAdaptorData(
        data: List<ShareGridItem>?
    )

    fun setFuncGridAdaptorData(
        data:List<ShareGridItem>?
    )

    /**
     * share_media is a platform code. AbsPosterSharePop passes it on to SocialShareControl.share,
     * except for the value 15.
     */
    fun shareImage(share_media: Int)

    fun saveImage()

    fun setClickDismiss(clickDismiss: Boolean)

    fun setonFuncItemClick(listener: SharePopGridWindow.OnGridItemClickListener?)

    fun setPosterShareMode(posterMode: Boolean)

    fun isPosterShareMode(): Boolean

    // 更新 分享海报数据
    fun updateData(article: ArticleItem, bitmap: Bitmap?)

    companion object {
        const val TYPE_NORMAL: Int = 0
        const val TYPE_MIC_LIVE: Int = 1
    }
}
