/*
 * Shows a pull-to-refresh, paged list of articles for one user id and menu item, with video
 * playback inside list rows. initView builds the list, the video helper and a ListPreLoadKit, then
 * loadData fetches the page held by the preload helper. A successful response updates the helper's
 * paging state and goes to setData, which replaces or appends rows depending on the page number,
 * and then the helper is asked to fetch ahead. Later pages come from preload and return to setData
 * through the helper's onSetData callback. Load-more from the refresh layout or from scrolling to
 * the last row is routed through the same helper.
 */
package com.lanmelor.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fenralia.app.model.eventbus.event.CardShareEvent
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ListPreLoadKit
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.video.x.RVListVideoKit
import com.fenralia.app.newsmodule.utils.BindEventBus
import com.fenralia.app.newsmodule.utils.share.ShareMemberBeen
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.details.adapter.XLanmeLorAdapter
import com.lanmelor.details.been.article.ArticleListMode
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus

class XLanmeLorFragment : BaseFragment(),
        OnRefreshLoadMoreListener {
    /**
     * Created in initView; setData and loadData use it to fill the list and read the row count, so
     * it stays null until the view is built.
     */
    var xLanmeLorAdapter: XLanmeLorAdapter? = null
    private var been: ShareMemberBeen? = null
    private val catalogItem = CatalogItem()
    protected var perPageSize = 15
    var user_id: String? = null
    var menuItem: String? = null
    override fun getLayoutResID(): Int = R.layout.fragment_baserecyclerlist_view
    var rvListVideoKit: RVListVideoKit? = null
    /**
     * Assigned in initView; reading it before the view is initialised throws.
     */
    lateinit var serverAppConfigInfo: AppFactoryGlobalConfig.ServerAppConfigInfo

    fun getBeen(): ShareMemberBeen? {
        return been
    }

    fun setBeen(been: ShareMemberBeen?) {
        this.been = been
    }

    fun getCatalogItem(): CatalogItem {
        return catalogItem
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        // A tap retries only when no load is running and the empty state is not shown, so repeated
        // taps do not start parallel requests.
        loadingView.setOnClickListener(View.OnClickListener {
            if (currentState != TYPE_LOADING && currentState != TYPE_NO_CONTENT) {
                showStateView(TYPE_LOADING, false)
                onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
            }
        })
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        // These keys match the bundle built by newInstance; without them both values stay null and
        // are passed to the request as they are.
        menuItem = arguments?.getString("data")
        user_id = arguments?.getString("user_id","")
        val context = requireView().findViewById<RecyclerView>(R.id.rvList).context
        val manager = LinearLayoutManager(context)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = manager
        xLanmeLorAdapter = XLanmeLorAdapter(requireContext(), requireView().findViewById<RecyclerView>(R.id.rvList))
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = xLanmeLorAdapter
        ((requireView().findViewById<RecyclerView>(R.id.rvList).itemAnimator as SimpleItemAnimator)).supportsChangeAnimations = false
        rvListVideoKit = RVListVideoKit(requireContext(), requireView().findViewById(R.id.rvList), this);
        // Rows do not start playing by themselves; playback is started only through
        // initPendingPlay after data arrives.
        rvListVideoKit?.autoPlay = false;
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // This must be assigned before loadData runs below, because loadData dereferences
        // preLoadKit with !! to read pageNum.
        preLoadKit = object : ListPreLoadKit<ArticleListMode>(requireContext(), requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)) {
            override fun onSetData(data: ArticleListMode) {
                setData(data)
            }

            override fun onPreload(preNum: Int) {
                preload(preNum)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // When the last adapter position is visible, for example row 9 of 10, the helper
                // is asked to load more.
                if (manager.findLastVisibleItemPosition() == manager.itemCount - 1) {
                    preLoadKit?.onLoadMore()
                }
            }
        })
        loadData()
        BindEventBus(this, xLanmeLorAdapter)
    }

    /**
     * Null until initView runs; every other method reaches paging state only through this helper.
     */
    internal var preLoadKit: ListPreLoadKit<ArticleListMode>? = null

    /**
     * 设置数据
     */
    internal fun setData(t: ArticleListMode) {
        // The update is dropped when the fragment is detached or its activity is finishing or
        // destroyed, so no views of a dead screen are touched.
        if (activity != null && !requireActivity().isFinishing) {
            if (requireActivity().isDestroyed) {
                return
            }
        } else {
            return;
        }
        // Page 1 replaces the whole list and decides between the empty state and the content; any
        // later page is appended.
        if (preLoadKit!!.pageNum == 1) {
            xLanmeLorAdapter?.setDatas(t.data.meta)
            if (xLanmeLorAdapter?.datas?.size == 0) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                closeStateView()
            }
        } else {
            xLanmeLorAdapter?.addDatas(t.data.meta)
        }


        // After one second, playback is prepared only if the page is visible to the user and the
        // video helper has a pendingStopTimeStamp of zero; errors from it are printed, not
        // rethrown.
        requireView().findViewById<RecyclerView>(R.id.rvList).postDelayed({
            if (userVisibleHint && rvListVideoKit != null && rvListVideoKit!!.pendingStopTimeStamp == 0L) {
                try {
                    rvListVideoKit?.initPendingPlay()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 1000)
    }

    internal fun preload(preNum: Int) {
        // Requests page preNum with a page size of 10 on the io scheduler and delivers the result
        // on the main thread to the preload helper.
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(user_id,menuItem, preNum, 10).compose<ArticleListMode>(TransUtils.fastJSonTransform(ArticleListMode::class.java)).subscribeOn(Schedulers.io()).onErrorReturn { null }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ArticleListMode> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(e: Throwable) {
                // Network errors and responses without paging data both report this page as failed
                // to the helper.
                preLoadKit?.onPreloadFail(preNum)
            }

            override fun onComplete() {

            }

            override fun onNext(t: ArticleListMode) {
                // A response with no lastPage is turned into a failure instead of a success.
                val lastPage = t.data?.paging?.lastPage ?: return onError(NullPointerException())
                // For example, preNum 3 with lastPage 3 gives hasMore false, so no further page is
                // offered.
                preLoadKit?.hasMore = preNum < lastPage
                preLoadKit?.onPreloadSuccess(t, preNum)
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        preLoadKit?.getMoreDate()
    }

    /*
    * 标签是否选中
    * */
    fun isChecked(value: Boolean) {
        if (!value && rvListVideoKit != null) {
            rvListVideoKit!!.stopPlay()
        }
    }

    /**
     * Same as setBeen but returns this, so it can be chained after newInstance.
     */
    fun setShareMemberBeen(been: ShareMemberBeen?): XLanmeLorFragment {
        this.been = been
        return this
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The helper is reset first, so the following loadData reads the page number it leaves
        // behind.
        preLoadKit?.onRefresh()
        loadData()
    }

    private fun loadData() {
        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberArticle(user_id, menuItem, preLoadKit!!.pageNum, 10).compose<ArticleListMode>(TransUtils.fastJSonTransform(ArticleListMode::class.java)).compose<ArticleListMode>(RxUtils.schedulersTransformer<ArticleListMode>()).subscribe({ mode ->
            if (activity != null && view != null) {
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            } else {
                return@subscribe
            }

            // Only responses flagged by isState change the list; others leave it as it was.
            if (mode!!.isState) {
                preLoadKit?.hasMore = preLoadKit!!.pageNum < mode!!.data.paging.lastPage
                preLoadKit?.preLoadData?.add(mode)
                setData(mode)

                // With the current page shown, the next page is fetched in advance through
                // preload.
                preLoadKit?.preload()
                val strArr = ArrayList<String>()
                // Collects at most the first three titles; a page with two items sends two.
                for (item in mode!!.data.meta) {
                    if (strArr.size < 3)
                        strArr.add(item.title)
                }
                val cardShareEvent = CardShareEvent()
                cardShareEvent.setArr(strArr)
                // The titles are posted on the default EventBus as a CardShareEvent for any
                // subscriber.
                EventBus.getDefault().post(cardShareEvent)
            }
        }, { error ->
            if (view == null) {
                return@subscribe
            }
            // The refresh is closed as failed, and the list falls back to the empty state only if
            // it holds no rows.
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            if (xLanmeLorAdapter?.datas?.size == 0) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                closeStateView()
            }
        })
    }

    override fun onDestroyView() {
        // The video helper is released before the base class destroys the view.
        rvListVideoKit?.onDestroy()
        super.onDestroyView()
    }


    companion object {
        @JvmStatic
        fun newInstance(mentItem: String, user_id: String) =
                XLanmeLorFragment().apply {
                    // Both values are stored under the keys that initView reads back.
                    arguments = bundleOf("data" to mentItem, "user_id" to user_id)
                }
    }

}
