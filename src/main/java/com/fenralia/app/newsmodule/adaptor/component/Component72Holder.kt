/*
 * Hosts a horizontal list of live items inside a component card and wires each card's taps.
 * setData turns componentItemNew.elementTypeAs into ArticleItems, shows or hides the title,
 * registers with EventBus and passes a non-empty list to getAppointmentList. A tap on a card opens
 * the item and sends reports. A tap on tv_appoint either toggles the reservation through
 * appointmentController or opens the item. For a reservation, currentItem carries the tapped item
 * to the listener callback, which refreshes that row and may show a share sheet. Login and
 * appointment events refresh the list. destroy undoes the EventBus registration that setData
 * makes.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaroTo.TXReportManager
import com.fenralia.app.appointment.AppointmentEvent
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.topic.HorizonalRecyclerViewDividerXV2
import com.fenralia.app.newsmodule.utils.AppointmentController
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.share.MicLiveTicketShare
import com.fenralia.app.reslib.util.HomeTab
import com.utils.BannerHelp
import com.utils.ClickUtils
import com.utils.getLiveStatus

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 类描述：直播日历横滑
 *
 */
class Component72Holder(itemView: View) : ComponentHolder(itemView), IExposure, IEvent {
    var recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    /**
     * This receives the scroll listener set up in setData for reporting.
     */
    var bannerHelp = BannerHelp()
    var appointmentController: AppointmentController? = null
    var titleHolder: XAbsComponentHolder? = null
    var liveCalendarAdapter: Component72Adapter? = null
    /**
     * This is set just before toAppointOrCancel and read in onAppointmentOk. It holds only one
     * pending item, so a second tap replaces the first.
     */
    var currentItem: ArticleItem? = null

    init {
        appointmentController = AppointmentController(itemView.context, object : AppointmentController.AppointmentStatusListener {
            override fun onAppointmentOk(
                liveId: String?,
                isAppoint: Boolean,
                orderNum: Long
            ) {
                // Both guards drop a result that arrives when no adapter exists or no item is
                // pending.
                var adapter = liveCalendarAdapter ?: return
                var finalItem = currentItem ?: return
                // indexOf compares with equals. If the data was replaced since the tap, the item
                // may be gone and nothing is refreshed.
                var position = adapter.data.indexOf(finalItem)
                if (position < 0) return
                adapter.notifyItemChanged(position)
                // The share sheet opens only when a reservation is made, not when one is
                // cancelled.
                if (isAppoint) {
                    val share = MicLiveTicketShare(itemView.context)
                    share.setData(adapter.data[position])
                    share.show(itemView.context)
                }
            }

            override fun onAppointmentErr(err: String?) {}

            override fun onAppointmentStatus(liveId: String?, isAppoint: Boolean) {}
        })

        // This header handler wraps the same itemView, and its click opens the whole component
        // rather than a single card.
        titleHolder = object : XAbsComponentHolder(itemView) {
            override fun isDetail(): Boolean = false
            override fun onClick(v: View?) {
                // The click goes ahead only when isFastClick() returns true and a component is
                // bound.
                if (isFastClick()) {
                    try {
                        if (this@Component72Holder.componentItem == null) return
                        onMoreClick(v)
                        ComponentClickUtils.OpenItemComponent(itemView.context, this@Component72Holder.componentItem, null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        recyclerView.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(
            HorizonalRecyclerViewDividerXV2(
                itemView.context.resources.getDimensionPixelSize(R.dimen.dimen11),
                itemView.context.resources.getDimensionPixelSize(R.dimen.dimen4),
                itemView.context.resources.getDimensionPixelSize(R.dimen.dimen11)))

        liveCalendarAdapter = Component72Adapter()
        // bindToRecyclerView both sets the adapter on recyclerView and lets the adapter reach that
        // view.
        liveCalendarAdapter?.bindToRecyclerView(recyclerView)

        liveCalendarAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                // getItem returns null for an out-of-range position, which ends the handler.
                val item = liveCalendarAdapter?.getItem(position) ?: return@OnItemClickListener
                NewsItemClickUtils.OpenItemNewsHandle(itemView.context, item.type, item, catalogItem)
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(
                    recyclerView, false, componentItem,
                    position, item, catalogItem
                )

                // The extra interaction report is sent only while on the home tab and when the
                // first tab's name is "首页".
                if (HomeTab.isAtHome() && TXReportManager.getInstance().firstTabInfo.getTabName() == "首页") {
                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact(
                        "点击查看详情",
                        catalogItem?.name,
                        catalogItem?.name,
                        "",
                        "",
                        "",
                        "",
                        "",
                        item
                    )
                }
            }

        liveCalendarAdapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                val item = liveCalendarAdapter?.getItem(position) ?: return@OnItemChildClickListener
                when (view.id) {
                    R.id.tv_appoint -> {
                        when (getLiveStatus(item)) {
                            "0" -> {
                                // The item is stored before the request so the listener can find
                                // its row once the result arrives.
                                currentItem = item
                                toAppointOrCancel(view, item)
                            }
                            else -> {
                                NewsItemClickUtils.OpenItemNewsHandle(itemView.context, item.type, item, catalogItem)
                            }
                        }
                    }
                }
            }
    }

    override fun setData(mComponentItem: ComponentItem?) {
        titleHolder?.setComponent(mComponentItem)
        // setData runs on each rebind, and EventBus throws if the same subscriber registers twice.
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }
        var articleList = mutableListOf<ArticleItem>()

        val arrayList =
            mComponentItem?.componentItemNew?.elementTypeAs
        arrayList?.forEach {
            // Null entries are skipped, and each remaining element is mapped through
            // autoParseArticle.
            if (null != it) {
                articleList.add(it.autoParseArticle)
            }
        }

        // getAppointmentList is called only for a non-empty list. An empty list just hides the
        // title.
        if (articleList.size > 0) {
            titleHolder?.showTitleView()
            getAppointmentList(itemView, articleList)
        } else {
            titleHolder?.hideTitleView()
        }

        // The scroll listener is attached even when the list is empty.
        bannerHelp.addSendTXScrollListener(mComponentItem, catalogItem, recyclerView, articleList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        // A login change rebinds the current componentItem through setViewHolderData, and any
        // error there is only printed.
        try {
            componentItem?.let {
                setViewHolderData(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppointmentChange(event: AppointmentEvent) {
        // A full refresh makes every card's convert read AppointmentManager again, whichever item
        // changed.
        liveCalendarAdapter?.notifyDataSetChanged()
    }

    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun getExposureArticles(): List<ArticleItem>? {
        // Exposure is computed from the recycler view together with the adapter's current data.
        return TXReportManager.getExposureArticles(recyclerView, liveCalendarAdapter?.data)
    }

    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }
}
