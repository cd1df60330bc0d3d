/*
 * Shows a two-page medal screen: page 0 is a grid of rank levels and page 1 a grid of medal-wall
 * groups, each with its own MedalAdapter and refresh layout. onCreate builds the views, subscribes
 * to LiveData on UserMedalViewModel, wires clicks and pull-to-refresh, fills the user header and
 * then requests both data sets. The observers push results into the adapters and stop the refresh
 * animations. Every observer calls setTotalText, which sums the two totals once both exist and
 * then sends a report string built from the adapters' current data. Tapping an item opens a reused
 * dialog whose callbacks ask the view model for fresh data.
 */
package com.fenralia.app.appfactory.activity.home

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.adaptor.MedalAdapter
import com.fenralia.app.appfactory.dialog.MedalWallDialog
import com.fenralia.app.appfactory.dialog.WearMedalDialog
import com.fenralia.app.appfactory.fragment.home.MedalBean
import com.fenralia.app.appfactory.model.AllRankLevelInfo
import com.fenralia.app.appfactory.model.MemberMedalWall
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenralia.appcloud.project.gxapp.model.utils.ViewPagerFixed
import com.utils.RxUtils
import com.utils.ToastUtil

import de.hdodenhof.circleimageview.CircleImageView

class MedalActivity : HandleDataCollectActivity() {

    private var userMedalAdapter: MedalAdapter? = null
    private var fresh: XSmartRefreshLayout? = null
    /**
     * The medal group tapped last. The MedalWallDialog wear callback reads medals from this field
     * by index, so it must hold the group that the dialog is showing.
     */
    var clickMbWall: MemberMedalWall.DataBean.MedalGroupsBean? = null

    /**
     * A MedalBean built from the tapped rank level so that WearMedalDialog can show it.
     * isRankLevel is set to true to mark where it came from.
     */
    var clickMb: MedalBean? = null
    private var rankLevelList: RecyclerView? = null
    private var rankLevelRefreshLayout: XSmartRefreshLayout? = null
    private var rankLevelAdapter: MedalAdapter? = null
    /**
     * Created on the first tap and reused after that through setData, so its callbacks stay the
     * ones bound at creation.
     */
    var medalWallDialog: MedalWallDialog? = null
    var viewModel: UserMedalViewModel? = null
    var wearMedalDialog: WearMedalDialog? = null
    var shareWrap: ShareWrap? = null
    /**
     * A buffer reused by txReport. It is cleared at the start of each call so that reports do not
     * pile up.
     */
    var user_medal: StringBuilder = StringBuilder()


    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getLayoutResID(): Int = R.layout.activity_medal

    /**
     * The order matters: initView creates the adapters and refresh layouts that initEvent wires,
     * and initObserver creates viewModel, which getData needs. Out of order, the safe calls would
     * skip the work without any error.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initObserver()
        initEvent()
        initData()
        getData()
    }

    /**
     * Both requests start together. The loading state stays until one of the refresh observers
     * calls closeStateView.
     */
    private fun getData() {
        showStateView("loading", false)
        viewModel?.getMedalWallData(this)
        viewModel?.getAllRankLevelInfoData(this)
    }

    private var rcyUserMedal: RecyclerView? = null
    fun initView() {
        initViewPager()
        initStateView()
    }

    /**
     * Inflates the same layout twice. Index 0 becomes the rank-level page and index 1 the
     * medal-wall page, and both are found by the same view ids.
     */
    private fun initViewPager() {
        val viewArr = ArrayList<View>()
        viewArr.add(
            LayoutInflater.from(this).inflate(
                R.layout.item_medal_view, null
            )
        )
        viewArr.add(
            LayoutInflater.from(this).inflate(
                R.layout.item_medal_view, null
            )
        )
        rcyUserMedal = viewArr[1].findViewById(R.id.rcyUserMedal)
        fresh = viewArr[1].findViewById(R.id.fresh)
        findViewById<ViewPagerFixed>(R.id.viewpager)?.apply {
            adapter = object : PagerAdapter() {
                override fun getCount(): Int = viewArr.size

                // Identity works here because instantiateItem returns the page view itself as the
                // key object.
                override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

                // Adds the view that was already inflated instead of building a new one.
                // destroyItem only detaches it, so each page keeps its list and adapter across
                // swipes.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    container.addView(viewArr[position])
                    return viewArr[position]
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    container.removeView(viewArr[position])
                }
            }
        }
        // Matches the pager's first page. After this, onPageSelected keeps both icons in step for
        // taps and swipes alike.
        findViewById<ImageView>(R.id.img_icon01)?.isSelected = true
        findViewById<ImageView>(R.id.img_icon02)?.isSelected = false
        RxUtils.rxClick(findViewById<ImageView>(R.id.img_icon01)) {
            findViewById<ViewPagerFixed>(R.id.viewpager)?.currentItem = 0
        }
        RxUtils.rxClick(findViewById<ImageView>(R.id.img_icon02)) {
            findViewById<ViewPagerFixed>(R.id.viewpager)?.currentItem = 1
        }

        findViewById<ViewPagerFixed>(R.id.viewpager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                findViewById<ImageView>(R.id.img_icon01)?.isSelected = (position == 0)
                findViewById<ImageView>(R.id.img_icon02)?.isSelected = (position == 1)
            }
        })
        // The two adapters get different constructor arguments, 1 for the medal wall and 0 for
        // rank levels, and each grid has three columns.
        userMedalAdapter = MedalAdapter(1)
        val userAdapter = rcyUserMedal
        userAdapter?.layoutManager = GridLayoutManager(this, 3)
        userAdapter?.adapter = userMedalAdapter

        rankLevelList = viewArr[0].findViewById(R.id.rcyUserMedal)
        rankLevelRefreshLayout = viewArr[0].findViewById(R.id.fresh)
        rankLevelAdapter = MedalAdapter(0)
        rankLevelList?.layoutManager = GridLayoutManager(this, 3)
        rankLevelList?.adapter = rankLevelAdapter
        rankLevelRefreshLayout?.setEnableAutoLoadMore(false)
    }

    fun initObserver() {
        // Scoped to this activity. All LiveData observers below use this same instance.
        viewModel = ViewModelProvider(this).get(UserMedalViewModel::class.java)
        // A state value of 2 shows a centered network-error toast. Every value stops the
        // rank-level refresh and load-more animations.
        viewModel?.rankLevelPageState?.observe(this) {
            rankLevelRefreshLayout?.finishRefresh()
            rankLevelRefreshLayout?.finishLoadMore()
            setTotalText()
            if (it == 2) {
                ToastUtil.showToastCenter(this, "网络异常，请检查网络")
            }
        }
        viewModel?.rankLevelRefresh?.observe(this) {
            rankLevelRefreshLayout?.finishRefresh()
            rankLevelRefreshLayout?.finishLoadMore()
            rankLevelAdapter?.setNewData(it)
            setTotalText()
            closeStateView()
        }
        // Each time medal groups arrive, a new ShareWrap is built from the stored user profile and
        // viewModel.shareUrl. The share grid drops its poster and copy-link entries.
        viewModel?.medalGroupsRefresh?.observe(this) {
            fresh?.finishRefresh()
            userMedalAdapter?.setNewData(it)
            setTotalText()
            closeStateView()

            var shareBean = ArticleItem()
            var userInfo = UserInfo.getUserInfo(this)
            shareBean.title = userInfo.nickname
            shareBean.share_title = userInfo.nickname
            shareBean.logo = userInfo.avatar
            shareBean.summary = userInfo.intro
            shareBean.url = viewModel?.shareUrl
            shareBean.wechatUrl = viewModel?.shareUrl
            shareWrap = ShareWrap(view.context, false)
            shareWrap!!.setShowFunction(false)
            shareWrap!!.init(shareBean, null)
            shareWrap?.removeGridItem(SBShareUtils.SharePoster, SBShareUtils.CopyLink)
        }
        viewModel?.pageState?.observe(this) {
            fresh?.finishRefresh()
            fresh?.finishLoadMore()
            setTotalText()
            if (it == 2) {
                ToastUtil.showToastCenter(this, "网络异常，请检查网络")
            }
        }
    }

    /**
     * Fills in only when both counts are non-null. For example, awardedMedalCount 3 and
     * rankLevelTotal 2 show "5". Because all four observers call this, the report may be sent
     * several times per load.
     */
    private fun setTotalText() {
        if (viewModel?.awardedMedalCount != null && viewModel?.rankLevelTotal != null) {
            findViewById<TextView>(R.id.tvMedal)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMedalNumber)?.visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tvMedalNumber)?.text = (viewModel?.awardedMedalCount!! + (viewModel?.rankLevelTotal!!)).toString()
            txReport()
        }
    }

    /**
     * 上报勋章统计数据
     *
     */
    fun txReport() {
        user_medal.clear()
        /*获奖荣誉*/
        if (rankLevelAdapter?.data != null) {
            if (rankLevelAdapter?.data!!.size > 0) {
                for (item in rankLevelAdapter!!.data) {
                    if (item is AllRankLevelInfo.DataBean?) {
                        if (!TextUtils.isEmpty(item?.createTime)) {
                            user_medal.append(item?.rankLevelTitle + "1个" + ";")
                        }
                    }
                }

            }
        }

        // Shared across groups and set back to 0 only after an entry is written. A group with no
        // awarded medal leaves it unchanged.
        var count = 0
        if (userMedalAdapter?.data != null) {
            if (userMedalAdapter?.data!!.size > 0) {
                for (item in userMedalAdapter!!.data) {
                    if (item is MemberMedalWall.DataBean.MedalGroupsBean?) {
                        var mb: MedalBean? = null
                        if (item!!.medals != null && item.medals!!.size > 0) {
                            mb = item.medals!![0]
                            // count ends as the position of the last awarded medal in the group
                            for (i in 0..item.medals!!.size - 1) {
                                if ("1" == item.medals!![i].memberAwarded) {
                                    mb = item.medals!![i]
                                    count = i + 1
                                }
                            }
                        }
                        // For example, memberAwarded values "1","0","1" pick the third medal with
                        // count 3 and append "<its name>3个;". If the first medal is not awarded,
                        // mb still points at it and nothing is written.
                        if ("1" == mb?.memberAwarded) {
                            user_medal.append(mb?.medalName + count + "个" + ";")
                            count = 0
                        }
                    }
                }
            }
        }
        // The second argument is the text shown in tvMedalNumber, so it reflects the sum set by
        // setTotalText.
        TXReportManager.instance.app_jhapp_my_medal_ck(
            user_medal.toString(),
            findViewById<TextView>(R.id.tvMedalNumber)?.text.toString()
        )
    }

    fun initData() {
        // When the user is not logged in, the avatar and name keep whatever the layout defines.
        if (UserInfo.isLogin(this)) {
            var userInfo = UserInfo.getUserInfo(this)
            findViewById<CircleImageView>(R.id.infoAuthorAvatar)?.load(
                userInfo.avatar,
                0,
                ContextCompat.getDrawable(this, R.drawable.new_user_logo_login)
            )
            findViewById<TextView>(R.id.tvUserName)?.text = userInfo.nickname
        }
    }

    fun initEvent() {
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            this.finish()
        }

        rankLevelRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data flag before reloading so that a finished list can be
                // pulled again.
                rankLevelRefreshLayout?.setNoMoreData(false)
                viewModel?.getAllRankLevelInfoData(this@MedalActivity)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel?.getAllRankLevelInfoData(this@MedalActivity)
            }
        })


        fresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel?.getMedalWallData(this@MedalActivity)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }
        })
        // Turns off pull-up loading on both pages, so neither onLoadMore handler is reached by
        // that gesture.
        rankLevelRefreshLayout?.setEnableLoadMore(false)
        fresh?.setEnableLoadMore(false)
        // Turns the tapped rank level into a MedalBean. memberAwarded becomes "1" only when
        // createTime is set. The first tap creates WearMedalDialog with callbacks that reload the
        // medal wall and the rank levels, and later taps only swap its data.
        rankLevelAdapter?.setOnItemClickListener { adapter, view, position ->
            if (rankLevelAdapter?.data?.get(position) is AllRankLevelInfo.DataBean) {
                clickMb = MedalBean()
                clickMb!!.isRankLevel = true
                clickMb!!.medalIcon = (rankLevelAdapter?.data?.get(position) as AllRankLevelInfo.DataBean).rankLevelIcon
                clickMb!!.medalName = (rankLevelAdapter?.data?.get(position) as AllRankLevelInfo.DataBean).rankLevelTitle
                clickMb!!.memberAwarded = if (TextUtils.isEmpty((rankLevelAdapter?.data?.get(position) as AllRankLevelInfo.DataBean).createTime)) {
                    "0"
                } else {
                    "1"
                }
                if (wearMedalDialog == null) {
                    wearMedalDialog = WearMedalDialog(this, clickMb, {
                        viewModel?.getMedalWallData(this)
                    }, {
                        viewModel?.getAllRankLevelInfoData(this)
                    }, 2)
                }else{
                    wearMedalDialog!!.setData(clickMb, 2)
                }
                wearMedalDialog?.show()
            }
        }
        // Only MedalGroupsBean items react to taps. The group is kept in clickMbWall before the
        // dialog is created or refreshed with setData.
        userMedalAdapter?.setOnItemClickListener { adapter, view, position ->
            if (userMedalAdapter?.data?.get(position) is MemberMedalWall.DataBean.MedalGroupsBean) {
                clickMbWall = userMedalAdapter?.data?.get(position) as MemberMedalWall.DataBean.MedalGroupsBean
                if (medalWallDialog == null) {
                    medalWallDialog = MedalWallDialog(this, clickMbWall, {
                        viewModel?.getMedalWallData(this)
                    }, { p ->
                        val medal = clickMbWall?.medals?.get(p)
                        viewModel?.medalWallWear(this, medal?.medalId?.toString(), if ("1" == medal?.wearing) "0" else "1", medal, medalWallDialog)
                    }, 0)
                }else{
                    medalWallDialog!!.setData(clickMbWall, 0)
                }
                medalWallDialog?.show()
            }
        }
    }
}
