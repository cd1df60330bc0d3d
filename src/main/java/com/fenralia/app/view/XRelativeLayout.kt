/*
 * A RelativeLayout whose setBackgroundColor override only forwards to the parent, so it behaves
 * like a plain RelativeLayout.
 */
package com.fenralia.app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class XRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)

    }
}
