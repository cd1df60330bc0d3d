package com.ixnevex.smf.platform.utils

/** Lower-case hex text to bytes and back. */
object Hex {

    private const val DIGITS = "0123456789abcdef"

    fun encode(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            val v = b.toInt() and 0xFF
            sb.append(DIGITS[v shr 4]).append(DIGITS[v and 0x0F])
        }
        return sb.toString()
    }

    /** Throws IllegalArgumentException on an odd length or a non-hex character. */
    fun decode(text: String): ByteArray {
        val s = text.trim()
        require(s.length % 2 == 0) { "odd hex length" }
        return ByteArray(s.length / 2) { i ->
            val hi = Character.digit(s[2 * i], 16)
            val lo = Character.digit(s[2 * i + 1], 16)
            require(hi >= 0 && lo >= 0) { "not a hex digit at ${2 * i}" }
            ((hi shl 4) or lo).toByte()
        }
    }
}
