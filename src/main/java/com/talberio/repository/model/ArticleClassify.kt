package com.talberio.repository.model

/** A news classification (tag) an article can carry. */
class ArticleClassify(
    val id: String,
    val tagId: String,
    val tagName: String,
    val description: String,
    var checked: Boolean
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(ArticleClassify::class.java)
    }
}
