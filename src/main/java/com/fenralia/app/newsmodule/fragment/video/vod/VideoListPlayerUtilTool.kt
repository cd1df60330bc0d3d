/*
 * Extension functions that let VideoListPlayerUtil react to list scrolling. getViewVisiblePercent
 * measures how much of a view is on screen, and onScrollReleaseAllVideos uses it to stop playback
 * once the player container shows less than a given fraction. onScrollPlayVideo counts its calls
 * and walks the visible positions.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.graphics.Rect
import android.view.View

import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.abs

var scrollPlayCount = 0

/**
 * Top-level, so a single counter is shared by every VideoListPlayerUtil; each onScrollPlayVideo
 * call adds one.
 */
var atomicInteger = AtomicInteger(0)


fun VideoListPlayerUtil.isFloatEquals(num1: Float, num2: Float): Boolean {
    return abs(num1 - num2) < 0.000001
}

fun VideoListPlayerUtil.getViewVisiblePercent(view: View?): Float {
    return if (view == null) {
        0F
    } else {
        val height = view.height.toFloat()
        val localVisibleRect = Rect()
        // getLocalVisibleRect returns false when no part of the view is on screen. For example, a
        // 400 px view with 100 px showing gives 0.25.
        if (view.getLocalVisibleRect(localVisibleRect)) {
            (localVisibleRect.bottom - localVisibleRect.top) / height
        } else {
            0F
        }
    }
}

/**
 * 滚动时停止播放
 * @param firstVisiblePosition Int
 * @param lastVisiblePosition Int
 * @param percent Float
 */
fun VideoListPlayerUtil.onScrollReleaseAllVideos(
    firstVisiblePosition: Int,
    lastVisiblePosition: Int,
    percent: Float
) {
    try {
        //当前正在播放视频。
        if (mAutoCurPos >= 0) {
            //正在播放的是顶部(首或末尾)视频列表item。
            if (mAutoCurPos <= firstVisiblePosition || mAutoCurPos >= lastVisiblePosition - 1) {
                // With first 3 and last 8, only a current position of 3 or less, or 7 or more,
                // reaches this point. Positions 4 to 6 keep playing whatever their visibility.
                val currentPlayer: View? = container

                //正在播放的视频item当前展示的比例。
                val visiblePercent: Float = getViewVisiblePercent(currentPlayer)

                //视频item当前展示的比例小于预设值。
                if (currentPlayer != null && visiblePercent < percent) {
                    //停止播放视频。
                    stopPlay()
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 滚动列表时自动播放视频
 * @param firstVisiblePosition Int
 * @param lastVisiblePosition Int
 */
fun VideoListPlayerUtil.onScrollPlayVideo(
    firstVisiblePosition: Int,
    lastVisiblePosition: Int
) {
    atomicInteger.getAndAdd(1)
    //对所有可视item进行遍历。
    for (i in 0..lastVisiblePosition - firstVisiblePosition) {
        // The range is inclusive, so first 2 and last 5 visit positions 2 through 5, stopping at
        // the one already playing or paused.
        val position = i + firstVisiblePosition
        try {
            //正在播放当前视频，则直接跳过。
            if (mAutoCurPos == position && isPlayingOrPause) {
                break
            }
            //未播放当前视频时，仅读取适配器，不做其他处理。
            if (mAutoCurPos != position && hqyNavFragment != null) {
                val adapter = mRecyclerAdapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
            break
        }
    }
}
