/*
 * Holds a row view for the base holder and binds nothing: setViewHolderData ignores its item.
 */
package com.fenralia.app.newsmodule.fragment.footer_empty

import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.adaptor.component.BaseViewHolder

class FooterEmptyHolder : BaseViewHolder {
    constructor(view: View) : super(view) {

    }

    fun setViewHolderData(item: ArticleItem) {

    }
}
