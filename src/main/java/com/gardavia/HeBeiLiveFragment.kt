/*
 * Shows a paged list of live entries for one article id, fetched ten at a time from SpiderCmsApi
 * and ordered by publishdate in the direction held in order. initView sets up the state view, list
 * and refresh layout, then loads page 1. Pull-to-refresh resets pageNum to 1, load-more increments
 * it, and the async callback replaces or appends adapter data according to the page the server
 * reports. pageNum, pageCount, id and order are shared with onTopMessageFresh and onMessageFresh,
 * which edit the adapter's data list in place for pushed entries.
 */
package com.gardavia

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.gardavia.adapter.HeBeiLiveAdapter
import com.gardavia.bean.Data
import com.gardavia.bean.HeBeiLiveImageTextListData
import com.gardavia.bean.PageList
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV
import com.utils.DisplayUtil
import com.utils.TimeUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HeBeiLiveFragment(): BaseFragment(), OnRefreshLoadMoreListener {

    /**
     * Stays null only when the fragment has no arguments; Bundle.getLong returns 0 for a missing
     * key, so a bundle without "aid" yields 0. Null means no "aid" parameter is sent.
     */
    var aId: Long? = null
    /**
     * Besides the sort direction, "desc" decides whether the id anchor is sent and whether pushed
     * entries go to the head of the list.
     */
    var order: String = "desc"
    var adapter: HeBeiLiveAdapter? = null
    var recyclerView: RecyclerView? = null
    /**
     * One-based; onLoadMore raises it before the request and onFailure lowers it again.
     */
    var pageNum = 1
    /**
     * Last page count reported by the server; onMessageFresh appends an ascending pushed entry
     * only when pageNum equals it.
     */
    var pageCount = 0;
    // Fragment already declares getId(), so the getter gets its own JVM name
    @get:JvmName("getId_2")
    var id: Long = 0

    override fun getLayoutResID(): Int {
        return R.layout.hebei_live_fragment
    }

    @SuppressLint("Recycle")
    override fun initView() {
        aId = arguments?.getLong("aid")
        arguments?.getString("order")?.let {
            order = it
        }
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        // The cast assumes loadingImage sits inside a LinearLayout; any other parent throws
        // ClassCastException here.
        val up: LinearLayout.LayoutParams = loadingImage.layoutParams as LinearLayout.LayoutParams
        up.width = this.requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        up.height = this.requireContext().resources.getDimensionPixelOffset(R.dimen.dimen150)
        loadingImage.layoutParams = up
        emptyText?.let {
            it.text = "暂无内容"
            it.setTextColor(Color.parseColor("#ffffff"))
        }
        // Tapping the state view retries only from the network-failure state; taps in any other
        // state do nothing.
        loadingView.setOnClickListener {
            if (TYPE_NET_NOT_GIVE_FORCE == currentState) {
                showStateView(TYPE_LOADING,false)
                getDataList(aId,order)
            }
        }
        recyclerView = view?.findViewById(R.id.rv)
        recyclerView?.let {
            it.animation = null
        }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)

        // Throws if the layout has no R.id.rv view, because the adapter needs a non-null
        // RecyclerView.
        adapter = HeBeiLiveAdapter(requireActivity(), recyclerView!!)
        recyclerView?.adapter = adapter

        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.setPadding(DisplayUtil.dip2px(requireContext(),12f),DisplayUtil.dip2px(requireContext(),10f),DisplayUtil.dip2px(requireContext(),12f),0);


        getDataList(aId, order)


        // The fragment, footer and loading view are transparent and let the host
        // background show through.
        mRootView.setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setFooterBackgroundColor(Color.TRANSPARENT)
        loadingView.setBackgroundColor(Color.TRANSPARENT)
    }


    fun getDataList(aid: Long?,order: String){
        val params = mutableMapOf<String, Any>()
        if (aid != null) {
            params["aid"] = aid
        }
        params["orderField"] = "publishdate"
        params["orderDirection"] = order
        params["status"] = 1
        params["pageSize"] = 10
        params["pageNumber"] = pageNum
        // The id anchor goes only with descending pages after the first, so page 1 and every
        // ascending page are requested without it.
        if(order == "desc" && pageNum > 1){
            params["id"] = id
        }

        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(params))
        val spiderCmsApi: SpiderCmsApi.ISpiderCmsApi = SpiderCmsApi.getSpiderCmsApi(requireContext())
        // Runs asynchronously, so each callback first checks that the host activity still exists
        // before it touches views.
        spiderCmsApi.getLiveArticleList(params).enqueue(object : Callback<HeBeiLiveImageTextListData> {
            override fun onResponse(call: Call<HeBeiLiveImageTextListData>,response: Response<HeBeiLiveImageTextListData>) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    return
                }
                if (isDispose) {
                    return
                }
                // The state view is closed and both refresh animations are finished before the
                // body is checked, so a null body leaves the list unchanged with no state shown.
                closeStateView()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
                val baseResp: HeBeiLiveImageTextListData? = response.body()
                if(baseResp != null){
                    if(baseResp?.state == 200){
                        val data: Data? = baseResp.data
                        val currentPage: Int? = data?.currentPage
                        val hasNextPage: Boolean? = data?.hasNextPage
                        pageCount = data?.pageCount!!
                        val pageRecords: List<PageList>? = data?.pageRecords
                        // Records are applied unless the adapter already shows a list whose
                        // toString equals the new page; for example, a refresh that returns the
                        // same ten records as shown returns here without change.
                        if (adapter == null || adapter!!.data.size == 0 || pageRecords!!.isEmpty() || adapter!!.data.toString() != pageRecords?.toString()) {
                            val pageRecordsNotNull = pageRecords!!
                                // The page number reported by the server, not the local pageNum,
                                // decides between replacing and appending.
                                if (currentPage == 1) {
                                    if (pageRecordsNotNull.isEmpty()){
                                        // The LIVE_STYLE int in default MMKV chooses between two
                                        // empty-state looks; only a value other than 1 also swaps
                                        // in the empty_comment image.
                                        if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                                            showStateView(TYPE_NO_CONTENT,false)
                                        } else {
                                            showStateView(TYPE_NO_CONTENT,true)
                                            loadingImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.empty_comment))
                                        }
                                    }else{
                                        // Stored so that later descending page requests can send
                                        // it as the anchor.
                                        id = pageRecordsNotNull[0].id

                                        adapter?.setNewData(pageRecordsNotNull)
                                    }
                                    
                                } else {
                                    // An empty later page marks the end: setNoMoreData(true) stops
                                    // further load-more requests until the layout is reset.
                                    if (!pageRecordsNotNull.isEmpty()) {
                                        adapter?.addData2(pageRecordsNotNull)
                                    } else {
                                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
                                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
                                    }
                                }
                        } else {
                            return
                        }
                    } else {
                        // Any state other than 200 is shown as the empty state, not as a network
                        // error.
                        if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                            showStateView(TYPE_NO_CONTENT,false)
                        } else {
                            showStateView(TYPE_NO_CONTENT,true)
                            loadingImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.empty_comment))
                        }
                    }
                }
            }

            override fun onFailure(call: Call<HeBeiLiveImageTextListData>, t: Throwable) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    return
                }
                // Rolling back keeps retries on the same page; for example, a failed request for
                // page 3 leaves pageNum at 2, and the next onLoadMore asks for 3 again.
                if (pageNum > 1) pageNum--
                view?.findViewById<XSmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<XSmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                    showStateView(TYPE_NET_NOT_GIVE_FORCE,false)
                } else {
                    showStateView(TYPE_NET_NOT_GIVE_FORCE,true)
                    loadingImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.empty_comment))
                }

            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        getDataList(aId,order)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        getDataList(aId,order)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun fresh(aid: Long?, order: String) {
        // The aid passed here is used for this request only; aId is not changed, so later refresh
        // and load-more still use the stored aId.
        this.order = order
        pageNum = 1
        getDataList(aid, order)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onTopMessageFresh(pageList: PageList) {
        val list = adapter?.data
        if (list != null) {
            // 检查列表中是否已包含具有相同id的item
            var position = -1
            for (i in list.indices) {
                if (list[i].id == pageList.id) {
                    position = i
                    break
                }
            }

            if (position >= 0) {
                // 如果存在相同id的item，则删除
                list.removeAt(position)
                adapter?.notifyItemRemoved(position)
                adapter?.notifyItemRangeChanged(position, list.size - position)
            }
            if (pageList.topflag == 1) {
                // 置顶消息添加到第一个位置
                list.add(0, pageList)
                adapter?.notifyItemInserted(0)
                return
            }

            // 非置顶消息按照发布时间排序插入
            val earliestDate = if (list.isEmpty()) Long.MAX_VALUE else TimeUtils.string2Millis(list[list.size - 1].addtime)

            if(pageList.addtime.toLong() < earliestDate){
                list.add(pageList)
                adapter?.notifyItemInserted(list.size - 1)
                return
            }
            // Inserts the entry just before the first row older than it, which keeps the
            // newest-first order.
            for (i in list.indices) {
                val itemAddTime = TimeUtils.string2Millis(list[i].addtime)

                if (pageList.addtime.toLong() > itemAddTime) {

                    list.add(i, pageList)
                    adapter?.notifyItemInserted(i)
                    break

                }
            }

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onMessageFresh(pageList: PageList) {
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
        closeStateView()
        // Rewrites the incoming publishdate from millis to "yyyy-MM-dd HH:mm:ss" on the passed
        // object itself, so both updated and newly added rows hold the formatted string.
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val dateStr: String = sdf.format(Date(pageList.publishdate.toLong()))
        pageList.publishdate = dateStr
        val list: MutableList<PageList>? = adapter?.data
        if (list != null) {
            var position = -1

            // 查找相同id的item位置
            for (i in list.indices) {
                if (list[i].id == pageList.id) {
                    position = i
                    break
                }
            }

            // A known id is either removed (status 0) or updated in place by copying five fields
            // into the existing object; both paths return without adding.
            if (position >= 0) {
                // 如果找到了相同id的item
                val item: PageList = list[position]

                // 判断新item的状态
                if (pageList.status == 0) {
                    // 如果状态为0，则从数据源中移除该item
                    list.removeAt(position)
                    adapter?.notifyItemRemoved(position)
                    adapter?.notifyItemRangeChanged(position, list.size - position)
                } else {
                    // 更新原有item的相关属性
                    item.publishdate = pageList.publishdate
                    item.content = pageList.content
                    item.imagepath = pageList.imagepath
                    item.type = pageList.type
                    item.videopath = pageList.videopath
                    adapter?.notifyItemChanged(position)
                }
                return
            }
        }

        // A new entry goes to the head in descending order or when pinned. In ascending order it
        // is appended only once the last page is loaded, and otherwise it is left out. With no
        // adapter, the data calls do nothing.
        if (order == "desc" || pageList.topflag == 1) {
            // 拼接新的item到列表的头部
            adapter?.data?.add(0, pageList)
        } else {
            if (pageNum == pageCount) {
                adapter?.data?.add(pageList)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // The adapter is released before the view is torn down.
        adapter?.destroy()
        super.onDestroyView()
    }

}
