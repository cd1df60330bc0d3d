package com.talberio.assistantwrite.utils

import com.talberio.repository.model.ArticleDetailModel
import com.talberio.repository.model.manuscript.Manuscript

/** Manuscripts made from what the server gives back. */
object ManuscriptUtil {
    /** Takes the detail's id, text, title and settings into manuscript, so that saving it again replaces that one. */
    @JvmStatic
    fun convert(manuscript: Manuscript, detail: ArticleDetailModel) {
        manuscript.id = detail.id
        manuscript.type = detail.type
        manuscript.title = detail.title
        manuscript.content = detail.content.orEmpty()
        manuscript.summary = detail.summary
        manuscript.keyWord = detail.keyWord
        manuscript.source = detail.source
        manuscript.url = detail.url
        manuscript.logo = detail.logo
        manuscript.logo_type = detail.logo_type
        manuscript.logo_images = detail.logo_images
        manuscript.video_ids = detail.video_ids
        manuscript.video_type = detail.video_type
        manuscript.isAllowComment = detail.isAllowComment
    }
}
