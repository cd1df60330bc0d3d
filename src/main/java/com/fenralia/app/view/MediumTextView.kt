/*
 * An AppCompatTextView that reports itself focused at all times, so every focus check on it passes
 * without real input focus.
 */
package com.fenralia.app.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MediumTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun isFocused(): Boolean {
        return true;
    }
}
