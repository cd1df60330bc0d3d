package com.talberio.repository.model

/** A custom category (display style) an article can be put in. */
class ArticleCategory(val id: String, val styleName: String, var checked: Boolean = false) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(ArticleCategory::class.java)
    }
}
