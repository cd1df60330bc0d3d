// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: colours as HTML hex.
package org.wordpressb.aztec.util

object ColorConverter {
    /** 0xFF3397F9 -> "#3397F9". */
    @JvmStatic
    fun toHex(color: Int): String = String.format("#%06X", 0xFFFFFF and color)

    fun fromHex(hex: String?): Int? = try {
        if (hex == null) null else android.graphics.Color.parseColor(hex.trim())
    } catch (e: IllegalArgumentException) {
        null
    }
}
