package com.talberio.repository.model

/** A manuscript as the server gives it back to be edited again: its text, title and settings. */
class ArticleDetailModel {
    var id: String? = null
    var type: Int = 1
    var title: String? = null
    var content: String? = null
    var summary: String? = null
    var keyWord: String? = null
    var source: String? = null
    var url: String? = null
    var logo: String? = null
    var logo_type: Int = 0
    var logo_images: String? = null
    var video_ids: String? = null
    var video_type: String? = null
    var isAllowComment: Boolean = true
}
