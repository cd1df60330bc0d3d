package com.tencent.liteav.demo.superplayer.model.entity

/**
 * Label shown on a recommended album, such as "热门".
 */
data class Flag(
    val title: String?)
