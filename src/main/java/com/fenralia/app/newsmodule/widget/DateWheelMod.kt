package com.fenralia.app.newsmodule.widget

/**
 * One row of a date wheel: the text it shows (e.g. "2024年") and the year, month or day it stands for.
 * The wheel draws each item's toString(), so that is the text.
 */
data class DateWheelMod(val text: String, val value: Any) {
    override fun toString() = text
}
