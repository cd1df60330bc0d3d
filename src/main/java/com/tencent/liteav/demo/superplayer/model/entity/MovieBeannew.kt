package com.tencent.liteav.demo.superplayer.model.entity

/**
 * One playable format of a video: its quality title and address.
 */
data class MovieBeannew(
    val title: String?,
    val url: String?)
