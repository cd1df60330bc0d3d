/*
 * Shows a paged four-column grid of live area items and opens AreaLiveListActivity for a tapped
 * item. initArgs builds the inner news callback and hands it to a NewsListDataInvoker. refresh and
 * loadMore set pageIndex and call load, which asks the invoker for a page of catalogID. The inner
 * callback's success and fault use the fragment's refreshLayout, recyclerAdapter, pageIndex and
 * state view to end the refresh or load-more indicator, then rebuild the list, append to it or
 * show an empty state. If dataInvoker is still null, load requests nothing, so the invoker must be
 * built before refresh is called.
 */
package com.fenralia.app.newsmodule.fragment.audio.live

import android.graphics.Color

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.utils.LogUtil
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.AreaLiveListActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.fragment.nav2.BaseRecyclerListFragment
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecorationX
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.scwang.smartrefresh.layout.api.RefreshLayout

class AudioLiveAreaListFragment : BaseRecyclerListFragment<AudioLiveAreaListAdapter>() ,BaseRecyclerAdapter.ItemClickListener {

    /**
     * Created in initArgs and passed to the invoker; it stays null if construction throws, and the
     * invoker then receives null.
     */
    var dataCallback: BaseDataInvokeCallBack<out BaseMessageReciver>? = null
    //当前数据的状态  登录||刷新
    val LOGIN = 1
    val REFRESH = 2
    var Mode = REFRESH
    var dataInvoker: NewsListDataInvoker? = null


    override fun getLayoutResID(): Int {
        return R.layout.fragment_audio_live_area_list
    }

    override fun getRecyclerAdapter(): AudioLiveAreaListAdapter {
        // Spacing for a four-column grid, matching the span count in getLayoutManager; both
        // spacing values come from dimen13.
        recyclerView.addItemDecoration(GridSpacingItemDecorationX(4, resources.getDimensionPixelSize(R.dimen.dimen13), resources.getDimensionPixelSize(R.dimen.dimen13), false))
        var adapter = AudioLiveAreaListAdapter(activity)
        adapter.setItemClickListener(this)
        return adapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        // Four spans per row with vertical scrolling, so items fill a row left to right and then
        // wrap.
        return GridLayoutManager(activity, 4).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
    }
    override fun initView() {
        super.initView()
        recyclerView.setBackgroundColor(Color.parseColor("#FFF4F4F4"))
        retryTips?.setOnClickListener {
            // In LOGIN mode the request source is set before login is invoked; otherwise the
            // loading state is shown and page 1 is fetched again.
            if (Mode == LOGIN){
                LoginUtils.request_source="视频播放配置"
                LoginUtils.invokeLogin(activity)
            }else{
                showStateView(
                    TYPE_LOADING,
                    false
                )
                refresh()
            }
        }
        // Initial fetch of page 1 once the views exist.
        refresh()
    }

    override fun initArgs() {
        super.initArgs()
        initCallBackInstance()
        initDataInvoker()
    }

    protected fun refresh() {
        // Pages are numbered from 1, and success treats page 1 as a full refresh.
        pageIndex = 1
        load()
    }

    protected  fun loadMore() {
        // Incremented before the request; fault decrements it, so a failed load-more asks for the
        // same page again (2 becomes 3, fails, goes back to 2).
        pageIndex++
        load()
    }

    private fun load() {
        // Every request, whether for the first page or a later one, puts the retry tip back into
        // refetch mode.
        Mode = REFRESH
        if (dataInvoker != null) {
            dataInvoker?.getContentListWithAd(catalogID, pageIndex, perPageSize, null);
        }
    }


    protected fun initDataInvoker() {
        dataInvoker = NewsListDataInvoker(dataCallback)
    }

    private fun initCallBackInstance() {
        try {
            // The try block means a failed construction only leaves dataCallback null and does not
            // end initArgs with an exception.
            dataCallback = BaseNewsDataInvokeCallBack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onItemClick(index: Int, isFromAdaptor: Boolean, adapter: BaseRecyclerAdapter<*>) {
        // index is the adapter position and indexes the adapter's data list directly to pick the
        // item passed to the next screen.
        AreaLiveListActivity.startActivity(requireContext(),(recyclerAdapter as AudioLiveAreaListAdapter).data[index])
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dataInvoker != null) {
            dataInvoker?.destory()
        }
    }
    protected fun getDataInvokeCallBackClass(): Class<out BaseDataInvokeCallBack<out BaseMessageReciver>>? {
        return BaseNewsDataInvokeCallBack::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 新闻列表
     */
    inner class BaseNewsDataInvokeCallBack : BaseDataInvokeCallBack<ArticleListData>() {
        /**
         * On page 1 the pull-to-refresh indicator is ended, and load-more is finished with or
         * without the no-more-data flag, depending on more.
         */
        override fun success(result: ArticleListData?) {
            if (pageIndex == 1) {
                refreshLayout.finishRefresh()
            }
            if (result?.state!!) {
                result?.run {
                    if (!more) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                    //悬浮窗配置
                    val dataObject = orginData.optJSONObject("data")
                    if (pageIndex == 1) {
                        if (FloatButtonGroup.haveFloatField(dataObject)) {
                            this@AudioLiveAreaListFragment.initFloatWin(dataObject)
                        } else {
                            this@AudioLiveAreaListFragment.hideFloatWin()
                        }
                    }
                    //数据
                    articleList?.run {
                        // Page 1 replaces the list contents, and later pages are appended.
                        closeStateView()
                        if (pageIndex == 1) {
                            (recyclerAdapter as AudioLiveAreaListAdapter).data.clear()
                        }
                        // Read before addAll, so it is the position of the first new row: for
                        // example, 8 existing items plus 4 new ones gives an insert of 4 rows at
                        // position 8.
                        val startPositionIndex= (recyclerAdapter as AudioLiveAreaListAdapter).itemCount
                        (recyclerAdapter as AudioLiveAreaListAdapter).data.addAll(this)

                        LogUtil.i("result.componentItems " + componentItems.size)
                        // After the clear on page 1 everything is rebound; appended pages send
                        // only an insert notification, so existing rows are kept.
                        if (pageIndex == 1){
                            recyclerView.notifyDataSetChanged()
                        }else{
                            recyclerView.notifyItemRangeInserted(startPositionIndex,size)
                        }

                    }?:fault(null)
                }
            } else {
                // A false state, like a missing articleList, goes to fault with null data.
                fault(null)
            }
        }
    }

    /**
     * 数据回调基类
     */
     abstract inner class  BaseDataInvokeCallBack<T> : DataInvokeCallBack<T> {
        /**
         * Shared failure path: it stops both indicators, rolls back pageIndex and chooses a state
         * view for an empty list.
         */
        override fun fault(data: Any?) {
            refreshLayout.finishRefresh(false)
            refreshLayout.finishLoadMore()
            pageIndex--
            if (data != null && recyclerAdapter != null && ((recyclerAdapter as AudioLiveAreaListAdapter).data == null || (recyclerAdapter as AudioLiveAreaListAdapter).data.size == 0)) {
                // Only a non-null data argument with an empty list shows the network state;
                // success always passes null, so its failures on an empty list end in
                // TYPE_NO_CONTENT.
                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
            } else if (recyclerAdapter != null && ((recyclerAdapter as AudioLiveAreaListAdapter).data == null || (this@AudioLiveAreaListFragment.recyclerAdapter as AudioLiveAreaListAdapter).data.size == 0)) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                showStateView(TYPE_NO_CONTENT, false)
            }
            // The toast appears on every failure, including a response that only lacked an
            // articleList.
            ViewUtils.showToast(activity, "获取数据失败")
        }

    }


}
