/*
 * Plays one muted, looping video inside whichever FrameLayout is passed to setData, reusing a
 * single inflated layout whose SurfaceView shows the picture. Each setData call with a new URL
 * tears down the previous player and reads the AUTO_PLAY flag from the default MMKV store; only
 * when that flag is true does it create a new player and prepare it asynchronously. When the
 * player is prepared, playback starts and run is posted 500 ms later on the container. run moves
 * the layout into the container, hides the loading view and forwards clicks to the OnListener with
 * the stored position. The surface callback hands the holder to whatever player exists when the
 * surface is created.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.fenralia.app.newsmodule.R
import com.fenralia.app.sb.sbplayer.utils.PlayerTools
import com.utils.ClickUtils
import com.tencent.mmkv.MMKV

import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 功能类似ListView的video 利用surfaceView
 */
class SimpleVideoUtil constructor(val context: Context) :Runnable {
    private var mediaPlayer: IjkMediaPlayer? = null
    /**
     * Inflated once with no parent and moved between containers, so every attach first detaches it
     * from its previous parent.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.simple_video_layout2, null,false);
    private val surfaceView: SurfaceView
    private val imageBg: ImageView
    private var container: FrameLayout? = null
    private var mLoadingView: ImageView? = null;
    /**
     * Last URL accepted by setData; the same URL is ignored again until restart clears it.
     */
    private var url:String? = null;
    private var mSurface: Surface? = null
    private var mSurfaceTexture: SurfaceTexture? = null

    /**
     * 容器比例
     **/
    var containerRatio = 1.78f;
    /**
     * Receives the position passed to setData when the attached container is clicked.
     */
    var click:OnListener? = null;
    var position = 0

    init {
        surfaceView = rootView.findViewById(R.id.mSurfaceView)
        imageBg = rootView.findViewById(R.id.poster)
        surfaceView.holder.addCallback(MyCall());

    }

    /**
     * Clears the stored URL so the same-URL guard in setData lets the call through, then replays
     * the last container, URL, loading view and position with a null poster.
     */
    fun restart(){
        var url = this.url;
        this.url = null;
        setData(container,url,mLoadingView, null,position);
    }

    fun setData(container: FrameLayout?, url: String?, mLoadingView: ImageView? = null,poster:String?, position: Int) {
        if(url == null){
            return;
        }
        // A repeat bind of the current URL keeps the existing player and layout untouched.
        if(url==this.url){
            return;
        }
        this.url = url;
        // Removes every child of the previous container, including the shared layout if it is
        // attached there, before switching containers.
        this.container?.removeAllViews()
        this.container = container;
        this.mLoadingView = mLoadingView;
        this.position = position;
        val mmkv = MMKV.defaultMMKV();
        // A missing AUTO_PLAY key counts as false; in that case any old player is released, the
        // loading view is hidden and no new player is made.
        val isCanaduto = mmkv.decodeBool("AUTO_PLAY",false);

        if(!isCanaduto){
            mediaPlayer?.release();
            mediaPlayer = null;
            this.mLoadingView?.visibility = View.GONE;
            return;
        }
        this.mLoadingView?.visibility = View.VISIBLE;
        // A failing stop is only logged. The player is released and the reference cleared in
        // finally so a new player is always created below.
        try {
            mediaPlayer?.stop();
        }catch (e:java.lang.Exception){
            e.printStackTrace();
        }finally {
            mediaPlayer?.release();
            mediaPlayer = null;
        }

        // The cast is to a nullable type, so if PlayerTools returns null, the safe calls below do
        // no setup.
        mediaPlayer = (PlayerTools.createIJKPlayer(false) as IjkMediaPlayer?);
        mediaPlayer?.also { player ->
            player.setOnVideoSizeChangedListener { mp, width, height, sarNum, sarDen ->
                this.container?.let {
                    // Fits the video inside the container without distortion. Example with
                    // containerRatio 1.78 and a 1000x500 container: a 1920x1080 video has ratio
                    // about 1.777, which is not above 1.78, so the height of 500 is kept and the
                    // width becomes 888. A 1000x400 video has ratio 2.5, so the width of 1000 is
                    // kept and the height becomes 400.
                    val ratio = 1.0f * width / height;
                    if (ratio > containerRatio) {
                        /** 左右留白 以宽度为基准 **/
                        val width = it.measuredWidth;
                        val height = (width / ratio).toInt();
                        surfaceView.layoutParams?.also { layoutParams ->
                            val p = (layoutParams as RelativeLayout.LayoutParams);
                            p.height = height;
                            p.width = width;
                            p.addRule(RelativeLayout.CENTER_IN_PARENT)
                            surfaceView.layoutParams = p;
                        };

                    } else {
                        /** 长图 上下留白 以高度为基准 **/
                        val height = it.measuredHeight;
                        val width = (height * ratio).toInt();
                        surfaceView.layoutParams?.also { layoutParams ->
                            val p = (layoutParams as RelativeLayout.LayoutParams);
                            p.height = height;
                            p.width = width;
                            p.addRule(RelativeLayout.CENTER_IN_PARENT)
                            surfaceView.layoutParams = p;
                        };
                    }
                }
            }

        }
        // Cancels any run still pending on the new container from an earlier prepare.
        this.container?.removeCallbacks(this);
        // On prepare, playback starts and the shared layout is detached at once, but it is only
        // attached to the container 500 ms later in run.
        mediaPlayer?.setOnPreparedListener { it ->
            it.start();
            rootView.parent?.also {
                (it as ViewGroup).removeView(rootView)
            }

            this.container?.postDelayed(this, 500);

        }
        mediaPlayer?.apply {
            // Plays with zero volume on both channels and restarts at the end.
            isLooping = true;
            setVolume(0.0f,0.0f);
            setDataSource(url);
            if (isCanaduto) {
                prepareAsync();
            }
        }

        // Uses a stored Surface if there is one; otherwise the display comes from the
        // SurfaceHolder callback.
        mSurface?.also {s ->
            mediaPlayer?.setSurface(s);
        }

    }


    /**
     * Passes the SurfaceView's holder to the current player when the surface is created; size
     * changes and destruction are not acted on.
     */
    inner class MyCall : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            mediaPlayer?.setDisplay(holder)
        }

        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            }
    }

    /**
     * Runs on the UI thread through the container's postDelayed, after the player has already
     * started.
     */
    override fun run() {
        rootView.parent?.also {
            if(it is ViewGroup){
                it.removeView(rootView)
            }
        }

        this.container?.addView(
            rootView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        );
        mLoadingView?.visibility = View.GONE;
        // Replaces the container's click listener; delayClickable is applied to the tapped view
        // before the stored position is forwarded.
        container?.setOnClickListener {
            ClickUtils.delayClickable(it);
            click?.onItemClick(position);
        };
    }

    /**
     * Callback for taps on the playing container, given the position last passed to setData.
     */
    public interface OnListener{
        fun onItemClick(position: Int);
    }

}
