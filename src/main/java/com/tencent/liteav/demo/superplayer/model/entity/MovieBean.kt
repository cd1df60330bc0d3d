package com.tencent.liteav.demo.superplayer.model.entity

/**
 * One playable format of a program: its quality title and address.
 */
data class MovieBean(
    val title: String?,
    val url: String?)
