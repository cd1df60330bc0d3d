/*
 * Shows one topic's header and a paged list of items that carry that topic's id, loaded over an Rx
 * request. onCreate reads the TopicItem from the "bundleItem" bundle, fills the header and starts
 * the first load, then sets up the state view, the refresh layout and the adapter. The refresh and
 * load-more callbacks only move pageNumber and call getListData. The observer in getListData reads
 * pageNumber to decide whether to replace or append the adapter data and which end-of-loading call
 * to make. Tapping an item opens MessageDetailActivity with that item's id.
 */
package com.fenralia.app.message

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.message.adapter.MessageAdapter
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.dralania.model.list.PoliticListListResult
import com.dralania.model.list.PoliticsListItem
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_msg_topic_detail.*

class MsgTopicDetailActivity:HandleDataCollectActivity(), OnRefreshLoadMoreListener{

    override fun getLayoutResID() = R.layout.activity_msg_topic_detail

    var adapter:MessageAdapter? = null
    // Stays 0 when no bundle arrives, and a later pull-to-refresh then sends topicIds=0.
    var id:Long = 0
    // The page index starts at 1: onRefresh sets it back to 1, onLoadMore raises it, and a failed
    // request lowers it again.
    var pageNumber = 1

    override fun getFitSystemWindow() = false

    override fun getStatusBarColor() = Color.TRANSPARENT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var bundle = intent.getBundleExtra("bundleItem")
        if(bundle!=null){
            // Both `!!` throw if the bundle has no "item" entry, and the cast throws if the entry
            // is not a TopicItem.
            val data = bundle!!.getSerializable("item")!! as TopicItem
            id = data.id
            setUi(data)
            getListData()
        }
        topBack.setOnClickListener {
            finish()
        }
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        // The loading state stays up until onNext calls closeStateView or onError switches it to
        // noContent.
        showStateView("loading",false)

        freshMsg.setOnRefreshLoadMoreListener(this)

        rvMsgArticles.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        adapter = MessageAdapter()
        rvMsgArticles.adapter = adapter
        // The item at the tapped position is cast to PoliticsListItem, and its id goes to the
        // detail screen under the "id" extra.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            var data = adapter.getItem(position) as PoliticsListItem
            val intent = Intent(this, MessageDetailActivity::class.java)
            intent.putExtra("id",data.id)
            startActivity(intent)
        }
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNumber = 1
        getListData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNumber++
        getListData()
    }

    private fun setUi(data:TopicItem){
        msgTitle.text = "#"+data.name
        // interactionCount is formatted into the string_msg resource.
        msgNum.text = String.format(getString(R.string.string_msg),data.interactionCount)
        msgIcon.loadByFresco(data.logo)
    }

    // Each request asks for 20 items of type 0 on the current pageNumber, filtered by the topic
    // id.
    private fun getListData() {
        val map = mutableMapOf<String,String>()
        map["pageNumber"] = pageNumber.toString()
        map["pageSize"] = "20"
        map["type"] = "0"
        map["topicIds"] = id.toString()
        //lanmelor
        DataInvokeUtil.lanmeLorApi
                .getPoliticsList(map)
                .compose(TransUtils.fastJSonTransformByWriteOriginData(PoliticListListResult::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(object : Observer<PoliticListListResult> {
                    // Any failure shows noContent and stops both indicators, whichever page was
                    // asked for.
                    override fun onError(e: Throwable) {
                        showStateView("noContent",false)
                        freshMsg.finishRefresh()
                        freshMsg.finishLoadMore()
                        // A failed load-more's page is asked for again by the next one.
                        if (pageNumber > 1) pageNumber--
                    }

                    override fun onNext(t: PoliticListListResult) {
                        closeStateView()
                        freshMsg.finishRefresh()
                        // When isState is false, only the refresh indicator is stopped, and the
                        // list and pageNumber are left as they are.
                        if (t.isState) {
                            // With lastPage 3, page 3 stops further loading with the no-more-data
                            // state, while page 2 just ends the current load-more.
                            if (pageNumber >= t.data.paging.lastPage) {
                                freshMsg.finishLoadMoreWithNoMoreData()
                            } else {
                                freshMsg.finishLoadMore()
                            }
                            val listData = t.data.meta

                            // Page 1 replaces the whole list. A null or empty first page shows
                            // noContent and leaves the old rows in place. Later pages are
                            // appended.
                            if (pageNumber == 1) {
                                if(listData!=null&&listData.size>0){
                                    adapter?.setNewData(listData)
                                }else{
                                    showStateView("noContent",false)
                                }
                            } else {
                                adapter?.addData(listData)
                            }

                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }


}
