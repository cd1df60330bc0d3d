package com.talberio.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talberio.repository.model.ArticleCategory
import com.talberio.repository.model.ArticleClassify
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.model.manuscript.Manuscript
import com.talberio.repository.util.ApiUrl

/** The writing module's articles on the server. */
object ArticleRepository {

    fun getArticleClassify(accessToken: String): ResponseMessage<Meta<List<ArticleClassify>>> =
        DataRepository.get(
            ApiUrl.SERVER + ApiUrl.ARTICLE_CLASSIFY,
            object : TypeToken<List<ArticleClassify>>() {}.type,
            mapOf("user" to accessToken)
        )

    fun getCustomCategory(accessToken: String): ResponseMessage<Meta<List<ArticleCategory>>> =
        DataRepository.get(
            ApiUrl.SERVER + ApiUrl.ARTICLE_CUSTOM_CATEGORY,
            object : TypeToken<List<ArticleCategory>>() {}.type,
            mapOf("user" to accessToken)
        )

    /**
     * Saves the manuscript as a draft, or publishes it; a manuscript with an id replaces the one
     * saved before. The answer holds the manuscript as the server keeps it.
     */
    fun save(manuscript: Manuscript, accessToken: String, publish: Boolean): ResponseMessage<Manuscript> =
        DataRepository.post(
            ApiUrl.SERVER + ApiUrl.MANUSCRIPT_SAVE,
            Manuscript::class.java,
            mapOf(
                "user" to accessToken,
                "publish" to if (publish) "1" else "0",
                "manuscript" to Gson().toJson(manuscript)
            )
        )

    /** The user's drafts (draft true) or the manuscripts sent on, of one kind of work. */
    fun getManuscripts(accessToken: String, draft: Boolean, worksType: Int): ResponseMessage<Meta<List<Manuscript>>> =
        DataRepository.get(
            ApiUrl.SERVER + ApiUrl.MANUSCRIPT_LIST,
            object : TypeToken<List<Manuscript>>() {}.type,
            mapOf("user" to accessToken, "draft" to if (draft) "1" else "0", "works_type" to worksType.toString())
        )
}
