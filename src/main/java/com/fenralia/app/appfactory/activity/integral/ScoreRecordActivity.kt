/*
 * Shows the user's points history as a paged list with pull-to-refresh and load-more. onCreate
 * wires the views and requests page 1. onRefresh resets page to 1, and onLoadMore increments it
 * before each request. The shared callback replaces the list on page 1 and appends on later pages.
 * When a request fails or returns state false, it rolls the page back so the next load-more
 * retries the same page. Every callback path calls finishLoading, so the spinners always stop.
 */
package com.fenralia.app.appfactory.activity.integral

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.jsonToArrayList
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.nortanix.mod.ScoreLogMeta

class ScoreRecordActivity :BaseBackActivity(),OnRefreshListener,OnLoadMoreListener{

    override fun getLayoutResID(): Int {
        return R.layout.layout_scorerecord
    }
    override fun getContent_show_top_color(): String {
        // Sets the title bar to white as a side effect; the returned dark colour is handed back to
        // the base class.
        mTitileBar.setBackgroundColor(Color.WHITE);
        return "#333333";
    }
    var mRefreshLayout: XSmartRefreshLayout?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("积分记录")
        // loadingView is inherited; finishLoading hides it once the first response arrives.
        loadingView  = findViewById<View>(R.id.mLoadingView)
        mRefreshLayout = findViewById(R.id.mRefreshLayout)
        mRefreshLayout?.setOnRefreshListener(this)
        mRefreshLayout?.setOnLoadMoreListener(this)
        val rv_record = findViewById<RecyclerView>(R.id.rv_record)
        rv_record.layoutManager = LinearLayoutManager(this)
        recordAdapter = RecordAdapter(R.layout.item_record)
        rv_record.adapter = recordAdapter
        showStateView("loading",false)
        getScoreData()
    }
    var recordAdapter:RecordAdapter?=null;
    var page = 1
    //获取积分数据
    private fun getScoreData() {
        val userInfo = UserInfo.getUserInfo(this)
        // Requests the current page with 20 items per page, using the stored user's token and id.
        DataInvokeUtil.integralList(userInfo.access_token,userInfo.userid,""+1,page,20,object : LoadNetworkBack<BaseMessageReciver>{
            override fun Success(result: BaseMessageReciver) {
                finishLoading()
                if(result.state){
                    result.orginData.optJSONObject("data")?.run {
                        optJSONArray("meta")?.let {
                            val list =  jsonToArrayList(it.toString(), ScoreLogMeta::class.java)
                            // Page 1 replaces the adapter's data, and an empty first page shows
                            // the noContent state instead.
                            if (page == 1){
                                if (list?.size == 0){
                                    showStateView("noContent",false)
                                }else{
                                    recordAdapter?.setNewData(list)
                                }
                            }else{
                                recordAdapter?.addData(list)
                            }
                        }
                        optJSONObject("paging")?.run {
                            // A missing paging object skips this check, but missing fields both
                            // default to 0 and count as the last page. With lastPage 3 and
                            // currentPage 3, load-more is turned off.
                            if(optInt("lastPage",0) == optInt("currentPage",0)){
                                mRefreshLayout?.setNoMoreData(true)
                            }
                        }
                    }
                }else if (page > 1){
                    // Rolls back the increment from onLoadMore; page 1 is never decremented, so
                    // refresh keeps page at 1.
                    page--
                }
            }

            override fun Failure(obj: Any?) {
                finishLoading()
                if (page > 1) page--
            }

            override fun otherData(result: String?) {
                finishLoading()
                if (page > 1) page--
            }

        }, BaseMessageReciver())
    }

    /**
     * Stops both the refresh and the load-more animations, whichever one started the request.
     */
    private fun finishLoading(){
        loadingView?.visibility = View.GONE
        mRefreshLayout?.finishRefresh();
        mRefreshLayout?.finishLoadMore()
    }

    class  RecordAdapter(layoutResId: Int) : BaseQuickAdapter<ScoreLogMeta,BaseViewHolder>(layoutResId){
        override fun convert(helper: BaseViewHolder, item: ScoreLogMeta?) {
            helper.setText(R.id.tv_name,item?.logmessage)
            // A limit containing "-" (for example "-10") gets the first colour; any other value
            // gets the second.
            if(item?.limit?.contains("-")!!){
                helper.setTextColor(R.id.tv_scroe, Color.parseColor("#FF38B8A2"));
            }else{
                helper.setTextColor(R.id.tv_scroe, Color.parseColor("#FFF2530D"));
            }
            helper.setText(R.id.tv_scroe,item?.limit)
            helper.setText(R.id.tv_date,item?.date)
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clears the no-more flag an earlier last-page response may have set, so load-more works
        // again after a refresh.
        mRefreshLayout?.setNoMoreData(false)
        page = 1;
        getScoreData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; each failure path in getScoreData decrements it again.
        page++;
        getScoreData()
    }

    /**
     * White, to match the title bar set in getContent_show_top_color.
     */
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}
