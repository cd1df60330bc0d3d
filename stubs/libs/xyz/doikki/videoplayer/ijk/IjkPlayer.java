// Stand-in for DKPlayer's player-ijk module (not served): a DKPlayer AbstractPlayer over the
// IjkMediaPlayer stand-in, which itself plays through DKPlayer's ExoMediaPlayer. Subclasses set
// ijk options on mMediaPlayer in setOptions().
package xyz.doikki.videoplayer.ijk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;
import java.util.Map;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import xyz.doikki.videoplayer.player.AbstractPlayer;

public class IjkPlayer extends AbstractPlayer {
    protected IjkMediaPlayer mMediaPlayer;
    protected final Context mAppContext;
    private float speed = 1f;

    public IjkPlayer(Context context) { mAppContext = context.getApplicationContext(); }

    @Override
    public void initPlayer() {
        mMediaPlayer = new IjkMediaPlayer(mAppContext);
        mMediaPlayer.setOnPreparedListener(mp -> { if (mPlayerEventListener != null) mPlayerEventListener.onPrepared(); });
        mMediaPlayer.setOnCompletionListener(mp -> { if (mPlayerEventListener != null) mPlayerEventListener.onCompletion(); });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mPlayerEventListener != null) mPlayerEventListener.onError();
            return true;
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (mPlayerEventListener != null) mPlayerEventListener.onInfo(what, extra);
            return true;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, w, h, sarNum, sarDen) -> {
            if (mPlayerEventListener != null && w > 0 && h > 0) mPlayerEventListener.onVideoSizeChanged(w, h);
        });
    }

    @Override public void setOptions() { }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        try {
            mMediaPlayer.setDataSource(path, headers);
        } catch (Exception e) {
            if (mPlayerEventListener != null) mPlayerEventListener.onError();
        }
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        try {
            mMediaPlayer.setDataSource(fd);
        } catch (Exception e) {
            if (mPlayerEventListener != null) mPlayerEventListener.onError();
        }
    }

    @Override public void start() { mMediaPlayer.start(); }

    @Override public void pause() { mMediaPlayer.pause(); }

    @Override public void stop() { mMediaPlayer.stop(); }

    @Override public void prepareAsync() { mMediaPlayer.prepareAsync(); }

    @Override public void reset() { mMediaPlayer.reset(); mMediaPlayer.setSpeed(speed); }

    @Override public boolean isPlaying() { return mMediaPlayer.isPlaying(); }

    @Override public void seekTo(long time) { mMediaPlayer.seekTo(time); }

    @Override public void release() { mMediaPlayer.release(); }

    @Override public long getCurrentPosition() { return mMediaPlayer.getCurrentPosition(); }

    @Override public long getDuration() { return mMediaPlayer.getDuration(); }

    @Override public int getBufferedPercentage() { return mMediaPlayer.getBufferedPercentage(); }

    @Override public void setSurface(Surface surface) { mMediaPlayer.setSurface(surface); }

    @Override public void setDisplay(SurfaceHolder holder) { mMediaPlayer.setDisplay(holder); }

    @Override public void setVolume(float left, float right) { mMediaPlayer.setVolume(left, right); }

    @Override public void setLooping(boolean looping) { mMediaPlayer.setLooping(looping); }

    @Override public void setSpeed(float speed) { this.speed = speed; mMediaPlayer.setSpeed(speed); }

    @Override public float getSpeed() { return mMediaPlayer.getSpeed(speed); }

    @Override public long getTcpSpeed() { return mMediaPlayer.getTcpSpeed(); }
}
