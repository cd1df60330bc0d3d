/*
 * Shows a column's articles in a two-column staggered grid and fetches them one page at a time
 * through NewsListDataInvoker, asking for articles only. initView reads the column id and catalog
 * from the arguments, sets up the grid and adapter, and requests page 1. Each load-more raises
 * currentPage and requests the next page. success() and fault() end the load-more animation, and
 * they switch between the empty-content state and the list. Tapping a cell opens either the
 * vertical video player or the shared news item handler.
 */
package com.lanmelor.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.utils.GridItemDecoration
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import org.json.JSONObject

class TabWaterfallFragmentX : BaseFragment(), DataInvokeCallBack<ArticleListData>, PlayClickListener, OnLoadMoreListener {
    /**
     * Page size sent with every request; pages are counted from 1 in currentPage.
     */
    private val replyCount: Int = 20
    private var nid: String? = null
    private var catalogItem: CatalogItem? = null
    var adapter: Adapter? = null
    private var dataInvoker: NewsListDataInvoker? = null
    private var currentPage = 1
    /**
     * Mirrors the server's more flag from the last successful page; once false, the refresh layout
     * is told there is no more data.
     */
    var hasMore = true


    companion object {
        /**
         * The keys written here are the ones initView reads back, so fragments built any other way
         * start with null nid and catalog.
         */
        fun newInstance(nid: String, catalogItem: CatalogItem): TabWaterfallFragmentX {
            val fragment = TabWaterfallFragmentX()
            val b = Bundle()
            b.putString("NID", nid)
            b.putParcelable("CATALOG_ITEM", catalogItem)
            fragment.arguments = b
            return fragment
        }
    }

    override fun getLayoutResID(): Int = R.layout.fragment_tab_news_recyclerviewx
    override fun initView() {
        nid = arguments?.getString("NID")
        catalogItem = arguments?.getParcelable("CATALOG_ITEM")
        dataInvoker = NewsListDataInvoker(this)
        val layoutmanager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the manager does not shuffle items between the two spans to close
        // gaps after new pages arrive.
        layoutmanager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutmanager

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridItemDecoration(2, requireContext().getResources().getDimensionPixelSize(R.dimen.dimen5), false))

        val xSmartRefreshLayout = requireView().findViewById<XSmartRefreshLayout>(R.id.xSmartRefreshLayout)
        // Pull-to-refresh is off, so the first load in initView and load-more at the bottom are
        // the only things that trigger fetches.
        xSmartRefreshLayout.setEnableRefresh(false)
        xSmartRefreshLayout.setOnLoadMoreListener(this)


        adapter = Adapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position ->
            var item = adapter.getItem(position) as ArticleItem
            // parentId is set before either branch, so both the video player and the news handler
            // get the column id.
            item.parentId = nid
            // Type 5 opens the vertical video player with a one-item list starting at index 0;
            // every other type goes to the shared news router together with the catalog.
            if (item.type == 5) {
                val arr = ArrayList<ArticleItem>()
                arr.add(item)
                TikTokActivity.startActivity(requireContext(), arr, 0, "", 1, 0)
                return@setOnItemClickListener
            }
            NewsItemClickUtils.OpenItemNewsHandle(
                    activity, item.type, item, catalogItem)
        }
        loadingView = findViewById(R.id.mLoadingView)
        showStateView(TYPE_LOADING, false)
        getData()
    }

    /**
     * A fresh args map is built on each call, so the only_article flag goes out with every page
     * request alongside currentPage and replyCount.
     */
    private fun getData() {
        var args = HashMap<String, String>()
        args["only_article"] = "1"
        this.dataInvoker?.getContentListWithAd(nid, currentPage, replyCount, args)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is raised before the request so that success can tell page 1 (replace)
        // from later pages (append); fault undoes the increment.
        currentPage++
        getData()
    }

    override fun onPlayIcoClick(rootView: View?, container: ViewGroup?, playIcon: View?, item: ArticleItem?) {

    }

    override fun success(data: ArticleListData) {
        requireView().findViewById<XSmartRefreshLayout>(R.id.xSmartRefreshLayout).finishLoadMore()
        if (currentPage == 1) {
            adapter?.setNewData(data.articleList)
        } else {
            adapter?.addData(data.articleList)
        }
        hasMore = data.more

        // setNoMoreData is only ever set to true here; nothing in this class clears it again.
        if (!hasMore) {
            requireView().findViewById<XSmartRefreshLayout>(R.id.xSmartRefreshLayout).setNoMoreData(!hasMore)
        }
        // The check runs on the adapter's whole list rather than the new page, so an empty later
        // page keeps the existing items on screen.
        if (adapter?.data.isNullOrEmpty()) {
            showStateView(TYPE_NO_CONTENT, false)
        } else {
            closeStateView()
        }
    }

    override fun fault(data: Any?) {
        requireView().findViewById<XSmartRefreshLayout>(R.id.xSmartRefreshLayout).finishLoadMore()
        // Rolls the page back so the next load-more asks for the same page again: if page 3 fails,
        // currentPage returns to 2 and the next onLoadMore requests 3. Page 1 is never rolled back
        // below 1.
        if (currentPage > 1) currentPage--
        if (adapter?.data.isNullOrEmpty()) {
            showStateView(TYPE_NO_CONTENT, false)
        } else {
            closeStateView()
        }
    }

    override fun onDestroyView() {
        mRootView = null
        super.onDestroyView()
    }

    class Adapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_water_fall_2) {
        override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
            helper.setText(R.id.titleTv, item?.title)
            var logoIv = helper.getView<ImageView>(R.id.logoIv)
            var videoTag = helper.getView<ImageView>(R.id.videoTag)
            var layoutParams = logoIv.layoutParams as ConstraintLayout.LayoutParams
            // Default ratio for cells without usable video info.
            var dimensionRatio = "W,240:180"
            if (item?.type == 5) {
                videoTag.visibility = View.VISIBLE
                // video items take their aspect ratio from the video info
                var videoJo = JSONObject(item?.video)
                var videoInfoJo = videoJo?.optJSONObject("video_info")
                if (videoInfoJo != null) {
                    // Height comes before width here: for example, video_info with height 1280 and
                    // width 720 gives "W,1280:720". If the JSON has no video_info, the default
                    // stays.
                    dimensionRatio = "W," + videoInfoJo?.optInt("height") + ":" + videoInfoJo?.optInt("width")
                }
            } else {
                videoTag.visibility = View.GONE
            }
            layoutParams.dimensionRatio = dimensionRatio
            // Recycled holders already have a laid-out image, so a relayout is requested after the
            // ratio changes.
            logoIv.requestLayout()
            logoIv.load(item?.logo, 0)
        }
    }

}
