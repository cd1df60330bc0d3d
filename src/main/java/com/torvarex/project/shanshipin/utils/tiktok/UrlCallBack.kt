package com.torvarex.project.shanshipin.utils.tiktok

/**
 * Receives the playable address that [TikTokUtils] resolves for an item ("" when it has none).
 */
interface UrlCallBack {
    fun onFinalUrl(url: String)
}
