/*
 * A ComponentListViewX whose rows come from a CatalogEssenceNewsListAdaptor flagged as an essence
 * list, while keeping the parent's container switching and click handling.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.util.AttributeSet

import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor

open class ComponentListViewType6 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ComponentListViewX(context, attrs, defStyleAttr) {
    override fun adapter(): BaseNewsListStyleItemAdaptor {
        return CatalogEssenceNewsListAdaptor(context).apply {
            isEssenceList = true
        }
    }
}
