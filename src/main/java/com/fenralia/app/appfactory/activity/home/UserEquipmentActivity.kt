/*
 * Shows the logged-in user's equipment, meaning medals of type "01", in a three-column grid where
 * section titles span the full row, with pull-to-refresh and load-more paging. onCreate wires the
 * views, registers observers on UserMedalViewModel, fires the first request and then attaches
 * listeners. Every request goes through sendUserMedalDetailsRequest. Its results come back on
 * medalRefresh, which replaces the list, or medalMore, which appends to it, each after being
 * mapped by notifyEquipmentData. pageState drives the empty, network and no-more-data states. The
 * isAllEquipment filter is shared between the two toggle buttons and the refresh and load-more
 * requests.
 */
package com.fenralia.app.appfactory.activity.home

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.dialog.UserEquipmentDetailsDialog
import com.fenralia.app.appfactory.fragment.home.MedalBean
import com.fenralia.app.appfactory.utils.ColorfulToGrey
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class UserEquipmentActivity : HandleDataCollectActivity() {

    /**
     * Filter sent as memberAwarded: "0" while the "all" toggle is selected, "1" while the "owned"
     * toggle is selected; every later refresh and load-more reuses it.
     */
    private var isAllEquipment:String = "0"
    private var reportTitle:String = "我的装备"
    private var viewModel: UserMedalViewModel? = null

    private var toolbar:Toolbar? = null
    private var rcyUserEquipment: RecyclerView? = null
    private var infoAuthorAvatar: ImageView? = null
    private var tvUserName: TextView? = null
    private var tvEquipmentNumber: TextView? = null
    private var fresh: XSmartRefreshLayout? = null

    private var tvAllEquipment: TextView? = null
    private var tvHasEquipment: TextView? = null

    private var userEquipmentAdapter: UserEquipmentAdapter? = null
    private var userEquipmentDetailsDialog: UserEquipmentDetailsDialog? = null

    override fun getLayoutResID() = R.layout.activity_user_equipment

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    /**
     * The order matters: initObserver creates viewModel, so initData must run after it or its
     * first request is silently skipped by the safe call. initView must come first because the
     * observers and listeners use the adapter and views it sets up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initObserver()
        initData()
        initEvent()
    }

    fun initView() {
        rcyUserEquipment = findViewById(R.id.rcyUserEquipment)
        tvEquipmentNumber = findViewById(R.id.tvEquipmentNumber)
        tvUserName = findViewById(R.id.tvUserName)
        toolbar = findViewById(R.id.toolbar)
        infoAuthorAvatar = findViewById(R.id.infoAuthorAvatar)
        loadingView = findViewById(R.id.mLoadingView)
        fresh = findViewById(R.id.fresh)
        tvAllEquipment = findViewById(R.id.tvAllEquipment)
        tvHasEquipment = findViewById(R.id.tvHasEquipment)

        // Runs after loadingView is assigned above.
        initStateView()

        userEquipmentAdapter = UserEquipmentAdapter()
        // Title rows (view type -100) take all 3 spans and items take 1. For example, a title
        // followed by 4 items lays out as a title row, a row of 3 items and a row with 1 item.
        var layoutManage = GridLayoutManager(this, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = userEquipmentAdapter?.getItemViewType(position)
                    if (viewType != null && viewType == -100) return 3
                    return 1
                }
            }
        }

        rcyUserEquipment?.adapter = userEquipmentAdapter
        rcyUserEquipment?.layoutManager = layoutManage
    }

    fun initObserver() {
        // Scoped to this activity, so the view model and its paging state survive configuration
        // changes.
        viewModel = ViewModelProvider(this).get(UserMedalViewModel::class.java)
        viewModel?.let { vm ->
            vm.medalRefresh?.observe(this) {
                fresh?.finishRefresh()
                // On refresh, the page is mapped against an empty list and replaces the adapter
                // data. A null page leaves the current list untouched but still updates the count
                // and closes the state view.
                it?.let { page -> viewModel?.notifyEquipmentData(arrayListOf(), page) }?.let { list->
                    userEquipmentAdapter?.setNewData(list)
                }
                tvEquipmentNumber?.text = viewModel?.awardedMedalCount.toString()
                closeStateView()
            }

            vm.medalMore?.observe(this) {
                fresh?.finishLoadMore()
                // On load-more, the current adapter data is passed with the page, and whatever the
                // mapping returns is appended.
                it?.let { page -> viewModel?.notifyEquipmentData(userEquipmentAdapter?.data, page) }?.let { res->
                    userEquipmentAdapter?.addData(res)
                }
                tvEquipmentNumber?.text = viewModel?.awardedMedalCount.toString()
                closeStateView()
            }

            vm.pageState?.observe(this){
                fresh?.finishRefresh()
                fresh?.finishLoadMore()
                tvEquipmentNumber?.text = viewModel?.awardedMedalCount.toString()
                // 1 shows the empty view, 2 shows the network-error view and 4 stops further
                // load-more. Any other value only ends the refresh and load-more animations.
                when (it) {
                    1 -> {
                        showStateView("noContent", false)
                    }
                    2 -> {
                        showStateView("network", false)
                    }
                    4 -> {
                        fresh?.setNoMoreData(true)
                    }
                }
            }
        }
    }

    fun initData() {
        if (UserInfo.isLogin(this)) {
            val user = UserInfo.getUserInfo(this)
            infoAuthorAvatar?.load(user.avatar, 0, ContextCompat.getDrawable(this, R.drawable.new_user_logo_login))
            tvUserName?.text = user.nickname
        }
        showStateView("loading", false)
        // First page with the "all" filter ("0") and medal type "01". Refresh-style calls pass
        // true as the first flag, while load-more calls leave it at its default.
        viewModel?.sendUserMedalDetailsRequest(this, true, true, "0", "01")
    }

    fun initEvent() {
        toolbar?.setNavigationOnClickListener { finish() }

        tvAllEquipment?.setOnClickListener {
            notifyEquipment(true)
        }

        tvHasEquipment?.setOnClickListener {
            notifyEquipment(false)
        }

        fresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears a no-more-data flag set by an earlier pageState 4, so loading more works
                // again after the refresh.
                fresh?.setNoMoreData(false)
                viewModel?.sendUserMedalDetailsRequest(this@UserEquipmentActivity, true, memberAwarded = isAllEquipment, medalType = "01")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel?.sendUserMedalDetailsRequest(this@UserEquipmentActivity, memberAwarded = isAllEquipment, medalType = "01")
            }

        })

        // Only equipment cells (itemStyle -101) respond to taps; title rows are ignored.
        userEquipmentAdapter?.setOnItemClickListener { adapter, view, position ->
            val datas = userEquipmentAdapter?.data?.get(position)
            datas?.run {
                if (itemStyle == -101) {
                    // One dialog is created lazily and then reused: later taps only swap its data
                    // through setData instead of building a new dialog.
                    if (userEquipmentDetailsDialog == null) {
                        userEquipmentDetailsDialog = UserEquipmentDetailsDialog(this@UserEquipmentActivity, this)
                    } else {
                        userEquipmentDetailsDialog?.setData(this)
                    }
                    // Skips show() when the dialog is already visible, so a repeated tap doesn't
                    // show it twice.
                    if (userEquipmentDetailsDialog != null && !userEquipmentDetailsDialog!!.isShowing) {
                        userEquipmentDetailsDialog?.show()
                    }
                }
            }
        }
    }

    /**
     * 是否全部装备
     */
    fun notifyEquipment(isAll: Boolean) {
        // Highlights the chosen toggle, dims the other and stores the matching filter value.
        if (isAll) {
            isAllEquipment = "0"
            tvAllEquipment?.setBackgroundResource(R.drawable.bg_stroke_d43d3d_r2)
            tvAllEquipment?.setTextColor(Color.parseColor("#ffffff"))
            tvHasEquipment?.setBackgroundResource(R.drawable.bg_f8f8f8_2)
            tvHasEquipment?.setTextColor(Color.parseColor("#ff222222"))
        } else {
            isAllEquipment = "1"
            tvAllEquipment?.setBackgroundResource(R.drawable.bg_f8f8f8_2)
            tvAllEquipment?.setTextColor(Color.parseColor("#ff222222"))
            tvHasEquipment?.setBackgroundResource(R.drawable.bg_stroke_d43d3d_r2)
            tvHasEquipment?.setTextColor(Color.parseColor("#ffffff"))
        }
        // Resets the no-more-data flag and reloads from the first page with the same arguments as
        // the initial request, changing only the filter.
        fresh?.setNoMoreData(false)
        viewModel?.sendUserMedalDetailsRequest(this, true, true, isAllEquipment, "01")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Multi-type adapter: each MedalBean picks its layout through the view type it reports, -100
     * for a section title and -101 for an equipment cell.
     */
    inner class UserEquipmentAdapter : BaseMultiItemQuickAdapter<MedalBean, BaseViewHolder>(ArrayList()) {
        init {
            addItemType(-100, R.layout.item_user_equipment_title)
            addItemType(-101, R.layout.item_user_equipment)
        }

        override fun convert(helper: BaseViewHolder, item: MedalBean?) {
            when (helper.itemViewType) {
                -100 -> {
                    helper.setText(R.id.tvTitle, item?.medalRarityName)
                }
                -101 -> {
                    val ivEquipment = helper.getView<ImageView>(R.id.ivEquipment)
                    // Awarded medals ("1") load their icon in colour and show the award date.
                    if (item?.memberAwarded == "1") {
                        ivEquipment.load(
                            item?.medalIcon,
                            0,
                            AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                            null
                        )
                        // Parses awardDate with the pattern yyyy-MM-dd HH:mm, reformats it as
                        // yyyy.MM.dd and appends "获取".
                        helper.setText(R.id.tvTime, TimeUtils.millis2String(TimeUtils.string2Millis(item?.awardDate, "yyyy-MM-dd HH:mm"), "yyyy.MM.dd") + "获取").setVisible(R.id.tvTime, true)
                    } else {
                        // Medals not yet awarded are shown in grey
                        val options = RequestOptions()
                            .transform(ColorfulToGrey(mContext))
                            .error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                            .placeholder(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                        // Loads the icon through a greyscale transform, using the default drawable
                        // as both placeholder and error image.
                        Glide.with(mContext)
                            .load(item?.medalIcon)
                            .apply(options)
                            .into(ivEquipment)
                        // Hiding is needed because holders are recycled: one reused from an
                        // awarded cell would otherwise keep showing that cell's date.
                        helper.setVisible(R.id.tvTime, false)
                    }

                    // The name is set for both awarded and unawarded cells.
                    helper.setText(R.id.tvEquipmentName, item?.medalName)
                }
            }
        }
    }
}
