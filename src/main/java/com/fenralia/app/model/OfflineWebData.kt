package com.fenralia.app.model

/**
 * 首页离线缓存
 */
data class OfflineWebData(val url: String?, val bid: String?)
