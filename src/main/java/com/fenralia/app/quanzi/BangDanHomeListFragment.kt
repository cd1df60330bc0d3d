/*
 * Loads topics page by page from the CMS topic-list call and shows them through a multi-type
 * adapter with one provider. Pull-to-refresh asks for page 1 and replaces the list, while
 * load-more asks for pageIndex + 1 and appends. The response callback is the only place that
 * changes topics and pageIndex. It also ends the refresh or load-more animation and records
 * whether more pages exist.
 */
package com.fenralia.app.quanzi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.quanzi.adapter.BangDanHomeBigImageItemProvider
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The rankings (榜单) list: the circle's topics, page by page, each as a big picture; a tap opens
 * the topic. Pull to refresh can be switched off by the host (setEnableRefresh) while its own
 * header is being dragged.
 */
class BangDanHomeListFragment : Fragment() {
    private var refreshLayout: XSmartRefreshLayout? = null
    private val topics = ArrayList<HuaTiBean>()
    /**
     * The adapter wraps the topics list itself, so it draws whatever topics holds after
     * notifyDataSetChanged. Every item reports view type 1, so all items go to the one registered
     * provider.
     */
    private val adapter = object : MultipleItemRvAdapter<HuaTiBean, BaseViewHolder>(topics) {
        init {
            finishInitialize()
        }

        override fun getViewType(t: HuaTiBean?): Int = 1

        override fun registerItemProvider() {
            mProviderDelegate.registerProvider(BangDanHomeBigImageItemProvider())
        }
    }
    /**
     * Holds the last page that came back with data. It moves only on a response with data, so a
     * failed load-more asks for the same next page again.
     */
    private var pageIndex = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bangdan_home_list, container, false)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            HuaTiDetailActivityV4.startActvity(requireContext(), topics[position])
        }
        // Refresh and load-more share loadPage, which differ only in the page number they pass.
        refreshLayout?.setOnRefreshListener { loadPage(1) }
        refreshLayout?.setOnLoadMoreListener { loadPage(pageIndex + 1) }
        loadPage(1)
        return view
    }

    fun setEnableRefresh(enable: Boolean) {
        refreshLayout?.setEnableRefresh(enable)
    }

    private fun loadPage(page: Int) {
        val param = JSONObject()
        param.put("pageNumber", page)
        param.put("pageSize", 20)
        param.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
        val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), param.toString())
        SpiderCmsLowApi.getSpiderCmsLowApi(requireContext()).getHuaTiList(body, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataListBean<HuaTiBean>> {
                override fun onResponse(call: Call<BaseDataListBean<HuaTiBean>>, response: Response<BaseDataListBean<HuaTiBean>>) {
                    // Responses that arrive after the fragment has been detached are ignored.
                    if (!isAdded) return
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    // Both animations end before this check, so a response without data still
                    // stops the spinner but leaves topics and pageIndex unchanged.
                    val data = response.body()?.data ?: return
                    pageIndex = page
                    // Page 1 replaces the list and later pages append. For example, after pages 1
                    // and 2 with 20 records each, topics holds 40, and a refresh brings it back to
                    // 20.
                    if (page == 1) topics.clear()
                    data.pageRecords?.let { topics.addAll(it) }
                    adapter.notifyDataSetChanged()
                    // The hasNextPage flag switches load-more off on the last page and back on
                    // after a refresh that reports more.
                    refreshLayout?.setNoMoreData(!data.isHasNextPage())
                }

                override fun onFailure(call: Call<BaseDataListBean<HuaTiBean>>, t: Throwable) {
                    if (!isAdded) return
                    refreshLayout?.finishRefresh(false)
                    refreshLayout?.finishLoadMore(false)
                }
            })
    }
}
