/*
 * Shows a pageable list of subscribable accounts: the user's followed accounts when no authorTagId
 * argument is given, or the accounts under one tag. initView wires the refresh layout, the list
 * adapter and a horizontal tag strip, then asks LanmeLorDetailController for data. The controller
 * answers through the callback methods, which fill the adapter and cache each tag's rows and page
 * number in tempDatas and tempPageNos. When a tag has sub-tags, the fragment hides its own list
 * and hosts a tab pager of child instances of itself. EventBus follow events update rows or
 * refetch, and a debounced Runnable reports the visible rows as impressions once scrolling stops.
 */
package com.lanmelor.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quaroTo.TXReportManager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.nortanix.PagerAdapter
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NotifyEvent
import com.fenralia.app.newsmodule.utils.spider.FollowKit.entranceName
import com.fenralia.app.newsmodule.utils.spider.FollowKit.isFollowed
import com.fenralia.app.newsmodule.utils.spider.FollowKit.tagFirstName
import com.fenralia.app.newsmodule.utils.spider.FollowKit.tagSecondName
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.getAppServerConfigInfo
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.model.UserInfo.isLogin
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.adapter.MySubscribeContentViewHolder
import com.lanmelor.adapter.SubscribeFlagAdapter
import com.lanmelor.adapter.SubscribeFlagAdapter.ItemClick
import com.lanmelor.adapter.SubscribeMoreAdapter
import com.lanmelor.adapter.SubscribeMoreSearchViewHolder
import com.lanmelor.adapter.SubscribeMoreViewHolder
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback
import com.lanmelor.interfaces.IGetSubscribeNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumber
import com.lanmelor.model.attentionlist.PublicNumberList
import com.lanmelor.model.attentionlist.PublicNumberType
import com.lanmelor.model.attentionlist.PublicNumberType.Data.SubscribeItem
import kotlinx.android.synthetic.main.fragment_x_subscribe_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订阅列表(包含更多卡片和我的卡片)
 */
class SubscribeListFragment() : BaseFragment(), OnRefreshLoadMoreListener,
    IGetSpecialNumberTypeCallback<PublicNumberList>, IGetSubscribeNumberTypeCallback, Runnable {
    /**
     * Shared by the list, the callbacks and the impression reporter; refreshDataToUI replaces its
     * rows, while load-more appends to them.
     */
    private var adapter: SubscribeMoreAdapter<PublicNumber>? = null
    private lateinit var attention_bg: View
    /**
     * Null selects the followed-accounts list; otherwise it is a tag id that changes when a tag
     * chip is tapped or sub-tags arrive. The cache maps and the tagObj check in onRefreshSuccess
     * are keyed by its current value.
     */
    private var authorTagId: String? = null        // 区分是哪一个订阅列表
    override fun getLayoutResID(): Int {
        return R.layout.fragment_x_subscribe_list
    }

    override fun initView() {
        // The check keeps a second initView on the same instance from registering twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val arguments = arguments
        authorTagId = arguments?.getString("authorTagId")
        // Must exist before the first request below; onDestroy releases it.
        lanmeLorDetailController = LanmeLorDetailController()
        // Full-size overlay prompting the user to follow accounts. It starts
        // hidden and is shown only for the untagged list when logged out or empty.
        attention_bg = View.inflate(activity, R.layout.lanmelor2_attention_bg, null)
        attention_bg.visibility = View.GONE
        (framelayout as FrameLayout)
            .addView(attention_bg, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        attention_bg.findViewById<View>(R.id.attentionButton)
            .setOnClickListener(View.OnClickListener {
                // The click can arrive after the fragment has detached, so the activity is checked
                // first.
                val activity = activity
                if (activity == null) {
                    Log.e(
                        TAG,
                        "lanmelor2_attention_bg onClick activity is null"
                    )
                    return@OnClickListener
                }
                val context = requireContext()
                if (UserInfo.getUserInfo(context).isLogin) {
                    // Inside XSubscribeMoreActivity the button switches that screen via
                    // selectTag(1); elsewhere it opens that activity only while the list has no
                    // rows, so a tap on a filled list does nothing.
                    if (activity is XSubscribeMoreActivity) {
                        activity.selectTag(1)
                    } else {
                        if (adapter != null && adapter!!.itemCount == 0) {
                            val intent = Intent()
                            intent.setClass(context, XSubscribeMoreActivity::class.java)
                            intent.putExtra(
                                "fromMySubscribe",
                                false
                            )
                            startActivity(intent)
                        }
                    }
                } else {
                    // The request source is set before the login flow starts.
                    LoginUtils.request_source = "订阅更多媒体号"
                    LoginUtils.invokeLogin(context)
                }
            })
        xSmartRefreshLayout.setOnRefreshListener(this@SubscribeListFragment)
        xSmartRefreshLayout.setOnLoadMoreListener(this@SubscribeListFragment)
        adapter = SubscribeMoreAdapter<PublicNumber>(
            requireContext(),
            false
        )
        mRecyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        mRecyclerView.setAdapter(adapter)
        flagAdapter = SubscribeFlagAdapter()
        type_recyclerview.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
        )
        type_recyclerview.setAdapter(flagAdapter)
        // Switching tag restores that tag's saved page (default 1) and re-enables load-more, then
        // shows cached rows or fetches. Example: tag A paged to 3, switch to B and back to A gives
        // currentPage 3 and A's cached rows with no request.
        flagAdapter!!.setItemClickListener(object : ItemClick {
            override fun click(position: Int, item: SubscribeItem) {
                // The row is read back from the chip adapter's data by position.
                val item = flagAdapter?.data?.get(position)!!
                authorTagId = item.authorTagId
                currentPage = tempPageNos.get(authorTagId)?: 1
                xSmartRefreshLayout.setNoMoreData(false)
                if (tempDatas.containsKey(authorTagId)) {
                    val publicNumbers = tempDatas[authorTagId]
                    publicNumbers?.let { refreshDataToUI(it) }
                } else {
                    publicNumberTypeByTagId
                }
            }
        })
        // The untagged list fetches at once; a tagged one first asks for sub-tags, and
        // updateNumberType then decides between list and tabs.
        if (authorTagId == null) {
            publicNumberTypeByTagId
        } else {
            numberType
        }
        // Impressions are reported only once scrolling settles; sendTx collapses bursts.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendTx()
                }
            }
        })
    }

    /**
     * 如果二级分类的数量为0，那么就取一级分类的tagid
     */
    private val numberType: Unit
        /**
         * Each read of this property sends a sub-tag request; the answer comes back in
         * updateNumberType or updateNumberTypeError.
         */
        private get() {
            lanmeLorDetailController!!.getPublicNumberType(authorTagId, this)
        }

    /**
     * 通过tagId查询数据
     */
    private val publicNumberTypeByTagId: Unit
        /**
         * Each read requests page currentPage with replyCount rows. Untagged and logged in fetches
         * the followed list; logged out only shows the overlay. A tagged request sends "1" only
         * when level is false and flag is true, meaning a top-level instance whose tag has no
         * sub-tags; a child made by setTab has level true and sends "2".
         */
        private get() {
            try {
                val userInfo = UserInfo.getUserInfo(requireContext())
                if (authorTagId == null) {
                    if (isLogin(context)) {
                        lanmeLorDetailController!!.getMyAttentionPublicNumberList(
                            userInfo.access_token,
                            currentPage, replyCount, this
                        )
                    } else {
                        attention_bg.visibility = View.VISIBLE
                    }
                } else {
                    lanmeLorDetailController!!.getPublicNumberTypeByTagId(
                        if (!level!! && flag) "1" else "2",
                        userInfo.access_token, currentPage.toString() + "",
                        replyCount.toString() + "", authorTagId.toString(),
                        this
                    )
                }
            } catch (e: Exception) {
                // Exceptions, such as requireContext on a detached fragment, are printed and
                // swallowed so the caller carries on.
                e.printStackTrace()
            }
        }

    /**
     * 关注状态变化时更新列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun attention(event: NotifyEvent) {
        // Events can arrive after detach or while the activity is finishing; both cases skip the
        // update.
        if (activity == null) {
            return
        }
        if (requireActivity().isFinishing()
            || requireActivity().isDestroyed
        ) {
            return
        }
        // For the followed list, login state decides the overlay; when logged in, page 1 is
        // refetched 500 ms later.
        if (authorTagId == null) {
            val login = isLogin(
                context
            )
            if (login) {
                attention_bg.visibility = View.GONE
                attention_bg.postDelayed({
                    currentPage = 1
                    publicNumberTypeByTagId
                }, 500)
            } else {
                attention_bg.visibility = View.VISIBLE
            }
        } else {
            // When no visible row was changed in place, every row is rebound.
            if (!hasUpdateUIForAttention(event)) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns true only if at least one bound row holder of a known type was updated. Nothing
     * happens unless logged in and the event type is 0. An empty id refetches the current list and
     * still returns false, so the caller also calls notifyDataSetChanged.
     */
    fun hasUpdateUIForAttention(event: NotifyEvent): Boolean {
        var hasUpdate = false
        if (isLogin(
                context
            )
            && event.getType() == 0
        ) {
            if (!TextUtils.isEmpty(event.id)) {
                // 遍历列表，切换对应号的关注状态
                if (adapter == null) {
                    return false
                }
                // Counts rows in adapter-data order so the index can be passed to
                // findViewHolderForAdapterPosition.
                var position = 0
                for (publicNumber in adapter!!.data) {
                    // Matching is case-sensitive on spiderId, and every matching row is visited,
                    // not just the first.
                    if (event.id.equals(publicNumber.spiderId, ignoreCase = false)) {
                        val viewHolder =
                            mRecyclerView.findViewHolderForAdapterPosition(position)
                        // Rows scrolled off screen have no holder and are left to the caller's
                        // full rebind.
                        if (viewHolder != null) {
                            if (viewHolder is MySubscribeContentViewHolder) {
                                // The selected state mirrors the model's isAttention as it is now;
                                // this method does not change the model.
                                viewHolder.tvTime?.isSelected = publicNumber.isAttention
                                hasUpdate = true
                            } else if (viewHolder is SubscribeMoreViewHolder) {
                                viewHolder.addAttentionImage?.isSelected = publicNumber.isAttention
                                hasUpdate = true
                            } else if (viewHolder is SubscribeMoreSearchViewHolder) {
                                viewHolder.addAttentionImage?.isSelected = publicNumber.isAttention
                                hasUpdate = true
                            }
                        }
                    }
                    position++
                }
            } else {
                // 否则就可以重新拉取数据
                publicNumberTypeByTagId
            }
        }
        return hasUpdate
    }

    /**
     * 1-based page of the current list: load-more increments it, a failed load-more rolls it back,
     * and refresh resets it.
     */
    private var currentPage = 1
    /**
     * Page size sent with every list request.
     */
    private val replyCount = 20
    /**
     * Rows per tag id. The followed list is never cached, because every write is reached only
     * through a non-null authorTagId.
     */
    private val tempDatas = HashMap<String, ArrayList<PublicNumber>>()
    /**
     * Last loaded page per tag, read back when a tag chip is tapped.
     */
    private val tempPageNos = HashMap<String, Int>()
    /**
     * Restarts at page 1 and empties the tag's cached list in place, so onRefreshSuccess refills
     * the same list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        attention_bg.visibility = View.GONE
        authorTagId?.let {
            tempDatas[it]?.clear()
            // 更新页码
            tempPageNos[it] = currentPage
        }
        publicNumberTypeByTagId
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request; onLoadMoreFailed undoes it.
        currentPage += 1
        publicNumberTypeByTagId
    }

    override fun onLoadMoreSuccess(publicNumberList: PublicNumberList?, tagObj: Any?) {
        xSmartRefreshLayout.finishLoadMore()
        // An empty page marks the end of the list.
        if (publicNumberList?.data?.meta?.size!! == 0) {
            xSmartRefreshLayout.setNoMoreData(true)
        } else {
            // Rows get type 2 as in onRefreshSuccess; the cache grows only if this tag already has
            // an entry.
            val publicNumbers = publicNumberList?.data?.meta as List<PublicNumber>
            for (publicNumber in publicNumbers) {
                publicNumber.type = 2
                if (tempDatas.containsKey(authorTagId)) {
                    val list = tempDatas[authorTagId]
                    list?.add(publicNumber)
                    // 更新页码数
                    authorTagId?.let { tempPageNos[it] = currentPage }
                }
            }
            // New rows are appended after the existing ones.
            adapter?.data?.addAll(publicNumbers)
            adapter?.notifyDataSetChanged()
        }
    }

    private var flagAdapter: SubscribeFlagAdapter? = null
    /**
     * Read once from arguments, false when absent; setTab creates children with true.
     */
    val level: Boolean? by lazy {
        if (arguments == null) false else arguments?.getBoolean("level", false)
    }
    /**
     * True until updateNumberType finds sub-tags; feeds the "1"/"2" choice in
     * publicNumberTypeByTagId.
     */
    var flag = true
    /**
     * With sub-tags, the first one becomes authorTagId and is fetched, tabs are built and this
     * list is hidden; without them, the list is shown and fetched. The chip strip stays hidden
     * either way. Example: three sub-tags give three tabs backed by three child fragments.
     */
    override fun updateNumberType(numberType: PublicNumberType) {
        if (numberType.data.meta.size > 0) {
            flag = false
            type_recyclerview.visibility = View.GONE
            val meta = numberType.data.meta

            flagAdapter!!.setNewData(meta)
            authorTagId = meta.get(0).authorTagId
            publicNumberTypeByTagId
            val meta2 = numberType.data.meta
            setTab(meta2)
            tabLayout.visibility = View.VISIBLE
            viewpager.visibility = View.VISIBLE
            xSmartRefreshLayout.visibility = View.GONE
        }else{
            flag = true
            type_recyclerview.visibility = View.GONE
            tabLayout.visibility = View.GONE
            viewpager.visibility = View.GONE
            xSmartRefreshLayout.visibility = View.VISIBLE
            publicNumberTypeByTagId
        }
    }

    /**
     * A failed sub-tag request leaves the screen unchanged.
     */
    override fun updateNumberTypeError() {
    }

    /**
     * Parallel lists: index i of each belongs to tab i.
     */
    val titles: MutableList<String> = ArrayList()
    val fragments: MutableList<Fragment> = ArrayList()
    private fun setTab(meta: List<SubscribeItem>) {
        for (subscribeItem in meta) {
            titles.add(subscribeItem.authorTagName)
            fragments.add(
                newInstance(
                    subscribeItem.authorTagId,
                    true
                )
            )
        }
        // Keeps every tab page alive, so each child keeps its loaded rows and scroll state.
        viewpager.setOffscreenPageLimit(
            titles.size
        )
        val mPagerAdapter =
            PagerAdapter(
                fragments,
                titles,
                childFragmentManager
            )
        viewpager.setAdapter(mPagerAdapter)

        tabLayout.setViewPager(
            viewpager
        )

        // The selected tab title is drawn at 17sp and all others at 15sp.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                for (i in titles.indices) {
                    if (i == position) {
                        tabLayout.getTitleView(position).setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            17f
                        )
                    } else {
                        tabLayout.getTitleView(i)
                            .setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    var lanmeLorDetailController: LanmeLorDetailController? = null
    /**
     * Set when a refresh completed while this page was hidden, so the impression report waits
     * until it is shown.
     */
    var needSendTx = false
    /**
     * When the page becomes visible, a deferred report is sent once and the flag is cleared.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && needSendTx) {
            sendTx()
            needSendTx = false
        }
    }

    override fun onRefreshSuccess(publicNumberList: PublicNumberList?, tagObj: Any?) {
        try {
            if (activity == null) {
                return
            }
            if (requireActivity().isFinishing()
                || requireActivity().isDestroyed
            ) {
                return
            }
            // Only a result whose tagObj equals the current authorTagId is used; for the followed
            // list both must be null.
            if (authorTagId != tagObj) {
                return
            }
            xSmartRefreshLayout.finishRefresh()
            showBackImage(false)
            val publicNumbers =
                publicNumberList?.data?.meta as List<PublicNumber>
            val temps =
                ArrayList<PublicNumber>()
            for (publicNumber in publicNumbers) {
                publicNumber.type = 2
                temps.add(publicNumber)
            }

            // 检测是否有缓存
            if (!tempDatas.containsKey(authorTagId)) {
                // The first result for a tag becomes its cache entry; an existing entry, emptied
                // by onRefresh, is extended instead.
                authorTagId?.let {
                    tempDatas[it] = temps
                    // 更新页码
                    tempPageNos[it] = currentPage
                }
            } else {
                authorTagId?.let {
                    tempDatas[authorTagId]?.addAll(temps)
                    // 更新页码
                    tempPageNos[it] = currentPage
                }
            }
            // Reports at once when visible, otherwise defers to setUserVisibleHint.
            if (userVisibleHint) {
                sendTx()
            } else {
                needSendTx = true
            }
            // The refreshed rows replace the adapter contents rather than being appended.
            refreshDataToUI(temps)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Repeated calls within one second collapse into a single run, for example two scroll stops
     * 0.4 s apart produce one report.
     */
    private fun sendTx() {
        mRecyclerView.removeCallbacks(this)
        mRecyclerView.postDelayed(this, 1000)
    }

    /**
     * Removes the old range and inserts the new one with change animations off, so every row is
     * replaced.
     */
    private fun refreshDataToUI(publicNumbers: ArrayList<PublicNumber>) {
        adapter?.let { adapter ->
            if (adapter.getData() != null) {
                val size = adapter.getData().size
                adapter.getData().clear()
                (mRecyclerView
                    .getItemAnimator() as SimpleItemAnimator)
                    .setSupportsChangeAnimations(false)
                adapter.notifyItemRangeRemoved(0, size)
            } else {
                adapter.setData(ArrayList<PublicNumber>())
            }
            adapter.getData().addAll(publicNumbers)
            adapter.notifyItemRangeInserted(0, adapter.getData().size)
        }

        // 如果刷新返回的数据为0条
        if (publicNumbers.isEmpty()) {
            // An empty result shows the follow overlay only for the followed list inside
            // XSubscribeMoreActivity; otherwise the empty-state image.
            val activity = activity
            if (activity != null && activity is XSubscribeMoreActivity && authorTagId == null) {
                attention_bg.visibility = View.VISIBLE
            } else {
                attention_bg.visibility = View.GONE
                showBackImage(true)
            }
        } else {
            showBackImage(false)
        }
    }

    /**
     * A failed refresh stops the spinner and shows the empty state, which showBackImage applies
     * only if no rows remain.
     */
    override fun onRefreshFailed(tagObj: Any?) {
        if (activity == null) {
            return
        }
        if (requireActivity().isFinishing()
            || requireActivity().isDestroyed
        ) {
            return
        }
        xSmartRefreshLayout.finishRefresh()
        showBackImage(true)
    }

    override fun onLoadMoreFailed(tagObj: Any?) {
        // Example: requesting page 3 fails, currentPage returns to 2, and the next load-more asks
        // for page 3 again.
        currentPage -= 1
        xSmartRefreshLayout.finishLoadMore()
    }

    /**
     * 显示没有数据时的状态展示
     * @param useBackImage
     */
    private fun showBackImage(useBackImage: Boolean) {
        // The empty image appears only when requested and the adapter has no rows; refresh and
        // load-more stay off while it shows. The image comes from server config, with no_content
        // as placeholder and on error.
        if (useBackImage && adapter?.data?.size!! == 0) {
            blackLayout.visibility = View.VISIBLE
            xSmartRefreshLayout.setEnableLoadMore(false)
            xSmartRefreshLayout.setEnableRefresh(false)
            if (activity != null) {
                Glide.with(activity!!).setDefaultRequestOptions(RequestOptions().centerCrop()
                        .error(R.drawable.no_content) //加载失败显示的图片
                        .placeholder(R.drawable.no_content)) //加载占位显示的图片
                        .load(getAppServerConfigInfo(requireContext()).noContent)
                        .into(backImage)
            }
        } else {
            blackLayout.visibility = View.GONE
            xSmartRefreshLayout.setEnableLoadMore(true)
            xSmartRefreshLayout.setEnableRefresh(true)
        }
    }

    /**
     * Unregisters from EventBus and releases the adapter and controller.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        adapter?.destroy()
        if (lanmeLorDetailController != null) {
            lanmeLorDetailController!!.destory()
        }
    }

    /**
     * Runs on the main thread through postDelayed. Each visible row is reported with its 1-based
     * position, the tag names and a "是"/"否" follow flag. Example: first 4 and last 7 report
     * indices 4 to 7 as positions 5 to 8.
     */
    override fun run() {
        val rcvMeitiNumber = mRecyclerView
        if (rcvMeitiNumber != null) {
            try {
                val layoutManager = rcvMeitiNumber.layoutManager as LinearLayoutManager
                val firstVisiblePostion = layoutManager.findFirstVisibleItemPosition()
                var lastVisiblePostion = layoutManager.findLastVisibleItemPosition()
                // A negative position means no row is visible, so nothing is reported.
                if (lastVisiblePostion < 0 || firstVisiblePostion < 0) {
                    return
                }
                // Raised by one so the exclusive range includes the last visible row.
                lastVisiblePostion++
                for (index in firstVisiblePostion until lastVisiblePostion) {
                    val publicNumber = adapter?.data?.get(index)
                    if (publicNumber != null) {
                        // The visibility check covers the whole list view, not each row.
                        if (rcvMeitiNumber.getGlobalVisibleRect(Rect())) {
                            TXReportManager.getInstance().app_jhapp_media_lst_imp(
                                publicNumber.spiderId,
                                publicNumber.userNickName,
                                publicNumber.fansNumber.toString() + "",
                                (index + 1).toString() + "",
                                tagFirstName, tagSecondName,
                                if (isFollowed(publicNumber.getSpiderId())) "是" else "否",
                                entranceName
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * 获得列表的实例
         * @param authorTagId
         * @return SubscribeListFragment实例
         */
        fun newInstance(authorTagId: String): SubscribeListFragment {
            // Used for a top-level list; level is absent, so it reads as false.
            val args = Bundle()
            args.putString("authorTagId", authorTagId)
            val fragment = SubscribeListFragment()
            fragment.setArguments(args)
            return fragment
        }

        fun newInstance(authorTagId: String, level: Boolean): SubscribeListFragment {
            // Used by setTab for sub-tag pages, passing level true.
            val args = Bundle()
            args.putString("authorTagId", authorTagId)
            args.putBoolean("level",level)
            val fragment = SubscribeListFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
