package com.gardavia

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.quaroTo.TXReportManager
import com.google.android.material.tabs.TabLayout
import com.gardavia.bean.ListData
import com.gardavia.bean.LiveDressDetail
import com.gardavia.socket.LiveWSS
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveTableAdaptor
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.model.ShareGridItem
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.utils.DeviceUtils
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.utils.XVideoItem

/**
 * Detail screen for a live article: tabbed fragments, a booking button and a share/function popup.
 */
class HeBeiXMLDetailActivity : HandleDataCollectActivity(), BaseRecyclerAdapter.ItemClickListener, OnLookBackTimeStampChangedListener, LiveWSS.OnSocketMessageListener, SharePopGridWindow.OnGridItemClickListener {

    private var microTabAdaptor: MicroLiveTableAdaptor? = null

    private val fragmentList = arrayListOf<Fragment>()

    private var fragmentIntroduce: HeBeiMicroImageTextDetailFragment? = null
    private var liveFragment: HeBeiLiveFragment? = null

    private var appointmentController: AppointmentController? = null

    private var xmPreMake: TextView? = null
    private var dressDetail: LiveDressDetail? = null
    private var startTime: String? = null
    private var endTime: String? = null

    private var articleData: ListData? = null
    private var catalogItem: CatalogItem? = null
    private var currentListDate: ListData? = null
    private var isUp: Boolean = false
    private var shareGridDataUtil: SBShareUtils? = null
    private val mArticleItemReciver = ArticleItemReciver()
    private var lineBitRates: MutableList<XVideoItem> = ArrayList()

    /**
     * Expects the TabLayout to already hold one tab per fragment; missing tabs are skipped. All
     * three theme colors must be set and parseable, or Color.parseColor throws.
     */
    fun setTabStyle(fragmentList: ArrayList<Fragment>) {
        var startTimedrawable = dressDetail?.appThemeConfig?.navbarThemeColor
        var endTimedrawable = dressDetail?.appThemeConfig?.navbarCheckedColor
        var startTimedrawableLine = dressDetail?.appThemeConfig?.navbarUnderlineColor
        // Colors come as #RRGGBBAA; Android expects #AARRGGBB
        if (null != startTimedrawable && startTimedrawable.length >= 9)
            // Example: "#11223344" becomes "#44112233". Strings shorter than 9 characters pass
            // through unchanged, and characters after index 9 are dropped.
            startTimedrawable = startTimedrawable.substring(0, 1) + startTimedrawable.substring(7, 9) + startTimedrawable.substring(1, 7)
        if (null != endTimedrawable && endTimedrawable.length >= 9)
            endTimedrawable = endTimedrawable.substring(0, 1) + endTimedrawable.substring(7, 9) + endTimedrawable.substring(1, 7)
        if (null != startTimedrawableLine && startTimedrawableLine.length >= 9)
            startTimedrawableLine = startTimedrawableLine.substring(0, 1) + startTimedrawableLine.substring(7, 9) + startTimedrawableLine.substring(1, 7)
        // theme colors unselected tab text, themeColor colors the selected text and active arrows,
        // and lineColor colors the indicator.
        val theme = Color.parseColor(startTimedrawable)
        val themeColor = Color.parseColor(endTimedrawable)
        val lineColor = Color.parseColor(startTimedrawableLine)
        findViewById<TabLayout>(R.id.xmFooterNorTab).setSelectedTabIndicatorColor(lineColor)
        val directionUpDrawable = ContextCompat.getDrawable(this, R.drawable.live_arrow_up)
        val directionDownDrawable = ContextCompat.getDrawable(this, R.drawable.live_arrow_down)
        // Separate drawables are fetched for the grey arrows, so each tint call gets its own
        // object.
        val directionUpDrawableGrey = ContextCompat.getDrawable(this, R.drawable.live_arrow_up)
        val directionDownDrawableGrey = ContextCompat.getDrawable(this, R.drawable.live_arrow_down)

        val directionUpDrawableTrue = Utility.tintDrawable(themeColor, directionUpDrawable)
        val directionDownDrawableTrue = Utility.tintDrawable(themeColor, directionDownDrawable)
        val directionUpDrawableGreyTrue = Utility.tintDrawable(Color.parseColor("#D8D8D8"), directionUpDrawableGrey)
        val directionDownDrawableGreyTrue = Utility.tintDrawable(Color.parseColor("#D8D8D8"), directionDownDrawableGrey)
        // -1 means no such tab. If several fragments match, the last index wins.
        var liveTab = -1
        var commentTab = -1
        for (index in fragmentList.indices) {
            val tabAt: TabLayout.Tab? = findViewById<TabLayout>(R.id.xmFooterNorTab).getTabAt(index)
            tabAt?.setCustomView(R.layout.hebei_tab)
            val ttvv: TextView? = tabAt?.customView?.findViewById(R.id.ttvv)
            val iv_up: ImageView? = tabAt?.customView?.findViewById(R.id.iv_up)
            val iv_down: ImageView? = tabAt?.customView?.findViewById(R.id.iv_down)
            val ll_paixu: LinearLayout? = tabAt?.customView?.findViewById(R.id.ll_paixu)
            ttvv?.text = microTabAdaptor?.getPageTitle(index)

            // The listener is registered only after this loop, so the starting colors are set
            // here. Tab 0 gets the selected color.
            if (index == 0) {
                ttvv?.setTextColor(themeColor)
            } else {
                ttvv?.setTextColor(theme)
            }
            if (fragmentList[index] is HeBeiLiveFragment) {
                liveTab = index
                ll_paixu?.visibility = View.VISIBLE
                // The sort arrows start grey until the live tab is selected.
                iv_up?.setImageDrawable(directionUpDrawableGreyTrue)
                iv_down?.setImageDrawable(directionDownDrawableGreyTrue)
            } else {
                ll_paixu?.visibility = View.GONE
            }

            if (fragmentList[index] is HeBeiCommentFragment) commentTab = index
        }
        // Registering this does not fire for the tab that is already selected.
        findViewById<TabLayout>(R.id.xmFooterNorTab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val ttvv: TextView? = tab?.customView?.findViewById(R.id.ttvv)
                val iv_up: ImageView? = tab?.customView?.findViewById(R.id.iv_up)
                val iv_down: ImageView? = tab?.customView?.findViewById(R.id.iv_down)
                ttvv?.setTextColor(themeColor)
                if (tab?.position == liveTab) {
                    iv_up?.setImageDrawable(directionUpDrawableTrue)
                    iv_down?.setImageDrawable(directionDownDrawableGreyTrue)
                } else {
                    iv_up?.setImageDrawable(directionUpDrawableGreyTrue)
                    iv_down?.setImageDrawable(directionDownDrawableTrue)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val ttvv: TextView? = tab?.customView?.findViewById(R.id.ttvv)
                val iv_up: ImageView? = tab?.customView?.findViewById(R.id.iv_up)
                val iv_down: ImageView? = tab?.customView?.findViewById(R.id.iv_down)
                if (tab?.position == liveTab) {
                    iv_up?.setImageDrawable(directionUpDrawableGreyTrue)
                    iv_down?.setImageDrawable(directionDownDrawableGreyTrue)
                } else {
                    iv_up?.setImageDrawable(directionUpDrawableTrue)
                    iv_down?.setImageDrawable(directionDownDrawableTrue)
                }
                ttvv?.setTextColor(theme)
            }

        })
        // Selecting after the listener exists lets it recolor tab 0 as unselected and the comment
        // tab as selected. The back bar is shown only when a comment tab exists.
        if (commentTab != -1) {
            val tabAt: TabLayout.Tab? = findViewById<TabLayout>(R.id.xmFooterNorTab).getTabAt(commentTab)
            tabAt?.select()
            findViewById<View>(R.id.linear_news_bottom_back_bar)?.visibility = View.VISIBLE
        }
    }

    /**
     *
     * 直播筛选
     * */
    internal fun changeOrder() {
        // This local shadows the field. true sends "asc" and false sends "desc", the same mapping
        // initLiveFragment uses.
        val isUp = if (isUp) "asc" else "desc"
        liveFragment?.fresh(articleData?.articleId, isUp)
    }

    fun initFragmentIntroduce() {
        fragmentIntroduce = HeBeiMicroImageTextDetailFragment()

        val bundle = Bundle()
        bundle.putBoolean("FROM_MICROLIVE", true)
        bundle.putString("intro", articleData?.textIntro)
        bundle.putString("title", articleData?.title)

        fragmentIntroduce?.arguments = bundle
        fragmentIntroduce?.setData(mArticleItemReciver)
        // Tab order follows the order of the init calls, and setTabStyle highlights whichever
        // fragment lands at index 0.
        fragmentList.add(fragmentIntroduce!!)
    }

    fun initLiveFragment() {
        liveFragment = HeBeiLiveFragment()
        val bundle = Bundle()
        bundle.putLong("aid", articleItem.id)
        bundle.putString("order", if (isUp) "asc" else "desc")
        // The order is taken from isUp at creation. Later changes go through changeOrder.
        liveFragment!!.arguments = bundle
        fragmentList.add(liveFragment!!)
    }

    private fun initTitleView() {
        findViewById<TextView>(R.id.xmHeaderTitle).text = articleItem?.title
        findViewById<ImageView>(R.id.xmHeaderBack).setImageDrawable(Utility.tintDrawable(-1, ContextCompat.getDrawable(this, R.drawable.public_top_black_back)))
        findViewById<ImageView>(R.id.xmHeaderBack).setOnClickListener {
            showConfirmDialog()
        }
        findViewById<ImageView>(R.id.xmHeaderMore).setOnClickListener { moreClicked() }
    }

    fun setPreButtonStyle(pre: Boolean) {
        // xmPreMake must be set and have a GradientDrawable background, or this cast throws.
        val background: GradientDrawable = xmPreMake?.background as GradientDrawable
        if (pre) {
            xmPreMake?.text = "已预约"
            background.setColor(Color.parseColor("#A8ACBC"))

        } else {
            xmPreMake?.text = "预约"
            background.setColor(Color.parseColor("#FF35C5CE"))
        }
        xmPreMake?.background = background
        // Each call replaces the previous listener. Logged-out users are sent to login with
        // request code 119 instead of booking.
        xmPreMake?.setOnClickListener {
            TXReportManager.getInstance().app_jhapp_content_detail_interact("预约直播", null, null, articleItem)
            if (!UserInfo.isLogin(this)) {
                LoginUtils.request_source = "预约直播"
                LoginUtils.invokeLogin(this, Intent(), 119)
            } else {
                appointmentController?.Appointment(articleItem?.id.toString(), articleItem?.title.toString(), 15, startTime, endTime, "0")
            }
        }
    }

    override fun moreClicked() {
        val sharePopWindow = sharePopWindow
        // Returns early so the grids are not rebuilt while the popup is visible.
        if (sharePopWindow.isShowing) {
            return
        }
        shareGridDataUtil?.addPosterShareItem()
        shareGridDataUtil?.initBaseShareGridData(this@HeBeiXMLDetailActivity)
        // Cleared on every open so function items do not pile up across opens. They are added in
        // this order: collection, report, clear screen, bitrate.
        shareGridDataUtil?.funcGridData?.clear()
        val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
        val linkedHashSet = appServerConfigInfo?.newsDetailConfig?.linkedHashSet
        // Without this config, neither the share row nor the collection item is set.
        if (null != linkedHashSet) {
            if (linkedHashSet.contains("share_button")) {
                sharePopWindow.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
            }
            if (linkedHashSet.contains("collection_button")) {
                // The collection item's label and icon reflect the current collected state.
                if (CollectionController.isCollect(this, catalogItem, articleItem)) {
                    shareGridDataUtil?.funcGridData?.add(ShareGridItem(SBShareUtils.shareAlreadyCollection, R.drawable.diaolg_collect, SharePopGridWindow.FuncType))
                } else {
                    shareGridDataUtil?.funcGridData?.add(ShareGridItem(SBShareUtils.sharecollection, R.drawable.diaolg_uncollect, SharePopGridWindow.FuncType))
                }
            }
        }

        if (DeviceUtils.isCus(this)) {
            shareGridDataUtil?.funcGridData?.add(ShareGridItem(SBShareUtils.sharereport, R.drawable.share_jb, SharePopGridWindow.FuncType))

        }
        shareGridDataUtil?.funcGridData?.add(ShareGridItem("清屏", R.drawable.live_clearscreen, SharePopGridWindow.FuncType))

        //清晰度
        if (currentListDate?.shimStatus != 1 && lineBitRates.size > 1)
            shareGridDataUtil?.funcGridData?.add(ShareGridItem("清晰度", R.drawable.icon_bitrate_switch, SharePopGridWindow.FuncType))
        sharePopWindow.setFuncGridAdaptorData(shareGridDataUtil?.funcGridData)
        sharePopWindow.show(this@HeBeiXMLDetailActivity)
    }

}
