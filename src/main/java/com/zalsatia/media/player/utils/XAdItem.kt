/*
 * Describes one ad: its slot, which is one of the POSITION constants, plus media path and link,
 * with type defaulting to image and duration to 0.
 */
package com.zalsatia.media.player.utils

/**
 * <pre>
 * Description: 广告实体类
 * </pre>
 */
class XAdItem(
    val position: Int,
    val path: String,
    val link: String,
) {
    var type = TYPE_IMAGE
    var duration: Long = 0

    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1

        const val POSITION_START = 0
        const val POSITION_MIDDLE = 1
        const val POSITION_END = 2
    }
}
