/*
 * Immutable holder pairing a read count and a virtual increment count with their formatted display
 * strings.
 */
package com.fenralia.app.quanzi.model

data class Data(
    val reads: Int,
    val reads_format: String,
    val virtualIncrement: Int,
    val virtualIncrement_format: String
)
