/*
 * Shows a refreshable list of message topics from a remote API and opens a detail screen for a
 * tapped topic. onCreate sets up the state view, refresh layout and adapter, then calls getList,
 * which pull-to-refresh also calls. getList sends the request on an IO thread, handles the result
 * on the main thread, and fills the adapter from data.meta. Each subscription is kept in a
 * CompositeDisposable that onDestroy clears.
 */
package com.fenralia.app.message

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.message.adapter.AllMsgAdapter
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_more_normal_layout.*

import org.json.JSONObject

class AllMessageActivity : BaseBackActivity(), OnRefreshListener {


    var adapter : AllMsgAdapter ?= null

    private val disposables = CompositeDisposable()

    companion object {
        fun openActivity(context: Context, catalogId: String) {
            val intent = Intent(context, AllMessageActivity::class.java)
            intent.putExtra("catalog_id", catalogId)
            context.startActivity(intent)
        }
    }


    override fun getLayoutResID(): Int {
        return com.fenralia.app.newsmodule.R.layout.activity_more_normal_layout
    }

    /**
     * 顶栏背景设为白色，返回顶栏内容的颜色
     */

    override fun getContent_show_top_color(): String {
        mTitileBar.setBackgroundColor(Color.WHITE)
        return "#333333"
    }
    /**
     * 修改 状态栏的 背景 色彩
     */
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("所有留言")

        loadingView = findViewById(com.fenralia.app.newsmodule.R.id.mLoadingView)
        initStateView();
        // The loading state stays up until the first response or error, and onNext and onError
        // replace it.
        showStateView("loading", false)
        fresh.setOnRefreshListener(this)
        // Only pull-to-refresh is enabled, so each refresh reloads the whole list with no paging.
        fresh.setEnableLoadMore(false)
        rvlist.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this, true)
        adapter = AllMsgAdapter()
        rvlist.adapter = adapter
        adapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter1, view, i ->
                val topicItem = adapter1.getItem(i) as TopicItem
                // The tapped row is read as a TopicItem and passed as a Serializable inside a
                // Bundle stored under the bundleItem extra.
                val intent = Intent(this@AllMessageActivity, MsgTopicDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("item", topicItem)
                intent.putExtra("bundleItem", bundle)
                startActivity(intent)
            }

        getList()
    }


    private  fun getList(){

        DataInvokeUtil.getLanmeLorApi().topicList
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                public override fun onSubscribe(d: Disposable) {
                    // Kept so that onDestroy can dispose requests that are still pending, such as
                    // a refresh running when the screen closes.
                    disposables.add(d)
                }


                override fun onNext(t: JSONObject) {

                    // Every response ends the loading and refresh indicators, even when its state
                    // flag is false; in that case the list stays as it was.
                    closeStateView()
                    fresh.finishRefresh()
                    if (t.optBoolean("state")) {
                        val obj = t.optJSONObject("data")
                        val array = obj?.optJSONArray("meta")
                        // For example, a data.meta array of three objects becomes a three-item
                        // list that replaces the adapter's data. A missing or empty meta shows the
                        // no-content state and leaves the existing rows in place.
                        if(array!=null && array!!.length()>0){
                            val arrayString:String = array.toString();
                            val list = arrayString.jsonToArrayList<TopicItem>(TopicItem::class.java)
                            adapter?.setNewData(list)
                        }else{
                            showStateView("noContent", false)
                        }
                    }
                }

                // A failed request is shown the same way as an empty result.
                public override fun onError(e: Throwable) {
                    fresh.finishRefresh()
                    showStateView("noContent", false)
                }

                public override fun onComplete() {

                }
            })
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        getList()
    }

    override fun onDestroy() {
        // clear disposes every held subscription, and the container can still be used afterwards.
        disposables.clear()
        super.onDestroy()
    }




}
