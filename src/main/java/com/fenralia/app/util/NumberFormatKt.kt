package com.fenralia.app.util

import java.text.NumberFormat

fun formatNumber(number: Int): String {
    return formatNumber(number, 2)
}

/**
 * Values of 100000000 or more use 亿, and values of 10000 or more use 万. Zero and negatives give
 * "0". For example, 123456 gives "12.35万".
 */
fun formatNumber(number: Int, digits: Int): String {
    return when {
        number >= (100000000) -> {
            "${(number / 100000000f).format(digits)}亿"
        }
        number >= (10000) -> {
            "${(number / 10000f).format(digits)}万"
        }
        number <= 0 -> {
            "0"
        }
        else -> {
            number.toString()
        }
    }
}

/** The same, called on the number: count.formatNumber(1). */
@JvmName("formatNumberOf")
fun Int.formatNumber(digits: Int = 2): String = formatNumber(this, digits)

@JvmName("formatNumberOf")
fun Long.formatNumber(digits: Int = 2): String = formatNumber(this, digits)

fun formatNumber(number: Float): String {
    return formatNumber(number, 2)
}

fun formatNumber(number: Float, digits: Int): String {
    return number.format(digits)
}

fun formatNumber(number: Long): String {
    return formatNumber(number, 2)
}

fun formatNumber(number: Long, digits: Int): String {
    return when {
        // The Long is divided as a Float, so only about 7 significant digits survive.
        number >= (100000000) -> {
            "${(number / 100000000f).format(digits)}亿"
        }
        number >= (10000) -> {
            "${(number / 10000f).format(digits)}万"
        }
        number <= 0 -> {
            "0"
        }
        else -> {
            number.toString()
        }
    }
}

fun formatNumber2(number: Int): String {
    return formatNumber2(number, 2)
}

/**
 * Same thresholds as formatNumber, with the suffixes "e" and "w".
 */
fun formatNumber2(number: Int, digits: Int): String {
    return when {
        number >= (100000000) -> {
            "${(number / 100000000f).format(digits)}e"
        }
        number >= (10000) -> {
            "${(number / 10000f).format(digits)}w"
        }
        number <= 0 -> {
            "0"
        }
        else -> {
            number.toString()
        }
    }
}

fun formatNumber2(number: Long): String {
    return formatNumber2(number, 2)
}

fun formatNumber2(number: Long, digits: Int): String {
    return when {
        number >= (100000000) -> {
            "${(number / 100000000f).format(digits)}e"
        }
        number >= (10000) -> {
            "${(number / 10000f).format(digits)}w"
        }
        number <= 0 -> {
            "0"
        }
        else -> {
            number.toString()
        }
    }
}

fun Float.format(): String {
    return format(2)
}

/**
 * Always prints exactly digits decimals, using default-locale grouping. For example, 1234.5f with
 * 2 digits gives "1,234.50" in a US locale.
 */
fun Float.format(digits: Int): String {
    val numberFormat = NumberFormat.getNumberInstance()
    numberFormat.minimumFractionDigits = digits
    numberFormat.maximumFractionDigits = digits
    return numberFormat.format(this)
}
