package com.tencent.liteav.demo.superplayer.model.entity

/**
 * One playable format of an audio: its quality title and address.
 */
data class Formats(
    val title: String?,
    val url: String?)
