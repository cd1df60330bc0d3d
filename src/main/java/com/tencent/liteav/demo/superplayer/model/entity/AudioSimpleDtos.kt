/*
 * Immutable audio record holding an id, a type string and a non-null list of Formats.
 */
package com.tencent.liteav.demo.superplayer.model.entity

data class AudioSimpleDtos(
        val audioId: String,
        val formats: List<Formats>,
        val type: String
)
