package com.talberio.common

import android.content.res.ColorStateList
import android.graphics.Color

object Utils {
    /** The colour, faded while pressed. */
    @JvmStatic
    fun getColorStateList(color: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
        intArrayOf(withAlpha(color, 153), color)
    )

    /** The colour while enabled; with the given alpha (0-255, 102 unless told) while disabled. */
    @JvmStatic
    @JvmOverloads
    fun getEnabledColorStateList(color: Int, disabledAlpha: Int = 102): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
        intArrayOf(withAlpha(color, disabledAlpha), color)
    )

    /** A mainland mobile number: 11 digits, 1 then 3-9 then nine digits. */
    @JvmStatic
    fun isMobileNumberValid(mobile: String?): Boolean =
        mobile != null && Regex("^1[3-9]\\d{9}$").matches(mobile)

    private fun withAlpha(color: Int, alpha: Int) =
        Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
}
