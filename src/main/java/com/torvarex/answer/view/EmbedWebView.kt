/*
 * WebBrowser subclass that measures its height against a very large AT_MOST limit, so it is sized
 * by its content instead of by its parent.
 */
package com.torvarex.answer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fenralia.app.model.view.WebBrowser

class EmbedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : WebBrowser(context, attrs, defStyleAttr) {
    /**
     * The shift by 2 keeps the size inside the 30 bits a MeasureSpec leaves for size, because its
     * top two bits hold the mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Let the web view grow to its full content height
        val expandSpec = View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2,
                View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
