package com.fenralia.app.newsmodule.fragment.video.vod

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The small-video grid's scrolling: reaching the last row asks for the next page; coming to rest
 * reports the rows now shown.
 */
class SmallVideoScrollListener(
    private val layoutManager: GridLayoutManager,
    private val fragment: SmallVideoNewsListFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1) {
            fragment.preLoadKit?.onLoadMore()
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) fragment.app_jhapp_video_imp()
    }
}
