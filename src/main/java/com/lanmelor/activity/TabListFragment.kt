/*
 * Shows a paged news list for one catalog inside a pull-to-refresh layout, with a header container
 * for components above the articles. initView reads the NID and catalog item that newInstance
 * stores, builds the adaptor and data invoker, and requests page one. onRefresh and onLoadMore
 * change currentPage before asking again, and the invoker answers through success or fault. Both
 * callbacks read currentPage and the last RefreshLayout kept, so the page must be set before each
 * request. The first tap on a video cover creates one player helper that later taps reuse.
 */
package com.lanmelor.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.quaroTo.TXReportManager
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor
import com.fenralia.app.newsmodule.adaptor.basenews.IAdapterRefresh
import com.fenralia.app.newsmodule.adaptor.component.BufferComponentContainer
import com.fenralia.app.newsmodule.adaptor.component.IExposure
import com.fenralia.app.newsmodule.fragment.FragmentPreInflateHelper
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.fragment.video.vod.VideoListPlayerUtil
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_tab_news_list.*
import java.util.HashMap

class TabListFragment : BaseFragment(), DataInvokeCallBack<ArticleListData>,
    OnRefreshLoadMoreListener, IExposure {
    /**
     * Read from arguments in initView; it is the catalog given to the adaptor, the header and item
     * clicks.
     */
    private var catalogItem: CatalogItem? = null
    /**
     * Used as the list id for each request and as parentId on tapped items.
     */
    private var nid: String? = null
    private var dataInvoker: NewsListDataInvoker? = null
    private var xSmartRefreshLayout: RefreshLayout? = null
    var adaptor: NewsListItemStyleAdaptor? = null
    /**
     * Page counter starting at 1: refresh resets it to 1, load more adds one, and fault takes one
     * back when above 1.
     */
    private var currentPage: Int = 1
    /**
     * Page size sent with every request.
     */
    private val replyCount: Int = 20
    /**
     * Copied from data.more on each success.
     */
    var hasMore = true

    /**
     * Header above the articles, refilled only when page one arrives.
     */
    var bufferComponentContainer: BufferComponentContainer? = null

    override fun getLayoutResID(): Int {
        return R.layout.fragment_tab_news_list
    }

    override fun getLayoutView(): View {
        // The helper supplies the view by layout id and class; onDestroy calls its cleanup.
        return FragmentPreInflateHelper.getInstance(context).getView(layoutResID, javaClass)
    }

    override fun initView() {
        val context = requireContext()
        bufferComponentContainer = BufferComponentContainer(context)
        // Keys match those written in newInstance; both values stay null if the arguments lack
        // them.
        nid = arguments?.getString("NID")
        catalogItem = arguments?.getParcelable("CATALOG_ITEM")

        dataInvoker = NewsListDataInvoker(this)
        adaptor = NewsListItemStyleAdaptor(requireContext(), catalogItem, playClickListener)

        // The header is added before the adapter, so list positions count it and clicks subtract
        // headerViewsCount.
        listView.addHeaderView(bufferComponentContainer)
        listView.adapter = adaptor
        // Grays whichever title views the row layout holds, then opens the row's article.
        listView.setOnItemClickListener { parent, view, position: Int, _ ->
            // 置灰
            val textTitle = view.findViewById<TextView>(R.id.newsTitle)
            val newsVRTitle = view.findViewById<TextView>(R.id.newsVRTitle)
            val textTitleV3 = view.findViewById<TextView>(R.id.text_title)
            val textTitleV2 = view.findViewById<TextView>(R.id.tv_title_v2)
            textTitle?.setTextColor(Color.parseColor("#666666"))
            newsVRTitle?.setTextColor(Color.parseColor("#666666"))
            textTitleV3?.setTextColor(Color.parseColor("#666666"))
            textTitleV2?.setTextColor(Color.parseColor("#666666"))
            // A row whose item is not an ArticleItem stops here, after its titles were already
            // grayed.
            val item = parent.getItemAtPosition(position) as? ArticleItem ?: return@setOnItemClickListener
            item.parentId = nid
            // With one header, tapping list position 3 stores 2, the item's index in the adaptor
            // data.
            item.positionInList = position - listView.headerViewsCount
            NewsItemClickUtils.OpenItemNewsHandle(activity, item.type, item, catalogItem)
        }

        // Applies only when the catalog style is not 51 and catalog_type is the string "42";
        // otherwise both tags stay unset.
        if (catalogItem != null && catalogItem!!.catalogStyle != 51 && "42" == catalogItem!!.catalog_type) {
            listView.setTag(
                R.id.timeLineColor,
                ContextCompat.getColor(requireContext(), R.color.text_cctv7_red)
            )
            listView.setTag(R.id.isFromTimeLineNav, true)
        }

        loadingView = findViewById(R.id.mLoadingView)

        BindEventBus(this, adaptor)

        // First request, with currentPage still 1.
        getData()
    }

    private fun getData() {
        // An empty filter map goes with every request.
        val filterParam: Map<String, String> = HashMap()
        dataInvoker?.getContentListWithAd(nid, currentPage, replyCount, filterParam)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        showStateView(TYPE_LOADING, false);
        // Kept so the callbacks can end this layout's refresh or load animation.
        xSmartRefreshLayout = refreshLayout
        currentPage = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        xSmartRefreshLayout = refreshLayout
        currentPage++
        getData()
    }

    override fun success(data: ArticleListData) {
        // Both are finished on every result, since one callback serves refresh and load more
        // alike.
        xSmartRefreshLayout?.finishRefresh()
        xSmartRefreshLayout?.finishLoadMore()

        // Page one replaces everything: adaptor reset, list cleared and header refilled with the
        // new component items.
        if (currentPage == 1) {
            if (adaptor is IAdapterRefresh) {
                (adaptor as IAdapterRefresh).refresh();
            }
            if (adaptor?.listContentData != null) {
                adaptor?.listContentData?.clear()
            }

            bufferComponentContainer?.setData(data.componentItems, catalogItem)
        }
        // Later pages append: 20 items on page one plus 20 on page two leave 40.
        if (adaptor?.listContentData == null) {
            adaptor?.setListContentData(data.articleList)
        } else {
            adaptor?.listContentData?.addAll(data.articleList)
        }
        adaptor?.notifyDataSetChanged()

        hasMore = data.more
        // Only switches no-more on; nothing here turns it off again.
        if (!hasMore) xSmartRefreshLayout?.setNoMoreData(!hasMore)
        // The empty view shows only for a first page with no articles and no components.
        if (adaptor?.listContentData.isNullOrEmpty() &&
            (data.componentItems == null || data.componentItems.isEmpty()) &&
            currentPage == 1
        ) {
            this.showStateView(TYPE_NO_CONTENT, false)
        } else {
            closeStateView()
        }
    }

    override fun fault(data: Any?) {
        xSmartRefreshLayout?.finishRefresh()
        xSmartRefreshLayout?.finishLoadMore()
        // Undoes onLoadMore's increment: failing on page 3 returns to 2, so the next load more
        // asks for 3 again.
        if (currentPage > 1) currentPage--

        if (adaptor?.listContentData.isNullOrEmpty()) {
            this.showStateView(TYPE_NO_CONTENT, false)
        } else {
            closeStateView()
        }
    }

    override fun onDestroyView() {
        // Releases the adaptor, list hooks and invoker before the view is destroyed.
        adaptor?.destroy()
        listView.adapter = null
        listView.onItemClickListener = null
        dataInvoker?.destory()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Static cleanup of the pre-inflate helper.
        FragmentPreInflateHelper.onDestoryView()
        super.onDestroy()
    }

    companion object {
        /**
         * Writes the two arguments that initView reads.
         */
        fun newInstance(nid: String, catalogItem: CatalogItem): TabListFragment {
            val fragment = TabListFragment()
            val args = Bundle()
            args.putString("NID", nid)
            args.putParcelable("CATALOG_ITEM", catalogItem)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created on the first play tap and reused afterwards.
     */
    var mVideoListPlayerUtil: VideoListPlayerUtil? = null
    /**
     * Built with the fragment, so it exists when initView hands it to the adaptor.
     */
    var playClickListener =
        PlayClickListener { mPlayContainer, coverImageView, playButton, item ->

            if (mVideoListPlayerUtil == null) {
                mVideoListPlayerUtil = VideoListPlayerUtil(
                    activity,
                    listView,
                    this@TabListFragment
                )
                mVideoListPlayerUtil?.setHqyNavFragment(this@TabListFragment as Fragment)
                // Under a SecondNav parent, the player is given that parent's view pager.
                if (parentFragment is SecondNav) {
                    mVideoListPlayerUtil!!.mPlayer.viewPlayer = (
                        (parentFragment as SecondNav?)!!.viewPager
                    )
                }
            }

            // A tap on the item that is already playing is ignored.
            if (item != null && mVideoListPlayerUtil!!.item != null && mVideoListPlayerUtil!!.player != null) {
                if (mVideoListPlayerUtil!!.item == item && mVideoListPlayerUtil!!.player.isPlaying) {
                    return@PlayClickListener
                }
            }
            mVideoListPlayerUtil!!.setPlayerContainer(
                mPlayContainer,
                coverImageView,
                playButton,
                !TextUtils.isEmpty(item.goodsID),
                { v ->
                    item.parentId = catalogItem?.catid
                    NewsItemClickUtils.OpenItemNewsHandle(activity, item.type, item, catalogItem)
                },
                item
            )
            // Autoplay is turned on only for items of type 32.
            mVideoListPlayerUtil!!.isAutoPlayVideo = item.type == 32
            mVideoListPlayerUtil!!.setVideoDetail(catalogItem?.catid.toString() + "", item)
        }

    override fun getExposureArticles(): MutableList<ArticleItem>? {
        // Exposure is worked out from the list view and the adaptor's current articles.
        return TXReportManager.getExposureArticles(
            listView,
            adaptor?.listContentData
        )
    }

    override fun getExposureComponentItem(): ComponentItem? {
        // No component item is reported from this list.
        return null
    }

}
