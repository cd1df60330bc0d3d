/*
 * Shows one page-by-page list of author accounts for the authorTagId passed in its arguments, each
 * row with a follow button and a link to the author's detail screen. initView registers on
 * EventBus, binds the adapter and loads page 1. After that, onRefresh, onLoadMore and a LoginEvent
 * set page and call getDataList again, whose reply either replaces the list on page 1 or appends
 * to it. The refresh layout is only known after the first refresh or load-more callback, so the
 * first request finishes without touching it. The tag flag links a follow click to the next
 * AttentionEvent, and onDestroy drops pending requests and unregisters from EventBus.
 */
package com.lanmelor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NumberSchool
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils
import com.lanmelor.controler.AttentionEvent
import com.lanmelor.details.MediaAuthorDetailActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Response

class ArmyNumbListFragment : BaseFragment(), OnRefreshLoadMoreListener {
    private var adapter: Adapter? = null
    private var authorTagId: String? = null
    /**
     * Set just before this fragment starts a follow request, so that attention skips the next
     * AttentionEvent as already handled. The getter is exposed to Java as isAttentionTag.
     */
    @get:JvmName("isAttentionTag")
    var tag = false
    /**
     * Stays null until onRefresh or onLoadMore hands over the layout, so the finish calls in the
     * reply handlers do nothing for the first load.
     */
    private var xSmartRefreshLayout: RefreshLayout? = null
    /**
     * One-based page index sent to the server. It is raised before a load-more request and rolled
     * back in onError.
     */
    private var page = 1
    /**
     * Page size, sent as perPage.
     */
    private val replyCount = 20
    /**
     * Holds each request's subscription so onDestroy can cancel replies that arrive after the
     * fragment is gone.
     */
    private val disposables = CompositeDisposable()
    override fun getLayoutResID(): Int {
        return R.layout.fragment_army_number_list
    }

    companion object {
        /**
         * Stores the tag id in the arguments bundle under authorTagId, which initView reads back,
         * so the id survives the fragment being recreated.
         */
        fun newInstance(authorTagId: String): ArmyNumbListFragment {
            val fragment = ArmyNumbListFragment()
            val bundle = Bundle()
            bundle.putString("authorTagId", authorTagId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        // The check stops a repeated initView from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        authorTagId = arguments?.getString("authorTagId")
        adapter = Adapter()
        adapter?.bindToRecyclerView(requireView().findViewById(R.id.mRecyclerView))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(requireContext())
        // The empty layout appears when the list holds no rows, for example after a page-1 reply
        // with an empty meta array.
        adapter?.setEmptyView(R.layout.empty_ws24)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        getDataList()
        setListener()
    }

    /**
     * Builds the query from the current page, page size and tag id, runs the request on the IO
     * scheduler and handles the reply on the main thread. Callers set page first: 1 to reload, one
     * higher to load more.
     */
    private fun getDataList() {
        val map = HashMap<String, String>().apply {
            put("type", "2")
            put("authorTagId", authorTagId.toString())
            put("page", page.toString())
            put("perPage", replyCount.toString())
        }

        DataInvokeUtil.lanmeLorApi.getSpiderRank(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<JSONObject>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                // The footer and header are stopped on every reply, whether or not state is true.
                // A false state leaves the list unchanged.
                override fun onNext(t: Response<JSONObject>) {
                    xSmartRefreshLayout?.finishLoadMore()
                    xSmartRefreshLayout?.finishRefresh()
                    t.body()?.apply {
                        if (optBoolean("state")) {
                            val data = optJSONObject("data")
                            val meta = data.optJSONArray("meta")
                            val size: Int = meta.length()
                            val schools = ArrayList<NumberSchool>()
                            var item: JSONObject
                            // Each meta entry becomes one NumberSchool. Missing string fields come
                            // back from optString as empty strings.
                            for (i in 0 until size) {
                                item = meta.optJSONObject(i)
                                val userId = item.optString("userId")
                                schools
                                    .add(
                                        NumberSchool(
                                            userId,
                                            item.optString("userAccount"),
                                            item.optString("userNickName"),
                                            item.optString("userName"),
                                            item.optString("userImage"),
                                            item.optString("description"))
                                    )
                            }

                            // Page 1 replaces the whole list, so a refresh or a login reload never
                            // duplicates rows. Later pages are appended.
                            if (page == 1) {
                                adapter?.setNewData(schools)

                            } else {
                                adapter?.addData(schools)
                            }

                            data.optJSONObject("paging")?.apply {
                                // For example, page 2 with lastPage 3 leaves hasMore true. Page 3
                                // sets it false and switches the footer to its no-more-data state,
                                // which onRefresh clears again.
                                hasMore = page < optInt("lastPage")

                                Log.e("hqy", "------page:" + page + "-----------last:" + optInt("lastPage"))
                                if (!hasMore) {
                                    xSmartRefreshLayout?.setEnableFooterFollowWhenNoMoreData(true)
                                    xSmartRefreshLayout?.setNoMoreData(!hasMore)
                                }

                            }
                        }
                    }
                }

                // On failure the footer and header are stopped and a load-more page is rolled
                // back. The list is left as it is.
                override fun onError(e: Throwable) {
                    xSmartRefreshLayout?.finishLoadMore()
                    xSmartRefreshLayout?.finishRefresh()
                    if (page > 1) page--
                }

                override fun onComplete() {
                }
            })
    }

    private fun setListener() {
        // Handles the three child views registered in convert. The follow button is one; the
        // content row and the avatar both open the author detail screen.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as NumberSchool
            if (view.id == R.id.image_is_attention) {
                ClickUtils.delayClickable(view)
                // The view stays unclickable until the follow call reports success or failure, so
                // a second tap can't start a parallel request.
                view.isClickable = false
                // Marks the AttentionEvent expected from this click as handled here; see
                // attention.
                tag = true
                FollowKit.followOrNot(null, requireContext(), item.userId, item.userNickName, object : IAttentionCall {
                    override fun onAttentionResult(attention: Boolean) {
                        view.isClickable = true
                        // Only this row is rebound, and convert then reads isFollowed again to set
                        // the label.
                        adapter?.notifyItemChanged(position)
                    }

                    override fun onAttentionFail() {
                        view.isClickable = true
                    }
                }, null)
                val userInfo = UserInfo.getUserInfo(requireContext())
                if (userInfo.isLogin) {
                    // Sent only for logged-in users. The sign comes from isFollowed as read at
                    // this moment: -1 when it is true, 1 otherwise.
                    val type = if (item.isFollowed) -1 else 1
                    DataCollectRequestButtonClickExpansion.operateMeidaAttention(XSubscribeMoreActivity::class.java.getName(), item.userId, item.userNickName, type, userInfo.userid, userInfo.nickname)
                }
            } else if (view.id == R.id.layout_content || view.id == R.id.image_my_subscribe_content_icon) {
                ClickUtils.delayClickable(view)
                val item = adapter.data[position] as NumberSchool
                startActivity(Intent(requireContext(), MediaAuthorDetailActivity::class.java).apply {
                    putExtra("author_id", item.userId)
                })
            }
        }
    }

    /**
     * Skips the first event after a follow click made here, since that row is already rebound in
     * the follow callback. Any other AttentionEvent rebinds every row.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun attention(event: AttentionEvent) {
        if (tag) {
            tag = false
            return
        }
        adapter?.notifyDataSetChanged()
    }

    inner class Adapter : BaseQuickAdapter<NumberSchool, BaseViewHolder>(R.layout.x_subscribe_more_item_army) {
        /**
         * Registers the child click targets for every bound row. A row with a null item keeps
         * whatever image and texts its view last showed.
         */
        override fun convert(helper: BaseViewHolder, item: NumberSchool?) {
            val image_my_subscribe_content_icon = helper.getView<ImageView>(R.id.image_my_subscribe_content_icon)
            val tv_my_subscribe_content_title = helper.getView<TextView>(R.id.tv_my_subscribe_content_title)
            val tv_summary = helper.getView<TextView>(R.id.tv_summary)
            val image_is_attention = helper.getView<TextView>(R.id.image_is_attention)
            helper.addOnClickListener(R.id.image_is_attention)
            helper.addOnClickListener(R.id.layout_content)
            helper.addOnClickListener(R.id.image_my_subscribe_content_icon)
            if (item != null) {
                image_my_subscribe_content_icon.loadX(item.userImage, 1, 0, true, null)
                tv_my_subscribe_content_title?.text = item?.userNickName
                tv_summary?.text = item?.description
                val isFollowed = item.isFollowed
                // Both the selected state and the label come from isFollowed, so the button style
                // and text stay in step.
                image_is_attention.isSelected = isFollowed
                if (isFollowed) {
                    image_is_attention.text = "已关注"
                } else {
                    image_is_attention.text = "+ 关注"
                }
            }
        }
    }

    /**
     * Resets to page 1 and clears an earlier no-more-data state before reloading.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        xSmartRefreshLayout = refreshLayout
        page = 1
        refreshLayout.setNoMoreData(false)
        getDataList()
    }

    /**
     * A failed request undoes this increment in onError, so the same page is asked for again next
     * time.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        xSmartRefreshLayout = refreshLayout
        page++
        getDataList()
    }

    override fun onDestroy() {
        // Clearing the disposables first stops any late reply from touching the adapter after
        // destruction.
        disposables.clear()
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
   /**
    * Recomputed from paging.lastPage on every successful reply that carries paging data.
    */
   var hasMore = true
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun loginEvrnt(event: LoginEvent) {
        // A login reloads from page 1, which replaces the list.
        page = 1
        getDataList()
    }
}
