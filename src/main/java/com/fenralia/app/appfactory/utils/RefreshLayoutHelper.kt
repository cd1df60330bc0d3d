/*
 * Drives paged loading for an XSmartRefreshLayout: pull-to-refresh restarts at page 1 and
 * load-more asks for the next page, both with 20 items per page. Refresh stays disabled until the
 * caller reports completion through refreshFinish.
 */
package com.fenralia.app.appfactory.utils

import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class RefreshLayoutHelper(private val layoutRefresh: XSmartRefreshLayout) : OnRefreshListener, OnLoadMoreListener {
    private var page = 1
    private val pageNum = 20

    private var listener:RefreshLoadMoreListener? = null

    interface RefreshLoadMoreListener{
        fun loadData(page:Int,pageNum:Int,)
    }

    fun initListener(listener:RefreshLoadMoreListener){
        this.listener = listener
        layoutRefresh.setOnRefreshListener(this)
        layoutRefresh.setOnLoadMoreListener(this)
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        layoutRefresh.setEnableRefresh(false)
        page = 1
        listener?.loadData(page,pageNum)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        layoutRefresh.setEnableRefresh(false)
        // The page is advanced before loading, so after a refresh two load-mores request pages 2
        // and 3.
        val nextPage = ++page
        listener?.loadData(nextPage,pageNum)
    }

    fun refreshStart(){
        onRefresh(layoutRefresh)
    }

    fun refreshFinish(hasMore:Boolean){
        layoutRefresh.setEnableRefresh(true)
        layoutRefresh.finishRefresh()
        layoutRefresh.finishLoadMore()
        // hasMore false marks the list as having no more data, which stops further load-more.
        layoutRefresh.setNoMoreData(!hasMore)
    }

}
