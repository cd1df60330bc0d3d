/*
 * A horizontal, vertically centered row that inflates the text_seek_bar_view layout into itself
 * and exposes its TextSeekBar.
 */
package com.utils.seek

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.fenralia.app.newsmodule.R

class TextSeekBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val textSeekBar: TextSeekBar

    init {
        setOrientation(HORIZONTAL)
        gravity = Gravity.CENTER_VERTICAL
        // With a root given, inflate attaches the children to this layout and returns it, so the
        // seek bar is looked up among them.
        val view = LayoutInflater.from(context).inflate(R.layout.text_seek_bar_view, this)
        textSeekBar = view.findViewById(R.id.textSeekBar)
    }

    fun updateText(text: String?){

    }
}
