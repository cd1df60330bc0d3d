/*
 * Shows the episodes of one video album as a refreshable list and opens the playback detail screen
 * when an entry is tapped. initView reads the album id from the arguments, starts the first fetch,
 * then wires the refresh layout, the list, the click handler and the sort toggle. Every
 * pull-to-refresh or toggle runs getDataList again, and its response replaces the adapter's data
 * as a whole. Scroll-idle events and becoming visible both go through commonExpose, which posts
 * this fragment as a Runnable on the list so that run executes once after a one-second quiet
 * period. The host activity must be a VideoAlbumDetailActivity.
 */
package com.fenralia.app.newsmodule.activity.video

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.tools.DoubleUtils
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity
import com.fenralia.app.newsmodule.activity.audio.IScrollView
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.newsmodule.utils.FacadeInvoker
import com.fenralia.app.newsmodule.utils.TopSmoothScroller
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.liteav.demo.superplayer.model.entity.VideoAlbumNew
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 专辑页list  fragemnt
 */
class VideoAlbumListFragment : BaseFragment(), IScrollView,
    OnRefreshListener, Runnable {
    var detailActivity: VideoAlbumDetailActivity? = null

    var smoothScroller: TopSmoothScroller? = null
    private var albumId: String? = null

    var adapter: VideoAlbumProgramAdapter = VideoAlbumProgramAdapter()

    override fun getLayoutResID(): Int {
        return R.layout.video_album_program_layout
    }
    var mTotalRecords:Int? = null
    /**
     * Sort direction sent with every fetch. It starts at desc, and the order label switches it
     * between desc and asc.
     */
    var orderDir = "desc"
    /**
     * Only page 1 is ever requested with this size, and load-more is disabled, so the list holds
     * no more than what that single page returns.
     */
    var firstPageSize = 100
    override fun initView() {
        // Stays null when the "AlbumId" argument is absent, and that null is passed on to every
        // fetch.
        albumId=arguments?.getString("AlbumId")

        getDataList(albumId)

        val refreshLayout = requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener(this)

        (recyclerView).layoutManager = LinearLayoutManager(requireContext())
        (recyclerView).adapter = adapter


        (recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Only the idle state schedules work, so a fling schedules once when the list
                // stops rather than on every scroll callback.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    commonExpose()
                }
            }
        })

        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Throws ClassCastException if the fragment is hosted by any other activity type.
        detailActivity = requireActivity() as VideoAlbumDetailActivity

        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->


                if (DoubleUtils.isFastDoubleClick()) return@OnItemClickListener

                val van = adapter.getItem(position) as VideoAlbumNew
                val intent = Intent(requireContext(), VideoVodDetailActivity::class.java)
                var bundle = Bundle()
                var item = ArticleItem()
                item.id = van.id.toLong()
                item.title = van.title
                item.publishDate= van.publishDate
                item.publishdate_format=van.publishDate
                // The album id travels as the "articleId" string, while the tapped entry's own id,
                // title and date travel inside the ArticleItem under "data".
                bundle.putString("articleId", van.albumId.toString())
                bundle.putParcelable("data", item)
                intent.putExtras(bundle)
                FacadeInvoker.getFacadeData(requireContext(), van.id)
                startActivity(intent)


            }
            smoothScroller = TopSmoothScroller(requireContext())
        BindEventBus(
            this as LifecycleOwner,
            adapter,
        )

        requireView().findViewById<TextView>(R.id.order).setOnClickListener {
            val string = requireView().findViewById<TextView>(R.id.order).text
            // If the label contains 正序, it becomes 倒序 with the descending icon and orderDir
            // becomes desc; otherwise it becomes 正序 with the ascending icon and asc.
            if(string.contains("正序")){
                requireView().findViewById<TextView>(R.id.order).text = "倒序"
                requireView().findViewById<TextView>(R.id.order).setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    ContextCompat.getDrawable(it.context,R.drawable.icon_album_desc),null)
                orderDir = "desc"
            }else{
                requireView().findViewById<TextView>(R.id.order).text = "正序"
                requireView().findViewById<TextView>(R.id.order).setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    ContextCompat.getDrawable(it.context,R.drawable.icon_album_asc),null)
                orderDir = "asc"
            }
            // The old list stays on screen until the new response replaces it.
            getDataList(albumId)
        }

    }

    var needSendTx = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            // The flag makes a deferred exposure run once on becoming visible, and clearing it
            // stops later visibility changes from repeating it.
            if (this.needSendTx) {
                commonExpose()
                needSendTx = false
            }
        }
    }


    private fun getDataList(albumId: String?) {
        // The total is cleared before each request, so it reads null until a response arrives.
        mTotalRecords = null
        SpiderCmsApi.getSpiderCmsApi(requireContext())
            .findFirstChildArticlePage(albumId, 1, firstPageSize, orderDir, "publishDate")
            .enqueue(object : Callback<BaseDataListBean<VideoAlbumNew>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<VideoAlbumNew>>, response:
                    Response<BaseDataListBean<VideoAlbumNew>>
                ) {
                    // The callback can arrive after the fragment has lost its view or activity,
                    // and requireActivity or requireView would then throw.
                    if (activity == null || view == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                        return
                    }
                    val refreshLayout =
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)

                    // The spinner is stopped before the success check, so it also stops for
                    // non-2xx responses.
                    refreshLayout.finishRefresh()
                    if (response.isSuccessful) {
                        response.body()?.data?.let {
                            adapter.setNewData(it.pageRecords)
                            // The label counts the records in the returned page, for example 100
                            // when the page is full, not a server-side total.
                            requireView().findViewById<TextView>(R.id.videoSum).text = "共${it.pageRecords.size}集"
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataListBean<VideoAlbumNew>>, t: Throwable) {
                    // The view is read with a safe call here, so a failure after the view is gone
                    // does nothing instead of throwing.
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }
            })
    }
    fun backgroundAlpha(bgAlpha: Float) {
        val lp = requireActivity().window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Assigning the attributes back to the window makes the new alpha and the dim flag take
        // effect.
        requireActivity().window.attributes = lp
    }

    /**
     * Each read looks the list up again, and requireView throws once the view is destroyed; run
     * checks the view before it reads this.
     */
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    override fun getScrollView(): View {
        return requireView().findViewById(R.id.recyclerView)
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        getDataList(albumId)
    }


    override fun run() {
        // the view may already be gone when this delayed task runs
        if (view?.findViewById<RecyclerView>(R.id.recyclerView) == null) {
            return
        }
        try {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager

            var start = layoutManager.findFirstVisibleItemPosition()
            var end = layoutManager.findLastVisibleItemPosition()

            if (end < 0 || start < 0) {
                return
            }

            // The last visible position is inclusive, and until excludes its bound, so one is
            // added; positions 3 to 7 give the range 3 until 8.
            end += 1

            for (index in start until end) {
                var i = index
                val datum = adapter.data[i] as VideoAlbumNew
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun commonExpose() {
        // Removing the pending task before posting means repeated calls leave one run, one second
        // after the last call.
        recyclerView.removeCallbacks(this)
        recyclerView.postDelayed(this, 1000)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
