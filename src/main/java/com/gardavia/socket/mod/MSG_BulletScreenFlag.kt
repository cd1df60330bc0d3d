package com.gardavia.socket.mod

/**
 * Socket type 2: 1 turns the danmaku on.
 */
data class MSG_BulletScreenFlag(
    val bulletscreenFlag: Int,
)
