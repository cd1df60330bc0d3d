/*
 * A video's title, optional CDN key and IV, and its quality options, which start as an empty list.
 */
package com.zalsatia.media.player.utils

/**
 * <pre>
 * Description: 视频数据模型
 * </pre>
 */
class XVideoItem(
    var videoTitle: String?,
    var cdnKey: String? = null,
    var cdnIv: String? = null,
) {
    var bitRates = mutableListOf<XVideoBitRate>()

    constructor(videoTitle: String?) : this(videoTitle, null, null)

    constructor() : this(null)
}
