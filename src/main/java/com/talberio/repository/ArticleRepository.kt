package com.talberio.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talberio.repository.model.ArticleCategory
import com.talberio.repository.model.ArticleClassify
import com.talberio.repository.model.ArticleListItem
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.model.manuscript.Manuscript
import com.talberio.repository.util.ApiUrl
import java.lang.reflect.Type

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

    /**
     * One of the user's manuscripts, to edit it again; its data is of the given type. A user known
     * by the host app's token (loginType "2") is asked for through the account it belongs to.
     */
    fun getDetail(
        id: String, loginType: String, accessToken: String, fatherId: String, fatherAccessToken: String,
        type: Type, userId: String
    ): ResponseMessage<Any> =
        DataRepository.get<Any>(
            ApiUrl.SERVER + ApiUrl.ARTICLE_DETAIL, type,
            mapOf(
                "id" to id, "user" to if (loginType == "2") fatherAccessToken else accessToken,
                "user_id" to userId, "father_id" to fatherId, "login_type" to loginType
            )
        ).let { ResponseMessage(it.state, it.data?.meta, it.error) }

    /** The user's drafts (draft true) or the manuscripts sent on, of one kind of work. */
    fun getManuscripts(accessToken: String, draft: Boolean, worksType: Int): ResponseMessage<Meta<List<Manuscript>>> =
        DataRepository.get(
            ApiUrl.SERVER + ApiUrl.MANUSCRIPT_LIST,
            object : TypeToken<List<Manuscript>>() {}.type,
            mapOf("user" to accessToken, "draft" to if (draft) "1" else "0", "works_type" to worksType.toString())
        )

    /**
     * A page of the user's published articles, narrowed by keyword, type, tags (comma separated
     * values) and the publish time range ("yyyy-MM-dd HH:mm:ss", both empty for any time). A user
     * known by the host app's token (loginType 2) is asked for through the account it belongs to.
     */
    fun getArticleList(
        context: Context, loginType: Int, accessToken: String, page: Int, keyword: String, type: String,
        tags: String, startTime: String, endTime: String, userId: String, fatherId: String, fatherAccessToken: String
    ): ResponseMessage<ArticleListItem> =
        DataRepository.post(
            ApiUrl.SERVER + ApiUrl.ARTICLE_LIST,
            ArticleListItem::class.java,
            mapOf(
                "user" to if (loginType == 2) fatherAccessToken else accessToken,
                "user_id" to userId, "father_id" to fatherId, "login_type" to loginType.toString(),
                "page" to page.toString(), "keyword" to keyword, "type" to type, "tags" to tags,
                "start_time" to startTime, "end_time" to endTime,
                "app" to context.packageName
            )
        )
}
