/*
 * Adapts Android's MediaPlayer to the IMediaKernel interface by forwarding each call to one player
 * instance created with the kernel. Positions and durations are converted between the interface's
 * Long milliseconds and MediaPlayer's Int values. setMediaPlayerListener and
 * setOnVideoSizeChangedListener turn MediaPlayer's separate callbacks into calls on the app's
 * listener interfaces.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag

import android.media.MediaPlayer
import android.view.Surface
import android.view.SurfaceHolder

import com.fenralia.app.assembly.widget.media.IMediaKernel
import com.fenralia.app.assembly.widget.media.IMediaPlayerListener
import com.fenralia.app.assembly.widget.media.IVideoPlayerListener

class AndroidKernel : IMediaKernel {
    /**
     * Created once with the kernel and never replaced, so every method acts on the same player;
     * once release() has run, MediaPlayer cannot be used again.
     */
    val player = MediaPlayer()
    override fun setLooping(looping: Boolean) {
        player.setLooping(looping)
    }

    override fun setDataSource(url: String?) {
        player.setDataSource(url);
    }

    override fun prepareAsync() {
        player.prepareAsync();
    }

    override fun start() {
        player.start();
    }

    override fun pause() {
        player.pause();
    }

    override fun stop() {
        player.stop();
    }

    override fun release() {
        player.release();
    }

    override fun reset() {
        player.reset();
    }

    override fun seekTo(msec: Long) {
        // MediaPlayer.seekTo takes an Int, so a Long above Int.MAX_VALUE wraps when narrowed here.
        player.seekTo(msec.toInt());
    }

    override fun getCurrentPosition(): Long {
        return player.getCurrentPosition().toLong();
    }

    override fun getDuration(): Long {
        return player.duration.toLong();
    }

    override fun setDisplay(holder: SurfaceHolder) {
        player.setDisplay(holder);
    }

    override fun setMediaPlayerListener(listener: IMediaPlayerListener) {
        player.setOnPreparedListener {
            listener.onPrepared()
        }
        player.setOnSeekCompleteListener {
            listener.onSeekComplete()
        }
        player.setOnCompletionListener {
            listener.onCompletion()
        }
        // The listener's Boolean is handed back to MediaPlayer; a false result lets MediaPlayer go
        // on to call the completion listener as well.
        player.setOnErrorListener(){mp,what,extra->
            return@setOnErrorListener listener.onError(what, extra)
        }
        player.setOnBufferingUpdateListener { mp, percent ->
            listener.onBufferingUpdate(percent)
        }
    }

    override fun setOnVideoSizeChangedListener(listener: IVideoPlayerListener) {
        player.setOnVideoSizeChangedListener { mp, width, height ->
            val width = player.getVideoWidth()
            val height = player.getVideoHeight()
            if (width != 0 && height != 0) {
                listener.onVideoSizeChanged(width, height)
            }
        }
    }

    override fun setSurface(surface: Surface?) {
        player.setSurface(surface);
    }

    override fun setEnableMediaCodec(isEnable: Boolean) {
    }

    override fun getCurrentState(): Int {
        return -1
    }

}
