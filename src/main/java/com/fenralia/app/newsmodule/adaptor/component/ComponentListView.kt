/*
 * Shows a list of articles as a plain vertical stack of row views built by a news adapter. Every
 * row is rebuilt on each setData call, and tapping a row opens that item's news page. Subclasses
 * may supply another adapter by overriding adapter(), which is called while the view is being
 * constructed.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.utils.InflateTimeLogTools

@Deprecated("使用 ComponentListViewX。这个先做个备份")
open class ComponentListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    var adapter: BaseNewsListStyleItemAdaptor = adapter()
    open fun adapter():BaseNewsListStyleItemAdaptor {
        return NewsListItemStyleAdaptor(context)
    }

    init {
        orientation = VERTICAL
        dividerDrawable = null
    }

    fun setData(list: MutableList<ArticleItem>, catalogItem: CatalogItem?) {
        // Old rows are dropped first, so calling setData again replaces the whole list rather than
        // appending to it.
        removeAllViews()
        adapter.listContentData.clear()
        adapter.listContentData = list
        adapter.catalogItem = catalogItem
        adapter.notifyDataSetChanged()
        list.forEachIndexed { i, item ->
            if (item.mShowSwitch == null) {
                item.mShowSwitch = ShowSwitch()
                item.getmShowSwitch().allowShowSource = true
                item.getmShowSwitch().allowShowHitCount = true//hitCount
                item.getmShowSwitch().allowShowComment = true

            }

            val millis = System.currentTimeMillis()
            // Rows are built without recycling, one fresh view per item, and the time taken for
            // each row is logged.
            val view = adapter.getView(i, null, null)
            InflateTimeLogTools.fragmentTimeLogTools("setData-eachxx2", millis, javaClass)

            view?.setOnClickListener {
                if (view != null) {
                    val title = view.findViewById<TextView>(R.id.newsTitle)
                    title?.setTextColor(Color.parseColor("#666666"))
                }
                NewsItemClickUtils.OpenItemNewsHandle(
                    context, item.type, item, catalogItem
                )
            }
            // addViewInLayout adds each row without requesting a layout for it; index -1 appends
            // the row at the end.
            addViewInLayout(view, -1, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter.let {
            if (it is NewsListItemStyleAdaptor) {
                it.destroy()
            }
        }
    }
}
