/*
 * Binds a component's article list into an embedded list view and redraws it whenever a
 * NotifyEvent is posted. setData registers the holder with the default EventBus, refills the
 * cached bannerData from the component's elements and hands it to the list view. onNotifyEvent
 * replays that cached list on the main thread until destroy unregisters the holder. Exposure
 * reporting reads the same cached list against the list view's container.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View

import androidx.core.widget.NestedScrollView

import com.quaroTo.TXReportManager
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NotifyEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Component27Holder(itemView: View) : ComponentHolder(itemView), IEvent, IExposure {

    var mListView: ComponentListViewX
    var nestedScrollView: NestedScrollView

    init {
        mListView = itemView.findViewById(R.id.mListView) as ComponentListViewX
        nestedScrollView = itemView.findViewById(R.id.nestedScrollView) as NestedScrollView
        // Nested scrolling is turned off for the inner scroll view.
        nestedScrollView.isNestedScrollingEnabled = false;
    }

    var bannerData = ArrayList<ArticleItem>()
    /**
     * Used only to pull the element list out of the current component in setData.
     */
    var holder = BaseComponentHolder(itemView, null)


    override fun setData(componentItem: ComponentItem?) {

        // setData runs again on every rebind, and EventBus throws if an already registered
        // subscriber registers again, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // Clearing before addAll makes a rebind replace the list instead of appending to the
        // previous component's items.
        bannerData.clear()
        this.componentItem = componentItem
        holder.setComponent(componentItem)
        bannerData.addAll(holder.getElementList())
        mListView.playClickListener = playClickListener
        mListView.setData(bannerData, catalogItem)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(event: NotifyEvent) {
        // Redraws from bannerData as last filled by setData, so an event before any setData draws
        // an empty list.
        mListView.setData(bannerData, catalogItem)
    }

    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun getExposureArticles(): List<ArticleItem>? {
        // Both arguments must describe the same data: the container's visible rows are matched
        // against bannerData.
        return TXReportManager.getExposureArticles(mListView.getContainer(), bannerData)
    }

    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }

}
