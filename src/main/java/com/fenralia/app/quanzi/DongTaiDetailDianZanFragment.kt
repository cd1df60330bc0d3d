/*
 * Shows a paged list of PraiseUserInfo records for the ArticleItem passed in the "data" argument,
 * with pull-to-refresh and load-more. Every load goes through getPraiseListForArticleId. It sends
 * the shared mPageIndex as the page number and reads it again in its callbacks to choose between
 * replacing and appending adapter data, between finishing the refresh and finishing the load-more,
 * and whether to update the state view. onRefresh resets mPageIndex to 1, onLoadMore increments
 * it, and a failed later page decrements it again. A first page also reports totalRecords to a
 * DongTaiDetailActivity host and keeps an MD5 of its records in oldMd5.
 */
package com.fenralia.app.quanzi

import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.adapter.DongTaiDetailDianZanAdapter
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.PraiseUserInfo
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils
import com.zalsatia.media.player.utils.auth.MD5Util
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DongTaiDetailDianZanFragment : HqyNavFragment(),OnRefreshLoadMoreListener{
    private var mAdapter: DongTaiDetailDianZanAdapter? = null
    /**
     * Starts at 1; the response callbacks compare it with 1 to tell a refresh from a load-more.
     */
    private var mPageIndex=1//加载第N页点赞列表
    private var PAGE_SIZE=10
    private var articleItem: ArticleItem? = null
    /**
     * Holds the MD5 of the last non-empty first page. It is only compared against a non-empty md5,
     * so the first such response always sets the adapter data.
     */
    var oldMd5: String? = ""
    override fun getLayoutResID(): Int {
        return R.layout.fragment_dongtai_detail_dianzan
    }

    override fun initArgs() {
        super.initArgs()
        // May be null, in which case the request sends 0 as relationId.
        articleItem = fragmentArguments.getParcelable("data") as ArticleItem?
    }
    override fun initView() {
        loadingView=view?.findViewById(R.id.mLoadingView)
        initStateView()
    }
    override fun initOther() {
        super.initOther()
        // The adapter and refresh listener must exist before onRefresh, because its callbacks
        // write to mAdapter and finish the refreshLayout.
        showStateView(TYPE_LOADING, false)
        initRecyclerView()
        initListener()
        onRefresh()
        // Sent alongside the first list load; its result is only logged.
        getBaoLiao()
    }
    private fun initRecyclerView() {
        mAdapter = DongTaiDetailDianZanAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setLayoutManager(ViewUtils.generateRecyclerLinearLayoutManager(requireContext(),true))
        if (mAdapter != null) {
            mAdapter!!.bindToRecyclerView(requireView().findViewById(R.id.recyclerview))
        }
    }
    private fun initListener()
    {
        //点击空白处加载
        loadingView.setOnClickListener {
            // A tap reloads only when no load is already showing, so repeated taps while loading
            // send no extra requests.
            if(TYPE_LOADING!=currentState)
            {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        if (mAdapter != null) {
            mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                when (view.id) {
                    R.id.clayout_user_info -> {

                    }
                }
            }
        }
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }
    /**
     * Shared entry point for the initial load, a tap on the state view, pull-to-refresh and login
     * changes; it always restarts from page 1.
     */
    fun onRefresh() {
        mPageIndex = 1
        getPraiseListForArticleId()
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }
    private fun onLoadMore() {
        // Incremented before the request; onFailure steps it back so the same page is asked for
        // again.
        mPageIndex++
        getPraiseListForArticleId()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (null!=activity&&!requireActivity().isFinishing)
        {
            // Reloads on login or logout from page 1, so the list is replaced, not appended to.
            if(UserInfo.isLogin(requireContext())|| loginEvent.type== LoginEvent.LoginOut)
            {
                onRefresh()
            }
        }
    }
    /**
     * 获取点赞列表
     */
    fun getPraiseListForArticleId() {
        // Without a context no request is built and no callback runs.
        if (context == null) {
            return
        }
        val json = JSONObject()
        try {
            UserInfo.getUserInfo(context)
            json.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
            // Falls back to 0L when no article was passed in.
            json.put("relationId", articleItem?.id?:0L)
            json.put("pageNumber", mPageIndex)
            json.put("pageSize",  PAGE_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
            json.toString())
        SpiderCmsApi.getSpiderCmsApi(context).getPraiseListForArticleId(
            body ,getString(R.string.tenantid)
        ).enqueue(object : Callback<BaseDataListBean<PraiseUserInfo?>?> {
            override fun onResponse(call: Call<BaseDataListBean<PraiseUserInfo?>?>,
                                         response: Response<BaseDataListBean<PraiseUserInfo?>?>) {
                // Responses that arrive after the host activity is gone or finishing are dropped.
                if (null == activity || requireActivity().isFinishing) return

                val bean: BaseDataListBean<PraiseUserInfo?>? = response.body()
                // mPageIndex is read here, when the response arrives, not when the request was
                // sent.
                if (mPageIndex == 1) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                } else {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                // Stays false for a null body, an unsuccessful result or null data, so those
                // responses mark the list as having no more data.
                var hasNextPage=false
                if (bean != null && bean.isSuccess &&bean.getData()!=null) {

                   hasNextPage= bean.getData()!!.isHasNextPage

                    if (bean.getData()!!.pageRecords!=null&&bean.getData()!!.pageRecords.size>0)
                    {
                        if (mPageIndex == 1) {
                            try {
                                // Example: a refresh returns the same 10 records as before, so md5
                                // equals oldMd5. If the adapter still holds 10 items, setNewData
                                // is skipped. If it holds 25 after two load-mores, the sizes
                                // differ and the list is reset to those 10.
                                val md5 = MD5Util.MD5Encode(JSON.toJSONString(bean.getData()!!.pageRecords), "UTF-8")
                                val sameMd5 = !TextUtils.isEmpty(md5) && md5 == oldMd5

                                // md5与上次一致且条数相同时不重复设置数据
                                if (sameMd5) {
                                    val adapterData = mAdapter?.data
                                    val sameSize = mAdapter != null && adapterData != null && bean.getData()!!.pageRecords.size == adapterData.size

                                    if (!sameSize) {
                                        mAdapter?.setNewData(bean.getData()!!.pageRecords)
                                    }
                                }else{
                                    mAdapter?.setNewData(bean.getData()!!.pageRecords)
                                }

                                // Updated after every non-empty first page, whether or not the
                                // adapter was reset.
                                oldMd5=md5
                            } catch (e: Exception) {
                                // 捕获异常，直接设置新数据
                                mAdapter?.setNewData(bean.getData()!!.pageRecords)
                            }

                        } else {
                            // Pages after the first are appended to what is already shown.
                            mAdapter?.addData(bean.getData()!!.pageRecords)
                        }
                    } else if (mPageIndex == 1) {
                        // A first page with no records empties the list.
                        mAdapter?.setNewData(null)
                    }
                }
                //用于刷新页面用
                if (mPageIndex == 1) {
                  // The empty state comes from the adapter contents. A successful refresh that
                  // returns no records has emptied them, so it shows the empty state.
                  if (mAdapter?.data==null||(mAdapter!=null&&mAdapter?.data!=null&&mAdapter?.data!!.size==0))
                  {
                       showStateView(TYPE_NO_CONTENT, false)
                   }else{
                        closeStateView()
                  }

                    // Only a DongTaiDetailActivity host gets the count. It receives 0 whenever the
                    // bean or its data is null, which includes unsuccessful responses.
                    if (activity is DongTaiDetailActivity)
                    {
                        var mArticleActivity:DongTaiDetailActivity?=activity as DongTaiDetailActivity
                        mArticleActivity?.updateTabTitleDianzanCount(bean?.getData()?.totalRecords?:0)
                    }

                }
                 // More pages re-enable load-more. Otherwise the no-more-data flag is set, and the
                 // load-more setting is left as it was.
                 if(hasNextPage)
                 {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                 }else{
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                 }
            }

            override fun onFailure(call: Call<BaseDataListBean<PraiseUserInfo?>?>, t: Throwable) {
                if (null == activity || requireActivity().isFinishing) return
                if (mPageIndex == 1) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    // A failed refresh with nothing shown switches to the network-error state and
                    // stops there.
                    if ((mAdapter?.data!=null&&mAdapter?.data!!.size==0||mAdapter?.data==null))
                    {
                        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                        t.printStackTrace()
                        return
                    }
                    // Reaching this point means the adapter holds items, so the old list stays
                    // visible and the state view closes.
                    if (mAdapter?.data==null||(mAdapter!=null&&mAdapter?.data!=null&&mAdapter?.data!!.size==0))
                    {
                        showStateView(TYPE_NO_CONTENT, false)
                    }else{
                        closeStateView()
                    }
                } else {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    if (mPageIndex > 1) {
                        // Example: page 3 fails, mPageIndex goes back to 2, and the next load-more
                        // asks for page 3 again.
                        mPageIndex--
                    }
                }
            }
        })
    }
    /**
     * Posts a JSON body with tipPhone, tipAddress and tipUsername to the same
     * getPraiseListForArticleId endpoint. The parsed body is only logged, and failures are
     * ignored.
     */
    fun getBaoLiao() {
        if (context == null) {
            return
        }
        val json = JSONObject()
        try {
            UserInfo.getUserInfo(context)
            json.put("tipPhone", "13000000000")
            json.put("tipAddress", "示例市示例区示例路1号")
            json.put("tipUsername", "示例用户")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
            json.toString())
        SpiderCmsApi.getSpiderCmsApi(context).getPraiseListForArticleId(
            body ,getString(R.string.tenantid)
        ).enqueue(object : Callback<BaseDataListBean<PraiseUserInfo?>?> {
            override fun onResponse(call: Call<BaseDataListBean<PraiseUserInfo?>?>,
                                         response: Response<BaseDataListBean<PraiseUserInfo?>?>) {
                if (null == activity || requireActivity().isFinishing) return
                val bean: BaseDataListBean<PraiseUserInfo?>? = response.body()
                Log.w(TAG, "bean====: " + bean)
            }
            override fun onFailure(call: Call<BaseDataListBean<PraiseUserInfo?>?>, t: Throwable) {
            }
        })
    }
}
