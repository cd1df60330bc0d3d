/*
 * Shows one catalog page: cached article data for catalogID is read first, or else requested
 * through NewsListDataInvoker, and the returned component list is turned into views stacked in a
 * ConsecutiveScrollerLayout inside a pull-to-refresh layout. success() sorts the components into
 * plain views, an optional icon-grid-plus-list block built by setComponent89, and an optional tab
 * block built by buildTab that hosts child page fragments in a pager. Plain views past the first
 * four are added by run(), which success() posts 800 ms later. Cached data is shown and then
 * immediately refreshed from the network, while fresh data is saved back with an is_cache flag.
 * Load-more is off until buildTab enables it, and is then forwarded to the current tab page.
 */
package com.fenralia.app.newsmodule.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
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
import com.bumptech.glide.request.RequestOptions
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenralia.app.adapter.ComponentRecyclerAdapter
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.ComponentListItemStyleAdaptor
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.newsmodule.utils.readData
import com.fenralia.app.newsmodule.utils.saveData
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.nortanix.PagerAdapter
import com.lanmelor.activity.MConsecutiveViewPager
import com.lanmelor.activity.TabListFragment
import com.lanmelor.activity.TabWaterfallFragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementing Runnable makes the fragment itself the delayed task posted to the scroller, so
 * removeCallbacks(this) in success() and onDestroyView() cancels exactly that pending run().
 */
class NewBlankPageFragmentBack : HqyNavFragment(), OnRefreshLoadMoreListener, DataInvokeCallBack<ArticleListData>, ToolBarActionF5OrTop, Runnable {
 var adapterComponent: ComponentRecyclerAdapter<ComponentItem>? = null
 val titles: MutableList<String> = ArrayList()
 /**
  * titles, catalogs and fragments are parallel lists indexed by tab position, all cleared and
  * refilled together in buildTab; fragments is also indexed by the pager's current item in
  * onLoadMore and onPageSelected.
  */
 var catalogs: MutableList<CatalogItem> = ArrayList()
 val fragments: MutableList<Fragment> = ArrayList()
 var adapter: PagerAdapter? = null
 var componentAdapter: ComponentListItemStyleAdaptor? = null
 var catalogID: String? = null
 var catalogItem: CatalogItem? = null
 var dataInvoker: NewsListDataInvoker? = null
 var mConsecutiveViewPager: MConsecutiveViewPager? = null
 /**
  * Lets initToRefresh load only once per instance; later reloads go through onRefresh, which does
  * not check this flag.
  */
 var isFirstLoadingData = true
 /**
  * Component views not yet attached to the scroller; after success() removes the first four, run()
  * attaches whatever remains.
  */
 val views: MutableList<View> = ArrayList()
 /**
  * First component whose widget is 999989; every later component, up to a tab component, is
  * collected into c89ContentItem and shown in that block's recycler list.
  */
 var c89Item: ComponentItem? = null
 var c89ContentItem: MutableList<ComponentItem>? = null
 val tempViews: MutableList<View> = ArrayList()
 var oldVerticalOffset = 0
 override fun getLayoutResID(): Int {
  return R.layout.fragment_blank_page
 }

 /**
  * The first component with widget 999912 or 999988; when set, buildTab appends a tab block and
  * load-more stays enabled.
  */
 var tabComponentItem: ComponentItem? = null
 /**
  * Arguments take priority over saveInstanceArguments, and the "id" string becomes catalogID,
  * which serves as both the cache key and the request id.
  */
 override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
  super.onViewCreated(view, savedInstanceState)
  navPaddingTopMatch(this)
  if (getFragmentArguments() != null) {
   saveInstanceArguments = getFragmentArguments()
   catalogID = saveInstanceArguments?.getString("id")
   catalogItem = saveInstanceArguments?.getParcelable("catalog")
  } else if (saveInstanceArguments != null) {
   catalogID = saveInstanceArguments!!.getString("id")
   catalogItem = saveInstanceArguments!!.getParcelable("catalog")
  }
  // Created only after catalogItem is resolved, because the adaptor is given that item.
  componentAdapter = ComponentListItemStyleAdaptor(requireContext(), catalogItem)
  requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
  dataInvoker = NewsListDataInvoker(this)
  requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
   override fun onFooterMoving(footer: RefreshFooter, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
    // Feeds the footer's drag offset to the scroller's sticky offset, so sticky children move
    // along while the footer is pulled up.
    requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scroller).setStickyOffset(offset)
   }
  })
 }

 /**
  * Called when this page is selected in its parent navigation; the guard stops a first load from
  * starting while the activity is finishing or this fragment is detaching or being removed.
  */
 override fun choosed() {
  super.choosed()
  if (activity != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed() && !isDetached() && !isRemoving) {
   initToRefresh()
  }
 }

 override fun onResume() {
  super.onResume()
 }

 /**
  * Cache is accepted only if it holds at least one article or one component; for example, a cache
  * with 0 articles and 0 components falls through to getData(). A null catalogID turns into the
  * key "null" through toString().
  */
 override fun initToRefresh() {
  if (!isDetached() && !isRemoving && isFirstLoadingData) {
   val cacheData: ArticleListData? = this@NewBlankPageFragmentBack.readData(catalogID.toString(), ArticleListData::class.java)
   if (cacheData != null && (cacheData.articleList.size > 0 || cacheData.componentItems.size > 0)) {
    // If the cached JSON carries the is_cache flag that success() writes, success() treats it as
    // cache and then requests fresh data.
    success(cacheData)
   } else {
    getData()
   }
   isFirstLoadingData = false
  }
 }

 /**
  * Always asks for the first page; the reply comes back through success() or fault(), since the
  * invoker was built with this fragment as its callback.
  */
 private fun getData() {
  dataInvoker?.getContentList(catalogID, 1, 1, null)
 }

 /**
  * The loading state is shown first. A retry tap restarts only when no load is already running.
  * Under a SecondNav parent, the first load waits until this page has been chosen; otherwise it
  * starts as soon as the fragment is added.
  */
 override fun initView() {
  loadingView = findViewById(R.id.mLoadingView)
  initStateView()
  if (retryTips != null) {
   retryTips!!.setOnClickListener(View.OnClickListener {
    if (currentState != TYPE_LOADING) {
     showStateView(TYPE_LOADING, false)
     onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
    }
   })
  }
  showStateView(TYPE_LOADING, false)
  requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
  if (parentFragment is SecondNav) {
   if (isAdded && hadChoosed) {
    initToRefresh()
   }
  } else if (isAdded) {
   initToRefresh()
  }
 }

 /**
  * A pull-to-refresh always reloads the whole component list, not just one page of it.
  */
 override fun onRefresh(refreshLayout: RefreshLayout) {
  getData()
 }

 /**
  * Has no effect until buildTab has created the pager; after that it goes to the visible page, and
  * only if that page implements OnLoadMoreListener.
  */
 override fun onLoadMore(refreshLayout: RefreshLayout) {
  if (mConsecutiveViewPager != null) {
   val currentItem: Int = mConsecutiveViewPager!!.getCurrentItem()
   val fragment: Fragment? = fragments[currentItem]
   if (fragment is OnLoadMoreListener) {
    (fragment as OnLoadMoreListener).onLoadMore(refreshLayout)
   }
  }
 }

 override fun success(data: ArticleListData?) {
  if (activity != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
   // Data counts as cache only when orginData has is_cache equal to 1; a missing orginData or a
   // missing key makes it fresh.
   val isCache: Boolean = data?.orginData?.optInt("is_cache", 0) == 1
   if (!isCache) {
    try {
     // Fresh data is stored with is_cache set to 1, so the same JSON read back later from the
     // cache is recognised as cached.
     data?.orginData?.put("is_cache", 1)
     this@NewBlankPageFragmentBack.saveData(catalogID.toString(), "${data?.orginData}")
    } catch (e: JSONException) {
     e.printStackTrace()
    }
   }
   // The refresh spinner is stopped whether or not data.state is true.
   requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
   if (data != null && data.state) {
    // The pending run() is cancelled and every child is removed, so a second success (cache first,
    // then network) replaces the page instead of appending to it.
    requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scroller).removeCallbacks(this)
    requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scroller).removeAllViews()
    views.clear()
    tempViews.clear()
    tabComponentItem = null
    c89Item = null
    c89ContentItem = null
    componentAdapter?.clearEvent()
    val componentItemList = data.componentItems
    val len: Int = componentItemList.size
    componentAdapter?.setListContentData(componentItemList)
    // Components are sorted in order. For example, widgets [A, B, 999989, C, 999912, D] give plain
    // views A and B, c89Item 999989, content [C], and tab item 999912, while D is never reached
    // because of the break. Views come from componentAdapter by index i in the list set just
    // above.
    for (i in 0 until len) {
     val item = componentItemList[i]
     if (item.widget == 999912 || item.widget == 999988) {
      tabComponentItem = item
      break
     } else if (item.widget != 999989 && c89Item == null) {
      val v: View? = componentAdapter?.getView(i, null, null)
      if (v != null) views.add(v)
     } else if (c89Item == null) {
      c89Item = item
      c89ContentItem = ArrayList()
     } else {
      c89ContentItem?.add(item)
     }
    }
    // Only the first four views are added now; the rest follow in run()
    val size: Int = if (views.size > 4) 4 else views.size
    for (i in 0 until size) {
     val v: View = views[i]
     tempViews.add(v)
     v.let { requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scroller).addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
    }
    views.removeAll(tempViews)
    // For cached data neither run() nor the grid or tab block is built: the page shows at most
    // four plain views, and onRefresh fetches network data that rebuilds everything.
    if (views.size > 0) {
     if (isCache) {
      onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
     } else {
      // The remaining views and both blocks are attached 800 ms later by run(), on the scroller's
      // message queue.
      requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scroller).postDelayed(this, 800)
     }
    } else {
     if (isCache) {
      onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
     } else {
      // Same order as run(): the grid block goes before the tab block, so each is appended after
      // the plain views.
      if (c89Item != null) {
       setComponent89(c89Item!!, c89ContentItem!!)
      }
      if (tabComponentItem != null) {
       buildTab(tabComponentItem!!)
      }
      if (tabComponentItem == null) {
       requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
      }
     }
    }
   }
   // The state view is closed even when data.state is false, leaving whatever content was already
   // shown.
   closeStateView()
  }
 }

 /**
  * Attaches every view still left after success() took the first four, then builds the grid block
  * and the tab block in that order. Attached views are not removed from views here; the next
  * success() clears both lists.
  */
 override fun run() {
  val size: Int = views.size
  for (i in 0 until size) {
   val v: View = views[i]
   tempViews.add(v)
   v.let { requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scroller).addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
  }
  if (c89Item != null) {
   setComponent89(c89Item!!, c89ContentItem!!)
  }
  if (tabComponentItem != null) {
   buildTab(tabComponentItem!!)
  }
  if (tabComponentItem == null) {
   requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
  }
 }

 /**
  * The refresh is marked as failed and load-more is switched off; views already on screen are left
  * in place.
  */
 override fun fault(data: Any?) {
  if (activity != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
   requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
   requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
   closeStateView()
  }
 }

 /**
  * Enables load-more, since the pages it creates can load more. The styling block below sits in
  * one try: an absent other_field or an unparsable colour throws and skips the rest of that block,
  * including the tab listener, the background image and the margins, so the layout defaults
  * remain.
  */
 private fun buildTab(componentTypeItem: ComponentItem) {
  view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
  titles.clear()
  catalogs.clear()
  fragments.clear()
  // Inflated without attaching and then added, so the tab block is appended to the end of the scroller.
  val topView = LayoutInflater.from(requireContext()).inflate(R.layout.item_component_tab, requireView().findViewById(R.id.scroller), false)
  requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scroller).addView(topView)
  val tabImage: ImageView = topView.findViewById(R.id.tabImage)
  val tabContainer: View = topView.findViewById(R.id.tabContainer)
  val tabLayout: SlidingTabLayout = topView.findViewById(R.id.tabLayout)
  mConsecutiveViewPager = topView.findViewById(R.id.mConsecutiveViewPager)
  val tabImageLayoutParams = tabImage.layoutParams as ViewGroup.MarginLayoutParams
  tabImageLayoutParams.height = resources.getDimensionPixelSize(R.dimen.dimen40)
  tabContainer.setBackgroundColor(Color.WHITE)
  var isWidthAsScreen = false
  // Stays 20 when the styling block fails before reading font_selected_size; it is still used
  // below to style the first title.
  var selectedSize = 20
  try {
   val otherField = componentTypeItem.orginDataObject.optJSONObject("other_field")
   val fontDefaultColor = otherField.optString("font_default_color")
   val fontSelectedColor = otherField.optString("font_selected_color")
   val font_selected_color_value: Int = Color.parseColor(fontSelectedColor)
   tabLayout.setTextUnselectColor(Color.parseColor(fontDefaultColor))
   tabLayout.setTextSelectColor(font_selected_color_value)
   val is_selected_underline: Int = otherField.optInt("is_selected_underline")
   val font_default_size: Int = otherField.optInt("font_default_size", 20)
   selectedSize = otherField.optInt("font_selected_size", 20)
   tabLayout.setTextsize(font_default_size.toFloat())
   if (is_selected_underline == 0) {
    tabLayout.setIndicatorHeight(0f)
   } else {
    tabLayout.setIndicatorColor(font_selected_color_value)
    tabLayout.setIndicatorHeight(3f)
   }
   // Copies captured by the listener so that each tap restyles titles with the configured sizes.
   val finalSelected_size: Int = selectedSize
   val finalDefault_size: Int = font_default_size
   tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
    override fun onTabSelect(position: Int) {
     tabLayout.getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, finalSelected_size.toFloat())
     tabLayout.getTitleView(position).setTypeface(Typeface.DEFAULT_BOLD)
     // Every other title is reset to the default size and style.
     for (i in 0 until tabLayout.tabCount) {
      if (i != position) {
       tabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, finalDefault_size.toFloat())
       tabLayout.getTitleView(i).setTypeface(Typeface.DEFAULT)
      }
     }
    }

    override fun onTabReselect(position: Int) {}
   })
   // Only widget 999912 gets a background image and the choice between full screen width and inset
   // width; the margins set here match the width subtracted at the second sizing branch below.
   if (componentTypeItem.widget == 999912) {
    val imagePath = otherField.optString("bg_img")
    if (!TextUtils.isEmpty(imagePath)) {
     val options: RequestOptions = RequestOptions().error(AppFactoryGlobalConfig.defaultImageLoadDrawable)
     tabImage.load(imagePath, options)
    }
    val width_as_screen = otherField.optString("width_as_screen")
    isWidthAsScreen = width_as_screen == "1"
    if (!isWidthAsScreen) {
     val margin: Int = resources.getDimensionPixelSize(R.dimen.dimen12)
     tabImageLayoutParams.marginStart = margin
     tabImageLayoutParams.marginEnd = margin
    }
   }
  } catch (e: Exception) {
   e.printStackTrace()
  }
  if (componentTypeItem.widget == 999912) {
   val screenWidth: Int = Utility.getScreenWidth(requireContext())
   if (isWidthAsScreen) {
    tabImageLayoutParams.width = screenWidth
    // Integer arithmetic: a 1080 px screen with a 750×300 item gives a height of 1080 * 300 / 750
    // = 432. An item width of 0 leaves the default height.
    if (componentTypeItem.width > 0) tabImageLayoutParams.height = screenWidth * componentTypeItem.height / componentTypeItem.width
   } else {
    // The width leaves out the two dimen12 side margins, and the height keeps the item's
    // height-to-width ratio against that reduced width.
    tabImageLayoutParams.width = screenWidth - resources.getDimensionPixelSize(R.dimen.dimen12) * 2
    if (componentTypeItem.width > 0) tabImageLayoutParams.height = tabImageLayoutParams.width * componentTypeItem.height / componentTypeItem.width
   }
  }
  tabImage.layoutParams = tabImageLayoutParams
  // element is a JSON array of tabs, each with a title and an optional navigate object holding id
  // and category. Each object entry becomes one title, one CatalogItem and one page fragment:
  // waterfall pages for widget 999988 and list pages for all others. Non-object entries are
  // skipped.
  val element: String = componentTypeItem.getElement()
  try {
   val array = JSONArray(element)
   val len: Int = array.length()
   for (i in 0 until len) {
    val catalogObj: JSONObject ?= array.optJSONObject(i)
    catalogObj?.let {
     val cat = CatalogItem()
     val catName: String = it.optString("title", "")
     cat.setCatname(catName)
     val navPointObj: JSONObject? = it.optJSONObject("navigate")
     if (navPointObj != null) {
      cat.setCatid(navPointObj.optString("id"))
      cat.setCatalog_type(navPointObj.optString("category"))
     }
     titles.add(catName)
     catalogs.add(cat)
     val catalogId: String? = cat.getCatid()
     if (componentTypeItem.widget == 999988) {
      fragments.add(TabWaterfallFragment.newInstance(catalogId!!, cat))
     } else fragments.add(TabListFragment.newInstance(catalogId!!, cat))
    }
   }
  } catch (e: Exception) {
   e.printStackTrace()
  }
  // The limit equals the page count, so every tab page is kept alive and none is rebuilt when
  // switching tabs.
  mConsecutiveViewPager?.setOffscreenPageLimit(fragments.size)
  adapter = PagerAdapter(fragments, titles, childFragmentManager)
  mConsecutiveViewPager?.setAdapter(adapter)
  // Swiping between pages is off here and is turned back on below only for widget 999988.
  mConsecutiveViewPager?.setNoScroll(true)
  tabLayout.setViewPager(mConsecutiveViewPager)
  // The first title gets the selected size and bold style directly, matching what onTabSelect
  // applies to a tapped title.
  tabLayout.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize.toFloat())
  tabLayout.getTitleView(0).setTypeface(Typeface.DEFAULT_BOLD)
  mConsecutiveViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
   override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
   // The footer's no-more-data state follows the selected page's hasMore, so load-more is offered
   // only for pages that still have data.
   override fun onPageSelected(position: Int) {
    val fragment: Fragment = fragments[position]
    if (fragment is TabListFragment) {
     view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(!fragment.hasMore)
    } else if (fragment is TabWaterfallFragment) {
     view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(!fragment.hasMore)
    }
   }

   override fun onPageScrollStateChanged(state: Int) {}
  })
  // For widget 999988, swiping is allowed and the tab strip is hidden when there are zero or one
  // titles.
  if (componentTypeItem.widget == 999988) {
   mConsecutiveViewPager?.setNoScroll(false)
   if (titles.size <= 1) {
    tabContainer.visibility = View.GONE
   } else {
    tabContainer.visibility = View.VISIBLE
   }
  }
 }

 /**
  * Backs the icon grid of the 999989 block. selectPosition picks which cell shows its selected
  * icon, and dimensionRatio, "W,9:16" until setComponent89 replaces it, is applied to every icon.
  */
 class Adapter(val context: Context) : BaseAdapter() {
  val list: MutableList<Item> = ArrayList()
  var dimensionRatio: String = "W,9:16"
  override fun getCount(): Int {
   return list.size
  }

  override fun getItem(i: Int): Any {
   return list[i]
  }

  override fun getItemId(i: Int): Long {
   return i.toLong()
  }

  var selectPosition = 0
  /**
   * Reuses a recycled cell's Holder from its tag, so findViewById runs only when a cell is first
   * inflated.
   */
  override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
   var view = view
   var holder: Holder
   if (view == null) {
    view = LayoutInflater.from(context).inflate(R.layout.item_component89, viewGroup, false)
    holder = Holder()
    holder.logoIv = view.findViewById(R.id.logoIv)
    view.tag = holder
   } else {
    holder = view.tag as Holder
   }
   val componentItem: Item = list[position]
   if (selectPosition == position) {
    holder.logoIv?.load(componentItem.icon_selected, false, ColorDrawable(Color.WHITE))
   } else {
    holder.logoIv?.load(componentItem.icon, false, ColorDrawable(Color.WHITE))
   }
   // In ConstraintLayout's ratio format, the "W," prefix makes the width the side computed from
   // the ratio; it is reapplied on every bind because the ratio can change after cells exist.
   val layoutParams = holder.logoIv?.layoutParams as ConstraintLayout.LayoutParams
   layoutParams.dimensionRatio = dimensionRatio
   holder.logoIv?.layoutParams = layoutParams
   return view!!
  }

 }

 class Holder {
  var logoIv: ImageView? = null
 }

 /**
  * Turns load-more off. Because inflate is called with attachToRoot true, it returns the scroller
  * itself, so view.findViewById searches all of the scroller's children, not just the new block.
  */
 private fun setComponent89(componentTypeItem: ComponentItem, contentList: List<ComponentItem>) {
  requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
  val view: View = LayoutInflater.from(requireContext()).inflate(R.layout.component_type89, requireView().findViewById(R.id.scroller), true)
  val gridLogo: GridView = view.findViewById(R.id.gridView)
  val tabContainer: FrameLayout = view.findViewById(R.id.tabContainer)
  // The grid column count comes from the component's getCol().
  gridLogo.setNumColumns(componentTypeItem.getCol())
  val gridAdapter: Adapter = Adapter(requireContext())
  requireView().findViewById<GridView>(R.id.gridView).setAdapter(gridAdapter)
  adapterComponent = ComponentRecyclerAdapter(requireContext())
  adapterComponent?.catalogItem = catalogItem
  val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView2)
  val layoutManager: LinearLayoutManager = LinearLayoutManager(requireContext())
  recyclerView.setLayoutManager(layoutManager)
  recyclerView.setAdapter(adapterComponent)
  // Grid index i and content index i refer to the same entry, so the first visible list row
  // decides which icon appears selected.
  recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
   override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    super.onScrolled(recyclerView, dx, dy)
    // Keep the grid selection in step with the first visible content item
    val position = layoutManager.findFirstVisibleItemPosition()
    if (position >= 0 && gridAdapter.selectPosition != position) {
     gridAdapter.selectPosition = position
     gridAdapter.notifyDataSetChanged()
    }
   }
  })
  // Runs only when isFastClick() returns true. The outer scroller moves to the block's
  // tabContainer, and the list then scrolls so the tapped index sits at the top.
  gridLogo.onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view: View?, position: Int, l: Long ->
   if (isFastClick()) {
    requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scroller).scrollToChild(tabContainer)
    gridAdapter.selectPosition = position
    gridAdapter.notifyDataSetChanged()
    layoutManager.scrollToPositionWithOffset(position, 0)
   }
  }
  val element: JSONObject? = componentTypeItem.orginDataObject
  if (element != null) {
   val otherField: JSONObject? = element.optJSONObject("other_field")
   // ratio_x is stored in y and ratio_y in x, so ratio_x 16 and ratio_y 9 give "W,9:16". Without
   // other_field the ratio is 1:1, and keys missing from other_field read as 0.
   var x = 1
   var y = 1
   if (otherField != null) {
    y = otherField.optInt("ratio_x")
    x = otherField.optInt("ratio_y")
   }
   gridAdapter.dimensionRatio = "W,$x:$y"
   val jsonArray = element.optJSONArray("element")
   val len: Int = jsonArray.length()
   val rootObj = ArrayList<Item>()
   // Each object in element contributes one grid cell holding its normal and selected icon URLs;
   // entries that are not objects are skipped.
   for (i in 0 until len) {
    val obj: JSONObject? = jsonArray.optJSONObject(i)
    if (obj != null) {
     val icon = obj.optString("icon")
     val icon_selected = obj.optString("icon_selected")
     rootObj.add(Item(icon, icon_selected))
    }
   }
   gridAdapter.list.clear()
   gridAdapter.list.addAll(rootObj)
   gridAdapter.notifyDataSetChanged()
  }
  // The content list is set after the grid, and the change notice covers positions 0 to
  // contentList.size.
  adapterComponent?.setData(contentList)
  adapterComponent?.notifyItemRangeChanged(0, contentList.size)
 }

 /**
  * One grid cell's icon URLs, for the unselected and the selected state.
  */
 data class Item(val icon: String?, val icon_selected: String?)
 /**
  * Scrolls back to the first child, then starts a refresh after 300 ms, which reaches onRefresh
  * and reloads the page.
  */
 override fun f5() {
  val scrollerLayout: ConsecutiveScrollerLayout = requireView().findViewById(R.id.scroller)
  scrollerLayout.scrollToChild(scrollerLayout.getChildAt(0))
  requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh(300)
 }

 /**
  * Only scrolls back to the first child; no data is reloaded.
  */
 override fun gun() {
  val scrollerLayout: ConsecutiveScrollerLayout = requireView().findViewById(R.id.scroller)
  scrollerLayout.scrollToChild(scrollerLayout.getChildAt(0))
 }

 override fun onDestroyView() {
  // Drops the pending run(), the pager adapter and page listeners so no callback reaches the destroyed views.
  view?.findViewById<ConsecutiveScrollerLayout>(R.id.scroller)?.removeCallbacks(this)
  fragments.clear()
  childFragmentManager.getFragments().clear()
  adapterComponent?.destroy()
  componentAdapter?.clearEvent()
  mConsecutiveViewPager?.adapter = null
  mConsecutiveViewPager?.clearOnPageChangeListeners()
  dataInvoker?.destory()
  super.onDestroyView()
 }
}
