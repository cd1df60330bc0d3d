/*
 * Builds a catalog page from a list of components, taking the catalog's ArticleListData from the
 * local cache or, failing that, requesting it through NewsListDataInvoker, which reports back
 * through success or fault. success saves the raw JSON with is_cache set to 1 and then walks the
 * components in order. Ordinary components are inflated into componentContainer. Widget 999989 and
 * every item after it are passed to setComponent89, and widget 999912 or 999988 stops the walk and
 * is turned into a tab pager by buildTab. Both sections add a scrolling child to the coordinator
 * with an AppBarLayout scrolling behavior, and data shown from cache triggers an automatic
 * refresh.
 */
package com.fenralia.app.newsmodule.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.fenralia.app.adapter.ComponentRecyclerAdapter
import com.fenralia.app.assembly.util.Reflect
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.ComponentListItemStyleAdaptor
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.newsmodule.utils.readData
import com.fenralia.app.newsmodule.utils.saveData
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.nortanix.PagerAdapter
import com.lanmelor.activity.MConsecutiveViewPagerX
import com.lanmelor.activity.TabListFragmentX
import com.lanmelor.activity.TabWaterfallFragmentX

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException

class NewBlankPageFragmentX : HqyNavFragment(), DataInvokeCallBack<ArticleListData>,ToolBarActionF5OrTop {
    /**
     * titles, catalogs and fragments are filled together in buildTab, so index i in each list
     * belongs to the same tab.
     */
    val titles: MutableList<String> = ArrayList()
    var catalogs: MutableList<CatalogItem> = ArrayList()
    val fragments: MutableList<Fragment> = ArrayList()
    var adapter: PagerAdapter? = null
    var tabComponentItem : ComponentItem? = null
    var catalogItem: CatalogItem? = null
    var dataInvoker: NewsListDataInvoker? = null
    var catalogID: String? = null
    var oldMd5 : String = ""
    /**
     * c89Item is the first component with widget 999989, and c89ContentItem collects every
     * component after it; success resets both on each call.
     */
    var c89Item : ComponentItem? = null;
    var c89ContentItem : MutableList<ComponentItem>? = null;
    var adapterComponent: ComponentRecyclerAdapter<ComponentItem>? = null
    /**
     * Holds the pager that buildTab added to the coordinator, so the next buildTab can remove it
     * first instead of stacking a second pager.
     */
    private var tabPagerView: View? = null
    override fun getLayoutResID(): Int {
        return R.layout.fragment_blank_pagex
    }

    var componentAdapter :ComponentListItemStyleAdaptor?=null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch()
        GlobalScope.launch {

        }

        // Arguments passed to the fragment win and are copied into saveInstanceArguments, so a
        // later recreation without arguments still finds the id and catalog there.
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable("catalog")
        }
        componentAdapter = ComponentListItemStyleAdaptor(requireContext(), catalogItem)
        dataInvoker = NewsListDataInvoker(this)
        // Only one page is ever requested, so load-more stays off; pull-to-refresh is the only
        // gesture.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // The cache is keyed by catalogID.toString(), the same key success writes under; a cached
        // payload counts only if it has at least one article or component, otherwise the network
        // request is made.
        val data=readData(catalogID.toString(), ArticleListData::class.java)
        if (data!=null&&(data.articleList.size>0||data.componentItems.size>0)){
            success(data)
        }else getData()


    }


    /**
     * The invoker was built with this fragment as its callback, so the result arrives in success
     * or fault.
     */
    private fun getData() {
        dataInvoker?.getContentList(catalogID, 1, 1, null)
    }

    /**
     * The loading state is shown first, and the retry tap is ignored while already loading so a
     * second request isn't started on top of the first.
     */
    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView);
        initStateView()

        retryTips?.setOnClickListener(View.OnClickListener {
            if (currentState == TYPE_LOADING) return@OnClickListener
            showStateView(TYPE_LOADING,false);
            getData()
        })
        showStateView(TYPE_LOADING,false);
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout: RefreshLayout ->
            getData()
        }

    }

    /**
     * Returns early when the fragment is detached or its activity is finishing, because every
     * later step calls requireView, which would throw.
     */
    override fun success(data: ArticleListData?) {
        if (activity == null || view == null || requireActivity().isFinishing || requireActivity().isDestroyed) return

        // The flag is set to 1 just before saving, so a payload read back through readData reports
        // true here.
        val is_cache = data?.orginData?.optInt("is_cache", 0) == 1

        if (is_cache == false ){

            try {
                data?.orginData?.put("is_cache", 1)
                saveData( catalogID.toString(), "${data?.orginData}")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        if (data?.state == true){

            data.componentItems.let {

                val str = StringBuffer()
                it.forEach { item->
                    str.append(item.orginData)
                }

                // The container and section state are cleared so that a second success, such as
                // the one after the automatic refresh, replaces the components instead of
                // appending to them.
                requireView().findViewById<LinearLayout>(R.id.componentContainer).removeAllViews()

                tabComponentItem = null
                c89Item = null
                c89ContentItem = null
                componentAdapter?.listContentData = it;
                componentAdapter?.clearEvent()
                // Example: widgets [A, 999989, B, C] inflate A, make the 999989 item c89Item and
                // put B and C into c89ContentItem. Because the tab check runs first, a 999912 or
                // 999988 item ends the loop even after the 999989 item, and nothing after it is
                // shown.
                for (i in it.indices) {
                    val item = it[i]
                    if (item.widget == 999912 || item.widget == 999988){
                        tabComponentItem = item
                        break
                    }
                    if (item.widget == 999989 || c89Item != null){
                        if (c89Item == null){
                            c89Item = item
                            c89ContentItem = mutableListOf()
                            continue
                        }
                        c89ContentItem?.add(item)

                        continue
                    }
                    // The adapter is indexed by i into the listContentData assigned above, so the
                    // index must be the position in that same list.
                    val getView = componentAdapter?.getView(i, null, null)
                    if (getView != null) requireView().findViewById<LinearLayout>(R.id.componentContainer)
                        .addView(getView, CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT)
                }

                // c89ContentItem is always set together with c89Item, so the second non-null
                // assertion holds whenever the first does.
                if (c89Item != null){
                    setComponent89(c89Item!!, c89ContentItem!!)
                }

                closeStateView();

            }
        }
        //tab 类型组建，需要等待所有组件都加载出来后，构造剩余自定义通道和滑动效果，显示tab
        if (tabComponentItem != null) {
            // The tab is built after the loop, so its inflated header is attached below the
            // components already added to componentContainer.
            buildTab(tabComponentItem!!)
        }
        // A cached page is shown immediately, and autoRefresh then fires the refresh listener,
        // which calls getData for fresh data.
        if (is_cache == true){
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }

    }

    /**
     * Stops the refresh animation and hides the state view; whatever content was shown before
     * stays on screen.
     */
    override fun fault(data: Any?) {
        if (activity == null || view == null || requireActivity().isFinishing || requireActivity().isDestroyed) return
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        closeStateView();
    }

    /**
     * The old tab fragments are removed in a synchronous commit before the lists are cleared, so
     * the child fragment manager keeps no fragment from a previous build; the state-loss variant
     * lets this run after state has been saved.
     */
    private fun buildTab(componentItem : ComponentItem) {
        if (fragments.isNotEmpty()) {
            val ft = childFragmentManager.beginTransaction()
            fragments.forEach { ft.remove(it) }
            ft.commitNowAllowingStateLoss()
        }
        titles.clear()
        catalogs.clear()
        fragments.clear()
        // With attachToRoot true, inflate returns componentContainer itself, so the lookups below
        // search the whole container; success has already emptied it.
        val ua = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_component_tabx, requireView().findViewById<LinearLayout>(R.id.componentContainer),true)


        val tabImage : ImageView = ua.findViewById(R.id.tabImage);
        val tabContainer = ua.findViewById<View>(R.id.tabContainer);
        val mSlidingTabLayout = ua.findViewById<SlidingTabLayout>(R.id.tabLayout);
        // The pager is created in code with a generated id so it can't collide with any id in the
        // layout.
        val tabViewPager = MConsecutiveViewPagerX(requireContext())
        val cl = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.MATCH_PARENT
        )
        tabViewPager.id = View.generateViewId()
        // ScrollingViewBehavior places the pager below the AppBarLayout and links its scrolling to
        // it.
        cl.behavior = AppBarLayout.ScrollingViewBehavior()

        tabPagerView?.let { requireView().findViewById<CoordinatorLayout>(R.id.coordinator).removeView(it) }
        tabPagerView = tabViewPager
        requireView().findViewById<CoordinatorLayout>(R.id.coordinator).addView(tabViewPager, cl)
        var fullWidth = false
        var layoutParams = tabImage.layoutParams as ViewGroup.MarginLayoutParams;
        // Default header height; the 999912 branch below can replace it with an aspect-ratio
        // height.
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.dimen40)
        tabContainer.setBackgroundColor(Color.WHITE)
        // Any exception here, such as a missing other_field or an empty color that
        // Color.parseColor rejects, skips the rest of this block, so later sizes and margins keep
        // their defaults and the tab bar stays white.
        try {
            val other_field = componentItem.orginDataObject.optJSONObject("other_field");
            val font_default_color = other_field.optString("font_default_color")
            val font_selected_color = other_field.optString("font_selected_color")
            val is_selected_underline = other_field.optInt("is_selected_underline")
            // Sizes default to 20 and are treated as dp, converted to pixels below.
            val font_default_size = other_field.optInt("font_default_size",20)
            val font_selected_size = other_field.optInt("font_selected_size",20)
            var lineColorParse = Color.parseColor(font_selected_color)
            mSlidingTabLayout.setTextUnselectColor(Color.parseColor(font_default_color));
            mSlidingTabLayout.setTextSelectColor(lineColorParse);
            if (is_selected_underline == 0){
                mSlidingTabLayout.setIndicatorHeight(0f)
            } else {
                mSlidingTabLayout.setIndicatorColor(lineColorParse)
                mSlidingTabLayout.setIndicatorHeight(resources.getDimensionPixelSize(R.dimen.dimen2).toFloat())
            }

            // The tab layout's text-size fields are written by name through Reflect, as pixel
            // floats.
            Reflect.on(mSlidingTabLayout).set("mTabTextSize",Utility.dpToPx(requireContext(),font_default_size * 1.0f) * 1.0f)
            Reflect.on(mSlidingTabLayout).set("mTabSelectedTextSize",Utility.dpToPx(requireContext(),font_selected_size * 1.0f) * 1.0f)
            if (componentItem.widget == 999912){
                val bg_img = other_field.optString("bg_img");
                if (!TextUtils.isEmpty(bg_img)){
                    val requestOptions = RequestOptions() .error(AppFactoryGlobalConfig.defaultImageLoadDrawable);
                    tabImage.load(bg_img, requestOptions);
                }

                val width_as_screen = other_field.optString("width_as_screen")

                // Only the string "1" selects full width; any other value gives a margin of
                // dimen12 on each side.
                fullWidth = width_as_screen == "1"
                if (!fullWidth){
                    val leftRightMargin = resources.getDimensionPixelSize(R.dimen.dimen12);

                    layoutParams.setMarginStart(leftRightMargin)
                    layoutParams.setMarginEnd(leftRightMargin)
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace();
        }

        if (componentItem.widget == 999912){
            val screenWidth = Utility.getScreenWidth(requireContext())
            if (fullWidth){
                layoutParams.width = screenWidth
                // Height keeps the component's aspect ratio, multiplied before the integer
                // division: screen 1080, component 750x100 gives 1080*100/750 = 144. A width of 0
                // leaves the default height.
                if (componentItem.width > 0) layoutParams.height = screenWidth * componentItem.height/componentItem.width
            } else{
                // Example: screen 1080 px and dimen12 of 36 px give a width of 1008; a 750x100
                // component then gives 1008*100/750 = 134 px of height.
                layoutParams.width = screenWidth - resources.getDimensionPixelSize(R.dimen.dimen12) * 2
                if (componentItem.width > 0) layoutParams.height = layoutParams.width * componentItem.height/componentItem.width
            }
        }
        tabImage.setLayoutParams(layoutParams)


        // element is a JSON array string. Non-object entries are skipped before anything is added,
        // so the three lists stay the same length, and an unparsable string is caught, leaving no
        // tabs.
        val element = componentItem.element;
        try {
            val elementArray  = JSONArray(element);
            for (i in 0 until elementArray.length()){
                val elementObject  = elementArray.optJSONObject(i);
                if (elementObject != null){
                    val catalogItem = CatalogItem();
                    val title = elementObject.optString("title","");
                    catalogItem.catname = title;
                    val navigate = elementObject.optJSONObject("navigate");
                    if (navigate != null){
                        catalogItem.catid = navigate.optString("id");
                        catalogItem.catalog_type = navigate.optString("category");
                    }
                    titles.add(title)
                    catalogs.add(catalogItem)
                    // Widget 999988 gets waterfall pages, and every other tab widget gets list
                    // pages.
                    if (componentItem.widget == 999988){

                        fragments.add(TabWaterfallFragmentX.newInstance(catalogItem.catid,catalogItem))
                    }else {

                        fragments.add(TabListFragmentX.newInstance(catalogItem.catid,catalogItem))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }

        // A limit equal to the page count keeps every tab page alive while the user swipes.
        tabViewPager.offscreenPageLimit = fragments.size
        adapter = PagerAdapter(fragments,titles,childFragmentManager)
        tabViewPager.adapter = adapter;
        mSlidingTabLayout.setViewPager(tabViewPager);

        // For 999988, swiping is turned on, and with one tab or none the tab bar is shrunk to 1 px
        // of height instead of being hidden.
        if (componentItem.widget == 999988){
            tabViewPager.setNoScroll(false)
            if (titles.size <=1){
                tabContainer.layoutParams.height = 1
                tabContainer.requestLayout()
            }else{
                tabContainer.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Puts a grid of icons above a vertical RecyclerView of contentList, both inside the
     * coordinator. Grid position i is paired with list position i: tapping an icon scrolls the
     * list to that index, and scrolling the list selects the icon of the first visible index.
     */
    private fun setComponent89(componentItem: ComponentItem,contentList:List<ComponentItem>) {

        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false);
        val inflate = LayoutInflater.from(requireContext())
            .inflate(R.layout.component_type89x, requireView().findViewById<CoordinatorLayout>(R.id.coordinator),true)
        val gv = inflate .findViewById<GridView>(R.id.gridView)
        val tabContainer : FrameLayout = inflate.findViewById(R.id.tabContainer)


        gv.numColumns = componentItem.col
        val adapter = Adapter(requireContext())
        gv.adapter  = adapter;
        adapterComponent = ComponentRecyclerAdapter(requireContext());
        adapterComponent!!.catalogItem = catalogItem

        val cl = RecyclerView(requireContext());
        val view = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        cl.id = View.generateViewId()
        view.behavior = AppBarLayout.ScrollingViewBehavior()
        requireView().findViewById<CoordinatorLayout>(R.id.coordinator).addView(cl, view)

        // The scroll listener and the click handler below use this manager's first-visible
        // position and offset scrolling.
        val gridLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext());
        cl.layoutManager = gridLayoutManager;
        cl.adapter = adapterComponent;


        // 列表滚动时同步宫格的选中项
        cl.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val position = gridLayoutManager.findFirstVisibleItemPosition()
                    // A position of -1, as on an empty list, is ignored, and the grid is redrawn
                    // only when the index changes rather than on every scrolled pixel.
                    if (position >= 0 && position != adapter.selectPosition) {
                        adapter.selectPosition = position
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        );

        // Scrolls the coordinator to the grid's screen y, marks the icon, then puts the list item
        // with the same index at the top with zero offset.
        gv.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val locationView = IntArray(2)
            gv.getLocationOnScreen(locationView) // 获得GridView在当前屏幕的位置
            requireView().findViewById<CoordinatorLayout>(R.id.coordinator).scrollTo(0, locationView[1])
            adapter.selectPosition = position
            adapter.notifyDataSetChanged()
            gridLayoutManager.scrollToPositionWithOffset(position,0)

        }

        val orginDataObject = componentItem.orginDataObject;
        if (orginDataObject != null){
            // The 1:1 default holds only when other_field is absent; if it exists but lacks a key,
            // optInt returns 0 for that side.
            var ratio_x =1
            var ratio_y =1
            val other_field = orginDataObject.optJSONObject("other_field");
            if (other_field != null){
                ratio_x = other_field.optInt("ratio_x")
                ratio_y = other_field.optInt("ratio_y")
            }
            // The ratio is written as ratio_y:ratio_x behind the "W," prefix; for example, ratio_x
            // 16 and ratio_y 9 give "W,9:16", which getView applies to every icon.
            adapter.dimensionRatio = "W,$ratio_y:$ratio_x"
            val element = orginDataObject.optJSONArray("element");
            val count = element.length()
            val list = mutableListOf<Item>()
            for (i in 0 until count){
                val optJSONObject = element.optJSONObject(i)
                if (optJSONObject != null){
                      val icon = optJSONObject.optString("icon");
                      val icon_selected = optJSONObject.optString("icon_selected");
                    list.add(Item(icon,icon_selected))
                }
            }
            adapter.list.clear();
            adapter.list.addAll(list);
            adapter.notifyDataSetChanged();
        }

        // The content list is set only after the grid is filled, and the change is announced for
        // its whole length.
        adapterComponent?.setData(contentList)
        adapterComponent?.notifyItemRangeChanged(0,contentList!!.size)
    }

    /**
     * Starts the refresh animation after 200 ms, which runs the refresh listener and so getData.
     */
    override fun f5() {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh(200)
    }

    /**
     * Both adapters release their resources and listeners before the views they serve are torn
     * down.
     */
    override fun onDestroyView() {
       adapterComponent?.destroy();
        componentAdapter?.clearEvent()
        super.onDestroyView()
    }

    override fun gun() {

    }


    data class Item(val icon : String?,val icon_selected : String?)
    /**
     * Grid adapter for the icons: the row at selectPosition shows icon_selected and every other
     * row shows icon, with a white drawable passed to load in both cases.
     */
    class  Adapter(  val context : Context): BaseAdapter(){

        var selectPosition = 0;
        val list = mutableListOf<Item>();
        /**
         * Ratio used until setComponent89 replaces it with the one from other_field.
         */
        var dimensionRatio = "W,9:16";
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any = list[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            var view : View
            var holder : Holder
            // Rows are reused through the Holder stored in the view tag, so findViewById runs once
            // per inflated row.
            if (convertView == null){
                view= LayoutInflater.from(context).inflate(R.layout.item_component89,parent,false)
                holder=Holder()
                holder.logoIv = view.findViewById<ImageView?>(R.id.logoIv);
                view.tag = holder;
            } else {
                view = convertView
                holder = convertView.tag  as Holder
            }
            val item = list[position];
            if((selectPosition == position)){
                holder.logoIv?.load(item.icon_selected, false, ColorDrawable(Color.WHITE))
            } else{
                holder.logoIv?.load(item.icon, false, ColorDrawable(Color.WHITE))
            }
            // The icon's layout params are assumed to be ConstraintLayout params; the ratio is set
            // again on every bind because a reused row may carry an older one.
            val params = holder.logoIv!!.layoutParams  as ConstraintLayout.LayoutParams;
            params.dimensionRatio = dimensionRatio;
            holder.logoIv?.layoutParams = params;

            return view
        }


    }


    class Holder {
        var logoIv: ImageView? = null
    }
}
