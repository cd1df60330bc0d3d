/*
 * Shows a horizontal row of articles taken from a `ComponentItem` and controls video playback in
 * it through `C32VideoManager`. The `init` block inflates the layout, wires the layout manager,
 * spacing decoration and adapter, and then creates the video manager over that same
 * `RecyclerView`. `bindData` rebuilds the list, schedules playback from item 0 and installs the
 * click handler. Attach, detach and visibility changes reach the manager only as flags.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.HomeTab
import com.utils.LinearItemDecoration

class ComponentView32 constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val adapter = Componment32Adapter()
    val recyclerView: RecyclerView
    val layoutManager: LinearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    var dataList = ArrayList<ArticleItem>()
    private val videoManager : C32VideoManager

    init {
        // With `attachToRoot` set to true, the layout is added under this `FrameLayout`, so
        // `findViewById` searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.componment32view, this, true).apply {
            recyclerView = findViewById(R.id.mRecyclerView)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(
                LinearItemDecoration(
                    context.resources.getDimension(R.dimen.dimen15).toInt(),
                    context.resources.getDimension(R.dimen.dimen8).toInt()
                )
            )
        }
        recyclerView.adapter = adapter
        // Assigned last because `videoManager` is a `val` and needs `recyclerView` with its layout
        // manager already set.
        videoManager = C32VideoManager(context, recyclerView, layoutManager)
    }

    /**
     * A null `componentItem` leaves `dataList` empty, so the adapter is notified with no items and
     * no playback is posted. The click listener is still installed.
     */
    fun bindData(componentItem: ComponentItem?) {
        dataList.clear()
        val notEmpty = adapter.dataList.isNotEmpty()
        if (notEmpty) {
            recyclerView.scrollToPosition(0)
        }
        // Releases the manager's video view before the list contents change.
        videoManager.releaseVideoView()
        val componentItemNew = componentItem?.getComponentItemNew()
        // When `other_field` is null, the four adapter flags keep their values from the previous
        // bind.
        componentItemNew?.other_field?.let {
            adapter.article_show_title = it.article_title_is_show
            adapter.article_show_source = it.article_show_source
            adapter.article_show_reads = it.article_show_reads
            adapter.element_cover = it.element_cover
        }
        val elementTypeAs = componentItemNew?.getElementTypeAs()
        elementTypeAs?.forEach {
            dataList.add(it.getAutoParseArticle())
        }
        adapter.dataList = dataList
        adapter.notifyDataSetChanged()
        if (dataList.isNotEmpty()) {
            // Deferred to a later main-thread message, so it runs after `notifyDataSetChanged` has
            // been issued.
            recyclerView.post {
                videoManager.startPlay(0)
            }
        }
        // The listener is replaced on each bind and captures this bind's `componentItem` and
        // `dataList`.
        adapter.setOnItemClickListener(object : Componment32Adapter.ClickListener {
            override fun itemOnClick(position: Int) {
                if (isFastClick()) {
                    val catItem = CatalogItem()
                    TXReportManager.getInstance().bannerView_app_jhapp_carousels(
                        recyclerView,
                        false,
                        componentItem,
                        position, dataList, catItem
                    )
                    TikTokActivity.startActivity(
                        context,
                        dataList,
                        position,
                        if (TextUtils.isEmpty(catItem.catid)) "" else catItem.catid,
                        0,
                        15
                    )
                    // The interaction report is sent only when both the home check passes and the
                    // first tab's name equals this literal.
                    if (HomeTab.isAtHome() && TXReportManager.getInstance().firstTabInfo.tabName == "首页") {
                        TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情",
                            componentItem?.orginDataObject?.optString("title"),catItem.name,
                            "", "", "", "", "", dataList[position])
                    }
                }
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        videoManager.isAttachedToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing is posted, while attaching sets the flag immediately.
        post {
            videoManager.isAttachedToWindow = false
        }
    }

    fun onPageVisibleStateChange(isVisibleToUser: Boolean) {
        post {
            videoManager.isVisibleToUser = isVisibleToUser
        }
    }
}
