package com.dralania.model

/**
 * One uploaded file as a submitted post names it (sent as the JSON array contentSourceInfos):
 * the id the upload server gave the file, its media type and, where known, its playable address.
 */
data class ContentSourceInfos(var contentSourceId: String? = null, var type: Int = 0) {
    var originUrl: String? = null
}
