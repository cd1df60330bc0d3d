package com.fenralia.app.reslib.util

import android.graphics.Typeface
import android.text.TextUtils
import android.widget.TextView

/**
 * The app's own typeface for navigation titles: the font file named by the app_font_path string
 * (a path in assets); none configured keeps the system font.
 */
private var appTypeface: Typeface? = null
private var appTypefaceRead = false

fun setTextViewFont(textView: TextView?) {
    textView ?: return
    if (!appTypefaceRead) {
        appTypefaceRead = true
        val res = textView.context.resources
        val id = res.getIdentifier("app_font_path", "string", textView.context.packageName)
        val path = if (id == 0) "" else res.getString(id)
        if (!TextUtils.isEmpty(path)) {
            appTypeface = try {
                Typeface.createFromAsset(textView.context.assets, path)
            } catch (e: Exception) {
                null
            }
        }
    }
    appTypeface?.let { textView.typeface = it }
}

@JvmName("setTextViewFontOf")
fun TextView.setTextViewFont() = setTextViewFont(this)
