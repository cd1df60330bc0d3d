package com.fenralia.app.reslib.util

import android.widget.TextView

/**
 * The app typeface under the name Java and Kotlin callers use: AppFontToolKt.setTextViewFont.
 */
object AppFontToolKt {
    @JvmStatic
    fun setTextViewFont(textView: TextView?) = com.fenralia.app.reslib.util.setTextViewFont(textView)
}
