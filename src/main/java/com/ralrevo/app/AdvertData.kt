package com.ralrevo.app

/**
 * 开屏广告接口的 data：auto 为依次播放的开屏广告（图片或视频，各带展示秒数和跳转地址）
 */
data class AdvertData(
    var auto: ArrayList<AdvertAutoData>? = null
)
