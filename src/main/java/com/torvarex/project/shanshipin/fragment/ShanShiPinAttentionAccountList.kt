/*
 * Shows the public accounts for one tag in a two-column grid, loaded 20 at a time with
 * pull-to-refresh and load-more. initView builds the grid over the shared data list and starts an
 * automatic refresh, which reaches onRefresh and loads page 1. The request callbacks stop both
 * indicators, then update data, page and the no-content state. A LoginEvent starts the same
 * refresh again.
 */
package com.torvarex.project.shanshipin.fragment

import android.util.Log

import androidx.recyclerview.widget.GridLayoutManager

import com.torvarex.project.shanshipin.listadpter.FollowTypeAdapter
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumber
import com.lanmelor.model.attentionlist.PublicNumberList

import kotlinx.android.synthetic.main.shanshiping_attenttion_accountlist.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShanShiPinAttentionAccountList:HqyNavFragment(),OnRefreshLoadMoreListener{
    private lateinit var followTypeAdapter:FollowTypeAdapter
    private lateinit var lanmeLorDetailController:LanmeLorDetailController
    /**
     * Sent with every request; it stays empty until setTagId is called.
     */
    private var tagid=""
    /**
     * The next page for load-more. It becomes Int.MAX_VALUE once the last page has been reached.
     */
    private var page = 1
    /**
     * The same list instance is given to the adapter, so changes here show after a notify.
     */
    private val data: MutableList<PublicNumber> = ArrayList()

    override fun getLayoutResID(): Int {
        return R.layout.shanshiping_attenttion_accountlist
    }

    override fun initView() {
        // loadingView is assigned before initStateView runs.
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        lanmeLorDetailController = LanmeLorDetailController()

        val gridLayoutManager= GridLayoutManager(context,2)
        rv.layoutManager=gridLayoutManager
        followTypeAdapter= FollowTypeAdapter(context!!,data)
        rv.adapter=followTypeAdapter
        xrl.setOnRefreshLoadMoreListener(this)

        // Sends the first load through onRefresh, as getData(1, true).
        xrl.autoRefresh()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?){
        xrl.autoRefresh()
    }

    private fun getData(pageNum: Int, isRefresh: Boolean) {
        // Sends the access token, the page as text, a page size of "20" and tagid; the first
        // argument is an empty string.
        lanmeLorDetailController.getPublicNumberTypeByTagId("", UserInfo.getUserInfo(context!!).access_token,pageNum.toString(),"20",tagid, object : IGetSpecialNumberTypeCallback<PublicNumberList>{

            // Stops the indicators and closes the state view, and leaves data and page unchanged.
            override fun onLoadMoreSuccess(result: PublicNumberList?, tagObj: Any?) {
                xrl.finishRefresh()
                xrl.finishLoadMore()
                closeStateView()
            }

            override fun onRefreshSuccess(result: PublicNumberList?, tagObj: Any?) {
                xrl.finishRefresh()
                xrl.finishLoadMore()
                closeStateView()
                // A refresh clears data first, so the results replace the list.
                if (isRefresh) {
                    data.clear()
                }
                // For example, lastPage 3 with page 2 makes page equal pageNum + 1, which is 3;
                // page 3 of 3 sets Int.MAX_VALUE.
                if (result!!.data.paging.lastPage > result.data.paging.page) {
                    page = pageNum + 1
                } else {
                    page = Int.MAX_VALUE
                }
                data.addAll(result.data.meta)
                followTypeAdapter!!.notifyDataSetChanged()
                // When the final list is empty, the no-content view is shown.
                if (data.size == 0) {
                    showStateView(TYPE_NO_CONTENT, false);
                }
            }

            // A failure shows the no-content view only when nothing is listed yet; otherwise it
            // closes the state view.
            override fun onRefreshFailed(tagObj: Any?) {
                Log.i("====","onRefreshFailed")
                xrl.finishRefresh()
                xrl.finishLoadMore()
                if (data.size == 0) {
                    showStateView(TYPE_NO_CONTENT, false);
                } else {
                    closeStateView()
                }
            }

            override fun onLoadMoreFailed(tagObj: Any?) {
             Log.i("====","onLoadMoreFailed")
                xrl.finishRefresh()
                xrl.finishLoadMore()
                if (data.size == 0) {
                    showStateView(TYPE_NO_CONTENT, false);
                } else {
                    closeStateView()
                }

            }

        })
    }

    fun setTagId(id:String) {
        tagid=id
    }

    /**
     * Asks for the stored next page without clearing data.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getData(page, false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getData(1, true)
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
