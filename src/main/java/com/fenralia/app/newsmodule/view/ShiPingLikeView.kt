/*
 * A TextView with no behaviour of its own; its only override, setSelected, hands the flag straight
 * to TextView.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class ShiPingLikeView @JvmOverloads  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
    }
}
