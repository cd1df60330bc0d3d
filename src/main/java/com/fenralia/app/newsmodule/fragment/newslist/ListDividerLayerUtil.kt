package com.fenralia.app.newsmodule.fragment.newslist

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * The divider of a timeline list: a line of the navigate's colour as wide as the list's content
 * (width, the list width less its padding).
 */
fun generateDividerDrawable(context: Context, width: Int, color: Int): Drawable {
    val line = GradientDrawable()
    line.shape = GradientDrawable.RECTANGLE
    line.setColor(color)
    line.setSize(width, Math.max(1, context.resources.displayMetrics.density.toInt()))
    return line
}
