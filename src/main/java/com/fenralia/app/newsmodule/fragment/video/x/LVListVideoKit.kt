/*
 * Moves one shared XListPlayer between the rows of a ListView. When scrolling stops, it finds a
 * fully visible row whose view carries an IVideoHolder tag, attaches the player to that row's
 * container and makes the row's play view call intentPlay. intentPlay hides the player, fades the
 * row's logo out and queues the video. The player fades in only after the logo fade has ended and
 * playback is playing or buffered. release() detaches and resets everything; it runs when the
 * container leaves full view, on both pause events, on ON_PAUSE and from stopPlay or onDestroy.
 */
package com.fenralia.app.newsmodule.fragment.video.x

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ListView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.model.OnVideoPause
import com.fenralia.app.model.OnVideoPlayerPause
import com.fenralia.app.model.OnVideoPlayerPause2
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.video.vod.XListPlayer
import com.zalsatia.media.player.XPlayer
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class LVListVideoKit(val context: Context, var listView: ListView, val owner: LifecycleOwner) : BaseVideoView.OnStateChangeListener, LifecycleEventObserver {

    /**
     * The row container now holding the player; it is null after release, and then the scroll and
     * idle visibility checks are skipped.
     */
    private var container: FrameLayout? = null
    private var logoView: View? = null

    private val playerView: XListPlayer
    var player: XPlayer
    private var logoAnim: Animator? = null
    private var playAnim: Animator? = null
    private var logoAminListener = LogoViewAnimListener()
    private var playerAminListener = PlayerAnimListener()
    /**
     * True while the logo fade has finished but playback has not yet reached playing or buffered;
     * cleared when the player fade starts and by release.
     */
    private var pendingExecuteRenderAnimator:AtomicBoolean = AtomicBoolean(false);

    /**
     * First visible position and visible count from the last onScroll; initPendingPlay scans this
     * range.
     */
    var recordFirstVisibleItem = 0;
    var recordVisibleItemCount = 0;


    init {
        // The lifecycle observer is added on the context only when the context is a
        // LifecycleOwner, not on the owner parameter.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this);
        }
        playerView = XListPlayer(context, owner)
        player = playerView.p
        player.hidePreparingLoadingView = true
        player.prepareView.fadeOutAnimMoment = 0
        EventBus.getDefault().register(this)
        player.addOnStateChangeListener(this)

         listView.setOnScrollListener(object : AbsListView.OnScrollListener{
             override fun onScrollStateChanged(view: AbsListView?, state: Int) {
                 if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                     initPendingPlay()
                 }
             }

             override fun onScroll(view: AbsListView?, firstItem: Int, count: Int, total: Int) {
                 // mDy becomes 1 when the first visible position grows and 0 when it shrinks, and
                 // keeps its value when the position is equal: 3 then 5 gives 1.
                 if (firstItem > recordFirstVisibleItem) {
                     mDy = 1;
                 } else if (firstItem < recordFirstVisibleItem) {
                     mDy = 0;
                 }
                 recordVisibleItemCount = count
                 recordFirstVisibleItem = firstItem;

                 container?.also {
                     it.getLocalVisibleRect(rect)
                     // getLocalVisibleRect gives the unclipped part in the container's own
                     // coordinates; a 300-tall container clipped by 40 at the top gives top 40,
                     // clipped at the bottom gives bottom 260, and either case releases.
                     if (!(rect.top == 0 && rect.bottom - rect.top >= it.measuredHeight)) {
                         Log.w("RVLIST", "移除容器 " + (container?.hashCode() ?: 0))
                         release()           //当容器不可见直接释放.
                     }
                 }
             }
         })
    }


    var mDy = 1

    /**
     * Does nothing while the current container is still fully visible, so the playing row keeps
     * the player.
     */
    fun initPendingPlay() {

        container?.also {
                it.getLocalVisibleRect(rect)
                if (rect.top == 0 && rect.bottom - rect.top >= it.measuredHeight) {
                    Log.e("AAACCC", "当前播放的item是否还处于完全可见状态")
                    return
                }
            }

        // Scrolling down scans from the top, otherwise from the bottom up: with first 4 and count
        // 3, it checks 4, 5, 6 or 7, 6, 5, 4, and the first hit wins.
        if (mDy > 0) {
            val last = recordVisibleItemCount + recordFirstVisibleItem
            for (i in recordFirstVisibleItem until last) {
                Log.e("AAACCC", i.toString() + " " + listView.firstVisiblePosition)
                val hhh  = findPlayingViewHolder(i);
                if (hhh) return;//表示之前的已经处理完毕 .
            }
        } else {
            val first = recordFirstVisibleItem
            val last = recordVisibleItemCount + recordFirstVisibleItem
            for (i in last downTo first) {
                Log.e("AAACCC", i.toString() + " " + listView.firstVisiblePosition)
                val hhh  = findPlayingViewHolder(i);
                if (hhh) return;//表示之前的已经处理完毕 .
            }
        }
    }

    /**
     * Converts the list position to a child index by subtracting firstVisiblePosition; an
     * out-of-range index yields no child and returns false.
     */
    private fun findPlayingViewHolder(i:Int):Boolean {
        val listView = listView
        val child = listView.getChildAt(i - listView.firstVisiblePosition)
        val tag = child?.getTag(R.id.IVideoHolder_ID);
        if (tag is IVideoHolder) {
            // Every scanned holder gets a play listener, whether fully visible or not; a tap
            // points container and logoView at that row before playing.
            tag.getPlayActionView()?.setOnClickListener(View.OnClickListener {
                container = tag.getContainer()
                logoView = tag.getLogLayout()
                val article = tag.getArticle() ?: return@OnClickListener
                intentPlay(article)
            })
            tag.getContainer().getLocalVisibleRect(rect)
            val top = rect.top
            val bottom = rect.bottom
            if (top == 0 && bottom - top >= tag.getContainer().measuredHeight) {
                container = tag.getContainer()
                logoView = tag.getLogLayout()

                // A view can have only one parent, so the player leaves its previous container
                // first.
                val parent: ViewParent? = playerView.parent
                if (null != parent) {
                    (parent as ViewGroup).removeView(playerView)
                }
                // Only attaches the player at match-parent size; no video is queued here.
                tag.getContainer().addView(playerView, -1, -1)
                return true;
            }
        }
        return false;
    }
    /**
     * logoView must already be set, because the fade target is taken with !!.
     */
    fun intentPlay(item: ArticleItem) {
        val parent: ViewParent? = playerView!!.parent
        if (null != parent) {
            (parent as ViewGroup).removeView(playerView)
        }
        player.alpha = 0f
        player.prepareView.mThumb.visibility = View.GONE
        player.prepareView.playBtn.visibility = View.GONE

        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Index 0 puts the player beneath the container's other children; PlayerAnimListener
        // brings it to the front after the fade-in.
        container?.addView(playerView!!,0,lp)
        player.setPoster(buildUrl(3, item.logo), ContextCompat.getDrawable(context, R.drawable.cctv7_loading_img))
        if (item.type == 3) {
            player.setPlayerType(XPlayer.VIDEO_LIVE)
        } else {
            player.setPlayerType(XPlayer.VIDEO_VOD)
        }
        //淡出logo
        logoAnim = ObjectAnimator.ofFloat(logoView!!, "alpha", 0f)
        logoAnim?.setDuration(500)
        logoAnim?.setInterpolator(null)
        logoAnim?.addListener(logoAminListener)
        logoAnim?.start()

        // This class subscribes only to OnVideoPlayerPause and OnVideoPlayerPause2, so this post
        // does not release its own player.
        EventBus.getDefault().post(OnVideoPause())

        // With no xVideoItem, nothing is queued, though the logo still fades.
        item.xVideoItem?.also {
            player.addVideoItem(it,true)
        }
    }

    /**
     * Clears the pending flag first so that a later playing or buffered callback does not start a
     * second fade.
     */
    private fun executeRenderAnimator() {
        pendingExecuteRenderAnimator.set(false)
        playAnim = ObjectAnimator.ofFloat(player, "alpha", 1f)
        playAnim?.setDuration(500)
        playAnim?.setInterpolator(null)
        playAnim?.addListener(playerAminListener)
        playAnim?.start()
    }

    fun stopPlay() {
        release()
    }

    fun onDestroy() {
        release()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Resets the kit to idle: it detaches and releases the player, forgets the container, stops
     * both fades and restores the logo.
     */
    private fun release() {
        val parent = playerView.parent
        if (null != parent) {
            (parent as ViewGroup).removeView(playerView)
        }
        player.release()
        container = null
        if (null != logoAnim) {
            logoAnim?.cancel()
        }
        if (null != playAnim) {
            playAnim?.cancel()
        }
        // Cleared after the cancels because a cancelled Animator still calls onAnimationEnd, and
        // the logo listener there can set this flag again.
        pendingExecuteRenderAnimator.set(false)
        if (null != logoView) {
            logoView!!.alpha = 1f
        }
    }


    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            // If the logo fade ended before the player reached playing or buffered, the pending fade
            // starts here.
            VideoView.STATE_PLAYING -> if (pendingExecuteRenderAnimator.get()) {
                executeRenderAnimator()
            }
            VideoView.STATE_BUFFERED -> if (pendingExecuteRenderAnimator.get()) {
                executeRenderAnimator()
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }


    inner class LogoViewAnimListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            if (player.getCurrentPlayState() == VideoView.STATE_PLAYING || player.getCurrentPlayState() == VideoView.STATE_BUFFERED) {
                executeRenderAnimator()
            } else {
                pendingExecuteRenderAnimator.set(true)
            }
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    inner class PlayerAnimListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            playerView.bringToFront()
            logoView!!.alpha = 1f
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    val rect: Rect = Rect()
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause(event: OnVideoPlayerPause) {
        release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPause2(event: OnVideoPlayerPause2) {
        release()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                release()
            }
            // ON_DESTROY releases the player and leaves the event bus, because ON_PAUSE has
            // already detached it and reset the animations.
            Lifecycle.Event.ON_DESTROY -> {
                player.release()
                EventBus.getDefault().unregister(this)
            }
            else -> {}
        }
    }

}
