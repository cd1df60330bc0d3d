/*
 * A share grid popup that supplies its own layout through getResLayoutId, then wires a close icon
 * and styles a title found in that layout.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.newsmodule.R
import com.utils.ClickUtils

open class CustomSharePopGridWindow(context: Context) : SharePopGridWindowV2(context) {
    var iv_close: ImageView? = contentView.findViewById<ImageView>(R.id.iv_close)
    var tv_comment_title: TextView? = contentView.findViewById<TextView>(R.id.tv_comment_title)

    init {
        // Both lookups are nullable, so if either id is absent its setup step is skipped.
        iv_close?.let {
            it.setOnClickListener {
                ClickUtils.delayClickable(it)
                cancel()
            }
        }
        tv_comment_title?.let {
            it.includeFontPadding = false
            it.paint?.isFakeBoldText = true
        }
    }

    override fun getResLayoutId(): Int {
        return R.layout.layout_custom_sharewin
    }
}
