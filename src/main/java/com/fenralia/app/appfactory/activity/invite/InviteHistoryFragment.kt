/*
 * Shows a paged list of past invitations with a total count, driven by pull-to-refresh and
 * load-more on an XSmartRefreshLayout. The page counter is shared by every request: refresh resets
 * it to 1, load-more raises it, and the callbacks read it to replace or append rows or to roll it
 * back. InvitationHistoryDataInvoker delivers results to this fragment as its DataInvokeCallBack.
 * Both callbacks stop the loading indicators and toggle the empty view from the adapter's row
 * count.
 */
package com.fenralia.app.appfactory.activity.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.InvitationHistoryDataInvoker
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class InviteHistoryFragment : Fragment(), DataInvokeCallBack<BaseMessageReciver>, OnRefreshListener, OnLoadMoreListener {
    var adapter: InviteLogAdapter? = null
    var dataInvoker: InvitationHistoryDataInvoker? = null
    /**
     * 1-based page to request next; it is also the page whose response is being handled.
     */
    var page = 1//加载的页数
    var mLoadingView: View? = null
    var emptyView: View? = null
    var totalCount: TextView? = null
    var mRefreshLayout: XSmartRefreshLayout? = null
    var mRecyclerView: RecyclerView? = null
    lateinit var userInfo: UserInfo
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.fragment_invite_history, container, false)
        totalCount = v.findViewById(R.id.totalCount)
        mRefreshLayout = v.findViewById(R.id.refreshLayout)
        mRecyclerView = v.findViewById(R.id.recyclerView)
        mRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        adapter = InviteLogAdapter(requireContext())
        mRecyclerView?.adapter = adapter
        mRefreshLayout?.setOnRefreshListener(this)
        mRefreshLayout?.setOnLoadMoreListener(this)
        dataInvoker = InvitationHistoryDataInvoker(this)
        userInfo = UserInfo.getUserInfo(requireContext())
        mLoadingView = v.findViewById(R.id.mLoadingView)
        emptyView = v.findViewById(R.id.emptyView)
        // The first page is requested as soon as the view is built, which needs userInfo assigned
        // just above.
        getData()
        return v
    }
    private fun getData() {
        dataInvoker?.getInviteLog(userInfo.token, userInfo.userid, page)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clearing the no-more-data flag lets load-more work again after the last page had been
        // reached.
        mRefreshLayout?.setNoMoreData(false)
        page = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request, so a failed response must step it back, which both callbacks
        // do.
        page++
        getData()
    }

    /**
     * Parses the array into JsonObject elements first, then converts each with the runtime Class,
     * because T is erased and cannot be named in a TypeToken.
     */
    private fun <T> jsonToArrayList(json: String, clazz: Class<T>): java.util.ArrayList<T> {
        val type = object : TypeToken<java.util.ArrayList<JsonObject>>() {}.type
        val jsonArray = Gson().fromJson<java.util.ArrayList<JsonObject>>(json, type)
        val arrayList = java.util.ArrayList<T>()
        for (obj in jsonArray) {
            arrayList.add(Gson().fromJson(obj, clazz))
        }

        return arrayList
    }

    override fun success(result: BaseMessageReciver) {
        mLoadingView?.visibility = View.GONE
        mRefreshLayout?.finishLoadMore()
        // Both indicators are finished on every response, whichever gesture started the request.
        mRefreshLayout?.finishRefresh()
        if(result.state){
            result.orginData.optJSONObject("data")?.run {
                totalCount?.text=this.optString("total_invitation")
                optJSONArray("meta")?.run {
                    val ss=this.toString()
                    val d=jsonToArrayList(ss,InviteHisMeta::class.java)
                    // Page 1, from the first load or a refresh, replaces the list; later pages are
                    // appended.
                    if(page==1){
                        adapter?.setData(d)
                    }else{
                        adapter?.addData(d)
                    }
                }
                optJSONObject("paging")?.let {
                    // Both values default to 0, so a paging object lacking them also counts as the
                    // last page; for example currentPage 3 and lastPage 3 stops further load-more.
                    if (it.optInt("lastPage",0)==it.optInt("currentPage",0)){
                        mRefreshLayout?.setNoMoreData(true)
                    }
                }
            }
        } else if (page > 1) {
            // A rejected later page is given back so the next load-more asks for it again; page 1
            // is never lowered.
            page--
        }
        // Uses the adapter's total rows, so a failed later page keeps earlier rows visible and
        // hides the empty view.
        if (adapter!!.datas.size == 0) {
            emptyView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
    }

    override fun fault(data: Any?) {

        mLoadingView?.visibility = View.GONE
        mRefreshLayout?.finishLoadMore()
        mRefreshLayout?.finishRefresh()
        // The failed page is requested again on the next load-more.
        if (page > 1) {
            page--
        }
        if (adapter!!.datas.size == 0) {
            emptyView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
    }
}
