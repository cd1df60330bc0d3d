// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: the formatting toolbar: a "文字" (font) toggle, id format_bar_button_text,
// reported as FORMAT_FONT, and a "媒体" (media) button.
package org.wordpressb.aztec.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import org.wordpressb.aztec.AztecTextFormat

class AztecToolbar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: IAztecToolbarClickListener? = null

    init {
        orientation = HORIZONTAL
        val textButton = RippleToggleButton(context).apply {
            id = resources.getIdentifier("format_bar_button_text", "id", context.packageName).takeIf { it != 0 } ?: View.generateViewId()
            text = "文字"
            textOn = "文字"
            textOff = "文字"
            setOnClickListener { listener?.onToolbarFormatButtonClicked(AztecTextFormat.FORMAT_FONT, false) }
        }
        val mediaButton = RippleToggleButton(context).apply {
            text = "媒体"
            textOn = "媒体"
            textOff = "媒体"
            setOnClickListener { isChecked = listener?.onToolbarMediaButtonClicked() == true && isChecked }
        }
        addView(textButton, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(mediaButton, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setToolbarListener(listener: IAztecToolbarClickListener?) {
        this.listener = listener
    }
}
