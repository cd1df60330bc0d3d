/*
 * Converts a dp amount to pixels, rounding: 148 at density 2.0 gives 296.
 */
@file:JvmName("XPhotoViewKt")

package com.lanmelor.details.x

import android.content.res.Resources

fun Number.dp2px(): Int = (this.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
