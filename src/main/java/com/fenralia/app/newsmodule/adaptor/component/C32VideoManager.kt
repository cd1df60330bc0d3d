/*
 * Plays muted, looping video inside a RecyclerView through one shared VideoView that is moved into
 * the video container of whichever item is playing. When scrolling settles, the scroll listener
 * picks the first child whose container is fully visible across its width and calls startPlay.
 * Three things call releaseVideoView: detaching the item that holds the player, a change to either
 * visibility flag that leaves one of them false, and a lifecycle pause or destroy. mCurPos tracks
 * the adapter position now holding the player. mLastPos is the position to replay when resume()
 * runs, which happens once both isVisibleToUser and isAttachedToWindow are true. The adapter must
 * be a Componment32Adapter whose item views carry their Holder32 under R.id.video_view_holder.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.project.shanshipin.activity.IVideoSizeChange
import com.torvarex.project.shanshipin.utils.tiktok.TikTokRenderViewFactory
import com.fenralia.app.assembly.util.removeFormParent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.zalsatia.media.player.utils.cache.ProxyVideoCacheManager
import org.json.JSONObject
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * 可滚动横屏视频列表
 */
class C32VideoManager constructor(
    val context: Context,
    val recyclerView: RecyclerView,
    val layoutManager: LinearLayoutManager
) : DefaultLifecycleObserver {

    /**
     * Shared controller for the single player; startPlay adds each item's prepare view to it
     * before moving the player into that item.
     */
    private val mController: C32VideoController
    private val mVideoView: VideoView

    /**
     * 当前播放的位置
     */
    private var mCurPos = -1

    /**
     * 上次播放的位置，用于页面切回来之后恢复播放
     */
    private var mLastPos = mCurPos

    init {
        // The manager only receives onPause, onResume and onDestroy when the context is a
        // LifecycleOwner; otherwise the host must drive playback through the two visibility flags
        // and releaseVideoView.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)

        }
        mController = C32VideoController(context)
        mVideoView = VideoView(context)
        mVideoView.run {
            setLooping(true)
            setMute(true)
            setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
            setVideoController(mController)
            // The size callback re-applies full width, wrapped height and vertical centering to
            // the player's FrameLayout params; it changes nothing until the player sits in a
            // container and has params.
            setRenderViewFactory(TikTokRenderViewFactory.create(object : IVideoSizeChange {
                override fun onVideoSize(videoWidth: Int, videoHeight: Int) {
                    val params: FrameLayout.LayoutParams? =
                        mVideoView.layoutParams as FrameLayout.LayoutParams?
                    if (params != null) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.gravity = Gravity.CENTER_VERTICAL
                        mVideoView.layoutParams = params
                    }
                }
            }))
            setOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
                override fun onPlayStateChanged(playState: Int) {
                    when (playState) {
                        // When the player goes idle it leaves its container and the position it
                        // held becomes mLastPos, which resume() later replays; mCurPos returns to
                        // -1 so a later startPlay for that position is not skipped.
                        VideoView.STATE_IDLE -> {
                            mVideoView.removeFormParent()
                            mLastPos = mCurPos
                            mCurPos = -1
                        }

                    }
                }
            })
        }

        val onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView)
                }
            }

            // 自动播放
            private fun autoPlayVideo(recyclerView: RecyclerView?) {
                if (recyclerView == null) return
                // Children are scanned in layout order and the loop breaks on the first fully
                // visible one, so at most one video starts per scroll stop.
                for (i in 0 until recyclerView.childCount) {
                    val itemView = recyclerView.getChildAt(i)
                    if (itemView != null) {
                        val holder = itemView.getTag(R.id.video_view_holder) as Componment32Adapter.Holder32
                        // 判断当前VideoView是否全部显示
                        val videoContainerView = holder.videoContainerView
                        val rect = Rect()
                        videoContainerView.getLocalVisibleRect(rect)
                        val size = videoContainerView.width
                        // A container counts as fully visible only when its visible rect spans its
                        // whole width: with width 300, a rect of 0..300 plays, while 40..300
                        // (partly scrolled off the left edge) is skipped.
                        if (rect.left == 0 && rect.right == size) {
                            // 非全屏播放情况下，本页面只有一个实例
                            startPlay(holder.bindingAdapterPosition)
                            break
                        }
                    }
                }
            }
        }
        recyclerView.addOnScrollListener(onScrollListener)

        recyclerView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // startPlay places the player at index 0 of the container, so checking child 0
                // identifies the item that is leaving with the player inside it.
                val videoContainerView: FrameLayout = view.findViewById(R.id.video_container_view)
                val itemView = videoContainerView.getChildAt(0)
                if (itemView != null && itemView === mVideoView) {
                    releaseVideoView()
                }
            }

        })

    }


    fun startPlay(position: Int) {
        // Asking for the position already playing does nothing, so repeated idle-scroll callbacks
        // on the same item do not restart the video.
        if (mCurPos == position) return
        if (mCurPos != -1) {
            releaseVideoView()
        }
        val listAdapter: Componment32Adapter =
            recyclerView.adapter as Componment32Adapter
        val data: ArticleItem? = listAdapter.dataList[position]
        // The item's video field is a JSON string; the url of the first address entry is used, and
        // a null video yields an empty url.
        val url: String = data?.video?.let {
            VideoAddressGet.getAddress(JSONObject(it)).optJSONObject(0).optString("url")
        } ?: ""
        // The url is routed through the proxy cache manager before it reaches the player.
        mVideoView.setUrl(
            ProxyVideoCacheManager.getProxy(context).getProxyUrl(
                url
            )
        )
        val itemView: View =
            layoutManager.findViewByPosition(position) ?: return
        val controller = itemView.findViewById<C32PrepareView>(R.id.prepare_view)
        val videoContainerView = itemView.findViewById<FrameLayout>(R.id.video_container_view)
        mController.addControlComponent(controller, true)
        mVideoView.removeFormParent()
        // Index 0 puts the player beneath the container's other children, which FrameLayout draws
        // afterwards, and matches the child-0 check in the detach listener.
        videoContainerView.addView(mVideoView, 0)
        mCurPos = position
        mVideoView.start()
    }

    /**
     * 页面是否可见
     */
    var isVisibleToUser = true
        set(value) {
            // Every assignment, even of an unchanged value, re-evaluates playback through
            // onStateChanged.
            field = value
            onStateChanged()
        }

    /**
     * view是否调用了window相关的方法
     */
    var isAttachedToWindow = false
        set(value) {
            // This flag starts false, so nothing resumes until the host has set it true as well as
            // isVisibleToUser.
            field = value
            onStateChanged()
        }

    private fun onStateChanged() {
        // 页面可见且已附加到window时恢复播放，否则释放播放器
        if (isVisibleToUser && isAttachedToWindow) {
            // resume() replays mLastPos, which only the idle listener sets, so a page that has
            // never played does nothing here.
            resume()
        } else {
            releaseVideoView()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        releaseVideoView()
    }

    override fun onResume(owner: LifecycleOwner) {
        // Unlike onStateChanged, a resume while either flag is false leaves the player as it is
        // instead of releasing it.
        if (isVisibleToUser && isAttachedToWindow) {
            resume()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        releaseVideoView()
        // Removing the observer after the release stops further lifecycle callbacks from reaching
        // this manager.
        owner.lifecycle.removeObserver(this)
    }

    fun releaseVideoView() {
        // mCurPos is cleared after release(); if release drives the player to STATE_IDLE, the
        // listener has already copied the old position into mLastPos by then.
        mVideoView.release()
        mCurPos = -1
    }

    private fun resume() {
        // -1 means no position has been recorded, so there is nothing to restore.
        if (mLastPos == -1) return
        startPlay(mLastPos)
    }

    companion object {
        val TAG = C32VideoManager::class.java.simpleName
    }
}
