package com.zalsatia.media.player.utils

/**
 * <pre>
 * Description: 速度
 * </pre>
 */
class XVideoSpeed(
    val title: String,
    val speed: Float,
)
