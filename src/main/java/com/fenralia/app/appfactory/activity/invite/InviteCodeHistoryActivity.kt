/*
 * Shows a paged list of invitation records with a total count, fetched through
 * InvitationHistoryDataInvoker and delivered back to this activity's success and fault callbacks.
 * The page field is shared state: pull-to-refresh resets it to 1, load-more increments it before
 * the request, and a failed request on a later page steps it back so the same page is asked for
 * again. A page-1 reply replaces the adapter's items, while later pages append to them. After
 * every reply, the empty view and the title row switch on whether the adapter holds any items.
 */
package com.fenralia.app.appfactory.activity.invite

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.InvitationHistoryDataInvoker
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class InviteCodeHistoryActivity : BaseBackActivity(), DataInvokeCallBack<BaseMessageReciver>, OnRefreshListener, OnLoadMoreListener {

    var rlInviteTitle: RelativeLayout? = null
    var back: ImageView? = null
    var totalCount: TextView? = null
    var emptyView: View? = null
    var mLoadingView: View? = null
    var mRefreshLayout: XSmartRefreshLayout? = null
    var mRecyclerView: RecyclerView? = null
    /**
     * 1-based number of the page requested most recently; success uses it to tell a refresh (page
     * 1) from a load-more.
     */
    var page = 1
    var adapter: InviteLogAdapter? = null
    var dataInvoker: InvitationHistoryDataInvoker? = null
    /**
     * Set in onCreate before the first getData call, which reads its token and userid.
     */
    lateinit var userInfo: UserInfo

    override fun getLayoutResID(): Int {
        return R.layout.activity_invite_code_history
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        back = findViewById(R.id.iv_invite_code_title_bar_back)
        back?.setOnClickListener { finish() }
        totalCount = findViewById(R.id.totalCount)
        mLoadingView = findViewById(R.id.mLoadingView)
        emptyView = findViewById(R.id.emptyView)
        mRefreshLayout = findViewById(R.id.refreshLayout)
        mRecyclerView = findViewById(R.id.recyclerView)
        rlInviteTitle = findViewById(R.id.rl_invite_title)
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = InviteLogAdapter(this@InviteCodeHistoryActivity)
        mRecyclerView?.adapter = adapter
        mRefreshLayout?.setOnRefreshListener(this)
        mRefreshLayout?.setOnLoadMoreListener(this)
        dataInvoker = InvitationHistoryDataInvoker(this)
        userInfo = UserInfo.getUserInfo(this)
        getData()
    }

    private fun getData() {
        if (dataInvoker != null){
            dataInvoker!!.getInviteLog(userInfo.token, userInfo.userid, page)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Re-enables load-more, which an earlier reply may have switched off, before reloading
        // from the first page.
        mRefreshLayout?.setNoMoreData(false)
        page = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; a failed reply steps it back.
        page++
        getData()
    }

    /**
     * Parses a JSON array in two steps: first into generic JsonObject elements, then each element
     * into clazz. Going through a Class object avoids relying on T, which is erased at run time
     * and so can't be named in a TypeToken.
     */
    private fun <T> jsonToArrayList(json: String, clazz: Class<T>): ArrayList<T> {
        // json 是从服务器拿到的json数据
        val type = object : TypeToken<java.util.ArrayList<JsonObject?>?>(){}.type

        val jsonObjList: java.util.ArrayList<JsonObject> = Gson().fromJson(json, type)
        val list: java.util.ArrayList<T> = java.util.ArrayList()

        for (jsonObj in jsonObjList) {
            list.add(Gson().fromJson(jsonObj, clazz))
        }

        return list
    }

    override fun success(result: BaseMessageReciver) {
        mLoadingView?.visibility = View.GONE
        if (page == 1) {
            mRefreshLayout?.finishRefresh()
        } else {
            mRefreshLayout?.finishLoadMore()
        }
        if (result.state) {
            val data = result.orginData.optJSONObject("data")
            if (data != null) {
                totalCount?.text = data.optString("total_invitation")
                val metaObj = data.optJSONArray("meta")
                var metaList: java.util.ArrayList<InviteHisMeta>? = null
                if (metaObj != null) {
                    val meta = metaObj.toString()
                    metaList= jsonToArrayList(meta, InviteHisMeta::class.java)
                    // Page 1 replaces the list, for example after a pull-to-refresh; any later
                    // page is appended.
                    if (page == 1) {
                        adapter?.setData(metaList)
                    } else {
                        adapter?.addData(metaList)
                    }
                }
                val pagingObj = data.optJSONObject("paging")
                if (pagingObj != null) {
                    val lastPage = pagingObj.optInt("lastPage", 0)
                    val currentPage = pagingObj.optInt("currentPage", 0)
                    if (lastPage == currentPage) {
                        mRefreshLayout?.setNoMoreData(true)
                    }
                }
                // Whether more can load is decided here from the row count: 20 or more rows keep
                // load-more on, while 12 rows, or no meta array at all, mark the end.
                if (metaList != null && metaList.size >= 20) {
                    mRefreshLayout?.setNoMoreData(false)
                } else {
                    mRefreshLayout?.setNoMoreData(true)
                }
            }

        } else if (page > 1) {
            // A reply with a false state leaves the list as it was and undoes the load-more
            // increment.
            page--
        }

        // adapter is set in onCreate, so the !! holds once the activity has been created.
        if (adapter!!.datas.size == 0){
            emptyView?.visibility = View.VISIBLE
            rlInviteTitle?.visibility = View.GONE
        }else{
            emptyView?.visibility = View.GONE
            rlInviteTitle?.visibility = View.VISIBLE
        }
    }

    /**
     * On failure the list is left as it was; the empty view and title row follow whether the
     * adapter holds any items.
     */
    override fun fault(data: Any?) {
        mLoadingView?.visibility = View.GONE
        if (page == 1) {
            mRefreshLayout?.finishRefresh()
        } else {
            mRefreshLayout?.finishLoadMore()
            page--
        }
        if (adapter!!.datas.size == 0){
            emptyView?.visibility = View.VISIBLE
            rlInviteTitle?.visibility = View.GONE
        }else{
            emptyView?.visibility = View.GONE
            rlInviteTitle?.visibility = View.VISIBLE
        }
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }
}
