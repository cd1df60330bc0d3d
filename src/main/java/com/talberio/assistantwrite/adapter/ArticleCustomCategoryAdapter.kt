package com.talberio.assistantwrite.adapter

import android.content.Context
import com.talberio.repository.model.ArticleCategory

/** Custom categories to pick from; preselected by id, as the manuscript keeps them. */
class ArticleCustomCategoryAdapter(context: Context, checkedIds: List<String>?) :
    CheckListAdapter<ArticleCategory>(context, checkedIds) {
    override fun keyOf(item: ArticleCategory) = item.id

    override fun titleOf(item: ArticleCategory) = item.styleName
}
