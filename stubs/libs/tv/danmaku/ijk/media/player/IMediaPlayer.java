// Stand-in for ijkplayer's player interface (tv.danmaku.ijk.media.player.IMediaPlayer).
package tv.danmaku.ijk.media.player;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3, MEDIA_INFO_BUFFERING_START = 701, MEDIA_INFO_BUFFERING_END = 702,
            MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001, MEDIA_ERROR_UNKNOWN = 1;

    void setDisplay(SurfaceHolder holder);
    void setSurface(Surface surface);
    void setDataSource(String path);
    String getDataSource();
    void prepareAsync();
    void start();
    void stop();
    void pause();
    void setScreenOnWhilePlaying(boolean on);
    boolean isPlaying();
    void seekTo(long msec);
    long getCurrentPosition();
    long getDuration();
    void release();
    void reset();
    void setVolume(float left, float right);
    void setAudioStreamType(int streamType);
    void setLooping(boolean looping);
    boolean isLooping();

    void setOnPreparedListener(OnPreparedListener l);
    void setOnCompletionListener(OnCompletionListener l);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener l);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);
    void setOnErrorListener(OnErrorListener l);
    void setOnInfoListener(OnInfoListener l);

    interface OnPreparedListener { void onPrepared(IMediaPlayer mp); }

    interface OnCompletionListener { void onCompletion(IMediaPlayer mp); }

    interface OnBufferingUpdateListener { void onBufferingUpdate(IMediaPlayer mp, int percent); }

    interface OnVideoSizeChangedListener { void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen); }

    interface OnErrorListener { boolean onError(IMediaPlayer mp, int what, int extra); }

    interface OnInfoListener { boolean onInfo(IMediaPlayer mp, int what, int extra); }
}
