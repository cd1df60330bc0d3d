/*
 * Shows a three-column grid of video items for one catalog, with three horizontal filter rows
 * (country, type, year) above it and pull-to-refresh and load-more paging. initArgs resolves the
 * catalog and navigate data and builds the list data invoker with its callback; initView then
 * wires the views, loads the first page and requests the filter categories. Until a filter chip is
 * tapped, pages come through NewsListDataInvoker and arrive in BaseNewsDataInvokeCallBack; a tap
 * sets chooseType, after which refresh and load-more go through the filtered JSON request in
 * getDramaData. Both paths share pageIndex, and all Rx subscriptions are collected in
 * compositeDisposable for disposal in onDestroy.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.LogUtil
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.backgroundResource
import org.json.JSONArray
import org.json.JSONObject

class MovieFragment : HqyNavFragment(), BaseRecyclerAdapter.ItemClickListener,
    ToolBarActionF5OrTop {
    val LOGIN = 1//类型
    val REFRESH = 2
    var Mode = REFRESH
    /**
     * One-based page number shared by both loading paths: refresh sets it to 1, loadMore raises it
     * before the request, and failure handlers lower it again. For example, a failed page 3 leaves
     * it at 2, so the next load-more asks for page 3 again.
     */
    var pageIndex = 1
    var perPageSize = 20
    /**
     * Read from the "catalog" argument; its catname is matched against the names in
     * navigate.categoryChildren to pick the programid and catid for the network requests.
     */
    var catalogItem: CatalogItem? = null
    var catalogID: String? = null
    var dataInvoker: NewsListDataInvoker? = null
    var dataCallback: BaseDataInvokeCallBack<out BaseMessageReciver>? = null
    lateinit var movieGridAdapter: MovieListAdapter
    lateinit var countryAdapter: CategoryAdapter
    lateinit var typeAdapter: CategoryAdapter
    lateinit var yearAdapter: CategoryAdapter
    /**
     * Stays false until a category chip is tapped; refresh and loadMore read it to choose between
     * load() and getDramaData(). Nothing shown here sets it back to false.
     */
    private var chooseType = false
    override fun getLayoutResID(): Int {
        return R.layout.movie_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch()
    }

    override fun initView() {
        // Opens the search screen by class name string, and only when isFastClick() returns true.
        requireView().findViewById<FrameLayout>(R.id.layout_search).setOnClickListener {
            if (isFastClick()) {
                var intent = Intent()
                intent.setClassName(
                    requireContext(),
                    "com.fenralia.app.appfactory.activity.search.SearchActivity"
                )
                startActivity(intent)
            }
        }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

        })
        // Three columns per row, scrolling vertically.
        val manager = GridLayoutManager(activity, 3)
        manager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(manager)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setBackgroundColor(Color.WHITE)
        movieGridAdapter = MovieListAdapter(requireActivity())
        movieGridAdapter.setItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(movieGridAdapter)

        // The retry tip shows the loading state and calls refresh(), so a retry uses whichever
        // loader chooseType currently selects.
        loadingView = mRootView.findViewById<View>(R.id.mLoadingView)
        loadingImage = loadingView.findViewById<View>(R.id.image_loading) as ImageView
        retryTips = loadingView.findViewById<View>(R.id.retryTips)
        retryTips?.setOnClickListener {
            showStateView(TYPE_LOADING, false)
            refresh()
        }

        // Each filter row has its own CategoryAdapter and choosePosition, and getDramaData reads
        // all three selections together.
        requireView().findViewById<RecyclerView>(R.id.country_content)
            .setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false))
        countryAdapter = CategoryAdapter(R.layout.category_item)
        requireView().findViewById<RecyclerView>(R.id.country_content).setAdapter(countryAdapter)

        requireView().findViewById<RecyclerView>(R.id.type_content)
            .setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false))
        typeAdapter = CategoryAdapter(R.layout.category_item)
        requireView().findViewById<RecyclerView>(R.id.type_content).setAdapter(typeAdapter)

        requireView().findViewById<RecyclerView>(R.id.year_content)
            .setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false))
        yearAdapter = CategoryAdapter(R.layout.category_item)
        requireView().findViewById<RecyclerView>(R.id.year_content).setAdapter(yearAdapter)

        // chooseType is still false here, so the first page comes from dataInvoker; the filter
        // chips fill in later, when getCategoryData's response arrives.
        refresh()
        getCategoryData()
    }

    /**
     * Fragment arguments win over saved arguments and are copied into saveInstanceArguments.
     * navigate falls back to the base class value when the catalog has none. The callback must be
     * created before the invoker, because the invoker receives dataCallback when it is
     * constructed; with the order reversed it would get null.
     */
    override fun initArgs() {
        super.initArgs()
        if (getFragmentArguments() != null) {
            saveInstanceArguments = getFragmentArguments()
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable<Parcelable>("catalog") as CatalogItem?
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable<Parcelable>("catalog") as CatalogItem?
        }
        navigate = if (catalogItem != null && catalogItem!!.navigate != null) {
            catalogItem!!.navigate
        } else super.navigate
        initCallBackInstance()
        initDataInvoker()
    }

    /**
     * Finds the programid of the navigate child whose name equals the catalog's catname. If
     * several match, the last one wins, and -1 means none matched, in which case programId is left
     * out of the request. The response fills the three filter rows.
     */
    private fun getCategoryData() {
        val navigate = navigate
        val categoryChildren = navigate?.categoryChildren
        var programId = -1
        if (navigate != null && categoryChildren != null) {
            for (children in categoryChildren) {
                if (children.name == catalogItem?.catname) {
                    programId = children.programid
                }
            }
        }
        val data = LinkedHashMap<String, Any>()
        if (programId != -1) data["programId"] = programId
        SpiderCmsApi
            .getSpiderCmsApi(requireContext())
            .getCategory(getString(R.string.tenantid), data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CategoryData> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onError(e: Throwable) {
                    // Errors are only logged, and only while the activity is still alive.
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    } else Log.e(TAG, e.message.toString())
                }

                override fun onComplete() = Unit

                override fun onNext(t: CategoryData) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    } else if (t.isSuccess) {
                        // The server lists are appended, and the year list is reversed before the
                        // leading entry is inserted. For example, years [2019, 2020, 2021] become
                        // [2021, 2020, 2019], and then the entry at index 0 is added in front.
                        countryAdapter.data.addAll(t.data.country)
                        typeAdapter.data.addAll(t.data.type)
                        yearAdapter.data.addAll(t.data.year)
                        yearAdapter.data.reverse()

                        // Position 0 in each row is the no-filter entry: getDramaData skips a
                        // selection of 0, and choosePosition starts at 0, so this entry is
                        // highlighted at first.
                        countryAdapter.data.add(0, "全部")
                        typeAdapter.data.add(0, "全部")
                        yearAdapter.data.add(0, "全部")

                        countryAdapter.notifyItemRangeChanged(0, t.data.country.size)
                        typeAdapter.notifyItemRangeChanged(0, t.data.type.size)
                        yearAdapter.notifyItemRangeChanged(0, t.data.year.size)
                    }
                }
            })
    }

    /**
     * Builds the query from the three chosen positions. For example, country at position 2 sends
     * data[2] as "country", type at position 0 sends no "seriesType", and year at position 1 sends
     * data[1] as "year". Empty values are also left out by the length checks. Paging fields are
     * always sent.
     */
    private fun getDramaData() {
        loadingView.setBackgroundColor(Color.TRANSPARENT)
        showStateView(TYPE_LOADING, false)
        val cpos = countryAdapter.choosePosition
        val tpos = typeAdapter.choosePosition
        val ypos = yearAdapter.choosePosition
        val country = if (cpos != 0) countryAdapter.data[cpos] else ""
        val type = if (tpos != 0) typeAdapter.data[tpos] else ""
        val year = if (ypos != 0) yearAdapter.data[ypos] else ""
        val mMap = LinkedHashMap<String, Any>()
        if (country.toString().length > 0) mMap["country"] = country
        if (type.toString().length > 0) mMap["seriesType"] = type
        if (year.toString().length > 0) mMap["year"] = year
        mMap["pageNumber"] = pageIndex
        mMap["pageSize"] = perPageSize
        val navigate = navigate
        var catid = ""
        // Picks the catid of the child whose name matches catname, last match winning. catalogIds
        // is sent as an empty string when no child matches.
        if (navigate != null && navigate.categoryChildren != null) {
            for (children in navigate.categoryChildren) {
                if (children.name == catalogItem?.catname) {
                    catid = children.catid
                }
            }
        }
        mMap["catalogIds"] = catid
        SpiderCmsApi.getSpiderCmsApiJson(requireContext())
            .findSeriesPageForApp(getString(R.string.tenantid), mMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                // Stops both the refresh and load-more indicators. A failed later page steps
                // pageIndex back so load-more retries it, while a failed first page swaps the grid
                // for the empty view.
                override fun onError(e: Throwable) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {

                    } else {
                        Log.e(TAG, e.message.toString())
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()
                        closeStateView()
                        if (pageIndex > 1) {
                            pageIndex--
                        } else {
                            requireView().findViewById<TextView>(R.id.empty_content).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                View.GONE
                        }
                    }
                }

                override fun onComplete() = Unit
                override fun onNext(t: JSONObject) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()
                        closeStateView()
                        // hasNextPage drives the no-more-data footer. Page 1 clears the grid
                        // first, so a refresh replaces the items and a load-more appends to them.
                        if (t.optBoolean("success")) {
                            val dataObj: JSONObject? = t.optJSONObject("data")
                            if (dataObj != null) {
                                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                                    .setNoMoreData(!dataObj.optBoolean("hasNextPage"))
                                if (pageIndex == 1) {
                                    movieGridAdapter.data.clear()
                                }
                                val jSONArray: JSONArray? = dataObj.optJSONArray("pageRecords")
                                if (jSONArray != null && jSONArray.length() > 0) {
                                    val contentList: MutableList<ArticleItem> = mutableListOf()
                                    // Maps each pageRecords element to an ArticleItem.
                                    // commentCount is read twice: once as a long, and once as an
                                    // int turned into its display string.
                                    for (i in 0 until jSONArray.length()) {
                                        val item = jSONArray.optJSONObject(i)
                                        val articleItem = ArticleItem()
                                        articleItem.id = item.optLong("id")
                                        articleItem.logo = item.optString("logo")
                                        articleItem.title = item.optString("title")
                                        // "type" may come as a numeric string; a missing or
                                        // non-numeric value keeps the item's default type.
                                        articleItem.type= item.optInt("type", articleItem.type)
                                        articleItem.url = item.optString("url")
                                        // Stores the nested object as JSON text, or an empty
                                        // string when it is absent.
                                        articleItem.appCustomParams = item.optJSONObject("appCustomParams")?.toString() ?: ""
                                        articleItem.author = item.optString("author")
                                        articleItem.Author = item.optString("Author")
                                        articleItem.favorCount_format = item.optInt("favorCount").toString()
                                        articleItem.commentCount = item.optLong("commentCount")
                                        articleItem.commentCount_format = item.optInt("commentCount").toString()
                                        articleItem.catalogId = item.optInt("catalogId")
                                        contentList.add(articleItem)
                                    }
                                    requireView().findViewById<TextView>(R.id.empty_content).visibility = View.GONE
                                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                                    movieGridAdapter.data.addAll(contentList)
                                } else {
                                    movieGridAdapter.data.addAll(mutableListOf())
                                    if (movieGridAdapter.data.isEmpty()) {
                                        requireView().findViewById<TextView>(R.id.empty_content).visibility = View.VISIBLE
                                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                                    }
                                }
                            } else {
                                // A missing data object, or success being false, shows the empty
                                // view no matter which page was asked for.
                                movieGridAdapter.data.addAll(mutableListOf())
                                requireView().findViewById<TextView>(R.id.empty_content).visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            }
                        } else {
                            movieGridAdapter.data.addAll(mutableListOf())
                            requireView().findViewById<TextView>(R.id.empty_content).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        }
                        // The grid is redrawn in full after every branch.
                        movieGridAdapter.notifyDataSetChanged()
                    }
                }

            })
    }

    /**
     * Resets to the first page before loading; the loader that runs depends on whether a filter
     * chip has been tapped.
     */
    private fun refresh() {
        pageIndex = 1
        if (chooseType) {
            getDramaData()
        } else {
            load()
        }
    }

    private fun loadMore() {
        // Raised before the request so it names the page being fetched; failure handlers lower it
        // back.
        pageIndex++
        if (chooseType) {
            getDramaData()
        } else {
            load()
        }
    }

    /**
     * Asks the invoker for catalogID at the current page. Results come back through dataCallback,
     * in success or fault. Nothing is requested while dataInvoker is null.
     */
    private fun load() {
        Mode = REFRESH
        if (dataInvoker != null) {
            dataInvoker!!.getContentListWithAd(catalogID, pageIndex, perPageSize, null)
        }
    }

    /**
     * 初始化数据分发器
     */
    private fun initDataInvoker() {
        dataInvoker = NewsListDataInvoker(dataCallback)
    }

    /**
     * 初始化数据请求回调实例
     */
    private fun initCallBackInstance() {
        // If creating the callback throws, dataCallback stays null and initDataInvoker passes null
        // to the invoker.
        try {
            dataCallback = BaseNewsDataInvokeCallBack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * index refers to movieGridAdapter's data, and the item's type decides how NewsItemClickUtils
     * opens it, with the current catalogItem passed along.
     */
    override fun onItemClick(
        index: Int,
        isFromAdaptor: Boolean,
        adapter: BaseRecyclerAdapter<*>?
    ) {
        val item: ArticleItem = movieGridAdapter.getItem(index)
        var type: Int = item.type
        NewsItemClickUtils.OpenItemNewsHandle(context, type, item, catalogItem)
    }

    /**
     * Disposes every request started by getCategoryData and getDramaData, then releases the
     * invoker.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        if (dataInvoker != null) {
            dataInvoker!!.destory()
        }
    }

    protected fun getDataInvokeCallBackClass(): Class<out BaseDataInvokeCallBack<out BaseMessageReciver>> {
        return BaseNewsDataInvokeCallBack::class.java
    }

    /**
     * An inner class, so it can reach the fragment's views, pageIndex and adapter. fault() is
     * shared by the concrete callbacks and returns early once the activity is gone.
     */
    abstract inner class BaseDataInvokeCallBack<T> : DataInvokeCallBack<T> {
        override fun fault(msg: Any) {
            if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                return
            }
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // Steps the page back after a failure. A failed first page leaves pageIndex at 0 until
            // the next refresh sets it to 1.
            pageIndex--
            if (movieGridAdapter != null && (movieGridAdapter.data == null || movieGridAdapter.data.size == 0)) {
                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
            } else if (movieGridAdapter != null && (movieGridAdapter.data == null || movieGridAdapter.data.size == 0)) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                closeStateView()
            }
            // After the lifecycle check, every fault ends with this toast.
            ViewUtils.showToast(
                activity as Context, "获取数据失败"
            )
        }

    }

    /**
     * Stops the refresh indicator only for page 1, and ends load-more with or without the
     * no-more-data footer according to result.more. The float button is set up only from the first
     * page's response.
     */
    inner class BaseNewsDataInvokeCallBack : BaseDataInvokeCallBack<ArticleListData>() {
        override fun success(result: ArticleListData?) {
            if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                return
            }
            if (pageIndex == 1)
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            if (result != null) {
                if (!result.more) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMoreWithNoMoreData()
                } else {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMore()
                }
                val dataObject = result.orginData.optJSONObject("data")
                //显示悬浮按钮
                if (pageIndex == 1) {
                    if (FloatButtonGroup.haveFloatField(dataObject)) initFloatWin(dataObject) else hideFloatWin()
                }
                if (result.articleList != null) {
                    closeStateView()
                    // Page 1 replaces the grid contents; later pages append to them.
                    if (pageIndex == 1) {
                        movieGridAdapter.data.clear()
                    }
                    movieGridAdapter.itemCount
                    movieGridAdapter.data.addAll(result.articleList)
                    LogUtil.i("result.componentItems " + result.componentItems.size)
                    movieGridAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * A tapped chip becomes choosePosition, switches the fragment to filtered loading, reloads
     * from page 1 and redraws this row so the highlight moves. Each row keeps its own selection.
     */
    inner class CategoryAdapter(layoutRes: Int) :
        BaseQuickAdapter<Any, BaseViewHolder>(layoutRes) {
        var choosePosition = 0
        override fun convert(helper: BaseViewHolder, item: Any?) {
            val tv = helper.getView<TextView>(R.id.content)
            if (item != null) {
                tv.text = item.toString()
                // The highlight follows the position at bind time, so it moves to the new chip
                // only after the notifyDataSetChanged that follows a tap.
                if (helper.adapterPosition == choosePosition) {
                    tv.backgroundResource = R.drawable.shape_f4f4f4_corner_4_bg
                    tv.setTextColor(Color.parseColor("#FD4E03"))
                } else {
                    // A resource of 0 removes the highlight background from chips that are not
                    // selected.
                    tv.backgroundResource = 0
                    tv.setTextColor(Color.parseColor("#333333"))
                }
            }
            // The listener is set again on every bind, and it reads adapterPosition at click time
            // rather than at bind time.
            helper.itemView.setOnClickListener {
                if (isFastClick()) {
                    chooseType = true
                    choosePosition = helper.adapterPosition
                    refresh()
                    notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Scrolls to the top, then starts a delayed auto-refresh, which triggers onRefresh and so
     * refresh().
     */
    override fun f5() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .scrollToPosition(0)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh(200)
    }

    override fun gun() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
