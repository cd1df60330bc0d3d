/*
 * Shows the program list of one audio album, plays its entries through APSLifecycleKit and reports
 * taps and on-screen rows to TXReportManager. initView reads the fragment arguments, wires the
 * refresh layout, list and order toggle, then starts getDataList. getDataList asks SpiderCmsApi
 * for one large page sorted by orderDir, and on network failure falls back to getAllData for the
 * unpaged list. Both fill the shared data list and the adapter, from which play() builds the
 * queue. Exposure reporting is debounced through commonExpose, which posts this fragment as a
 * Runnable. It waits through needSendTx while the page is hidden.
 */
package com.fenralia.app.newsmodule.activity.audio

import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.media.MediaMetadata
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.torvarex.audioserver.APSHelper
import com.torvarex.audioserver.APSLifecycleKit
import com.torvarex.audioserver.MusicEntity
import com.quaroTo.TXReportManager
import com.gyf.barlibrary.ImmersionBar
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.tools.DoubleUtils
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.newsmodule.utils.FacadeInvoker
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.TopSmoothScroller
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.liteav.demo.superplayer.model.entity.AlbumDetail
import com.tencent.liteav.demo.superplayer.model.entity.PublishArticlePage
import com.utils.read.AudioFloatManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Implements Runnable so the fragment itself is the delayed exposure task that commonExpose posts
 * and cancels on the recycler view.
 */
class AudioAlbumListFragment : BaseFragment(), IScrollView, OnRefreshListener, Runnable {
    var adapter: AudioAlbumProgramAdapter = AudioAlbumProgramAdapter()

    var activity: AudioAlbumDetailActivity? = null
    private var albumId: String? = null
    /**
     * Sort direction sent to findPublishArticlePage and passed to the detail screen; the order
     * label's click handler switches it between "asc" and "desc".
     */
    var orderDir = "desc"

    var selectProgramAdapter: SelectProgramAdapter? = null
    var smoothScroller: TopSmoothScroller? = null

    var callBack: APSLifecycleKit.APSCallback? = null
    var apsKit: APSLifecycleKit? = null

    var selectProgramWin: AudioAlbumProgramWinX2? = null
    var floatTop = 0
    /**
     * Copy of the rows shown in the adapter; play() builds the playback queue from it, so queue
     * indexes match list positions only while both hold the same rows in the same order.
     */
    var data: ArrayList<AlbumDetail>? = ArrayList()
    /**
     * Stays null until a paged response succeeds; getAllData compares it with the full list size
     * to choose between appending rows and replacing the list.
     */
    var mTotalRecords: Int? = null

    override fun getScrollView() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun getLayoutResID(): Int {
        return R.layout.audio_album_program_layout
    }

    private var contentColumn: String? = null
    private var collectionName: String? = null
    private var isFollowed: Boolean? = false

    override fun initView() {
        albumId = arguments?.getString("AlbumId")
        collectionName = arguments?.getString("collectionName")
        contentColumn = arguments?.getString("contentColumn")
        isFollowed = arguments?.getBoolean("isFollowed", false)
        // The request is asynchronous, so the adapter and layout manager set below are in place
        // before any response is applied.
        getDataList(albumId)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        commonExpose()
                    }
                }
            })
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // The host must be an AudioAlbumDetailActivity, or this cast throws; later code reads
        // articleItem, catalogItem and data from it.
        activity = requireActivity() as AudioAlbumDetailActivity
        // The kit must exist before the next line hands it to the adapter, otherwise the adapter
        // would hold null.
        iniAPSKit()
        adapter.apsKit = apsKit
        val fragment = this

        adapter.setOnItemClickListener { adapter1, view1, i ->
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnItemClickListener
            }
            val albumDetail = adapter1.getItem(i) as AlbumDetail
            // If the player's current task id differs from this album's article id, the queue is
            // rebuilt from the tapped row; otherwise the kit only moves to index i inside the
            // queue it already has.
            if (apsKit?.getCurrentTaskId() != activity?.articleItem?.id.toString()) {
                play(i)
                adapter1.notifyItemChanged(i)
            } else {
                try {
                    val id = apsKit?.currentMusic?.id
                    apsKit?.switchTo(i, false)
                    // The whole list is redrawn only when the playing track actually changed; any
                    // exception from switching is swallowed so the detail screen still opens.
                    if (id != apsKit?.currentMusic?.id) {
                        adapter1.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                }
            }
            val intent = Intent(fragment.requireContext(), AudioVodDetailActivityHalfCCTV7::class.java)
            val bundle = Bundle()
            activity?.data?.let {
                // A background color goes to the detail screen only for color pick type "2"; if
                // the conversion fails the error is printed and bgColor is left out.
                if (it.colorPickType == "2") {
                    it.backgroundColor?.let { color ->
                        try {
                            bundle.putInt("bgColor", color.toInt())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            bundle.putParcelable("cdata", activity?.catalogItem)
            bundle.putString("albumId", albumDetail.albumId.toString())
            bundle.putString("orderDir", orderDir)
            bundle.putInt(BaseAudioActivityHalfCCTV7.AUDIO_TYPE, 2)
            FacadeInvoker.getFacadeData(requireContext(), activity?.articleItem?.id.toString())
            val item = adapter1.getItem(i) as AlbumDetail
            // Builds the history and report record from the tapped row, using the same fields that
            // run() copies for exposure reports.
            val gsonProgramItem = ArticleItem()
            gsonProgramItem.id = item.articleId.toLong()
            gsonProgramItem.title = item.title
            gsonProgramItem.publishDate = item.publishDate
            gsonProgramItem.shortTitle = item.title
            gsonProgramItem.type = item.type.toInt()
            gsonProgramItem.hitCount = item.getHit_Count()
            gsonProgramItem.publishdate_format = item.publishDate
            gsonProgramItem.logoImgSize = activity?.articleItem?.logoImgSize
            gsonProgramItem.prop4 = item.duration
            gsonProgramItem.authorId = item.authorId
            gsonProgramItem.authorNickName = item.authorNickName
            NewsItemClickUtils.addHistory(requireContext(), gsonProgramItem, CatalogItem())
            bundle.putParcelable("data", gsonProgramItem)
            bundle.putString("articleId", gsonProgramItem.id.toString())
            bundle.putString("AudioAlbumArticleId", activity?.articleItem?.id.toString())
            intent.putExtras(bundle)
            startActivity(intent)
            // Reports the tap with the row's adapter position i and the follow state read from the
            // arguments.
            TXReportManager.getInstance().app_jhapp_radio_cllct_ctntlst_interact(
                gsonProgramItem,
                contentColumn,
                collectionName,
                i,
                isFollowed
            )
        }
        smoothScroller = TopSmoothScroller(requireContext())
        BindEventBus(this, adapter)
        requireView().findViewById<TextView>(R.id.order).setOnClickListener {
            val text = requireView().findViewById<TextView>(R.id.order).text
            // If the label currently contains the first text, the list switches to descending with
            // the desc icon; any other label text switches to ascending. Either way the list
            // reloads from page one.
            if (text.contains("正序")) {
                requireView().findViewById<TextView>(R.id.order).text = "倒序"
                requireView().findViewById<TextView>(R.id.order)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(it.context, R.drawable.icon_album_desc),
                        null
                    )
                orderDir = "desc"
            } else {
                requireView().findViewById<TextView>(R.id.order).text = "正序"
                requireView().findViewById<TextView>(R.id.order)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(it.context, R.drawable.icon_album_asc),
                        null
                    )
                orderDir = "asc"
            }
            getDataList(albumId)
        }
    }

    /**
     * Set when data arrives while the page is hidden, so the exposure report runs once the page
     * next becomes visible.
     */
    var needSendTx = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The flag is cleared after one scheduling so later visibility changes don't report again
        // without new data.
        if (isVisibleToUser && needSendTx) {
            commonExpose()
            needSendTx = false
        }
    }

    /**
     * Number of records requested in the single page; getAllData appends only the rows past this
     * count.
     */
    var firstPageSize = 1000
    private fun getDataList(albumId: String?) {
        // Cleared so a total from an earlier load can't steer getAllData if this request fails.
        mTotalRecords = null
        val spiderCmsApi = SpiderCmsApi.getSpiderCmsApi(requireContext())
        val p = spiderCmsApi.findPublishArticlePage(albumId,1,firstPageSize,orderDir,"publishDate")
        p.enqueue(object : Callback<PublishArticlePage> {
            override fun onResponse(
                call: Call<PublishArticlePage>?,
                response: Response<PublishArticlePage>?
            ) {
                // Drops responses that arrive after the host activity has gone, since requireView
                // and requireActivity would fail there.
                if (getActivity() == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // The refresh spinner has already stopped; the list changes only when both the
                // HTTP call and the body's success flag succeed.
                if (response != null && response.isSuccessful && response.body()?.success == true) {
                    mTotalRecords = response.body()?.data?.totalRecords
                    val pageRecords = response.body()?.data?.pageRecords
                    if (pageRecords != null) {
                        data?.clear()
                        data?.addAll(pageRecords)
                        requireView().findViewById<TextView>(R.id.videoSum)?.text =
                            "共${response.body()?.data?.totalRecords}集"

                        adapter.setNewData(pageRecords)
                        if (userVisibleHint) {
                            commonExpose()
                        } else {
                            needSendTx = true
                        }
                    }
                }
            }

            // A network failure triggers the unpaged request; that call does its own lifecycle
            // check when it answers.
            override fun onFailure(call: Call<PublishArticlePage>?, t: Throwable?) {
                getAllData()
            }
        })
    }

    private fun getAllData() {
        SpiderCmsApi.getSpiderCmsApi(requireContext()).findAllPublishArticles(albumId).enqueue(object : Callback<BaseDataBean<List<AlbumDetail>>> {
            override fun onResponse(call: Call<BaseDataBean<List<AlbumDetail>>>?, response: Response<BaseDataBean<List<AlbumDetail>>>) {
                if (getActivity() == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh();
                if (response.isSuccessful) {
                    if (response.body()?.isSuccess == true) {
                        val allRecords = response.body()?.data
                        allRecords?.let {
                            val currentData = data
                            // Appends only when data is non-empty, the total is known and nonzero,
                            // equals the full list size, and exceeds the first page. With a total
                            // of 1500 and firstPageSize 1000, rows 1000 to 1499 are added and 500
                            // insertions are announced from position 1000.
                            if (currentData != null && currentData.size != 0 && mTotalRecords != 0 && mTotalRecords == allRecords.size && firstPageSize < allRecords.size) {
                                // 追加第一页之后的数据
                                adapter.data.addAll(allRecords.subList(firstPageSize, allRecords.size))
                                // Rebuilt from the adapter so play() sees the appended rows as
                                // well.
                                data = ArrayList(adapter.data)
                                requireView().findViewById<TextView>(R.id.videoSum)?.text =
                                    "共${data?.size}集"
                                adapter.notifyItemRangeInserted(
                                    firstPageSize,
                                    allRecords.size - firstPageSize
                                )
                                // This branch returns without scheduling an exposure report.
                                return
                            }
                            data?.clear()
                            data?.addAll(allRecords)
                            adapter.setNewData(allRecords)
                            if (userVisibleHint) {
                                commonExpose()
                            } else {
                                needSendTx = true
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<BaseDataBean<List<AlbumDetail>>>?, t: Throwable?) {
                if (getActivity() == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                // Uses the nullable view, and passing false marks the refresh as failed rather
                // than complete.
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
            }
        })
    }

    /**
     * Sets the whole window's alpha, from 0 to 1, and enables dimming behind it; 1f restores full
     * opacity.
     */
    fun backgroundAlpha(bgAlpha: Float) {
        val lp = requireActivity().window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        requireActivity().window.attributes = lp
    }

    /**
     * The callbacks redraw the list on player events because rows read the current playback state
     * from the kit the adapter holds.
     */
    private fun iniAPSKit() {
        callBack = object : APSLifecycleKit.APSCallback() {
            override fun onCompletion(mp: IMediaPlayer?) {
                adapter.notifyDataSetChanged()
            }

            override fun onMetadataChanged(mediaMetadata: MediaMetadata?) {
                super.onMetadataChanged(mediaMetadata)
            }

            override fun onPlaybackStateChanged(state: PlaybackState?) {
                super.onPlaybackStateChanged(state)
                adapter.notifyDataSetChanged()
            }

            override fun onPrepared(mp: IMediaPlayer?) {
                adapter.notifyDataSetChanged()
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                super.onServiceConnected(name, service)
                adapter.notifyDataSetChanged()
            }


            override fun onUpdateProgress(mp: IMediaPlayer?) {
                if (mp != null) {
                    if (mp.duration != 0L) {
                        // Integer percentage plus one, capped at 99, so the label never reads 100
                        // while progress updates come in. At 30 s of a 120 s track it gives 30000
                        // * 100 / 120000 + 1 = 26.
                        var p = (mp.currentPosition * 100 / mp.duration).toInt() + 1
                        if (p >= 100) {
                            p = 99
                        }
                        adapter.playingPositionTV?.text = "已听${p}%"
                    }
                }
            }

            override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
            }
        }
        // The kit is keyed by the album's article id as a string; without an articleItem that
        // string is "null".
        apsKit = APSLifecycleKit(
            requireContext(),
            activity?.articleItem?.id.toString(),
            null,
            callBack
        )
    }

    /**
     * One queue entry per row of data in the same order, so position selects the tapped row. A row
     * without audio, or whose first audio has no formats, gets an empty URL.
     */
    private fun play(position: Int) {
        val list: MutableList<MusicEntity> = ArrayList()
        var item: AlbumDetail
        data?.let {
            for (i in 0 until it.size) {
                item = it[i]
                if (item.audioSimpleDtos == null || item.audioSimpleDtos!!.isEmpty()) {
                    val musicEntity = MusicEntity(
                        item.title.toString(),
                        ""
                    )
                    musicEntity.id = item.articleId
                    // Each entry carries its article id both as id and inside this event tag.
                    musicEntity.otherExt = "event:audio_album_program/" + item.articleId
                    list.add(musicEntity)
                } else {
                    val musicEntity = MusicEntity(
                        item.title.toString(),
                        if ((item.audioSimpleDtos?.get(0)?.formats?.size ?: 0) > 0) item.audioSimpleDtos?.get(
                            0
                        )?.formats?.get(0)?.url.toString() else ""
                    )
                    musicEntity.id = item.articleId
                    musicEntity.otherExt = "event:audio_album_program/" + item.articleId
                    list.add(musicEntity)
                }
            }
        }
        // Auto play is set before the queue is handed over, so setData can start at position.
        apsKit?.autoPlay = true
        apsKit?.setData(
            list,
            position
        )
    }

    private fun openFloat() {
        // With the overlay permission already granted the float shows at once; otherwise it shows
        // only if the permission prompt reports it was granted.
        if (PermissionUtils.checkPermission(requireContext())) {
            showFloat()
        } else {
            activity?.let {
                AudioFloatManager.showPermissionAsk(
                    it,
                    object : OnPermissionResult {
                        override fun permissionResult(isOpen: Boolean) {
                            if (isOpen) {
                                showFloat()
                            }
                        }
                    }
                )
            }
        }
    }

    private fun showFloat() {
        AudioFloatManager.getInstance(requireContext()).article = activity?.articleItem
        AudioFloatManager.getInstance(requireContext()).canPackUp = false
        AudioFloatManager.getInstance(requireContext()).catalogItem = activity?.catalogItem
        // Computed once and cached: screen height minus the dimen71 size, the status bar and any
        // navigation bar. For example 2000 - 200 - 60 - 120 = 1620 px.
        if (floatTop == 0) {
            floatTop = Utility.getScreenHeight(requireContext()) -
                    requireContext().resources.getDimensionPixelSize(R.dimen.dimen71) -
                    StatusBarUtil.getStatusBarHeight(requireContext())
            if (ImmersionBar.hasNavigationBar(requireActivity())) {
                floatTop -= ImmersionBar.getNavigationBarHeight(requireActivity())
            }
        }
        // Any exception from showing the float is ignored.
        try {
            AudioFloatManager.getInstance(requireContext())
                .show(floatTop, apsKit?.currentMusic?.musicTitle)
        } catch (e: Exception) {

        }
    }

    fun toSmoothScrollTop(position: Int) {
        // A 100 ms delay lets the list lay out before scrolling. The check uses the host activity
        // and the current view.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
            if (getActivity() == null || view == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                return@postDelayed
            smoothScroller?.let {
                it.setTargetPosition(position)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.startSmoothScroll(
                    it
                )
            }
        }, 100)
    }

    /**
     * Pull to refresh reloads from page one in the current sort direction.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getDataList(albumId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the callback from the player helper so playback events stop redrawing an adapter
        // whose view is gone; it runs only when the callback implements that listener type.
        if (callBack is APSHelper.OnMediaStateChangeListener) {
            apsKit?.helper?.removeMediaStateChangeListener(
                callBack as APSHelper.OnMediaStateChangeListener
            )
        }
    }

    /**
     * Debounces exposure: each call cancels the pending run and schedules a new one 1 s later, so
     * several idle events within a second give one report.
     */
    private fun commonExpose() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).removeCallbacks(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).postDelayed(this, 1000)
    }


    /**
     * Reports every row the layout manager calls visible, using its adapter position.
     */
    override fun run() {
        //曝光
        if (view?.findViewById<RecyclerView>(R.id.recyclerView) != null) {
            try {
                val manager =
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager?
                var visibleBegin = manager!!.findFirstVisibleItemPosition()
                var visibleEnd = manager.findLastVisibleItemPosition()
                // A negative index means nothing is laid out, for example an empty list, so
                // nothing is reported.
                if (visibleEnd < 0 || visibleBegin < 0) return
                // Makes the last visible position inclusive. First 2 and last 5 give an end of 6,
                // so rows 2, 3, 4 and 5 are reported.
                visibleEnd += 1
                while (visibleBegin < visibleEnd) {
                    val albumDetail = adapter.data[visibleBegin]
                    if (albumDetail != null) {
                        val rect = Rect()
                        // The rectangle check applies to the recycler view as a whole, so it gives
                        // the same answer for every row in the loop.
                        val isVisibleP =
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                .getGlobalVisibleRect(rect)
                        if (isVisibleP) {
                            val articleItem = ArticleItem()
                            articleItem.id = albumDetail.articleId.toLong()
                            articleItem.title = albumDetail.title
                            articleItem.publishDate = albumDetail.publishDate
                            articleItem.shortTitle = albumDetail.title
                            articleItem.type = albumDetail.type.toInt()
                            articleItem.hitCount = albumDetail.getHit_Count()
                            articleItem.prop4 = albumDetail.duration
                            articleItem.authorId = albumDetail.authorId
                            articleItem.authorNickName = albumDetail.authorNickName

                            TXReportManager.getInstance()
                                .app_jhapp_radio_cllct_ctntlst_imp(
                                    articleItem,
                                    contentColumn,
                                    collectionName,
                                    visibleBegin,
                                    isFollowed
                                )
                        }
                    }
                    visibleBegin++
                }
            } catch (e: Exception) {
                // Errors such as a position past the adapter data after a reload are caught here,
                // which stops the rest of this pass.
                e.printStackTrace()
            }
        }
    }
}
