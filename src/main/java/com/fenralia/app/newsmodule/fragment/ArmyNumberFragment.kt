/*
 * Shows a block of content components above a tabbed pager of list pages, one page per
 * subscription category. onViewCreated reads the catalog from the arguments, then starts two
 * requests. The category request through LanmeLorDetailController answers in updateNumberType,
 * which builds the tabs and pages. The content request through NewsListDataInvoker answers in
 * success or fault, which rebuild the component block or show the error state. Pull-to-refresh
 * reloads only the component block, while load-more goes to the page on screen; titles and
 * fragments are shared by these paths and must stay aligned with the pager's positions.
 */
package com.fenralia.app.newsmodule.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.donkingliang.consecutivescroller.ConsecutiveViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenralia.app.assembly.views.TimeLineRelativeLayout
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.BufferContainerView
import com.fenralia.app.newsmodule.adaptor.component.ComponentListItemStyleAdaptor
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.appcloud.project.gxapp.model.utils.MD5Util
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.lanmelor.activity.ArmyNumbListFragment
import com.nortanix.PagerAdapter
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSubscribeNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumberType

/**
 * 订阅号
 */
class ArmyNumberFragment : HqyNavFragment(), ToolBarActionF5OrTop, OnRefreshLoadMoreListener,
    DataInvokeCallBack<ArticleListData?>,IGetSubscribeNumberTypeCallback {

    /**
     * Built in onViewCreated before any request starts, so success can use it; its events are
     * cleared on each reload and in onDestroyView.
     */
    var componentAdapter: ComponentListItemStyleAdaptor? = null
    var adapter: PagerAdapter? = null
    /**
     * Digest of the last content applied by success, written after the views are rebuilt.
     */
    var oldMd5 = ""

    protected var dataInvoker: NewsListDataInvoker? = null
    private var lanmeLorDetailController: LanmeLorDetailController? = null

    var catalogID: String? = null

    protected var catalogItem: CatalogItem? = null
    /**
     * Index-aligned with fragments: entry i is the tab title for pager page i.
     */
    val titles :MutableList<String> = ArrayList()
    val fragments : MutableList<Fragment> = ArrayList()

    override fun getLayoutResID(): Int {
         return com.fenralia.app.newsmodule.R.layout.fragment_army_number
    }

    var oldVerticalOffset = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch(this)
        // Fresh arguments win and are copied into saveInstanceArguments; otherwise the earlier
        // saved copy supplies the id and catalog, and both stay null when neither exists.
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable<Parcelable>("catalog") as CatalogItem?
        } else if (saveInstanceArguments != null) {
            saveInstanceArguments?.apply {
                catalogID = getString("id")
                catalogItem = getParcelable<Parcelable>("catalog") as CatalogItem?
            }
        }

        componentAdapter = ComponentListItemStyleAdaptor(requireContext() ,catalogItem)
        dataInvoker = NewsListDataInvoker(this)

        // While the footer is dragged, the scroller's sticky offset follows the footer's offset,
        // so the two stay in step.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onFooterMoving(footer: RefreshFooter, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
                requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scroller).stickyOffset = offset
            }
        })

        val lanmeLorDetailController = LanmeLorDetailController()
        // The controller is kept in the field, and the category types are requested with this
        // fragment as the callback.
        lanmeLorDetailController.also { this.lanmeLorDetailController = it }.getPublicNumberType(null, null,this)

        getData()
    }

    private fun getData(){
        // The reply arrives in success or fault on this fragment.
        dataInvoker?.getContentListWithAd(catalogID, 1, 1, null)
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        // Retry shows the loading view again and reloads through onRefresh, which requests only
        // the component content, not the tabs.
        retryTips?.setOnClickListener { v: View? ->
            showStateView(TYPE_LOADING, false)
            onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout))
        }
        showStateView(TYPE_LOADING, false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The shared head list is emptied before new content is fetched, so entries from the
        // previous load do not carry over.
        TimeLineRelativeLayout.headList.clear()
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Before the tabs are built there is no page to forward to, and indexing an empty list
        // would throw.
        if(fragments.size==0){
            return
        }
        // The pager's current position indexes fragments directly, because the adapter was built
        // from the same list.
        val currentItem = requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager).currentItem
        val fragment = fragments[currentItem]
        // Load-more reaches the page only if that page implements OnLoadMoreListener; otherwise
        // nothing happens.
        if (fragment is OnLoadMoreListener) {
            fragment.onLoadMore(refreshLayout)
        }
    }

    override fun success(data: ArticleListData?) {
        // The reply can arrive after the view is gone or the activity is closing, and requireView
        // would then throw.
        if (activity != null && view != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // A null reply or a false state still ends the refresh, but the previous components
            // and state view stay as they are.
            if (data!=null&&data.state){
                var componentItems = data.componentItems

                // The digest covers all items' orginData joined in order, e.g. items "a" and "b"
                // hash the string "ab".
                val buffer = StringBuffer()
                for (i in componentItems.indices) {
                    buffer.append(componentItems[i].orginData)
                }
                val s = MD5Util.MD5Encode(buffer.toString(), "UTF-8")

                componentAdapter?.setListContentData(componentItems)
                componentAdapter?.clearEvent()
                var componentContainer = requireView().findViewById<BufferContainerView>(R.id.componentContainer)
                // The container is reset before views are added, so no views from the previous
                // load remain; each item view is built with no view to reuse.
                componentContainer.reset()
                for (i in componentItems.indices) {
                    var	view = componentAdapter?.getView(i, null, requireView().findViewById<BufferContainerView>(R.id.componentContainer)
                    )
                    if (view != null) {
                        requireView().findViewById<BufferContainerView>(R.id.componentContainer).addView(view)
                    }
                }

                // Called once, after all item views have been added.
                requireView().findViewById<BufferContainerView>(R.id.componentContainer).notifyDataSetChanged()

                // The loading or error view is hidden only once content has been shown.
                closeStateView()
                oldMd5 = s
            }
        }
    }


    /**
     * 将新布局置于前面并清空旧布局
     */
    fun clearAndToFront(lodLayout: LinearLayout, newLayout: LinearLayout) {
        //将新加载的布局放在加载好的布局的上面
        newLayout.bringToFront()

        //将加载好的布局的子view释放掉
        lodLayout.removeAllViews()
    }

    override fun fault(data: Any?) {
        if (activity != null && view != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
            // Passing false ends the pull-to-refresh as failed.
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
            // A loading view still up gives way to the network state and its retry.
            if (loadingView?.visibility == View.VISIBLE) showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        }
    }

    override fun updateNumberType(numberType: PublicNumberType?) {
        // The category reply can arrive after the view is destroyed, and buildTab needs
        // requireView.
        if (view == null) {
            return
        }
        val data = numberType?.data
        val meta = data?.meta
        // A null reply or missing meta builds an empty tab set.
        buildTab(meta)
    }

    /**
     * On error the tabs stay as they were.
     */
    override fun updateNumberTypeError() {
    }

    private fun buildTab(list: MutableList<PublicNumberType.Data.SubscribeItem>?){
        // Earlier entries are dropped, so titles and fragments hold only this list.
        titles.clear()
        fragments.clear()
        list?.forEach {
            titles.add(it.authorTagName)
            fragments.add(ArmyNumbListFragment.newInstance(it.authorTagId))
        }
        // One offscreen page per tab keeps every page alive; an empty list gives 0, which
        // ViewPager raises to its minimum of one.
        requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager).offscreenPageLimit = fragments.size
        adapter = PagerAdapter(fragments, titles, childFragmentManager)
        requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager).adapter = adapter
        // Binding the tab strip to the pager makes the tab titles and selection follow the
        // adapter.
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager) as ViewPager?)
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Only the selected tab is bold, e.g. selecting 2 of 4 tabs bolds tab 2 and resets
                // tabs 0, 1 and 3.
                var count = requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).tabCount
                for (j in 0 until count) {
                    var tabView = requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(j)
                    if (position == j) {
                        tabView.setTypeface(Typeface.DEFAULT_BOLD)
                    } else {
                        tabView.setTypeface(Typeface.DEFAULT)
                    }
                }
            }

            override fun onTabReselect(position: Int) {}
        })

        requireView().findViewById<ConsecutiveViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The cast holds because buildTab fills fragments only with ArmyNumbListFragment.
                val fragment = fragments[position] as ArmyNumbListFragment
                // All pages share one refresh layout, so its no-more-data flag is reset from the
                // newly shown page's hasMore.
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(!fragment.hasMore)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }


    /**
     * 滚动到顶部并刷新
     */
    override fun f5() {
        // The scroller returns to the top first, so the refresh header is visible when the refresh
        // runs.
        requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scroller).scrollY = 0
        // Refresh is enabled before autoRefresh, which starts after a 200 ms delay.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh(200)
    }

    override fun onDestroyView() {
        // The adapter's events are cleared before the view hierarchy is torn down.
        componentAdapter?.apply {
            clearEvent()
        }
        super.onDestroyView()
    }

    override fun gun() {
    }
}
