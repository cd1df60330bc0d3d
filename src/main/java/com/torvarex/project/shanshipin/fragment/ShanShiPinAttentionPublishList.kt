/*
 * Shows an attention screen in two modes, chosen from the login state on every resume. Logged-in
 * users get a horizontal row of followed public numbers above a paged vertical video list.
 * Logged-out users get a two-column paged recommendation grid with a link to the full list.
 * onResume rebuilds the adapters over the fragment's own mutable lists and loads page one, and the
 * refresh layouts set up in initView then reset or advance the counters pageNum and videoPageNum.
 * Recommendations arrive through an OkHttp callback moved onto the UI thread, followed accounts
 * through a controller callback, and videos through an Rx stream whose subscriptions are collected
 * so onDestroyView can drop them.
 */
package com.torvarex.project.shanshipin.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvarex.project.shanshipin.activity.ShanShiPinAttentionMoreActivity
import com.torvarex.project.shanshipin.listadpter.ShanShiPinFollowAdapter
import com.torvarex.project.shanshipin.listadpter.ShanShiPinRecommendAdapter
import com.torvarex.project.shanshipin.listadpter.ShanShiPinVideoAdapter
import com.google.gson.Gson
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.guanzhu.GuanZhuModel
import com.fenralia.app.newsmodule.guanzhu.PageRecords
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumber
import com.lanmelor.model.attentionlist.PublicNumberList
import com.lanmelor.model.attentionlist.LanmeLorAttentionListResult
import com.lanmelor.model.attentionlist.LanmeLorRxUtils
import com.lanmelor.model.listitem.LanmeLorListItem

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ShanShiPinAttentionPublishList : HqyNavFragment(){
    /**
     * Backs the logged-out recommendation grid. A refresh clears it and each load-more appends, so
     * it holds every page fetched since the last refresh.
     */
    private var data: MutableList<PageRecords> = mutableListOf()
    private lateinit var shanShiPinRecommendAdapter: ShanShiPinRecommendAdapter

    private lateinit var shanShiPinFollowAdapter:ShanShiPinFollowAdapter
    private lateinit var shanShiPinVideoAdapter:ShanShiPinVideoAdapter
    /**
     * Next recommendation page to request. It starts at 1, grows by one after a response that
     * reports a next page, and is set to Int.MAX_VALUE once the server reports none, which
     * onLoadMore treats as the end marker.
     */
    private var pageNum = 1
    /**
     * Next video page, set to one past the page that last succeeded, so a successful refresh of
     * page 1 leaves it at 2.
     */
    private var videoPageNum = 1

    override fun getLayoutResID(): Int {
        return R.layout.shanshipin_account_publishlist
    }

    /**
     * Runs on every return to the fragment. Layout managers and adapters are rebuilt and the
     * visible list is reloaded from page 1 each time, dropping any deeper paging.
     */
    override fun onResume() {
        super.onResume()
        if(UserInfo.getUserInfo(context).isLogin){
            requireView().findViewById<LinearLayout>(R.id.llLogin).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llLogout).visibility = View.GONE
            // Followed accounts scroll sideways in one row.
            requireView().findViewById<RecyclerView>(R.id.rvUserFollow).layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
            // context!! throws if the fragment is no longer attached. The adapter is given
            // followData itself, which getFollow later refills in place.
            shanShiPinFollowAdapter = ShanShiPinFollowAdapter(context!!, followData)
            requireView().findViewById<RecyclerView>(R.id.rvUserFollow).adapter = shanShiPinFollowAdapter

            requireView().findViewById<RecyclerView>(R.id.rvVideo).layoutManager = LinearLayoutManager(context)
            shanShiPinVideoAdapter = ShanShiPinVideoAdapter(context!!, videoData)
            requireView().findViewById<RecyclerView>(R.id.rvVideo).adapter = shanShiPinVideoAdapter

            // getFollow uses lanmeLorDetailController, which is assigned in initView, so these
            // loads rely on initView having run before this resume.
            getFollow()
            videoPageNum = 1
            getVideo(videoPageNum, true)
        }else{
            requireView().findViewById<LinearLayout>(R.id.llLogout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llLogin).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvFollow).layoutManager = GridLayoutManager(context,2)
            shanShiPinRecommendAdapter = ShanShiPinRecommendAdapter(context!!, data)
            requireView().findViewById<RecyclerView>(R.id.rvFollow).adapter = shanShiPinRecommendAdapter

            pageNum = 1
            // Passing true makes the response replace the grid contents instead of appending to
            // them.
            getRecommendList(pageNum, true)
            requireView().findViewById<TextView>(R.id.tvGoAll).setOnClickListener {
                // 去往更多界面
                ShanShiPinAttentionMoreActivity.start(context!!)
            }
        }
    }

    /**
     * Set in initView and passed as the first argument of getLanmeLorAttentionList in getVideo.
     */
    private lateinit var id: String
    override fun initView() {
        // If the argument is missing, toString on a null String? yields the text "null", and that
        // text is what getVideo then sends as its first argument.
        id = fragmentArguments?.getString("id").toString()
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        lanmeLorDetailController = LanmeLorDetailController()
        requireView().findViewById<XSmartRefreshLayout>(R.id.xrlFollow).setEnableLoadMore(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.xrlFollow).setEnableAutoLoadMore(true)
        // Refresh and load-more for the recommendation grid share the pageNum field. Refresh
        // resets it to 1, and load-more requests whatever value the last response left there.
        requireView().findViewById<XSmartRefreshLayout>(R.id.xrlFollow).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Int.MAX_VALUE is the marker that getRecommendList stores after the last page, so
                // here the footer is switched to its no-more-data state.
                if (pageNum == Int.MAX_VALUE) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.xrlFollow).setNoMoreData(true)
                }
                getRecommendList(pageNum, false)
                // The request is asynchronous, so the footer animation is closed right after the
                // request is sent, not when the page arrives.
                requireView().findViewById<XSmartRefreshLayout>(R.id.xrlFollow).finishLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getRecommendList(pageNum, true)
                requireView().findViewById<XSmartRefreshLayout>(R.id.xrlFollow).finishRefresh()
            }
        })


        requireView().findViewById<XSmartRefreshLayout>(R.id.xslVideo).setEnableLoadMore(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.xslVideo).setEnableAutoLoadMore(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.xslVideo).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (videoPageNum == Int.MAX_VALUE) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.xslVideo).setNoMoreData(true)
                }
                getVideo(videoPageNum, false)
                requireView().findViewById<XSmartRefreshLayout>(R.id.xslVideo).finishLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                videoPageNum = 1
                getVideo(videoPageNum, true)
                requireView().findViewById<XSmartRefreshLayout>(R.id.xslVideo).finishRefresh()
            }
        })



        requireView().findViewById<TextView>(R.id.tvAllFollow).setOnClickListener {
            // 去往ShanShiPinAttentionMoreActivity
            ShanShiPinAttentionMoreActivity.start(context!!)
        }
    }



    /**
     * Fetches one page of ten recommendations. The parameter pageNum shadows the field of the same
     * name, which is why the callback writes the field through
     * this@ShanShiPinAttentionPublishList.
     */
    private fun getRecommendList(pageNum: Int, isRefresh: Boolean) {
        //无登录
        DataInvokeUtil.guanzhuliebiao(
            pageNum,
            10,
            null,
            null,
            null,
            object : Callback{
                // On a network failure only the state view is closed. The list and the page
                // counter stay unchanged, so the next load-more asks for the same page again.
                override fun onFailure(call: Call, e: IOException) {
                    closeStateView()
                }

                override fun onResponse(call: Call, response: Response) {
                    // OkHttp calls onResponse off the main thread, so the body is read and parsed
                    // here and only the list and adapter work moves to the UI thread. body()!!
                    // throws when the response has no body.
                    val model = Gson().fromJson(response.body()!!.string(), GuanZhuModel::class.java)
                    // If the fragment has lost its activity, activity is null and the whole update
                    // is skipped, including the change to the page counter.
                    activity?.runOnUiThread {
                    closeStateView()
                    if (isRefresh) {
                        data.clear()
                    }
                    if (model.data.hasNextPage) {
                        // For example, a refresh that returns page 1 with hasNextPage true leaves
                        // the field at 2, so the next load-more asks for page 2.
                        this@ShanShiPinAttentionPublishList.pageNum++
                    } else {
                        this@ShanShiPinAttentionPublishList.pageNum = Int.MAX_VALUE
                    }
                    data.addAll(model.data.pageRecords)
                    shanShiPinRecommendAdapter.notifyDataSetChanged()
                    }
                }

            }
        )
    }

    /**
     * Backs the horizontal followed-accounts row. Each successful getFollow replaces its contents,
     * and nothing appends to it.
     */
    private var followData = mutableListOf<PublicNumber>()

    /**
     * Loads the followed public numbers with the user's access token. Only onRefreshSuccess
     * touches the list, and every other outcome just closes the state view.
     */
    private fun getFollow(){
        lanmeLorDetailController.getMyAttentionPublicNumberList(UserInfo.getUserInfo(context).access_token,1,1,object : IGetSpecialNumberTypeCallback<PublicNumberList>{
            override fun onRefreshFailed(tagObj: Any) {
                closeStateView()
            }

            override fun onLoadMoreFailed(tagObj: Any) {
                closeStateView()
            }

            override fun onLoadMoreSuccess(result: PublicNumberList?, tagObj: Any?) {
                closeStateView()
            }

            override fun onRefreshSuccess(result: PublicNumberList?, tagObj: Any?) {
                closeStateView()
                // result!! throws on a null result, and the cast to List<PublicNumber> is
                // unchecked. The list is then cleared and refilled in place, so the adapter built
                // in onResume sees the new entries.
                val meta = result!!.data.meta as List<PublicNumber>
                followData.clear()
                followData.addAll(meta)
                shanShiPinFollowAdapter.notifyDataSetChanged()
            }

        })
    }
    /**
     * Backs the vertical video list. A refresh clears it and load-more appends to it.
     */
    private var videoData = mutableListOf<LanmeLorListItem>()
    /**
     * Holds every video subscription made by getVideo so they can be cancelled together when the
     * view goes away.
     */
    private val videoDisposables = CompositeDisposable()

    /**
     * Requests ten videos for the given page, using id from the fragment arguments and the user's
     * access token. The two composed transformers turn the response into a
     * LanmeLorAttentionListResult before it reaches the observer.
     */
    private fun getVideo(pageNum:Int,isRefresh:Boolean){
        DataInvokeUtil.getLanmeLorApi().getLanmeLorAttentionList(id,pageNum,10,UserInfo.getUserInfo(context).access_token)
            .compose(LanmeLorRxUtils.handleAttentionList())
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<LanmeLorAttentionListResult>{
                override fun onSubscribe(d: Disposable) {
                    videoDisposables.add(d)
                }

                override fun onNext(t: LanmeLorAttentionListResult) {
                    if (isRefresh) {
                        videoData.clear()
                    }
                    videoData.addAll(t.lanmeLorListItemList)
                    shanShiPinVideoAdapter.notifyDataSetChanged()
                    // The next page is computed from the page that was requested, not by
                    // incrementing the field. A refresh of page 1 therefore always leaves the
                    // counter at 2.
                    videoPageNum = pageNum + 1
                }

                override fun onError(e: Throwable) {
                    closeStateView()
                }

                override fun onComplete() {
                    closeStateView()
                }

            })
    }

    private lateinit var lanmeLorDetailController: LanmeLorDetailController
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch(this)
    }

    override fun onDestroyView() {
        // clear disposes the pending video requests so their results no longer reach the destroyed
        // views. Unlike dispose, it leaves the container usable for the subscriptions made after
        // the view is recreated.
        videoDisposables.clear()
        super.onDestroyView()
    }

}
