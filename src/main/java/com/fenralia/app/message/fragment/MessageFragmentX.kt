/*
 * Shows a catalog's content components stacked in a container above a tabbed ViewPager of child
 * catalogs, with two login-gated buttons and pull-to-refresh. initArgs reads the catalog id and
 * item from the arguments, and initView then starts two loads. The content request maps JSON into
 * ArticleListData and adds one view per component. NavigateDataInvoker reports child catalogs back
 * through success, which rebuilds the tab titles, child fragments, pager adapter and indicator.
 * The fragments list is shared by the refresh listener, the tab adapter and the page listener, and
 * the content subscription is disposed in onDestroyView.
 */
package com.fenralia.app.message.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.fenralia.app.fbnavsk.AnchorPointTitleView
import com.fenralia.app.fbnavsk.LinePagerIndicatorX
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.message.MyMessageProgressActivity
import com.fenralia.app.message.SubmitMessageActivity
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.AppModuleUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.ComponentListItemStyleAdaptor
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragmentX
import com.nortanix.PagerAdapter
import com.fenralia.app.newsmodule.model.NavigateListReciver
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NavigateDataInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.util.setTextViewFont
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.LogUtil
import com.fenralia.app.user.utils.RxUtils

import kotlinx.android.synthetic.main.fragment_message2.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import org.json.JSONObject

class MessageFragmentX : HqyNavFragment(),DataInvokeCallBack<NavigateListReciver> {
    override fun getLayoutResID(): Int = R.layout.fragment_message2
    var catalogID:String?=null
    var navigateDatainvoker: NavigateDataInvoker? = null
    var catalogItem: CatalogItem? = null
    var page=1
    var pageSize=10
    override fun initView() {
        // The adapter must exist before the content request starts, because the subscriber hands
        // it the component list and asks it for views.
        componentAdapter = ComponentListItemStyleAdaptor(requireContext(), catalogItem)
        getNavContentList(catalogID+"",page,pageSize)
        // The invoker is given this fragment as its callback, so child catalogs arrive later
        // through success or fault rather than being returned here.
        navigateDatainvoker= NavigateDataInvoker(this);
        navigateDatainvoker!!.invokeChildNavigate(catalogID, activity, false);
        setClick();

    }

    /**
     * Both buttons open their activity only for a logged-in user; otherwise they start the login
     * flow and open nothing.
     */
    private fun setClick() {
        text_submit_message.setOnClickListener {
            if (UserInfo.isLogin(requireContext())) {
                startActivity(Intent(requireContext(), SubmitMessageActivity::class.java))
            } else {
                LoginUtils.invokeLogin(activity)
            }
        }
        text_message_progress.setOnClickListener {
            if (UserInfo.isLogin(requireContext())) {
                startActivity(Intent(requireContext(), MyMessageProgressActivity::class.java))
            } else {
                LoginUtils.invokeLogin(activity)
            }
        }
        refreshLayout.setOnRefreshListener {
            // The fragments list is only filled after success has run, so before that there is no
            // child page to refresh.
            if (fragments.size==0){
                return@setOnRefreshListener
            }
            // The pager's current index selects the child, because fragments is built in the same
            // order as the pager adapter's pages.
            val fragment = fragments.get(viewpager.currentItem)
            if (fragment is BaseNewsListFragmentX) {
                fragment.doRefresh()
            }
            if (fragment is MessageNavFragment) {
                fragment.doRefresh()
            }
            // The refresh spinner closes after a fixed 2000 ms, whether or not the child has
            // finished loading.
            refreshLayout.postDelayed(
                {
                    refreshLayout.finishRefresh()
                },
                2000
            )
        }
    }

    /**
     * The passed arguments win over saved ones and are copied into saveInstanceArguments, so later
     * calls with no arguments still read the same "id" and "catalog".
     */
    override fun initArgs() {
        super.initArgs()
        if (fragmentArguments!=null){
            saveInstanceArguments = fragmentArguments
            catalogID= saveInstanceArguments?.getString("id")
            catalogItem= saveInstanceArguments?.getParcelable("catalog")
        }else{
            if (saveInstanceArguments!=null){
                catalogID= saveInstanceArguments?.getString("id")
                catalogItem= saveInstanceArguments?.getParcelable("catalog")
            }
        }

    }

    /**
     * Replaced wholesale in success; the tab adapter reads icons and names from it by the same
     * index as fragments.
     */
    var catalogs = ArrayList<CatalogItem>()
    var adapter: PagerAdapter? = null
    val titles: MutableList<String> = ArrayList()
    val fragments: MutableList<Fragment> = ArrayList()

    var catalog: CatalogItem? = null
    var componentAdapter: ComponentListItemStyleAdaptor? = null
    private var contentDispose: (() -> Unit)? = null
    /**
     * Requests one page of content, converts it with readFromJson, switches threads through
     * RxUtils, then either adds component views or shows a failure toast. A response whose state
     * is false is treated as a failure, the same as an error.
     */
    fun getNavContentList(navId: String, pageNumber: Int, pageSize: Int) {
        val disposable = DataInvokeUtil.getLanmeLorApi().getContentList(navId, pageNumber, pageSize, "android")
            .map { obj: JSONObject ->
                val data = ArticleListData()
                data.readFromJson(obj)
                data
            }
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ data ->
                LogUtil.logw("AppFac", data.toString())
                closeStateView()
                if (data.state) {
                    val articleList = data.articleList
                    val componentItems = data.componentItems
                    componentAdapter?.listContentData=(componentItems)
                    // The running index gives each component its own position: with three
                    // components, getView is called with 0, 1 and 2.
                    var index = 0;
                    componentItems.forEach {
                        val view = componentAdapter?.getView(index++, null, null);
                        // Views are appended to what is already in componentContainer2; nothing is
                        // removed first.
                        componentContainer2.addView(
                            view,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    }
                } else {
                    ToastUtil.show(activity, "拉取数据失败")
                }
            }, { e: Throwable ->
                LogUtil.logw("AppFac", e.toString())
                closeStateView()
                ToastUtil.show(activity, "拉取数据失败")
            })
        // Only the latest request's dispose action is kept, so an earlier subscription is no
        // longer reachable from here.
        contentDispose = { disposable.dispose() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host applies the top padding itself; its child fragments have it turned off in
        // initNavigateChild.
        this.navPaddingTopMatch()
    }

    override fun success(data: NavigateListReciver?) {
        // The list is replaced with the new catalogs, and initNavigateChild loops over the whole list.
        catalogs.clear()
        // The !! means a null result throws here instead of clearing the tabs.
        catalogs.addAll(data!!.catalogs)
        initNavigateChild()
    }

    /**
     * A failure changes nothing, so any tabs built earlier stay as they are.
     */
    override fun fault(data: Any?) {
    }

    //动态初始化子Fragment相关数据
    private fun initNavigateChild() {
        // Both lists are cleared together so that titles, fragments and catalogs keep matching
        // sizes and indexes.
        titles.clear()
        fragments.clear()
        //循环初始化子栏目
        catalogs.forEach {
            //获取Title列表
            titles.add(it.catname)
            // The returned object is cast to Fragment, which throws if the helper returns some
            // other type.
            val fragment = AppModuleUtils.getViewContentFragment(activity, it) as Fragment

            if (fragment is BaseFragment) {
                // Only BaseFragment children have this flag, so other fragment types keep their
                // own padding behaviour.
                fragment.navPaddingTopMatch = false
            }

            //获取Fragment列表
            fragments.add(fragment)
        }

        // setOffscreenPageLimit
        viewpager.setOffscreenPageLimit(fragments.size)

        // Adapter 设置
        adapter = PagerAdapter(fragments, titles, childFragmentManager)
        viewpager.setAdapter(adapter)


        val commonNavigator = CommonNavigator(activity)

        commonNavigator.isReselectWhenLayout = false

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count follows fragments, which has one entry per catalog, so
                // catalogs[index] below is always within range.
                return fragments.size
            }


            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView = AnchorPointTitleView(requireContext())
                titleView.titleView.setPadding(0, 0, 0, 0)
                titleView.onSelectedImg = (catalogs[index].second_icon_info?.on)
                titleView.unSelectedImg = (catalogs[index].second_icon_info?.un)
                titleView.setOpenImage(catalogs[index].second_icon_info?.is_navigate_title_icon == 1)
                if (index == 0) {
                    titleView.setPadding(
                        resources.getDimension(R.dimen.dimen1).toInt(),
                        0,
                        resources.getDimension(R.dimen.dimen1).toInt(),
                        0
                    )
                } else {
                    titleView.setPadding(
                        resources.getDimension(R.dimen.dimen1).toInt(),
                        0,
                        resources.getDimension(R.dimen.dimen1).toInt(),
                        0
                    )
                }
                setTextViewFont(titleView.titleView)
                titleView.titleView.setStyle(Typeface.NORMAL)
                titleView.titleView.setNormalColor(Color.parseColor("#333333"))
                titleView.titleView.setSelectedColor(Color.parseColor("#000000"))
                titleView.titleView.setText(catalogs[index].getCatname())
                titleView.titleView.setOriginTextSize(45f, 51f)
                titleView.setOnClickListener {
                    val pager = viewpager
                    pager?.setCurrentItem(index, true)
                }
                return titleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicatorX(context)
                indicator.mode = 2 //即下划线的长度是否和标题一样长
                indicator.lineHeight = resources.getDimension(R.dimen.dimen3) //底部指示线的高度
                indicator.yOffset = resources.getDimension(R.dimen.dimen2) //相对位置定位Y轴向上修正
                indicator.lineWidth = resources.getDimensionPixelOffset(R.dimen.dimen16).toFloat() //指示线的宽度
                indicator.setGradientColors(Color.parseColor("#00CFDF"), Color.parseColor("#66F1F9"))
                return indicator
            }
        }
        tabLayout.navigator = commonNavigator
        // Binding lets pager scrolls and page changes move the tab indicator and selection.
        ViewPagerHelper.bind(tabLayout, viewpager)

        // 页面切换时刷新选中Fragment的数据
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Every time a page is selected, its child reloads through f5, but only if it is one
            // of the two known list types; other fragment types are left alone.
            override fun onPageSelected(position: Int) {
                val fragment = fragments.get(position)

                if (fragment is BaseNewsListFragmentX) {
                    fragment.f5()
                }
                if (fragment is MessageNavFragment) {
                    fragment.f5()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

    }

    override fun onDestroyView() {
        // Disposing stops a late response from calling closeStateView or adding views once the
        // view hierarchy is gone.
        contentDispose?.invoke()
        contentDispose = null
        super.onDestroyView()
    }
}
