/*
 * Receives the resolved video URL for one pager page and attaches the activity's shared mVideoView
 * to that page. An empty URL leaves the page in its restart-play state with the play icon visible,
 * and may show a toast. Otherwise the URL goes through the activity's mPreloadManager. The view is
 * then inserted into the holder's videoContainer, and the holder's huatiDetailVideoView is
 * registered as a control component. Playback starts according to isInit and isAutoPlay, and the
 * page position is stored in mCurPos.
 */
package com.fenralia.app.quanzi

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torvarex.project.shanshipin.utils.tiktok.UrlCallBack
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.adapter.DongTaiDetailVideoViewPagerAdapter
import xyz.doikki.videoplayer.controller.IControlComponent

class DongTaiDetailVideoActivityPlaying3 internal constructor(  private val viewHolder: DongTaiDetailVideoViewPagerAdapter.ViewHolder,  private val activity: DongTaiDetailVideoActivity,private val isInit: Boolean,private val position: Int) : UrlCallBack {
    override fun onFinalUrl(url: String) {
        if (TextUtils.isEmpty(url)) {
            viewHolder.huatiDetailVideoView.setReStartPlay(true)
            viewHolder.iv_play.setVisibility(View.VISIBLE)
            // In auto-play mode the empty-URL toast always shows. Otherwise it shows only when the
            // call does not come from the initial page setup.
            if (activity.isAutoPlay) {
                ToastUtil.show(activity, activity.getString(R.string.dongtai_video_url_null))
            }else{
                //如果不是自动播放模式，手动滑动的时候给出提醒。
                if(!isInit)
                {
                    ToastUtil.show(activity, activity.getString(R.string.dongtai_video_url_null))
                }
            }
            return
        }
        try {
            // Any exception from here on, including a null preload manager, view or controller, is
            // caught below, and mCurPos keeps its previous value.
            var playUrl= activity.mPreloadManager!!.getPlayUrl(url)
            activity!!.mVideoView?.setUrl(playUrl)
            var lp: ViewGroup.LayoutParams? = null
            if (activity!!.mVideoView!!.getLayoutParams() != null) {
                lp = activity!!.mVideoView!!.getLayoutParams()
                lp.height = 0
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Index 0 makes the video view the container's first child, so it is drawn beneath
                // the container's other children.
                viewHolder.videoContainer.addView( activity!!.mVideoView as android.view.View , 0)
            } else {
                lp = FrameLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                    0)
                viewHolder.videoContainer.addView( activity!!.mVideoView as android.view.View , 0, lp)
            }
            activity!!.mController!!.addControlComponent(  viewHolder.huatiDetailVideoView as IControlComponent,true)
            viewHolder.huatiDetailVideoView.setReStartPlay(false)
            // On the initial page, playback starts only in auto-play mode. A page reached later
            // starts playing at once.
            if (isInit) {
                if (activity.isAutoPlay) {
                    activity!!.mVideoView?.start()
                }
            }else{
                activity!!.mVideoView?.start()
            }
            activity!!.mCurPos = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
