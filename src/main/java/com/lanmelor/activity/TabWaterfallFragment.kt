/*
 * Shows one catalog's articles in a two-column staggered RecyclerView grid, with pull-to-refresh
 * and load-more. initView sets up the grid, the adapter and the click handling, shows the loading
 * state and requests page 1. onRefresh and onLoadMore record the RefreshLayout that triggered them
 * and set currentPage. The invoker's success or fault callback then ends the animations and picks
 * the loading, no-content or cleared state view from whether the adapter holds data. Items of type
 * 5 open in TikTokActivity and show a video tag with a cover sized from their video JSON. All
 * other items go to the shared item-opening handler.
 */
package com.lanmelor.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_tab_news_recyclerview.*

import org.json.JSONObject

class TabWaterfallFragment : BaseFragment(), DataInvokeCallBack<ArticleListData>, PlayClickListener, OnRefreshLoadMoreListener {

    companion object {

        /**
         * Stores the values under the same "NID" and "CATALOG_ITEM" keys that initView reads.
         */
        fun newInstance(nid: String, catalogItem: CatalogItem): TabWaterfallFragment {
            val tabShufflingFragment = TabWaterfallFragment()
            val bundle = Bundle()
            bundle.putString("NID", nid)
            bundle.putParcelable("CATALOG_ITEM", catalogItem)
            tabShufflingFragment.arguments = bundle
            return tabShufflingFragment
        }
    }




    private var nid: String? = null
    private var catalogItem: CatalogItem? = null
    private var dataInvoker: NewsListDataInvoker? = null
    var adapter: Adapter? = null

    /**
     * Set only by onRefresh and onLoadMore. It is still null when the first request from initView
     * returns, so the ?. finish calls in success and fault do nothing then.
     */
    private var xSmartRefreshLayout: RefreshLayout? = null
    /**
     * Page of the latest request. Refresh resets it to 1, load-more raises it, and fault lowers it
     * when it is above 1.
     */
    private var currentPage = 1
    private val replyCount = 20
    var hasMore = true


    override fun getLayoutResID(): Int {
        return R.layout.fragment_tab_news_recyclerview
    }

    override fun initView() {
        nid = arguments?.getString("NID")
        catalogItem = arguments?.getParcelable("CATALOG_ITEM")

        dataInvoker = NewsListDataInvoker(this)

        // Two vertical columns. GAP_HANDLING_NONE keeps the layout manager from moving items
        // between columns to close gaps.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerView.layoutManager = layoutManager
        // The decoration is built for 2 columns, which matches the layout manager's span count.
        recyclerView.addItemDecoration(GridItemDecoration(2,requireContext().resources.getDimensionPixelSize(R.dimen.dimen5),false))
        adapter = Adapter()
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { _adapter, view, position ->
            val item = _adapter?.getItem(position) as ArticleItem
            item.parentId = nid

            // Type 5 items open in the vertical short-video player
            if(item.type ==5){
                // The player is given a one-item list and start index 0, so it opens on the tapped
                // video.
                val mList = arrayListOf<ArticleItem>()
                mList.add(item)
                TikTokActivity.startActivity(requireContext(),mList,0,"",1,0)
            }else{
                NewsItemClickUtils.OpenItemNewsHandle(activity, item.type, item, catalogItem)
            }
        }

        // Assigned before showStateView below, which shows the loading state while page 1 is
        // fetched.
        loadingView = findViewById(R.id.mLoadingView)

        showStateView(TYPE_LOADING, false)
        getData()

    }

    private fun getData() {
        val args: MutableMap<String, String> = mutableMapOf()
        args["only_article"] = "1"

        dataInvoker?.getContentListWithAd(nid, currentPage, replyCount, args)
    }

    /**
     * Resetting to page 1 makes success replace the grid's data with setNewData instead of
     * appending.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        showStateView(TYPE_LOADING, false)
        xSmartRefreshLayout = refreshLayout
        currentPage = 1
        getData()
    }


    /**
     * Raised before the request. fault lowers it again, so a failed page is asked for again on the
     * next load-more.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        xSmartRefreshLayout = refreshLayout
        currentPage++
        getData()
    }

    /**
     * Both animations are ended whichever gesture started the request.
     */
    override fun success(data: ArticleListData) {
        xSmartRefreshLayout?.finishRefresh()
        xSmartRefreshLayout?.finishLoadMore()

        if (currentPage == 1) {
            adapter?.setNewData(data.articleList)
        } else {
            adapter?.addData(data.articleList)
        }
        hasMore = data.more
        // The no-more-data state is set only when more is false. This method never clears it.
        if (!hasMore) {
            xSmartRefreshLayout?.setNoMoreData(!hasMore)
        }

        // Shows the no-content state when the grid has nothing after this response, and otherwise
        // closes the state view.
        if(adapter?.data.isNullOrEmpty()) showStateView(TYPE_NO_CONTENT, false)
        else closeStateView()
    }

    override fun fault(data: Any?) {
        if (currentPage > 1) currentPage--
        xSmartRefreshLayout?.finishRefresh()
        xSmartRefreshLayout?.finishLoadMore()
        // With no data shown, a failed first load shows the no-content state. With data, the
        // existing items stay in place.
        if(adapter?.data.isNullOrEmpty()) showStateView(TYPE_NO_CONTENT, false)
        else closeStateView()
    }

    override fun onDestroyView() {
        // Clears the base fragment's root view reference before the superclass teardown.
        mRootView = null
        super.onDestroyView()
    }

    override fun onPlayIcoClick(rootView: View?, container: ViewGroup?, playIcon: View?, item: ArticleItem?) {

    }

    /**
     * Binds one grid cell. The image's dimension ratio is recomputed on every bind because
     * recycled views keep the previous item's layout params.
     */
    class Adapter() : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_water_fall_2) {
        override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
            helper.setText(R.id.titleTv, item?.title)

            val logoIv = helper.getView<ImageView>(R.id.logoIv)
            val videoTag = helper.getView<ImageView>(R.id.videoTag)

            val layoutParams = logoIv.layoutParams as ConstraintLayout.LayoutParams
            // Default ratio for items that are not type 5. The ratio string constrains the image's
            // width side.
            var ratio = "W,240:180"

            if(item != null && item.type ==5){
                videoTag.visibility = View.VISIBLE
                // Size the cover by the video's own height:width ratio
                val videoInfo = JSONObject(item.video).optJSONObject("video_info")
                if(videoInfo!= null){
                    ratio = "W," + videoInfo.optInt("height")+":"+ videoInfo.optInt("width")
                }
            }else{
                videoTag.visibility = View.GONE
            }
            layoutParams.dimensionRatio = ratio
            // Makes the new ratio take effect on this view before the image is loaded into it.
            logoIv.requestLayout()
            logoIv.load( item?.getLogo(), 0)
        }
    }
}
