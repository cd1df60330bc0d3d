/*
 * Satisfies IPosterSharePop on top of SharePopGridWindowH without ever entering poster mode:
 * isPosterShareMode returns false and every other poster method, updateData included, does
 * nothing, so only the inherited grid share window is used.
 */
package com.fenralia.app.newsmodule.view.share

import android.content.Context
import android.graphics.Bitmap
import com.fenralia.app.model.news.ArticleItem

class PosterSharePop1h constructor(context: Context) : SharePopGridWindowH(context), IPosterSharePop {

    override fun isPosterShareMode(): Boolean {
        return false
    }

    override fun setPosterShareMode(posterMode: Boolean) {

    }

    override fun updateData(article: ArticleItem, bitmap: Bitmap?) {
        //不需要海报形式
    }

    override fun saveImage() {

    }

    override fun shareImage(share_media: Int) {

    }

    override fun setClickDismiss(clickDismiss: Boolean) {

    }

}
