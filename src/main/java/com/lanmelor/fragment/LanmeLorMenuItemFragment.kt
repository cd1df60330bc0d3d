/*
 * Shows one author menu's content as a paged, pull-to-refresh list and plays video items inline.
 * The menu item, user id and style flag travel in the arguments bundle built by newInstance and
 * are read back in getRecyclerAdapter and onViewCreated. onRefresh and onLoadMore set pageIndex
 * and then call loadData, which fetches that page and either replaces or extends the adapter's
 * data. A play-icon click creates a single VideoListPlayerUtil that is reused afterwards, stopped
 * on pause or when hidden, and released in onDestroy.
 */
package com.lanmelor.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.nav2.BaseRecyclerListFragment
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.fragment.video.vod.VideoListPlayerUtil
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.adapter.LanmeLorMenuItemFragmentListAdapter
import com.lanmelor.details.ArticleShareActivity
import com.lanmelor.details.been.menu.AuthorMenuItem
import com.lanmelor.details.been.menufragmentlist.AuthorMenuItemResult
import com.lanmelor.details.been.menufragmentlist.IMenuItemList
import com.lanmelor.details.been.menufragmentlist.Meta
import com.lanmelor.view.RecycleViewDivider

/**
 * 作者菜单item列表
 */
class LanmeLorMenuItemFragment : BaseRecyclerListFragment<BaseRecyclerAdapterX<IMenuItemList>>(),
    OnRefreshLoadMoreListener, PlayClickListener {
    /**
     * Read from the arguments in onViewCreated; its id selects the menu to fetch and its type
     * decides how the results are shown.
     */
    var menuItem: AuthorMenuItem? = null
    var user_id: String? = null
    var isShanShiPinStyle = false

    companion object {
        const val DATA = "data"
        const val USER_ID = "user_id"
        const val IS_SHANSHIPIN_STYLE = "IS_SHANSHIPIN_STYLE"
        @JvmStatic
        @JvmOverloads
        fun newInstance(mentItem: AuthorMenuItem, user_id: String, isShanShiPinStyle: Boolean = false) =
            LanmeLorMenuItemFragment().apply {
                arguments = bundleOf(
                    DATA to mentItem,
                    USER_ID to user_id,
                    IS_SHANSHIPIN_STYLE to isShanShiPinStyle
                )
            }
    }

    override fun getRecyclerAdapter(): BaseRecyclerAdapterX<IMenuItemList> {
        // Read here so the flag is set when the adapter is built; a missing bundle or key yields
        // false.
        isShanShiPinStyle = arguments?.getBoolean(IS_SHANSHIPIN_STYLE, false) ?: false
        return LanmeLorMenuItemFragmentListAdapter(activity!!, this)
    }

    override fun initView() {
        super.initView()
        recyclerView.isNestedScrollingEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read before the first load starts, since loadData passes user_id and
        // menuItem?.id to the API.
        menuItem = arguments?.getParcelable(DATA)
        user_id = arguments?.getString(USER_ID, "")
        val divideItemDecoration =
            RecycleViewDivider(activity!!, LinearLayoutManager.VERTICAL, com.fenralia.app.newsmodule.R.drawable.recycler_view_divider)
        recyclerView?.addItemDecoration(divideItemDecoration)
        f5()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances to the next page; if the request fails, the error handler steps it back so the
        // next load-more asks for the same page again.
        pageIndex++
        loadData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh always restarts from page 1, which makes loadData replace the list rather than
        // append to it.
        pageIndex = 1
        loadData()
    }

    private fun loadData() {
        DataInvokeUtil.getLanmeLorApi().getAuthorMenuContent(user_id, menuItem?.id, pageIndex)
            .compose(RxUtils.schedulersTransformer())
            .compose(TransUtils.fastJSonTransform(AuthorMenuItemResult::class.java))
            .subscribe({ result ->
                activity?.run {
                    refreshLayout.finishRefresh()
                    closeStateView()
                    // Paging ends when the page just loaded equals the server's last page; for
                    // example, pageIndex 3 with lastPage 3 turns off further load-more.
                    if (pageIndex == result.data!!.paging.lastPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                    // Only type 1 menus fill the list; types 2 and 3 just log, and any other type
                    // is ignored.
                    if (result.isState) {
                        when (menuItem?.type) {
                            1 -> {
                                //作者菜单列表接口返回结构体中，type为1代表元数据是文章列表的数据结构
                                if (pageIndex == 1) {
                                    // Page 1 replaces the data and re-attaches the adapter; later
                                    // pages append to the same list and notify the adapter to
                                    // redraw.
                                    recyclerAdapter.setData((result.data!!.meta as Meta).article as List<IMenuItemList>)
                                } else {
                                    recyclerAdapter.getData().addAll((result.data!!.meta as Meta).article)
                                }
                                if (pageIndex == 1) {
                                    recyclerView.adapter = recyclerAdapter
                                } else {
                                    recyclerAdapter.notifyDataSetChanged()
                                }
                                // Inside run, this is the host activity, so an
                                // ArticleShareActivity host receives the whole loaded list as its
                                // share data.
                                if (this is ArticleShareActivity) {
                                    (this as ArticleShareActivity).shareData = recyclerAdapter.getData() as MutableList<ArticleItem?>
                                }
                            }
                            2 -> {
                                Log.w("APPTAG", "no action")
                            }
                            3 -> {
                                Log.w("APPTAG", "no action")
                            }
                        }
                    }
                    // Checked after every successful response, even when isState is false, so an
                    // empty list shows the no-content state.
                    if (recyclerAdapter?.getData()?.isEmpty() == true) {
                        showStateView(TYPE_NO_CONTENT, false)
                    }
                }
            }) {
                error ->
                Log.w("APPTAG", error.message.toString())
                // Page 1 is never decremented, so after a failed refresh the index stays at 1.
                if (pageIndex > 1) {
                    pageIndex--
                }
                // Both refresh and load-more are finished because the failure may come from either
                // one.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                showStateView(TYPE_NET_NOT_GIVE_FORCE, false) }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return ViewUtils.generateRecyclerLinearLayoutManager(activity!!, true)
    }

    var videoPlayerListenerUtil: VideoListPlayerUtil? = null    // 视频播放辅助类

    /**
     * 视频类文章item播放点击事件的回调函数
     *
     * @param item
     */
    override fun onPlayIcoClick(rootView: View, container: ViewGroup, playIcon: View?, item: ArticleItem) {
        // The player helper is created only once, on the first play click, and is reused for later
        // items.
        if (videoPlayerListenerUtil == null) {
            videoPlayerListenerUtil = VideoListPlayerUtil(activity, recyclerView, this)
            videoPlayerListenerUtil?.setHqyNavFragment(this)
            // When the parent is a SecondNav, the player is given that parent's viewPager.
            if (parentFragment is SecondNav) {  // 设置播放器的外层fragment及相关属性
                val mPlayer = videoPlayerListenerUtil?.mPlayer
                if (null != mPlayer) {
                    mPlayer.viewPlayer = (parentFragment as SecondNav?)?.viewPager
                }
            }
        }
        // 同一条目正在播放时不重复设置
        if (videoPlayerListenerUtil?.item != null
            && videoPlayerListenerUtil?.player != null
            && videoPlayerListenerUtil?.item == item
            && videoPlayerListenerUtil!!.player.isPlaying
        ) {
            return
        }
        // Passes true for the goods flag when goodsID is non-empty; the click listener tags the
        // item with the catalog id before opening it through NewsItemClickUtils.
        videoPlayerListenerUtil?.setPlayerContainer(
            rootView,
            container,
            playIcon,
            !TextUtils.isEmpty(item.goodsID),
            View.OnClickListener { v: View? ->
                item.setParentId(catalogItem?.catid)
                NewsItemClickUtils.OpenItemNewsHandle(activity, item.type, item, catalogItem)
            },
            item
        )
        videoPlayerListenerUtil?.setVideoDetail(catalogItem?.catid + "", item)
    }

    /**
     * 不可见时停止视频播放
     *
     * @param isVisibility
     */
    fun isChecked(isVisibility: Boolean) {
        // Only a false value acts; becoming visible again does not restart playback.
        if (!isVisibility) {
            if (null != videoPlayerListenerUtil) {
                videoPlayerListenerUtil!!.stopPlay()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the fragment pauses, so video does not keep running behind other
        // screens.
        if (null != videoPlayerListenerUtil) {
            videoPlayerListenerUtil!!.stopPlay()
        }
    }

    override fun onDestroy() {
        // The helper is released before super.onDestroy runs.
        if (null != videoPlayerListenerUtil) {
            videoPlayerListenerUtil!!.onDestroy()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
