/*
 * Shows a three-column grid of video albums, filtered by a category tree and an optional sort
 * order, with pull-to-refresh and paging. initArgs wires a NewsListDataInvoker to
 * BaseNewsDataInvokeCallBack. load() asks it for the catalog's content, and success() parses that
 * into top-level categories, fills map with each category's rows of chips, picks the default
 * selections, then calls getDramaData. getDramaData sends pageIndex, orderField, cateId and the
 * ids held in categoryMap to SpiderCmsApi, then fills movieGridAdapter. Taps on the top-level
 * strip, a chip or a sort tab rewrite categoryMap or orderField and request page 1 again.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.DeviceUtils
import com.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_movie_series.*

import org.json.JSONObject

/**
 * Implements BaseRecyclerAdapter.ItemClickListener so that taps in movieGridAdapter reach
 * onItemClick.
 */
class MovieSeriesFragment : HqyNavFragment(), BaseRecyclerAdapter.ItemClickListener {
  
  var catalogID: String? = null
  var catalogItem: CatalogItem? = null
  var dataInvoker: NewsListDataInvoker? = null
  var dataCallback: BaseDataInvokeCallBack<out BaseMessageReciver>? = null
  var orderField: String? = null
  val LOGIN = 1
  val REFRESH = 2
  var Mode = REFRESH
  /**
   * One-based page for getDramaData. It is reset to 1 on refresh and on category changes, raised
   * by loadMore, and lowered again when a request fails.
   */
  var pageIndex = 1
  var perPageSize = 20
  /**
   * Set from navigate.catid of the category response, and sent as catalogIds only when it is
   * non-empty.
   */
  private var cateId:String?=""
  /**
   * Maps a top-level category id to its rows. Each row's meta holds a second-level item first,
   * then that item's children. A second-level item without children yields a row with an empty
   * meta.
   */
  private var map: MutableMap<Int, List<MovieCategoryDataBean>> = mutableMapOf()
  /**
   * Key 1 holds the chosen top-level id, and key row+2 holds the chip chosen in that row. A row's
   * key is absent while its first item is chosen. mutableMapOf keeps insertion order, so ids are
   * joined in that order; for example {1:10, 2:25, 4:31} is sent as "10,25,31".
   */
  private var categoryMap: MutableMap<Int, Int> = mutableMapOf()
  /**
   * Fresh fragmentArguments win and are copied into saveInstanceArguments. Without them, the saved
   * arguments are read instead.
   */
  override fun initArgs() {
    super.initArgs()
    fragmentArguments?.let {
      this.saveInstanceArguments = fragmentArguments
      catalogID = saveInstanceArguments?.getString("id")
      catalogItem = saveInstanceArguments?.getParcelable("catalog")
    } ?: saveInstanceArguments?.let {
      catalogID = saveInstanceArguments?.getString("id")
      catalogItem = saveInstanceArguments?.getParcelable("catalog")
    }
    // Uses the catalog's own navigate when it has one, otherwise the inherited value.
    navigate =
      if (catalogItem != null && catalogItem?.navigate != null) catalogItem?.navigate else super.navigate
    // The callback must exist before initDataInvoker runs, because the invoker receives
    // dataCallback when it is constructed.
    initCallBackInstance()
    initDataInvoker()
  }
  
  override fun getLayoutResID(): Int {
    return R.layout.fragment_movie_series
  }
  
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    navPaddingTopMatch(this)
  }
  
  override fun initView() {
    // Sort tabs are only shown and wired when DeviceUtils.isCus(context) is true. Otherwise
    // orderField stays null and no sort is sent.
    if (DeviceUtils.isCus(context)) {
      ll_tab?.visibility = View.VISIBLE
      // Selects "all" without fetching, since initView already ends with load().
      setOrderField(0, false)
      RxUtils.rxClick(tv_all) {
        setOrderField(0, true)
      }
      RxUtils.rxClick(tv_publishDate) {
        setOrderField(1, true)
      }
      RxUtils.rxClick(tv_hitCount) {
        setOrderField(2, true)
      }
    } else {
      ll_tab?.visibility = View.GONE
    }
    layout_search.setOnClickListener {
      if (isFastClick) {
        val intent = Intent()
        // The search screen is started by its class name as a string, so a renamed class only
        // fails at runtime.
        intent.setClassName(requireContext(), "com.fenralia.app.appfactory.activity.search.SearchActivity")
        startActivity(intent)
      }
    }
    refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
      override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
      }
      
      override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMore()
      }
    })
    // Three equal columns, filled row by row.
    val manager = GridLayoutManager(activity, 3)
    manager.orientation = RecyclerView.VERTICAL
    recyclerView.layoutManager = manager
    recyclerView.setBackgroundColor(Color.WHITE)
    movieGridAdapter = MovieSeriesListAdapter(requireActivity())
    movieGridAdapter.setItemClickListener(this)
    recyclerView.adapter = movieGridAdapter
    loadingView = mRootView.findViewById(R.id.mLoadingView)
    loadingImage = loadingView.findViewById(R.id.image_loading)
    retryTips = loadingView.findViewById(R.id.retryTips)
    // Shows the loading state, then retries through refresh(), which rebuilds the tree if it never
    // loaded.
    retryTips?.setOnClickListener { //重新加载
      showStateView(TYPE_LOADING, false)
      refresh()
    }
    rcyMainType.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)
    countryAdapter = CategoryAdapter(R.layout.item_series_category)
    rcyMainType.adapter = countryAdapter
    // The highlight is updated before the map.isEmpty() check, so the strip responds even before
    // the tree is built.
    countryAdapter?.setOnItemClickListener { adapter, view, position ->
      countryAdapter.choosePosition=position
      countryAdapter.notifyDataSetChanged()
      if (map.isEmpty()) return@setOnItemClickListener
      if (!countryAdapter.data.isNullOrEmpty() && countryAdapter.data.size >= position) {
        childCategoryAdapter?.let {
          // Clearing categoryMap drops every chip filter from the previous top-level category. For
          // example, tapping a category with id 40 leaves {1:40}.
          categoryMap.clear()
          categoryMap[1] = countryAdapter.data[position]?.id!!
          map[countryAdapter.data[position]?.id!!]?.let {
            // 更新数据
            it.forEach {
              // Selects only the first item in each row, so each row's highlight matches the
              // emptied categoryMap.
              it.meta?.forEachIndexed { index, data -> data.selected = index == 0 }
            }
          }
          it.setNewData(map[countryAdapter.data[position]?.id!!])
          it.notifyDataSetChanged()
          // A new filter always starts again from page 1.
          pageIndex = 1
          getDramaData()
        }
      }
    }
    // Vertical list of rows; each row holds its own horizontal chip list.
    rcyChild.layoutManager=LinearLayoutManager(requireContext())
    childCategoryAdapter=ChildCategoryAdapter()
    rcyChild.adapter=childCategoryAdapter
    load()
  }
  override fun onResume() {
    super.onResume()
    // On each resume this refetches the tree if the top-level list is still empty. Otherwise it
    // refetches page 1 with the current filters.
    refresh()
  }
  /**
   * Shows a transparent loading state over the grid, builds the request from the current filters
   * and page, then replaces or extends the grid.
   */
  private fun getDramaData() {
    loadingView.setBackgroundColor(Color.TRANSPARENT)
    showStateView(TYPE_LOADING, false)
    // Each non-null value is prefixed with a comma, so a non-empty result starts with "," and the
    // leading comma is cut off below.
    val joinedCategoryString = buildString {
      categoryMap.keys.forEach { key ->
        // 将对应的 value 以逗号开头添加到 StringBuilder
        if (categoryMap.get(key)!=null){
          append(",")
          append("${categoryMap.get(key)}")
        }
        
        Log.e("getDramaData", "key= $key and value= ${categoryMap.get(key)}")
      }
    }
    val params = mutableMapOf<String, Any>()
    params["pageNumber"] = pageIndex
    params["pageSize"] = perPageSize
    // Sorting is only sent with a field; "all" leaves orderField null, so neither key is added.
    if(!TextUtils.isEmpty(orderField)){
      params["orderField"] = orderField!!
      params["orderDirection"] = "DESC"
    }
    if(!cateId.isNullOrEmpty()){
      params["catalogIds"] = cateId!!
    }
    if(joinedCategoryString.startsWith(",")){
      val value = joinedCategoryString.substring(1, joinedCategoryString.length)
      params["albumTypeIds"] = value
    }
    // The request runs on the io scheduler, with results on the main thread. The subscription
    // joins compositeDisposable, which onDestroy disposes.
    SpiderCmsApi.getSpiderCmsApiJson(requireContext())
      .findSeriesVideoAlbumPage(getString(R.string.tenantid), params)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
          compositeDisposable.add(d)
        }
        
        override fun onNext(t: JSONObject) {
          // Skips UI work once the host activity is gone or closing.
          if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
          }
          // Both indicators are finished, since the same path serves pull-to-refresh and
          // load-more.
          refreshLayout.finishRefresh()
          refreshLayout.finishLoadMore()
          closeStateView()
          if (t.optBoolean("success")) {
            val jsonObject = t.optJSONObject("data")
            jsonObject?.let {
              // A false hasNextPage turns off further load-more.
              if (!it.optBoolean("hasNextPage")) {
                refreshLayout.setNoMoreData(true)
              }
              // Page 1 replaces the grid; later pages append to it.
              if (pageIndex == 1) {
                movieGridAdapter.data.clear()
              }
              val jsonArray = it.optJSONArray("pageRecords")
              if (jsonArray != null && jsonArray.length() > 0) {
                val list: MutableList<ArticleItem> = ArrayList()
                for (i in 0 until jsonArray.length()) {
                  val jsonObj = jsonArray.optJSONObject(i)
                  val articleItem = ArticleItem()
                  articleItem.id = jsonObj.optLong("articleId")
                  articleItem.logo = jsonObj.optString("logo")
                  articleItem.title = jsonObj.optString("title")
                  val typeName = jsonObj.optString("type")
                  articleItem.type = typeName.toInt()
                  articleItem.url = jsonObj.optString("url")
                  jsonObj.optJSONObject("logoFlag")?.let { articleItem.lable = it.optString("title") }
                  articleItem.appCustomParams = jsonObj.optJSONObject("appCustomParams")?.toString() ?: ""
                  articleItem.author = jsonObj.optString("authorAvatar")
                  articleItem.Author = jsonObj.optString("authorNickName")
                  articleItem.favorCount_format = jsonObj.optInt("hitCount").toString()
                  articleItem.commentCount = jsonObj.optLong("commentCount")
                  articleItem.commentCount_format = jsonObj.optString("commentCount")
                  articleItem.supportCount = jsonObj.optLong("favorCount")
                  articleItem.catalogId = jsonObj.optInt("catalogId")
                  list.add(articleItem)
                }
                empty_content.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                movieGridAdapter.data.addAll(list)
              } else {
                movieGridAdapter.data.addAll(mutableListOf())
                empty_content.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
              }
            } ?: run {
              movieGridAdapter.data.addAll(mutableListOf())
              empty_content.visibility = View.VISIBLE
              recyclerView.visibility = View.GONE
            }
          } else {
            movieGridAdapter.data.addAll(mutableListOf())
            empty_content.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
          }
          movieGridAdapter?.notifyDataSetChanged()
        }
        
        // Steps pageIndex back so the next load-more asks for the same page again. The empty view
        // appears only when nothing is listed yet.
        override fun onError(e: Throwable) {
          if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
          }
          Log.e(TAG, e.message.toString())
          refreshLayout.finishRefresh()
          refreshLayout.finishLoadMore()
          closeStateView()
          if (pageIndex > 1) pageIndex--
          if (movieGridAdapter.data.isEmpty()) {
            empty_content.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
          }
        }
        
        override fun onComplete() {
        
        }
      })
  }

  private fun refresh() {
    pageIndex = 1
   // The tree must load before albums can be filtered, so an empty top-level list sends the
   // request through load() instead.
   if(countryAdapter==null||countryAdapter.data==null|| countryAdapter.data.isEmpty()){
     load()
   }else{
     getDramaData()
   }
   
  }
  
  private fun loadMore() {
    pageIndex++
    getDramaData()
  }
  
  /**
   * Fetches the catalog content through dataInvoker. The result arrives in
   * BaseNewsDataInvokeCallBack.success or in fault.
   */
  private fun load() {
    Mode = REFRESH
    dataInvoker?.getContentList(catalogID, pageIndex, perPageSize, null)
  }
  /**
   * These three are assigned in initView. Reading them earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var movieGridAdapter:MovieSeriesListAdapter
  lateinit var countryAdapter: CategoryAdapter
  lateinit var childCategoryAdapter:ChildCategoryAdapter
  private fun initDataInvoker() {
    dataInvoker = NewsListDataInvoker(dataCallback as DataInvokeCallBack<out BaseMessageReciver>?)
  }
  
  private fun initCallBackInstance() {
    try {
      dataCallback = BaseNewsDataInvokeCallBack()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  
  /**
   * Shared failure handling for the catalog request. It marks the refresh as failed, lowers
   * pageIndex, shows the network state when the grid is empty or closes the state view otherwise,
   * and shows a toast.
   */
  abstract inner class BaseDataInvokeCallBack<T> : DataInvokeCallBack<T> {
    override fun fault(`object`: Any) {
      if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
        return
      }
      refreshLayout.finishRefresh(false)
      refreshLayout.finishLoadMore()
      --pageIndex
      if (movieGridAdapter != null && (movieGridAdapter.data == null || movieGridAdapter.data.size == 0)) {
        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
      } else if (movieGridAdapter != null && (movieGridAdapter.data == null || movieGridAdapter.data.size == 0)) {
        showStateView(TYPE_NO_CONTENT, false)
      } else {
        closeStateView()
      }
      ViewUtils.showToast(activity, "获取数据失败")
    }
  }
  
  inner class BaseNewsDataInvokeCallBack : BaseDataInvokeCallBack<ArticleListData>() {
    /**
     * Turns the catalog response into the category tree and default selections, then starts the
     * first album fetch.
     */
    override fun success(articleListData: ArticleListData?) {
      if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
        return
      }
      if (pageIndex == 1) {
        refreshLayout.finishRefresh() //传入false表示刷新失败
      }
      if (articleListData == null) return
      // Stops load-more when the response says there is nothing more.
      if (!articleListData.more) refreshLayout.finishLoadMoreWithNoMoreData() else refreshLayout.finishLoadMore()
      val orgin = articleListData.orginData
      val mData = orgin.optJSONObject("data")
      // The floating button group is only set up or hidden on the first page.
      if (pageIndex == 1) {
        if (FloatButtonGroup.haveFloatField(mData)) {
          initFloatWin(mData)
        } else hideFloatWin()
      }
      if (mData != null) {
        closeStateView()
        // Parses the whole data object into MovieCategoryDataBean; its meta holds the top-level
        // categories.
        val data = GsonUtils.fromJson(mData.toString(), MovieCategoryDataBean::class.java).also {
          cateId=it.navigate?.catid
        }
        if(data?.meta.isNullOrEmpty()){
          empty_content.visibility = View.VISIBLE
          recyclerView.visibility = View.GONE
       
          return
        }
        empty_content.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        // For example, top-level id 10 with child A (id 20, children 21 and 22) and child B (id
        // 30, no children) gives map[10] = [[A, 21, 22], []], with A marked selected.
        data?.meta?.forEach {
          val ketList = mutableListOf<MovieCategoryDataBean>()
          if(!it.childAlbumTypes.isNullOrEmpty()){
            it?.childAlbumTypes?.forEach { subItem->
              val bean=MovieCategoryDataBean().apply {
                this.meta= mutableListOf()
              }
              if (!subItem.childAlbumTypes.isNullOrEmpty()){
                subItem.selected=true
                bean?.meta?.add(subItem)
                subItem.childAlbumTypes?.forEach { subsuibItem ->
                  bean.meta?.add(subsuibItem)
                }
              }
              
              ketList.add(bean)
            }
          }
          
          
          map.put(it.id,ketList)
        }
     
        if(map.isNullOrEmpty())return
        if(data?.meta.isNullOrEmpty())return
        // 获取已选中的分类数据
        val selectedCategories = data?.content_type_selected

        // 取第一个已选分类，在一级分类中查找其位置
        val selectedIndex = if (selectedCategories.isNullOrEmpty()) {
          -1
        } else {
          val firstSelected = selectedCategories.first()
          data?.meta?.indexOfFirst { parent ->
            parent.id == firstSelected.id
          } ?: -1
        }

        // Default case: the first top-level category is chosen and the first item of its first row
        // is marked selected.
        if (selectedIndex == -1 || selectedCategories.isNullOrEmpty()) {
          // 情况1：没有selected数据，或meta中找不到匹配项
          // 设置第一个一级分类为选中状态
          categoryMap[1] = data?.meta?.get(0)?.id!!
          map[data?.meta?.get(0)?.id]?.getOrNull(0).let { firstChild ->
            // 设置第一个子分类为选中状态
            firstChild?.meta?.getOrNull(0)?.selected = true
          }
          childCategoryAdapter?.setNewData(map[data?.meta?.get(0)?.id])
        } else {
          // 情况2：找到匹配的一级分类
          // 设置selectedIndex为选中的一级分类
          categoryMap?.put(1, data.meta!![selectedIndex].id)

          // 处理三级及以上分类的选中/非选中状态
          map[data?.meta!![selectedIndex].id]?.forEachIndexed { index, childData ->
            childData?.meta?.forEachIndexed { metaIndex, metaItem ->
              // 检查当前metaItem是否在selectedCategories中
              if (!selectedCategories.isNullOrEmpty()&&selectedCategories.any { it.id == metaItem.id }) {
                // A selected chip other than the row's first item becomes that row's filter. For
                // example, selected ids [10, 22] against [[A, 21, 22]] mark 22 and give
                // categoryMap {1:10, 2:22}.
                metaItem.selected = true
                if (metaIndex != 0) { // 如果不是第一个分类
                  categoryMap?.put(index + 2, metaItem.id) // +2因为一级是1，子分类从2开始
                }
              } else {
                // 非selected项设置为false
                metaItem.selected = false
              }
            }
          }
          
          // 设置三级分类最小的为选中状态（如果三级中没有任何selected）
          map[data.meta!![selectedIndex].id]?.forEach { childData ->
            val lastSelected = childData?.meta?.indexOfLast { it.selected == true }

            // A row with nothing selected falls back to its first item. A row whose last selection
            // lies beyond index 0 has its first item cleared, so the highlight shows only the real
            // choice.
            if (lastSelected == -1) {
              // 找到最小的索引（第一个分类）
              childData?.meta?.getOrNull(0)?.selected =true
            }else if (lastSelected != 0){
              childData?.meta?.get(0)?.selected =false
            }
          }
          
          // choosePosition is set before the data, so the strip draws the matched category
          // highlighted.
          countryAdapter.choosePosition=selectedIndex
          childCategoryAdapter?.setNewData(map[data.meta!![selectedIndex].id])
        }

        // The strip is filled last, and only then is the first page of albums requested with the
        // categoryMap built above.
        countryAdapter.setNewData(data?.meta)
        getDramaData()
      }else{
        empty_content.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
      }
    }
  }
  
  /**
   * Opens the tapped album according to its type, passing the fragment's catalogItem along.
   */
  override fun onItemClick(index: Int, isFromAdaptor: Boolean, adapter: BaseRecyclerAdapter<*>?) {
    val article = movieGridAdapter.getItem(index)
    val type = article.type
    NewsItemClickUtils.OpenItemNewsHandle(context, type, article, catalogItem)
  }
  
  override fun onDestroy() {
    super.onDestroy()
    // Cancels pending album requests and releases the invoker, so no callbacks touch views after
    // destruction.
    compositeDisposable.dispose()
    if (dataInvoker != null) {
      dataInvoker?.destory()
    }
  }
  
  protected fun getDataInvokeCallBackClass(): Class<out BaseDataInvokeCallBack<out BaseMessageReciver>>? {
    return BaseNewsDataInvokeCallBack::class.java
  }
  /**
   * 0 clears the sort, 1 sorts by publishDate and 2 by hitCount; both sorts are sent as DESC.
   * Other values change nothing but may still refresh.
   */
  fun setOrderField(positon:Int,isGetData:Boolean){
    when(positon){
      0->{
        tv_all?.isSelected=true
        tv_publishDate?.isSelected=false
        tv_hitCount?.isSelected=false
        orderField=null
      }
      1->{
        tv_all?.isSelected=false
        tv_publishDate?.isSelected=true
        tv_hitCount?.isSelected=false
        orderField="publishDate"
        

      }
      2->{
        tv_all?.isSelected=false
        tv_publishDate?.isSelected=false
        tv_hitCount?.isSelected=true
        orderField="hitCount"
      

      }
    }
    if(isGetData) refresh()
  }
  /**
   * Highlights the entry whose adapter position equals choosePosition. Callers must call
   * notifyDataSetChanged after changing it.
   */
  inner class CategoryAdapter(layoutResId: Int) :
    BaseQuickAdapter<MovieCategoryBean, BaseViewHolder>(layoutResId) {
    var choosePosition=0

    override fun convert(helper: BaseViewHolder, item: MovieCategoryBean?) {
      helper.getView<TextView>(R.id.content).apply {
        item?.let {
          text = it.name.toString()
          
          if (helper.adapterPosition == choosePosition) {
            // 当前项被选中，设置背景和文字颜色
            setBackgroundResource(R.drawable.shape_d43d3d__rectangle)
            setTextColor(Color.parseColor("#ffffff"))
          } else {
            // 当前项未被选中，恢复默认背景和文字颜色
            setBackgroundResource(0)
            setTextColor(Color.parseColor("#222222"))
          }
        }
      }
    }
  }
  
  /**
   * Each row is bound with a new MCategoryAdapter over the row's meta. Chip state lives on the
   * beans in map, so it survives rebinding.
   */
  inner class ChildCategoryAdapter :
    BaseQuickAdapter<MovieCategoryDataBean, BaseViewHolder>(com.fenralia.app.newsmodule.R.layout.item_movie_child_category) {
    override fun convert(helper: BaseViewHolder, item: MovieCategoryDataBean?) {
      val view = helper.getView<RecyclerView>(R.id.rcyChildCate)
      val adapter = MCategoryAdapter(R.layout.category_item)
      view.adapter = adapter
      view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
      adapter.setNewData(item?.meta)
      adapter?.setOnItemClickListener { _, _, position ->
        // 只保留与点击项相同 id 的 selected 状态
        adapter.data.forEach {
          // Single choice within the row: only items sharing the tapped id stay selected.
          it.selected = it.id == adapter.data[position].id
        }
        adapter.notifyDataSetChanged()

        // 检查 categoryMap 中是否已存在该 key
        if (position == 0 && categoryMap.containsKey(helper.absoluteAdapterPosition + 2)) {
          // 键存在且选中的item为0，则移除对应的键值对
          categoryMap.remove(helper.absoluteAdapterPosition + 2)
        } else {
          // 更新数据
          if(!adapter.data.isNullOrEmpty()){
            if (position != 0 && adapter.data.size>=position){
              Log.e("getDramaData", "helper= ${helper.absoluteAdapterPosition}"+"id"+"${adapter.data[position]?.id}")
              categoryMap?.put(helper.absoluteAdapterPosition + 2, adapter.data[position]?.id!!)
            }
          }

        }
        Log.e("getDramaData", "categoryMap${categoryMap.size}")
        // Any chip tap reloads the grid from page 1 with the new filters.
        pageIndex = 1
        getDramaData()
      }
    }
  }
  inner class MCategoryAdapter(layoutResId: Int) :
    BaseQuickAdapter<MovieCategoryBean, BaseViewHolder>(layoutResId) {
    /**
     * Highlights by the item's own selected flag rather than by position, so the state set while
     * building map and on taps shows directly.
     */
    override fun convert(helper: BaseViewHolder, item: MovieCategoryBean?) {
      helper.getView<TextView>(R.id.content).apply {
        item?.let {
          text = it.name.toString()
          
          if (item.selected==true) {
            // 当前项被选中，设置背景和文字颜色
            setBackgroundResource(R.drawable.shape_d43d3d__rectangle)
            setTextColor(Color.parseColor("#ffffff"))
          } else {
            // 当前项未被选中，恢复默认背景和文字颜色
            setBackgroundResource(0)
            setTextColor(Color.parseColor("#222222"))
          }
        }
      }
    }
  }
}
