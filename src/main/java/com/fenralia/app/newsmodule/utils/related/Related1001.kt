/*
 * Shows related articles as a plain embedded list under the base frame's title. bindData stamps
 * each article with display switches taken from the server app configuration, which the
 * constructor reads. It then builds a fresh adapter flagged for detail-page recommendation and
 * binds it to the list view. Tapping a row opens that article, and detaching from the window
 * destroys the adapter.
 */
package com.fenralia.app.newsmodule.utils.related

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout

import com.fenralia.app.assembly.widget.EmbedListView
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CMSFieldStyle
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class Related1001 : BaseRelated, AdapterView.OnItemClickListener {
    private var articlesAdapter: NewsListItemStyleAdaptor? = null
    private var serverAppConfigInfo: AppFactoryGlobalConfig.ServerAppConfigInfo? = null
    /**
     * This one style object is applied to every article bound by this view.
     */
    private val cmsFieldStyle: CMSFieldStyle = CMSFieldStyle()

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // This is assigned after initChildView has already run from the base constructor, so
        // bindData is the first code here to read it.
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
    }

    override fun initChildView(contentContainer: FrameLayout) {
        contentContainer.addView(LayoutInflater.from(context).inflate(R.layout.layout_related_1001,null))
    }

    override fun bindData(data: ArticleListData) {
        val mArticleList = data.articleList
        // A null or empty list leaves the view, and any adapter from an earlier call, as they
        // were.
        if (mArticleList != null && mArticleList.isNotEmpty()) {
            for (item in mArticleList) {

                //cms style
                item.setCmsCustomStyle(this.cmsFieldStyle)
                item.mShowSwitch = ShowSwitch()
                // Each switch is on only when the matching server flag equals exactly 1.
                item.mShowSwitch.allowShowHitCount = serverAppConfigInfo!!.getShow_hit_count() == 1
                item.mShowSwitch.allowShowInteractionCount = serverAppConfigInfo!!.getShow_interaction_count() == 1
                item.mShowSwitch.allowShowPublishDate = serverAppConfigInfo!!.getShow_publish_date() == 1
                item.mShowSwitch.allowShowSource = serverAppConfigInfo!!.getShow_source() == 1
                item.mShowSwitch.allowShowComment = serverAppConfigInfo!!.is_comment == 1
            }
            // Each call builds a new adapter with an empty CatalogItem instead of reusing the
            // previous one.
            articlesAdapter = NewsListItemStyleAdaptor(getContext(), CatalogItem())
            articlesAdapter?.isEssenceList = true
            articlesAdapter?.isNewsDetailRecommend=true
            articlesAdapter?.isRecommendList = true
            articlesAdapter?.setListContentData(mArticleList)
            findViewById<EmbedListView>(R.id.listView).adapter = articlesAdapter
            articlesAdapter?.notifyDataSetChanged()
            findViewById<EmbedListView>(R.id.listView).onItemClickListener = this
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // The position indexes the adapter's list. The adapter's catalog item is passed along with
        // the article and its type.
        val articleItem = articlesAdapter?.getItem(position)
        if (articleItem != null) {
            NewsItemClickUtils.OpenItemNewsHandle(
                context,
                articleItem.getType(),
                articleItem,
                articlesAdapter?.catalogItem
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This releases the adapter built by the last bindData call, if there was one.
        articlesAdapter?.destroy()
    }
}
