package com.tencent.liteav.demo.superplayer.model.entity

/**
 * Answer of the series-album detail request; state 200 means data holds the detail.
 */
data class DramaMainBeanNew(
    val state: Int,
    val message: String?,
    val data: DramaDetailBeanNew?)
