/*
 * Shows one catalog's short-video articles in a grid and opens a full-screen player for them.
 * getDate fetches the preload kit's current page, caches a non-empty first page, passes it to
 * setData and then asks the kit to preload. preload fetches a page ahead, drops entries whose id
 * is already in the adapter, and hands the rest back to the kit. Tapping an item, or the first
 * load after the tab is chosen, starts TikTokActivity with the whole adapter list. Exposure
 * reports wait for dataReady and are debounced by one second on the RecyclerView.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.quaroTo.TXReportManager
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.adaptor.video.vod.SmallVideoListAdapter
import com.fenralia.app.newsmodule.fragment.ListPreLoadKit
import com.fenralia.app.newsmodule.fragment.nav2.BaseRecyclerListFragment
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.newsmodule.utils.CacheData
import com.fenralia.app.newsmodule.utils.FacadeInvoker
import com.fenralia.app.newsmodule.utils.SpaceItemDecoration
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.tencent.mmkv.MMKV
import com.utils.ExposurePoolService
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Response

class SmallVideoNewsListFragment : BaseRecyclerListFragment<SmallVideoListAdapter>(), BaseRecyclerAdapter.ItemClickListener {
    /**
     * Connection type recorded by checkNetType; auto2Detail compares it with
     * ConnectivityManager.TYPE_WIFI.
     */
    var mNetType = 0
    var preLoadKit: ListPreLoadKit<ArticleListData>? = null
    private var pageSize = 20
    private val dateDisposables = CompositeDisposable()
    /**
     * Grid column count. It starts at 2, and getLayoutManager sets it to 2 or 3.
     */
    var count = 2
    /**
     * Cleared by the first automatic open in setData, so that open happens once per fragment
     * instance.
     */
    var isFirst = true
    override fun getRecyclerAdapter(): SmallVideoListAdapter {
        val adapter = SmallVideoListAdapter(requireActivity())
        // isThree is fixed from count when the adapter is built, so if this runs before
        // getLayoutManager it sees the initial 2.
        adapter.isThree = count == 3
        adapter.setItemClickListener(this)
        return adapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Example: catalogStyle 4 gives 2 columns; any other style, such as 1, gives 3.
        count = if (catalogItem.catalogStyle == 4) 2 else 3
        val layoutManager = GridLayoutManager(activity, count)
        layoutManager.orientation = RecyclerView.VERTICAL
        return layoutManager
    }

    override fun initView() {
        super.initView()
        BindEventBus(this, recyclerAdapter)
        val context: Context = requireContext()
        // Must be created before getDate runs below, because getDate reads preLoadKit!!.pageNum.
        preLoadKit = SmallVideoPreLoadKit(this, context, refreshLayout)
        recyclerView.addItemDecoration(SpaceItemDecoration(getContext()?.resources?.getDimensionPixelSize(R.dimen.dimen2)!!))
        val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        // Paging is left to the scroll listener and preLoadKit rather than the refresh layout's
        // load-more.
        refreshLayout.setEnableLoadMore(false)
        recyclerView.addOnScrollListener(SmallVideoScrollListener(gridLayoutManager, this))
        showStateView(TYPE_LOADING, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemAnimator(null)
        if (retryTips != null) {
            // The tap does nothing while offline, so the retry view stays visible.
            retryTips.setOnClickListener { v: View ->
                if (NetworkUtils.isConnected()) {
                    showStateView(TYPE_LOADING, false)
                    onRefresh(refreshLayout)
                }
            }
        }
        getDate()
    }

    /**
     * Opens the player at index only when a network is available and either the AUTO_PLAY flag is
     * set or the connection is Wi-Fi. The type 36 check reads item 0, whatever index is passed. It
     * does nothing while the list is empty.
     */
    fun auto2Detail(index: Int) {
        if (!checkNetType()) return
        // Example: with AUTO_PLAY false on mobile data it returns here; on Wi-Fi it continues.
        if (!MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false) && mNetType != ConnectivityManager.TYPE_WIFI) return
        if (recyclerAdapter != null && !recyclerAdapter.data.isEmpty()) {
            val articleItem = recyclerAdapter.getItem(0)
            val data = recyclerAdapter.data as ArrayList<ArticleItem>
            if (articleItem.type == 36) {
                FacadeInvoker.getFacadeData(requireContext(), articleItem.id.toString())
                TikTokActivity.startActivity(requireContext(), data, index, catalogItem.catid, pageIndex, 0, true, true)
            } else {
                FacadeInvoker.getFacadeData(requireContext(), articleItem.id.toString(), 1)
                TikTokActivity.startActivity(requireContext(), data, index, catalogItem.catid, pageIndex, 0)
            }
        }
    }

    override fun onItemClick(index: Int, isFromAdaptor: Boolean, adapter: BaseRecyclerAdapter<*>) {
        // The click is handled only when isFastClick returns true; otherwise it is dropped.
        if (com.fenralia.app.assembly.util.isFastClick()) {
            //小视频
            val dataItem = recyclerAdapter.getItem(index) as ArticleItem
            // The player receives the full adapter list and the tapped position, plus the catalog
            // id and current pageIndex.
            val data = (recyclerAdapter as SmallVideoListAdapter).data as ArrayList<ArticleItem>
            // Type 36 items use the two-argument FacadeInvoker call and an extra true flag for the
            // player. Other items pass 5 to FacadeInvoker.
            if (dataItem.type == 36) {
                FacadeInvoker.getFacadeData(requireContext(), dataItem.id.toString())
                TikTokActivity.startActivity(requireContext(), data, index, catalogItem.catid, pageIndex, 0, true)
                // 仅在首个 tab 为"视频"时上报互动埋点
                if ("视频" == TXReportManager.getInstance().firstTabInfo.tabName) {
                    TXReportManager.getInstance().app_jhapp_video_interact("点击查看", catalogItem?.name, dataItem, index)
                }
            } else {
                FacadeInvoker.getFacadeData(requireContext(), dataItem.id.toString(), 5)
                TikTokActivity.startActivity(requireContext(), data, index, catalogItem.catid, pageIndex, 0)
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        Log.w(ListPreLoadKit.LTAG, "触发了 RefreshLayout onLoadMore")
        // Further pages come only from the preload kit.
        if (preLoadKit != null) preLoadKit!!.getMoreDate()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The kit's refresh runs first, so getDate then requests whatever page number the kit
        // holds afterwards.
        if (preLoadKit != null) preLoadKit!!.onRefresh()
        getDate()
    }

    /**
     * Stays false until getDate delivers its first page. Until then app_jhapp_video_imp does
     * nothing.
     */
    private var dataReady = false
    internal fun preload(preNum: Int) {
        // Fetches page preNum off the main thread. RxJava 2 does not accept null items, so the
        // null returned by onErrorReturn arrives at onError, not onNext.
        DataInvokeUtil.getContentList(catalogID, preNum, pageSize, null).map(Function<Response<JSONObject?>, ArticleListData> { response: Response<JSONObject?> ->
            val al = ArticleListData()
            al.readFromJson(response.body())
            al
        }).subscribeOn(Schedulers.io()).onErrorReturn(Function { throwable: Throwable? -> null }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ArticleListData?> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: ArticleListData) {
                preLoadKit?.hasMore = t.more
                // 去掉与当前列表重复的条目
                val it: MutableIterator<ArticleItem> = t.articleList.iterator()
                val adapterDatas = (recyclerAdapter as SmallVideoListAdapter).data
                val size: Int = adapterDatas.size
                while (it.hasNext()) {
                    val item = it.next()
                    for (i in 0 until size) {
                        if (item.id == adapterDatas.get(i).id) {
                            it.remove()
                            break
                        }
                    }
                }
                // Called even when every item was removed, so the kit receives an empty page for
                // preNum.
                preLoadKit?.onPreloadSuccess(t, preNum)
            }

            override fun onError(e: Throwable) {
                preLoadKit?.onPreloadFail(preNum)
            }

            override fun onComplete() {}
        })
    }

    private fun getDate() {
        // Requests the kit's current pageNum. hasMore is updated inside map, on the io thread,
        // before the result reaches the main thread.
        DataInvokeUtil.getContentList(catalogID, preLoadKit!!.pageNum, pageSize, null).map(Function<Response<JSONObject?>, ArticleListData> { response: Response<JSONObject?> ->
            val pd = ArticleListData()
            pd.readFromJson(response.body())
            preLoadKit?.hasMore = pd.more
            pd
        }).onErrorReturn(Function { t: Throwable? -> null }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ArticleListData?> {
            // Kept so that onDestroyView can dispose a request that is still in flight.
            override fun onSubscribe(d: Disposable) {
                dateDisposables.add(d)
            }
            override fun onError(e: Throwable) {
                // The fragment may be detached or its activity finishing by the time the callback
                // arrives, so nothing is touched then.
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
                refreshLayout.finishRefresh(false)
                refreshLayout.finishLoadMore()
                // On failure, a non-empty cached page for this catalog is shown in place of an
                // error.
                val cache = CacheData.readData(requireContext(), catalogID, ArticleListData::class.java)
                if (cache != null && !cache.articleList.isNullOrEmpty()) {
                    closeStateView()
                    setData(cache)
                    return
                }
                val target1: Boolean = (recyclerAdapter?.data?.size == 0)
                // With no cache and an empty list, the no-network state is shown. If rows are
                // already visible, they are kept and the state view is closed.
                if (target1) { //没数据时，才给予无网络提示
                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                } else {
                    closeStateView()
                }
            }

            override fun onComplete() {}
            override fun onNext(newsData: ArticleListData) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
                // Only a non-empty first page is written to the cache that onError reads back.
                if (preLoadKit!!.pageNum == 1) {
                    if (!newsData.articleList.isNullOrEmpty()) CacheData.saveData(requireContext(), catalogID, newsData.orginData.toString())
                }
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // The loaded page is recorded in the kit's preLoadData before it is shown.
                if (preLoadKit != null) preLoadKit!!.preLoadData?.add(newsData)
                setData(newsData)
                dataReady = true

                // If the tab is already selected, impressions are scheduled now, since choosed may
                // have run while dataReady was still false.
                if (hadChoosed) {
                    app_jhapp_video_imp()
                }
                // Preloading the next page starts only after the current page is displayed.
                if (preLoadKit != null) preLoadKit!!.preload()
            }
        })
    }

    private val app_jhapp_video_impRunable = Runnable {
        // The exposed rows are read on the main thread; the report runs on the pool executor.
        // Exceptions are caught so a failed report never escapes either thread.
        try {
            val data = (recyclerAdapter as SmallVideoListAdapter).data
            //埋点，曝光
            val exposureArticles = TXReportManager.getExposureArticles(recyclerView as ViewGroup, data)
            if (exposureArticles != null) {
                // Copies the exposed items and works out their adapter positions on the main
                // thread. The pool thread then never reads the adapter list, which setData may
                // change. indexOf gives the first match for repeated items.
                val items = ArrayList(exposureArticles)
                val positions = items.map { data.indexOf(it) }
                ExposurePoolService.getExecutorService().execute(Runnable {
                    try {
                        for ((i, item) in items.withIndex()) {
                            TXReportManager.getInstance().app_jhapp_video_imp(catalogItem?.name, item, positions[i])
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Page 1 replaces the list and shows or hides the floating buttons from the response's data
     * object. Later pages are appended.
     */
    internal fun setData(t: ArticleListData) {
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
        if (preLoadKit!!.pageNum == 1) {
            val obj = t.orginData.optJSONObject("data")
            if (FloatButtonGroup.haveFloatField(obj)) {
                initFloatWin(obj)
            } else {
                hideFloatWin()
            }
            (recyclerAdapter as SmallVideoListAdapter).data.clear()
        }
        // Example: 20 rows plus a 15-item page inserts the range starting at 20 with count 15.
        val oldRowCount: Int = recyclerAdapter.itemCount
        (recyclerAdapter as SmallVideoListAdapter).data.addAll(t.articleList)
        if (preLoadKit!!.pageNum == 1) {
            recyclerView.notifyDataSetChanged()
        } else {
            recyclerView.notifyItemRangeInserted(oldRowCount, t.articleList.size)
        }
        // An empty list after the update shows the no-content state.
        val target1: Boolean = (recyclerAdapter?.data?.size == 0)
        if (target1) {
            showStateView(TYPE_NO_CONTENT, false)
        } else {
            closeStateView()
        }

        //小视频
        if (preLoadKit!!.pageNum == 1 && isFirst && hadChoosed) {
            // Opens the player automatically only on the first page, only once, and only when the
            // tab is chosen.
            isFirst = false
            auto2Detail(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds visible rows on return to the screen unless the list is empty.
        if ((recyclerAdapter as SmallVideoListAdapter).data?.size != 0) recyclerView.notifyDataSetChanged()
    }

    /**
     * Selecting the tab tries to auto-open the first item. When the list is still empty,
     * auto2Detail returns without opening anything.
     */
    override fun choosed() {
        super.choosed()

        //小视频
        auto2Detail(0)
        if (isAdded) {
            app_jhapp_video_imp()
        }
    }

    internal fun app_jhapp_video_imp() {
        if (!dataReady) {
            return
        }
        if (recyclerView != null) {
            // Removing before posting debounces the report: repeated calls within 1000 ms produce
            // a single run, one second after the last call.
            recyclerView.removeCallbacks(app_jhapp_video_impRunable)
            recyclerView.postDelayed(app_jhapp_video_impRunable, 1000)
        }
    }

    /**
     * Returns false when there is no context or no available active network. Otherwise it stores
     * the network type in mNetType and returns true.
     */
    private fun checkNetType(): Boolean {
        if (getContext() == null) return false
        val cm = ContextCompat.getSystemService(requireContext(), ConnectivityManager::class.java)
        val networkInfo = cm?.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isAvailable) {
            return false
        } else {
            mNetType = networkInfo.type
            return true
        }
    }

    override fun onDestroyView() {
        // Disposes the getDate subscriptions so their callbacks do not reach the torn-down views.
        dateDisposables.clear()
        super.onDestroyView()
    }
}
