package com.fenralia.app.appfactory.activity.redenvelopex.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Input of a money amount: digits and one point, at most two decimals, no leading "0" before
 * another digit, and at most MAX_VALUE.
 */
class CashierInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        if (result.isEmpty()) return null
        if (!Regex("^(0|[1-9]\\d*)(\\.\\d{0,2})?$").matches(result) && result != ".") return ""
        if (result == ".") return "0."
        return if ((result.toDoubleOrNull() ?: 0.0) > MAX_VALUE) "" else null
    }

    companion object {
        const val MAX_VALUE = 100000.0
    }
}
