/*
 * Makes a VideoPlayer that shows only the video surface. At construction it clears the touch
 * listener, removes the control view, and hides the back button, loading view and small view. Its
 * player listener hides controlView again after prepare, seek, buffering end, pause, resume and
 * completion. It also hides the optional imageView and mLoadingView cover views when playback is
 * prepared or fails. On completion it calls centerBigPlayClick.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer
import com.fenralia.app.newsmodule.model.VideoPlayerListenerImpl

class XxqaPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VideoPlayer(context, attrs, defStyleAttr) {
    /**
     * Optional cover views assigned by the caller; when either is null, the safe calls in the
     * listener have nothing to hide.
     */
    var imageView: ImageView? = null
    var mLoadingView: View? = null
        init {
            setOnTouchListener(null)
            controlView.visibility = View.GONE
            // Although removed from the layout, controlView is still referenced, which is why the
            // listener keeps setting its visibility.
            removeView(controlView)
            hideButtonBack()
            hideLoadingView()
            setSmallView(GONE)


        this.setOnPlayerListener(object : VideoPlayerListenerImpl() {

            override fun onPrepared(currentMediaIndex: Int) {
                super.onPrepared(currentMediaIndex)
                flag = true
                controlView.visibility = View.GONE
                imageView?.visibility = View.GONE
                mLoadingView?.visibility = View.GONE
            }

            override fun onSeekComplete(currentMediaIndex: Int) {
                super.onSeekComplete(currentMediaIndex)
                controlView.visibility = View.GONE
            }

            //缓冲结束
            override fun onEndBuffer(currentMediaIndex: Int) {
                super.onEndBuffer(currentMediaIndex)
                controlView.visibility = GONE
            }

            override fun oncomplete(currentMediaIndex: Int) {
                super.oncomplete(currentMediaIndex)
                controlView.visibility = View.GONE
                centerBigPlayClick()
            }

            override fun onpause(currentMediaIndex: Int) {
                super.onpause(currentMediaIndex)
                controlView.visibility = View.GONE
            }

            override fun onResume(currentMediaIndex: Int) {
                super.onResume(currentMediaIndex)
                controlView.visibility = GONE
            }

            override fun onError(currentMediaIndex: Int, arg1: Int, arg2: Int) {
                super.onError(currentMediaIndex, arg1, arg2)
                // On error only the cover views are hidden; controlView is left unchanged here.
                imageView?.visibility= View.GONE
                mLoadingView?.visibility= View.GONE

            }
        })

            }

}
