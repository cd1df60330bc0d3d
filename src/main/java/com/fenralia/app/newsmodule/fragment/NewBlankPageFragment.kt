/*
 * Builds one news catalog page from a list of components, showing cached data first when there is
 * any and then replacing it with the network copy. success() builds the view for each leading
 * component in a background task and counts finished tasks. When the last one finishes,
 * afterAsyncLoadUI() lays all the views out in one pass, then adds a tab pager or a grid-plus-list
 * block if the data holds such a widget. syncLock stops a second data set from starting while a
 * build is under way, and onDestroyView cancels pending tasks and releases the lock. Exposure
 * reports are posted one second after the page is chosen, the data is laid out, or scrolling
 * stops, and they walk the laid-out views on a worker thread.
 */
package com.fenralia.app.newsmodule.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.NetworkUtils
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.quaroTo.TXReportManager
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.fenralia.app.adapter.ComponentRecyclerAdapter
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.OnVideoPlayerPause
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.model.news.rebuilt.ComponentNavigate
import com.fenralia.app.model.news.rebuilt.ComponentOtherField
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.ComponentHolder
import com.fenralia.app.newsmodule.adaptor.component.ComponentListItemStyleAdaptor
import com.fenralia.app.newsmodule.adaptor.component.IExposure
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.fragment.video.vod.VideoListPlayerUtil
import com.fenralia.app.newsmodule.utils.readData
import com.fenralia.app.newsmodule.utils.saveData
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.reslib.enums.GlobalSwitch
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.tencent.mmkv.MMKV
import com.utils.ExposurePoolService
import com.utils.InflateTimeLogTools
import com.nortanix.PagerAdapter
import com.lanmelor.activity.MConsecutiveViewPager
import com.lanmelor.activity.TabListFragment
import com.lanmelor.activity.TabWaterfallFragment

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.android.synthetic.main.component_type89.gridView
import kotlinx.android.synthetic.main.fragment_blank_page.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own refresh and load-more listener, as the data callback of NewsListDataInvoker
 * (success and the failure callback below), and as the toolbar target for f5 and gun.
 */
class NewBlankPageFragment :
    HqyNavFragment(), OnRefreshLoadMoreListener, DataInvokeCallBack<ArticleListData>,
    ToolBarActionF5OrTop {
    /**
     * Three parallel lists for the tab pager, filled together in buildTab so index i of each
     * refers to the same tab; onLoadMore and onPageSelected index fragments by pager position.
     */
    val titles: MutableList<String> = ArrayList()
    var catalogs: MutableList<CatalogItem> = ArrayList()
    val fragments: MutableList<Fragment> = ArrayList()

    /**
     * Catalog id from the arguments; it keys the disk cache in readData and saveData, the network
     * request and the MMKV store for article details.
     */
    var catalogID: String? = null
    var adapter: PagerAdapter? = null
    var catalogItem: CatalogItem? = null
    /**
     * Builds one View per component in success(), with getView called from background tasks; its
     * list content is what the failure callback checks to decide whether something is already on
     * screen.
     */
    var componentAdapter: ComponentListItemStyleAdaptor? = null
    var dataInvoker: NewsListDataInvoker? = null
    var tabComponentItem: ComponentItem? =
        null//Tab组件(999912)或空白情怀瀑布流组件(999988)


    //处理C89组件所需要的参数
    var c89Item: ComponentItem? = null
    /**
     * Components that follow the 89 widget in the list; setComponent89 hands them to the
     * RecyclerView under the grid.
     */
    var c89ContentItem: MutableList<ComponentItem>? = null
    var mConsecutiveViewPager: MConsecutiveViewPager? = null
    var adapterComponent: ComponentRecyclerAdapter<ComponentItem>? = null
    /**
     * One slot per component before the first Tab, waterfall or 89 widget, indexed by the
     * component's list position; background tasks fill the slots and afterAsyncLoadUI adds the
     * non-null ones in order. The Cache variant holds the same for a cached pass, kept apart from
     * the network pass.
     */
    var moreViews: CopyOnWriteArrayList<View?> = CopyOnWriteArrayList()
    var moreViewsCache: CopyOnWriteArrayList<View?> = CopyOnWriteArrayList()
    /**
     * Number of background tasks started in the current pass, cached or network; the pass is laid
     * out when the matching completed counter reaches this value.
     */
    var syncCount = 0
    var syncCountCache = 0
    /**
     * Set while a pass is building and cleared by afterAsyncLoadUI or onDestroyView; while it is
     * set, success() only ends the refresh animation and drops the new data.
     */
    var syncLock = false

    /**
     * Completed-task counters, incremented on the main thread by each task's uiThread block and
     * reset to 0 before a pass starts its tasks.
     */
    val nowCount = AtomicInteger(0)
    val nowCountCache = AtomicInteger(0)

    //开启一个异步任务,用jdk的多线程执行这个异步任务
    var futureTasks = ArrayList<Future<Unit>>()

    //    上一次选中的tab名称
    var tempTabName: String? = null

    //    曝光上报使用的标题
    var titleName: String? = null
    var mTab: String? = null

    /**
     * Becomes true after the first layout; exposure reporting is skipped until then because there
     * are no component views to walk.
     */
    private var dataReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tab name taken from TXReportManager and later stamped onto every component by
        // setComponentItemsVisibleHint.
        mTab = TXReportManager.getInstance().firstTabInfo.getTabName();
    }

    override fun getLayoutResID(): Int = R.layout.fragment_blank_page

    override fun initArgs() {
        super.initArgs()
        // Fresh fragment arguments win over saved ones and are copied into saveInstanceArguments,
        // so a later call without arguments still finds the id and catalog.
        if (getFragmentArguments() != null) {
            saveInstanceArguments = getFragmentArguments()
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem =
                saveInstanceArguments?.getParcelable<CatalogItem>("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable<CatalogItem>("catalog")
        }
        // Starts with no tracked tasks; every doAsync future started later is added here so
        // onDestroyView can cancel it.
        futureTasks.clear()
    }

    override fun initOther() {
        super.initOther()
        // catalogItem is read here, so initArgs has to have set it before this call.
        componentAdapter = ComponentListItemStyleAdaptor(requireContext(), catalogItem)
        dataInvoker = NewsListDataInvoker(this)
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onFooterMoving(
                footer: RefreshFooter,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                footerHeight: Int,
                maxDragHeight: Int
            ) {
                // Passes the footer's pull offset to the scroller as its sticky offset while the
                // footer moves.
                scroller.setStickyOffset(offset)
            }
        })

        // 滚动停止后触发一次曝光
        scroller.setOnVerticalScrollChangeListener { _, _, _, scrollState ->
            if (scrollState == ConsecutiveScrollerLayout.SCROLL_STATE_IDLE) {
                app_jhapp_home_subtab_content_imp()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch(this)
    }

    override fun choosed() {
        super.choosed()
        // Skips exposure while the fragment is detached; app_jhapp_home_subtab_content_imp also
        // waits for dataReady on its own.
        if (isAdded()) {
            app_jhapp_home_subtab_content_imp()
        }
    }

    override fun unChosoed() {
        super.unChosoed()
        // Leaving the page posts OnVideoPlayerPause on the event bus; onRefresh posts the same
        // event.
        EventBus.getDefault().post(OnVideoPlayerPause())
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility depends on userVisibleHint, isVisible and mResume together, so each of these
        // callbacks recomputes it; setComponentItemsVisibleHint returns early when the result has
        // not changed.
        setComponentItemsVisibleHint()
    }

    override fun onResume() {
        super.onResume()
        mResume = true
        setComponentItemsVisibleHint()
    }

    var mVideoListPlayerUtil: VideoListPlayerUtil? = null
    /**
     * Called by component views when a video is tapped. The player helper is created on first use
     * and bound to the scroller, and when the parent is a SecondNav its ViewPager is handed to the
     * player.
     */
    var playClickListener: PlayClickListener = PlayClickListener { root, back, viewPlayerContainer, item ->
        if (mVideoListPlayerUtil == null) {
            mVideoListPlayerUtil = VideoListPlayerUtil(activity, scroller, this)
            mVideoListPlayerUtil!!.setHqyNavFragment(this)
            if (parentFragment is SecondNav) {
                mVideoListPlayerUtil!!.mPlayer.viewPlayer = (parentFragment as SecondNav).viewPager
            }
        }
        // The container is set up again unless this same item is already playing; a tap on the
        // item that is playing leaves the player alone.
        if (item == null || mVideoListPlayerUtil!!.item == null || mVideoListPlayerUtil!!.player == null || mVideoListPlayerUtil!!.item != item || !mVideoListPlayerUtil!!.player.isPlaying) {
            mVideoListPlayerUtil!!.setPlayerContainer(
                back, back, viewPlayerContainer,
                !TextUtils.isEmpty(item.goodsID),
                { v ->
                    item.parentId = catalogID
                    // Tapping the player container opens the item's detail, with parentId set to
                    // this catalog first.
                    NewsItemClickUtils.OpenItemNewsHandle(
                        activity, item.type.toInt(), item, catalogItem
                    )
                },
                item
            )
            // Autoplay is switched on only for items whose type is 32.
            mVideoListPlayerUtil!!.isAutoPlayVideo = item.type == 32
            mVideoListPlayerUtil!!.setVideoDetail("" + catalogID, item)
        }
    }

    override fun initToRefresh() {
        // Skipped once the activity is finishing or destroyed.
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            InflateTimeLogTools.inflateTimeLogTools(
                "initToRefresh-start-wait", System.currentTimeMillis(), 0, 0, javaClass
            )
            // The disk read runs off the main thread and the result comes back to doDataTask on
            // the UI thread; the future is kept so onDestroyView can cancel it.
            val future = doAsync {
                val dataResult =
                    this@NewBlankPageFragment.readData(catalogID.toString(), ArticleListData::class.java)
                uiThread { doDataTask(dataResult) }
            }
            futureTasks.add(future)
        }
    }

    fun doDataTask(dataResult: ArticleListData?) {
        // A cached result with at least one article or component is shown first, while a null or
        // empty cache goes straight to the network. After a shown cache, afterAsyncLoadUI requests
        // the network copy through onRefresh.
        if (null != dataResult && (dataResult.articleList.size > 0 || dataResult.componentItems.size > 0)) {
            success(dataResult)
        } else {
            getData()
        }
    }

    private fun getData() {
        // Always asks for the first page; the result comes back through success or the failure
        // callback.
        dataInvoker?.getContentList(catalogID, 1, 1, null)
        InflateTimeLogTools.fragmentTimeLogTools("getDataFromNet", System.currentTimeMillis(), javaClass)
    }

    var oldVerticalOffset = 0

    override fun initView() {
        loadingView = findViewById<View>(R.id.mLoadingView)
        initStateView()
        // Retry acts only when the page is not already loading and the network is connected; it
        // shows the loading state and refreshes.
        retryTips?.setOnClickListener { view ->
            if (currentState != TYPE_LOADING && NetworkUtils.isConnected()) {
                showStateView(TYPE_LOADING, false)
                onRefresh(refreshLayout)
            }
        }
        showStateView(TYPE_LOADING, false)
        refreshLayout.setOnRefreshLoadMoreListener(this)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        EventBus.getDefault().post(OnVideoPlayerPause())
        getData()
    }

    override fun onLoadMore(refreshlayout: RefreshLayout) {
        // Load-more belongs to the tab pager and is forwarded to the fragment on the current page
        // if that fragment implements OnLoadMoreListener. With no pager, or a position past the
        // list, nothing happens.
        if (mConsecutiveViewPager != null) {
            val currentItem = mConsecutiveViewPager!!.currentItem
            if (fragments.size > currentItem) {
                val f = fragments[currentItem]
                if (f is OnLoadMoreListener) {
                    (f as OnLoadMoreListener).onLoadMore(refreshlayout)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause();
        mResume = false;
        setComponentItemsVisibleHint();
    }

    /**
     * Last data set passed to success, cached or network; setComponentItemsVisibleHint works on
     * its componentItems.
     */
    var mArticleListData: ArticleListData? = null
    var realVisible: Boolean? = null
    /**
     * True between onResume and onPause.
     */
    var mResume = false
    /**
     * Pushes a single visible flag, and the tab name when there is one, onto every component of
     * the last data set.
     */
    fun setComponentItemsVisibleHint() {
        if (mArticleListData == null || mArticleListData!!.componentItems == null) return
        if (mArticleListData!!.componentItems.size > 0) {
            // Visible only when the hint is set, the view is shown and the fragment is resumed;
            // for example, a resumed page with userVisibleHint false stays invisible.
            val isVisible = userVisibleHint && isVisible() && mResume;
            // realVisible holds the last flag pushed; success() resets it to null so a new data
            // set always gets stamped.
            if (realVisible != null && realVisible!! == isVisible) return;
            realVisible = isVisible;
            if (mArticleListData != null && mArticleListData!!.componentItems != null) {
                for (ci in mArticleListData!!.componentItems) {
                    ci.realVisible = isVisible;

                    if (mTab != null) {
                        ci.tabName = mTab;
                    }
                }
            }

        }
    }

    var oldMd5: String = ""

    /**
     * Up to 10 article detail JSONs picked in afterAsyncLoadUI; setContentData adds their content
     * and writes them to MMKV.
     */
    private val cachArticleItem = ArrayList<JSONObject>()
    private val ids: StringBuffer = StringBuffer()
    /**
     * Entry point for both cached and network data. Each pass resets per-pass state, sizes the
     * task slots, then starts a background view build for each leading component.
     */
    override fun success(data: ArticleListData?) {
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            mArticleListData = data;
            realVisible = null;
            setComponentItemsVisibleHint();
            // These two catalog ids also trigger an activity_query report.
            if (catalogID == "1332" || catalogID == "1958") {
                TXReportManager.getInstance().activity_query();
            }

            // A pass is already building, so this data is dropped and only the refresh is ended.
            if (syncLock) {
                refreshLayout.finishRefresh()
                return
            } else {
                // Load-more is turned off for the new pass; buildTab turns it back on when a tab
                // pager is added.
                refreshLayout.setEnableLoadMore(false);
                syncLock = true
            }

            //判断是否有悬浮窗字段，有则显示悬浮窗，否则隐藏
            if (data?.orginData != null) {
                // Whether the float window is shown or hidden depends on fields of the data
                // object; orginData must contain a data object, because otherwise the !! throws.
                val dataObject = data.orginData.optJSONObject("data")!!;
                if (FloatButtonGroup.haveFloatField(dataObject)) {
                    initFloatWin(dataObject);
                } else {
                    hideFloatWin();
                }
            }

            // Network data has no is_cache key and reads as 0. Before saving, the flag is written
            // as 1 into the same JSON, so the stored text carries is_cache = 1; isCache was read
            // first, so this pass still counts as a network pass.
            var isCache = data?.orginData?.optInt("is_cache", 0) == 1
            if (!isCache) {
                try {
                    data?.orginData?.put("is_cache", 1)
                    doAsync {
                        this@NewBlankPageFragment.saveData(catalogID.toString(), data?.orginData.toString() + "")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // The refresh ends here, before the views are built; the layout itself happens later
            // in afterAsyncLoadUI.
            refreshLayout.finishRefresh()
            val all = System.currentTimeMillis()
            if (data != null && data.state) {
                val componentItems = data.componentItems;
                // Per-pass widget state is cleared so a Tab or 89 widget from the previous data
                // does not carry over into this one.
                tabComponentItem = null;
                c89Item = null
                c89ContentItem = null
                componentAdapter?.setPlayClickListener(playClickListener);
                componentAdapter?.setListContentData(componentItems);
                componentAdapter?.clearEvent();

                // Only the counter and slot list for this pass's kind are reset; the other kind
                // keeps its state.
                val size = componentItems.size
                if (isCache) {
                    syncCountCache = 0
                    moreViewsCache.clear()
                } else {
                    syncCount = 0
                    moreViews.clear()
                }

                // This pass sizes the work before any task starts. Counting stops at the first Tab
                // (999912), waterfall (999988) or 89 (999989) widget, and nothing
                // is counted once c89Item is set. For example, widgets [A, B, 999912, C] give a
                // count of 2 and two null slots.
                for (i in 0 until size) {
                    val componentItem = componentItems[i]
                    if (componentItem.widget == 999912 || componentItem.widget ==999988 || componentItem.widget == 999989) {
                        //遇到Tab组件或空白情怀瀑布流组件就停止计数
                        break
                    }
                    //如果是c89组件，直接获取其中元素，再进行绑定，不需要做异步处理
                    if (componentItem.widget != 999989 && c89Item == null) {
                        if (isCache) {
                            syncCountCache++
                            moreViewsCache.add(null)
                        } else {
                            syncCount++
                            moreViews.add(null)
                        }
                    }
                }

                // The completed counter is reset before any task starts, so no early increment is
                // lost.
                if (isCache) {
                    nowCountCache.set(0)
                } else {
                    nowCount.set(0)
                }

                // This pass starts the work: leading components get background builds and the
                // first Tab or waterfall widget ends the loop. Once an 89 widget is seen, every
                // later item other than a Tab or waterfall widget goes into c89ContentItem
                // instead.
                for (i in 0 until size) {
                    val startTime = System.currentTimeMillis()
                    val componentItem = componentItems[i]

                    if (componentItem.widget == 999912 || componentItem.widget == 999988) {
                        //Tab组件、空白情怀瀑布流组件之后的组件不再处理
                        tabComponentItem = componentItem
                        // When no component before the Tab or waterfall widget started a task,
                        // nothing would ever call afterAsyncLoadUI. It is called directly here
                        // instead.
                        if ((if (isCache) syncCountCache else syncCount) == 0) {
                            afterAsyncLoadUI(isCache)
                        }
                        break;
                    } else if (componentItem.widget != 999989 && c89Item == null) {
                        //在内部做完异步，回到UI界面
                        val future = doAsync {
                            // getView runs on a worker thread with the container as parent. The
                            // result goes into slot i, which the sizing loop created because
                            // component i came before any Tab, waterfall or 89 widget.
                            val componentView = componentAdapter?.getView(i, null, componentContainer.getContainer())
                            if (isCache) {
                                moreViewsCache[i] = componentView
                            } else {
                                moreViews[i] = componentView
                            }
                            uiThread {
                                // 所有组件都加载完后再统一显示
                                if (isCache) {
                                    // Whichever task finishes last triggers the layout: with
                                    // syncCount 3, the third increment returns 3 and
                                    // afterAsyncLoadUI runs once.
                                    if (nowCountCache.incrementAndGet() == syncCountCache) {
                                        afterAsyncLoadUI(isCache)
                                    }
                                } else if (nowCount.incrementAndGet() == syncCount) {
                                    afterAsyncLoadUI(isCache)
                                }
                            }
                        }
                        futureTasks.add(future)

                    } else {
                        // The first 89 widget becomes c89Item with an empty list, and the items
                        // after it are collected as its content.
                        if (c89Item == null) {
                            c89Item = componentItem
                            c89ContentItem = ArrayList<ComponentItem>()
                        } else {
                            c89ContentItem?.add(componentItem)
                        }
                        // The same applies to the 89 widget: with no async tasks, the layout is
                        // triggered directly once the last item is collected.
                        if (i == size - 1 && (if (isCache) syncCountCache else syncCount) == 0) {
                            afterAsyncLoadUI(isCache)
                        }
                    }
                    InflateTimeLogTools.fragmentTimeLogTools(
                        "success-for-eachwidget:" + componentItem.widget + " title:" +
                                componentItem.title, startTime, javaClass
                    )
                }
                InflateTimeLogTools.fragmentTimeLogTools("success-for-all", all, javaClass)
            }
        }
    }

    /**
     * Fetches full content for a comma-joined id list and stores the enriched details under
     * DETAIL_CACHE in the catalog's MMKV store; errors are ignored.
     */
    protected fun setContentData(ids: String) {
        val map = HashMap<String, String>()
        map["article_id"] = ids
        DataInvokeUtil.lanmeLorApi.getArticleContent(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<JSONObject> {
                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {}
                override fun onNext(jsonObject: JSONObject) {
                    // Only a response whose state is true is used.
                    if (jsonObject.optBoolean("state")) {
                        val array = jsonObject.optJSONArray("data")
                        val length = array?.length() ?: 0
                        for (i in 0 until length) {
                            try {
                                val o = JSONObject(array.get(i).toString())
                                val id = o.optString("article_id")
                                val content = o.optString("content")
                                // Each returned content is put into every cached detail whose id
                                // string equals the article_id; details with no match get no
                                // content field.
                                for (i1 in 0 until cachArticleItem.size) {
                                    if (id == cachArticleItem[i1].optString("id")) {
                                        cachArticleItem[i1].put("content", content)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The whole store for this catalog is cleared before the new JSON array is
                        // written, so only the latest set of up to 10 details remains.
                        MMKV.mmkvWithID(catalogID).clearAll();
                        val cache = Gson().toJson(cachArticleItem);
                        MMKV.mmkvWithID(catalogID).putString("DETAIL_CACHE", cache);
                    }
                }
            })
    }

    /**
     * Runs on the main thread, either when all tasks of a pass have finished or directly when a
     * pass has none. It lays out the views, collects ids, adds the 89 or tab block, releases
     * syncLock, and for a cached pass requests the network data.
     */
    fun afterAsyncLoadUI(isCache: Boolean) {
        // If the view is gone, nothing is laid out and syncLock stays set until onDestroyView
        // clears it.
        if (scroller == null) {
            return
        } else {
            futureTasks.clear()
            // Child 0 is kept, and any children after it, such as an earlier tab view or 89 block,
            // are removed before the new layout.
            if (scroller.childCount > 1) {
                scroller.removeViews(1, scroller.childCount - 1)
            }
        }

        var timestamp = System.currentTimeMillis()
        if (isCache) {
            // Cached views are added as they were built.
            componentContainer.reset()
            for (view in moreViewsCache) {
                if (view != null) {
                    componentContainer.addView(view)
                }
            }
            componentContainer.notifyDataSetChanged()
            Log.e("wytest", "isCacheData：" + (System.currentTimeMillis() - timestamp))
        } else {
            componentContainer.reset()
            for (view in moreViews) {
                if (view != null) {

                    // A View can have only one parent and addView throws otherwise, so each view
                    // is detached from any earlier parent first.
                    if (view.parent is ViewGroup) {
                        (view.parent as ViewGroup).removeView(view)
                    }
                    componentContainer.addView(view)
                }
            }
            componentContainer.notifyDataSetChanged()
            Log.e("wytest", "noCacheData:" + (System.currentTimeMillis() - timestamp))
        }
        closeStateView()
        // This collects up to 10 elements of type "1" that have an id, taken from attached
        // children that implement IExposure. Their ids are joined with commas, for example
        // "12,34,56", and the joined string is the article_id sent to setContentData. Both
        // buffers are emptied first because this runs on every load.
        cachArticleItem.clear()
        ids.delete(0, ids.length)
        if (componentContainer != null) {
            val childCount = componentContainer.getContainer().childCount
            try {
                for (i in 0 until childCount) {
                    val childAt = componentContainer.getContainer().getChildAt(i)
                    // A component's holder is looked up under the component3_viewholder tag and
                    // then under the plain tag; the exposure runnable uses the same lookup.
                    var o = childAt.getTag(R.id.component3_viewholder)
                    if (o == null) {
                        o = childAt.getTag()
                    }
                    if (o != null && o is IExposure) {
                        val componentItem = o.exposureComponentItem
                        if (null != componentItem) {
                            val array = JSONObject(componentItem.orginData).getJSONArray("element")
                            val length = array.length()
                            for (j in 0 until length) {
                                val detail = JSONObject(array.get(j).toString())
                                if (detail.getString("type") == "1" && cachArticleItem.size < 10 && !detail.isNull(
                                        "id"
                                    )
                                ) {
                                    val idss = ids.toString()
                                    if (idss.length > 0) {
                                        ids.append("," + detail.getLong("id"))
                                    } else {
                                        ids.append(detail.getLong("id"))
                                    }
                                    cachArticleItem.add(detail)
                                }
                            }
                        }
                    }
                }
                val idss = ids.toString()
                setContentData(idss)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The 89 block is built for cached and network passes alike, while the tab pager is built
        // only from network data.
        if (c89Item != null) {
            setComponent89(c89Item!!, c89ContentItem!!)
        }
        if (tabComponentItem != null && !isCache) {
            buildTab(tabComponentItem!!)
        }
        if (!isCache) {
            // When no tab pager follows a network pass, the footer shows that there is no more
            // data.
            if (tabComponentItem == null) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
        //有内容的时候需要释放锁，以便后续更新
        syncLock = false

        //展示缓存数据后再请求网络数据
        if (isCache) {
            // A cached pass is followed by the network request; syncLock was released just above,
            // so that result is not dropped.
            onRefresh(refreshLayout)
        }
        // Marks the data as laid out and reports exposure right away if the page was already
        // chosen.
        dataReady = true
        if (hadChoosed) {
            app_jhapp_home_subtab_content_imp()
        }
    }

    /**
     * Runs when the request fails: the refresh ends as failed, load-more is turned off, and the
     * error state appears only when the adapter has no content yet.
     */
    override fun fault(data: Any?) {
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            refreshLayout.finishRefresh(false)
            refreshLayout.setEnableLoadMore(false)
            if (componentAdapter != null) {
                val listContentData = componentAdapter?.getListContentData()
                if (listContentData != null && listContentData.size > 0) {
                    //第二次可能触发cache后，实际请求数据的时候异常，此时之前展示的是cache数据，此时不将其状态界面进行覆盖
                    closeStateView()
                } else {
                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                }
            } else {
                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
            }

        }

    }

    var tabView: View? = null

    /**根据Tab组件的widget值设置样式，并按Tab组件或空白情怀瀑布流组件分别创建列表或瀑布流fragment */
    private fun buildTab(componentItem: ComponentItem) {
        // Builds the tab bar and pager from a Tab (999912) or waterfall (999988) component. It is
        // appended to the scroller below the component views, turns load-more on, and rebuilds
        // titles, catalogs and fragments from the component's elements.
        if (null != refreshLayout) {
            refreshLayout.setEnableLoadMore(true)
        }
        titles.clear() //需要及时清理旧数据
        catalogs.clear()
        fragments.clear()
        // Inflated against scroller for its layout params but added explicitly; afterAsyncLoadUI
        // removes it again on the next pass.
        tabView = LayoutInflater.from(requireContext()).inflate(
            R.layout.item_component_tab, scroller, false
        )
        scroller.addView(tabView)
        if (tabView != null) {
            val tabImage: ImageView = tabView!!.findViewById(R.id.tabImage)
            val tabContainer: View = tabView!!.findViewById(R.id.tabContainer)
            val tabLayout: SlidingTabLayout = tabView!!.findViewById(R.id.tabLayout)
            mConsecutiveViewPager = tabView!!.findViewById(R.id.mConsecutiveViewPager)

            //需要开始构建tab里面的布局信息
            val params = tabImage.layoutParams as ViewGroup.MarginLayoutParams
            // The image gets a default height of dimen40, which a Tab widget with a width and
            // height overrides below.
            params.height = resources.getDimensionPixelSize(R.dimen.dimen40)
            tabContainer.setBackgroundColor(Color.WHITE)

            val componentItemNew = componentItem.componentItemNew
            var other_field: ComponentOtherField? = componentItemNew.other_field
            var fontSelectedSize = 20
            var modifyWidth = false
            // All styling sits in one try block: if a colour string fails Color.parseColor, the
            // remaining styling, the select listener and the image setup are skipped.
            if (other_field != null) {
                try {
                    val fontDefaultColor = other_field.getFont_default_color()
                    val fontSelectedColor = Color.parseColor(other_field.getFont_selected_color())
                    tabLayout.setTextUnselectColor(Color.parseColor(fontDefaultColor))
                    tabLayout.setTextSelectColor(fontSelectedColor)
                    val isSelectedUnderline: Int = other_field.getIs_selected_underline()
                    val fontDefaultSize: Int = other_field.getFont_default_size()
                    fontSelectedSize = other_field.getFont_selected_size()
                    tabLayout.setTextsize(fontDefaultSize.toFloat())
                    if (isSelectedUnderline != 0) {
                        tabLayout.setIndicatorColor(fontSelectedColor)
                        tabLayout.setIndicatorHeight(3f)
                    } else {
                        tabLayout.setIndicatorHeight(0f)
                    }
                    // On select, the chosen title gets fontSelectedSize in bold and all others go
                    // back to the default size; the first title is styled the same way after
                    // setViewPager.
                    tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
                        override fun onTabSelect(position: Int) {
                            // 选中的tab使用选中字号并加粗，其余恢复默认
                            for (index in 0 until tabLayout.tabCount) {
                                val titleView = tabLayout.getTitleView(index)
                                if (index == position) {
                                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSelectedSize.toFloat())
                                    titleView.typeface = Typeface.DEFAULT_BOLD
                                } else {
                                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontDefaultSize.toFloat())
                                    titleView.typeface = Typeface.DEFAULT
                                }
                            }
                        }

                        override fun onTabReselect(position: Int) {}
                    })
                    if (componentItemNew.getWidget() == 999912) {
                        val withAsScreen: Int = other_field.getWidth_as_screen()
                        val bgImg = other_field.getBg_img()
                        if (!TextUtils.isEmpty(bgImg)) {
                            tabImage.loadX(bgImg, 3, 0, false)
                        }

                        //有可能是只根据图片的宽度来计算图片的高度，其它控件是根据图片的宽度来作为基准来进行布局，
                        modifyWidth = withAsScreen == 1
                        if (!modifyWidth) {
                            val w = resources.getDimensionPixelSize(R.dimen.dimen12)
                            params.marginStart = w
                            params.marginEnd = w
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }


            if (componentItemNew.widget == 999912) {
                // The height keeps the configured aspect ratio using integer division. For
                // example, a screen of 1080 px with dimen12 = 36 px gives width 1008, and a
                // 750×200 setting gives 1008*200/750 = 268. A width of 0 leaves the default height.
                val width = if (modifyWidth) {
                    Utility.getScreenWidth(requireContext());
                } else {
                    Utility.getScreenWidth(requireContext()) - 2 * resources.getDimensionPixelSize(
                        R.dimen.dimen12
                    )
                }
                params.width = width
                if (componentItemNew.getWidth() > 0) params.height = width * componentItemNew.getHeight() / componentItemNew.getWidth()
            }
            tabImage.layoutParams = params

            val elementTypeAs = componentItemNew.getElementTypeAs()
            // One ShowSwitch is built from the first non-null element, and that same instance is
            // handed to every element. Its values come from the first element's navigate
            // show_switch, else from the component's mShowSwitch, else from the global defaults.
            var lastShowSwitch: ShowSwitch? = null
            try {
                for (i in 0 until elementTypeAs.size) {
                    val articleItemTypeA = elementTypeAs.get(i)
                    if (articleItemTypeA != null) {
                        // Each non-null element becomes a tab: a CatalogItem named by its title,
                        // with id and type taken from its navigate target when present.
                        val catalog = CatalogItem()
                        val title = articleItemTypeA.getTitle()
                        catalog.setCatname(title)
                        val navigate: ComponentNavigate? = articleItemTypeA.getNavigate()
                        if (navigate != null) {
                            catalog.setCatid(navigate.getId())
                            catalog.setCatalog_type(navigate.getCategory())
                        }
                        if (lastShowSwitch == null) {
                            lastShowSwitch = ShowSwitch()
                            if (navigate != null && navigate.getShow_switch() != null) {
                                lastShowSwitch.allowShowHitCount =
                                    navigate.getShow_switch().getShow_hit_count()
                                lastShowSwitch.allowShowPublishDate =
                                    navigate.getShow_switch().getShow_publish_date()
                                lastShowSwitch.allowShowSource =
                                    navigate.getShow_switch().getShow_source()
                                lastShowSwitch.allowShowComment =
                                    navigate.getShow_switch().getShow_comment()
                                lastShowSwitch.allowShowInteractionCount =
                                    navigate.getShow_switch().getShow_interaction_count()
                            } else if (componentItem.mShowSwitch != null) {
                                lastShowSwitch.allowShowHitCount = componentItem.mShowSwitch.allowShowHitCount
                                lastShowSwitch.allowShowPublishDate = componentItem.mShowSwitch.allowShowPublishDate
                                lastShowSwitch.allowShowSource = componentItem.mShowSwitch.allowShowSource
                                lastShowSwitch.allowShowComment = componentItem.mShowSwitch.allowShowComment
                                lastShowSwitch.allowShowInteractionCount =
                                    componentItem.mShowSwitch.allowShowInteractionCount
                            } else {
                                lastShowSwitch.allowShowHitCount = GlobalSwitch.allowShowHitCount
                                lastShowSwitch.allowShowPublishDate = GlobalSwitch.allowShowPublishDate
                                lastShowSwitch.allowShowSource = GlobalSwitch.allowShowSource
                                lastShowSwitch.allowShowComment = GlobalSwitch.allowShowComment
                                lastShowSwitch.allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount
                            }
                        }
                        articleItemTypeA.setmShowSwitch(lastShowSwitch)
                        titles.add(title)
                        catalogs.add(catalog)
                        //空白情怀瀑布流组件(999988)显示瀑布流fragment，其它显示列表fragment
                        if (componentItem.widget == 999988) {
                            fragments.add(TabWaterfallFragment.newInstance(catalog.getCatid(), catalog))
                        } else {
                            fragments.add(TabListFragment.newInstance(catalog.getCatid(), catalog))
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // tempTabName starts at the first title so the first switch report has a previous
            // name.
            if (titles.isNotEmpty()) {
                tempTabName = titles[0];
            }

            // The page limit equals the tab count, so no tab page is destroyed when switching.
            mConsecutiveViewPager?.offscreenPageLimit = fragments.size
            adapter = PagerAdapter(fragments, titles, childFragmentManager)
            mConsecutiveViewPager?.adapter = adapter
            // Swiping between pages is off by default; only the waterfall widget turns it back on
            // below.
            mConsecutiveViewPager?.setNoScroll(true)
            tabLayout.setViewPager(mConsecutiveViewPager)
            if (titles.isNotEmpty()) {
                tabLayout.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSelectedSize.toFloat())
                tabLayout.getTitleView(0).typeface = Typeface.DEFAULT_BOLD
            }
            mConsecutiveViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Reports the switch from the previous title to the new one, then sets the
                // footer's no-more-data state from the new page's hasMore.
                override fun onPageSelected(position: Int) {
                    var currentTabName: String? = titles[position]
                    if (currentTabName != null) {
                        TXReportManager.getInstance()
                            .app_jhapp_home_lrnarm_ctgy2_swh(tempTabName, currentTabName);
                    }

                    // 处理用户选中哪个tab，上一次选中是哪个tab
                    tempTabName = currentTabName;

                    val fragment = fragments[position]
                    if (fragment is TabListFragment) {
                        refreshLayout?.setNoMoreData(!fragment.hasMore)
                    } else if (fragment is TabWaterfallFragment) {
                        refreshLayout?.setNoMoreData(!fragment.hasMore)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })


            // For the waterfall widget, pages can be swiped and the bar is hidden when there is
            // one tab or none; for example, a single title gives GONE.
            if (componentItemNew.getWidget() == 999988) {
                //瀑布流可以左右滑切换
                mConsecutiveViewPager?.setNoScroll(false)
                //如果只有1个tab不显示
                if (titles.size <= 1) {
                    tabContainer.visibility = View.GONE
                } else {
                    tabContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    var recyclerView2: RecyclerView? = null

    /**
     * View holder for a grid cell; only the logo image is kept.
     */
    class Holder() {
        var logoIv: ImageView? = null
    }

    data class Item(val icon: String?, val icon_selected: String?)

    /**
     * Grid adapter for the 89 widget's icons. The cell at selectPosition is drawn with
     * icon_selected and all others use icon.
     */
    class Adapter(val context: Context) : BaseAdapter() {
        var selectPosition = 0
        /**
         * ConstraintLayout ratio string applied to every icon; setComponent89 replaces it using
         * ratio_y and ratio_x.
         */
        var dimensionRatio = "W,9:16"
        val list = mutableListOf<Item>()

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView through the Holder stored in its tag and inflates a new view only
         * when none is given.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view: View
            var holder: Holder

            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_component89, parent, false)
                holder = Holder()
                view.findViewById<ImageView>(R.id.logoIv).let {
                    holder.logoIv = it
                }
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as Holder
            }
            val item = list.get(position)
            if (selectPosition == position) {
                holder.logoIv?.let {
                    it.loadX(item.icon_selected, 2, 1, false)
                }
            } else {
                holder.logoIv?.let {
                    it.loadX(item.icon, 2, 1, false)
                }
            }
            // The logo has to sit in a ConstraintLayout for this cast to hold.
            val layoutParams = holder.logoIv?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = dimensionRatio
            holder.logoIv?.layoutParams = layoutParams
            return view
        }


    }

    private var component89View: View? = null

    /**
     * Builds the 89 block: a grid of icons above a RecyclerView of the components that follow it.
     * Scrolling the list moves the grid selection and clicking a grid cell scrolls the list, so
     * cell i is paired with list row i.
     */
    private fun setComponent89(componentItem: ComponentItem, contentList: List<ComponentItem>) {
        //component89 是作为祖先容器，里面放置gridview和一个Recyclerview,其它的组件就封装到recyclerview里面
        refreshLayout.setEnableLoadMore(false)//不允许上拉加载


        // With attachToRoot true, inflate adds the layout to scroller and returns scroller itself,
        // so the lookups below search the whole scroller.
        component89View = LayoutInflater.from(requireContext()).inflate(
            R.layout.component_type89, scroller, true
        )
        if (component89View != null) {
            val grid: GridView = component89View!!.findViewById(R.id.gridView)
            val tabContainer = component89View!!.findViewById<FrameLayout>(R.id.tabContainer)
            // The column count comes from the component's col value.
            grid.numColumns = componentItem.getCol()
            val adapter = Adapter(requireContext())
            gridView.adapter = adapter
            adapterComponent = ComponentRecyclerAdapter(requireContext())
            adapterComponent?.catalogItem = catalogItem //传递整个栏目的信息
            val mRecyclerView =
                component89View!!.findViewById<RecyclerView>(R.id.recyclerView2)
            recyclerView2 = mRecyclerView
            val recyclerLayoutManager = LinearLayoutManager(requireContext())
            recyclerView2?.layoutManager = recyclerLayoutManager
            recyclerView2?.adapter = adapterComponent
            recyclerLayoutManager.findFirstVisibleItemPosition()
            recyclerView2?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 列表滚动时同步选中宫格中对应的项
                    val firstPosition = recyclerLayoutManager.findFirstVisibleItemPosition()
                    // Only a real position that differs from the selection triggers a redraw; the
                    // -1 returned for an empty list is ignored.
                    if (firstPosition >= 0 && firstPosition != adapter.selectPosition) {
                        adapter.selectPosition = firstPosition
                        adapter.notifyDataSetChanged()
                    }
                }
            })

            grid.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The selection, scroll and grid redraw happen only when isFastClick() returns
                    // true.
                    if (isFastClick()) {
                        scroller.scrollToChild(tabContainer)
                        adapter.selectPosition = position
                        adapter.notifyDataSetChanged()
                        recyclerLayoutManager.scrollToPositionWithOffset(position, 0)

                    }
                }

            }

            //数据绑定
            val component89other_field = componentItem.orginDataObject
            // If the data has no other_field object, the ratio stays 1 and 1, giving W,1:1; with
            // ratio_x 16 and ratio_y 9 it becomes W,9:16.
            var ratio_x = 1
            var ratio_y = 1
            if (component89other_field != null) {
                val other = component89other_field.optJSONObject("other_field")
                if (other != null) {
                    ratio_x = other.optInt("ratio_x")
                    ratio_y = other.optInt("ratio_y")
                }
                //当前只考虑W
                adapter.dimensionRatio = "W," + ratio_y + ":" + ratio_x
                // Each element object gives one grid item, and entries that are not objects are
                // skipped.
                val array = component89other_field.optJSONArray("element")
                val length = array.length()
                val list = mutableListOf<Item>()
                for (i in 0 until length) {
                    val element = array.optJSONObject(i)
                    if (element != null) {
                        val icon = element.optString("icon")
                        val icon_selected = element.optString("icon_selected")
                        list.add(Item(icon = icon, icon_selected = icon_selected))
                    }
                }
                adapter.list.clear()
                adapter.list.addAll(list)
                adapter.notifyDataSetChanged()
            }
            if (adapterComponent != null) {
                // The list rows are the components collected after the 89 widget.
                adapterComponent?.setData(contentList)
            }
            //刷新全部内容
            adapterComponent?.notifyItemRangeChanged(0, contentList.size)
        }
    }

    /**
     * Scrolls back to the first child, then starts the refresh after 300 ms, which ends up in
     * onRefresh.
     */
    override fun f5() {
        scroller.scrollToChild(scroller.getChildAt(0))
        refreshLayout.autoRefresh(300)
    }

    /**
     * Scrolls to the top in the same way as f5, without a refresh.
     */
    override fun gun() {
        scroller.scrollToChild(scroller.getChildAt(0))
    }

    /**
     * Tears down in this order: tab fragments dropped, pending builds cancelled, lock released,
     * view slots emptied, adapters and listeners detached, then the base class, then
     * TXReportManager's clearThirdAndFourTabInfo.
     */
    override fun onDestroyView() {
        fragments.clear()
        // cancel(true) interrupts tasks still running; a task cancelled before it finishes never
        // increments its counter.
        for (future in futureTasks) {
            future.cancel(true)
        }
        futureTasks.clear()
        // A cancelled build never reaches afterAsyncLoadUI, so its lock is released here.
        syncLock = false
        moreViews.clear()
        moreViewsCache.clear()
        childFragmentManager.fragments.clear()
        adapterComponent?.destroy()
        componentAdapter?.clearEvent()
        mConsecutiveViewPager?.adapter = null
        mConsecutiveViewPager?.clearOnPageChangeListeners()
        dataInvoker?.destory()
        // The listeners on the refresh layout are removed so it no longer calls back into this
        // fragment.
        view?.findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout)?.let {
            it.setOnRefreshListener(null)
            it.setOnLoadMoreListener(null)
        }
        super.onDestroyView()
        TXReportManager.getInstance().clearThirdAndFourTabInfo(); // 清除数据
    }


    /**
     * Each call removes any pending report and posts a new one 1000 ms later, so a burst of
     * scroll-idle events yields one report 1 s after the last.
     */
    private fun app_jhapp_home_subtab_content_imp() {
        //初始化状态回来，此时主动触发一次数据曝光
        if (!dataReady) return
        scroller?.let {
            it.removeCallbacks(app_jhapp_home_subtab_content_impRunable)
            it.postDelayed(app_jhapp_home_subtab_content_impRunable, 1000)
        }
    }

    /**
     * Runs on the main thread after the delay and hands the walk to the exposure pool's executor.
     * Each visible component view with an IExposure holder reports every article with its index,
     * and then the current tab page, if it is IExposure, reports its articles.
     */
    private val app_jhapp_home_subtab_content_impRunable = Runnable {
        ExposurePoolService.getExecutorService().execute {
            if (componentContainer != null) {
                val childCount = componentContainer.getContainer().childCount
                try {
                    for (i in 0 until childCount) {
                        val childAt = componentContainer.getContainer().getChildAt(i)
                        // Only children that TXReportManager.getVisibility accepts are reported.
                        if (TXReportManager.getVisibility(childAt)) {
                            var o = childAt.getTag(R.id.component3_viewholder)
                            if (o == null) {
                                o = childAt.getTag()
                            }
                            if (o != null) {
                                if (o is IExposure) {
                                    val articleItems = o.exposureArticles
                                    val componentItem = o.exposureComponentItem
                                    titleName = componentItem?.title;//优先通过组件的标题传递进去
                                    if (TextUtils.isEmpty(titleName)) {
                                        titleName =
                                            TXReportManager.getInstance().currentNavigate.getTabName();//如果组件标题为null或者为空串，再通过外面页面传递进来的通过tab标题名称进行传递
                                    }
                                    // 通过一个变量来传递标题名称
                                    if (articleItems != null) {
                                        val size = articleItems.size;
                                        for (j in 0 until size) {
                                            val articleItem = articleItems[j];
                                            // positionInList is set to the article's index within
                                            // its component before both reports.
                                            articleItem.positionInList = j;
                                            TXReportManager.getInstance().app_jhapp_home_subtab_content_imp(
                                                articleItem,
                                                componentItem,
                                                catalogItem
                                            );
                                            TXReportManager.getInstance()
                                                .app_jhapp_explore_service_cntnt_imp(articleItem, j, titleName)
                                        }
                                    }
                                } else if (o is ComponentHolder) {

                                }
                            }
                        }
                    }

                    //处理tab组件的数据
                    val mCurrentPosition = mConsecutiveViewPager?.currentItem ?: 0
                    // With no pager the current item defaults to 0, and with no adapter iFragment
                    // is null and the tab part is skipped.
                    var iFragment = adapter?.getItem(
                        mCurrentPosition
                    );

                    if (iFragment is IExposure) {
                        val articleItems = iFragment.exposureArticles
                        val componentItem = iFragment.exposureComponentItem
                        val tabTitle = componentItem?.title;
                        if (articleItems != null) {
                            for (j in 0 until articleItems.size) {
                                val articleItem = articleItems[j];
                                articleItem.positionInList = j;
                                TXReportManager.getInstance().app_jhapp_home_subtab_content_imp(
                                    articleItem,
                                    componentItem,
                                    catalogItem
                                );
                                // Tab articles are reported with the component title, or with the
                                // catalog name when that title is empty.
                                TXReportManager.getInstance().app_jhapp_explore_service_cntnt_imp(
                                    articleItem,
                                    j,
                                    if (!TextUtils.isEmpty(
                                            tabTitle
                                        )
                                    ) tabTitle else catalogItem?.getName()
                                );
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
