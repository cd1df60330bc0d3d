/*
 * Callback interface with four no-argument methods for praise, collection, comment and font taps.
 */
package com.fenralia.app.newsmodule.utils.share

interface OnShareClickListener {
    fun onSharePraiseClick()
    fun onShareCollectionClick()
    fun onShareCommentClick()

    // 字体调节
    fun onTextFontClick()
}
