/*
 * Shows one catalog's articles as a paged ListView list, and loads further pages when the user
 * pulls up to load more. initView reads the arguments, builds the adapter and the data invoker,
 * and requests page 1. The invoker reports back to success or fault, which share currentPage and
 * the adapter's listContentData. success appends a page or, on page 1, resets the list first.
 * fault steps the page number back.
 */
package com.lanmelor.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor
import com.fenralia.app.newsmodule.adaptor.basenews.IAdapterRefresh
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.fragment_tab_news_listx.*

class TabListFragmentX : BaseFragment(), DataInvokeCallBack<ArticleListData>, PlayClickListener,
    OnLoadMoreListener {

    companion object {

        /**
         * Stores the values under the keys "NID" and "CATALOG_ITEM", which initView reads back, so
         * the two places must use the same keys.
         */
        fun newInstance(nid: String, catalogItem: CatalogItem): TabListFragmentX {
            val tabShufflingFragment = TabListFragmentX()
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
    var adaptor: NewsListItemStyleAdaptor? = null

    // Page of the latest request. onLoadMore raises it before asking for that page, and fault
    // lowers it again when it is above 1.
    private var currentPage = 1

    // Page size sent with every request.
    private val replyCount = 20

    // Copied from the last response's more flag in success.
    var hasMore = true


    override fun getLayoutResID(): Int {
        return R.layout.fragment_tab_news_listx
    }

    override fun initView() {
        nid = arguments?.getString("NID")
        catalogItem = arguments?.getParcelable("CATALOG_ITEM")

        // The invoker is given this fragment as its callback, so every result arrives at success
        // or fault.
        dataInvoker = NewsListDataInvoker(this)

        adaptor = NewsListItemStyleAdaptor(requireContext(), catalogItem, this)

        // Pull-down refresh is off, so load-more is the only paging action and the list is reset
        // only while currentPage is 1.
        xSmartRefreshLayout.setEnableRefresh(false)
        xSmartRefreshLayout.setOnLoadMoreListener(this)

        listView.adapter = adaptor

        // Each of the four title views may be missing for a given item style, so each lookup is
        // checked for null before it is recoloured.
        listView.setOnItemClickListener { _, view, position, _ ->
            // Grey out the title of an item once it has been opened
            val tvTitle = view.findViewById<TextView?>(R.id.newsTitle)
            val tvNewsVRTitle = view.findViewById<TextView?>(R.id.newsVRTitle)
            val textTitle = view.findViewById<TextView?>(R.id.text_title)
            val tvTitle2 = view.findViewById<TextView?>(R.id.tv_title_v2)
            if (tvTitle != null)
                tvTitle.setTextColor(Color.parseColor("#666666"))
            if (tvNewsVRTitle != null)
                tvNewsVRTitle.setTextColor(Color.parseColor("#666666"))
            if (textTitle != null)
                textTitle.setTextColor(Color.parseColor("#666666"))
            if (tvTitle2 != null)
                tvTitle2.setTextColor(Color.parseColor("#666666"))


            // Sets the list's nid on the item as parentId before it is handed to the opening
            // handler.
            val item = adaptor?.getItem(position) as ArticleItem
            item.parentId = nid

            NewsItemClickUtils.OpenItemNewsHandle(activity, item.type, item, catalogItem)
        }


        // Only for a catalog item whose style is not 51 and whose catalog_type is "42", a colour
        // and a flag are stored on the ListView as tags under resource ids.
        if (catalogItem != null && catalogItem!!.catalogStyle != 51) {
            if ("42" == catalogItem!!.catalog_type) {
                listView.setTag(R.id.timeLineColor, ContextCompat.getColor(requireContext(), R.color.text_cctv7_red))
                listView.setTag(R.id.isFromTimeLineNav, true)
            }
        }
        // First request, for page 1.
        getData()
    }

    private fun getData() {
        // Every request adds only_article=1 to the nid, page and page size.
        val args: MutableMap<String, String> = mutableMapOf()
        args["only_article"] = "1"

        dataInvoker?.getContentListWithAd(nid, currentPage, replyCount, args)
    }

    override fun onPlayIcoClick(
        rootView: View?,
        container: ViewGroup?,
        playIcon: View?,
        item: ArticleItem?
    ) {

    }


    // If page 3 fails, fault sets currentPage back to 2, so the next load-more asks for page 3
    // again.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        currentPage++
        getData()
    }

    // On page 1 the adapter's refresh hook runs and its list is cleared before the new items go
    // in. Later pages append: 20 items and then 20 more make 40.
    override fun success(data: ArticleListData) {
        if (currentPage == 1) {
            adaptor?.let {
                if (it is IAdapterRefresh) {
                    it.refresh()
                }
            }
            adaptor?.listContentData?.clear()
        }
        // With no list yet, the adapter takes the response's own list object, so the next addAll
        // grows that same list.
        if (adaptor?.listContentData == null)
            adaptor?.listContentData = data.articleList
        else
            adaptor?.listContentData?.addAll(data.articleList)
        adaptor?.notifyDataSetChanged()
        // A false more flag puts the footer into its no-more-data state. Otherwise the load-more
        // animation simply ends.
        hasMore = data.more
        if (hasMore)
            xSmartRefreshLayout.finishLoadMore()
        else
            xSmartRefreshLayout.finishLoadMoreWithNoMoreData()
    }

    // Leaves the list as it is and stops only the load-more animation.
    override fun fault(data: Any?) {
        if (currentPage > 1)
            currentPage--
        xSmartRefreshLayout.finishLoadMore()
    }

    // Releases the adapter and the invoker before the base class tears down the view.
    override fun onDestroyView() {
        adaptor?.destroy()
        dataInvoker?.destory()
        super.onDestroyView()
    }


}
