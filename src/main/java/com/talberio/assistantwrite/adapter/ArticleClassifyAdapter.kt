package com.talberio.assistantwrite.adapter

import android.content.Context
import com.talberio.repository.model.ArticleClassify

/** News classifications to pick from; preselected by tag name, as the manuscript keeps them. */
class ArticleClassifyAdapter(context: Context, checkedTagNames: List<String>?) :
    CheckListAdapter<ArticleClassify>(context, checkedTagNames) {
    override fun keyOf(item: ArticleClassify) = item.tagName

    override fun titleOf(item: ArticleClassify) = item.tagName
}
