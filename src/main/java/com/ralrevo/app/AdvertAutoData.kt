/*
 * Holds one splash advert's url, audio, seconds and turn_url; the no-argument constructor fills
 * them with empty and zero defaults.
 */
package com.ralrevo.app

/**
 * 开屏广告数据类  支持视频广告和平图广告类型
 */
data class AdvertAutoData(
    var url: String,
    var audio: String,
    var seconds: Int,
    var turn_url: String
) {
    constructor() : this("", "", 0, "")
}
