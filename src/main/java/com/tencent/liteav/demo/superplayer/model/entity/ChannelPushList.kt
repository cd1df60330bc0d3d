/*
 * Immutable channel record; code and name may be null, while channelType and status are plain
 * Ints.
 */
package com.tencent.liteav.demo.superplayer.model.entity

data class ChannelPushList(
        val channelCode: String?,
        val channelName: String?,
        val channelType: Int,
        val status: Int
)
