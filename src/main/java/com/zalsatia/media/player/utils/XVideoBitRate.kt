/*
 * One quality choice: title, stream path and optional CDN values, all nullable and mutable.
 */
package com.zalsatia.media.player.utils

/**
 * <pre>
 * Description: 清晰度，码率
 * </pre>
 */
class XVideoBitRate(
    var title: String?,
    var path: String?,
    var cdnEncypt: String? = null
) {
    constructor() : this(null, null, null)

    var cdnCode: String? = null
}
