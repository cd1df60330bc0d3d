// Stand-in for ijkplayer's FFmpeg-based IjkMediaPlayer: the native player is not rebuilt; playback
// is handed on to DKPlayer's ExoPlayer-backed ExoMediaPlayer (ExoPlayer 2). ExoPlayer's decoders
// do not run under Robolectric, so there playback does not progress past preparing.
// setOption values are FFmpeg/ijk options and are only kept. Listeners are called on the thread
// that created the player (ExoPlayer's application looper); buffering updates come every second
// once prepared.
package tv.danmaku.ijk.media.player;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import java.util.HashMap;
import java.util.Map;
import xyz.doikki.videoplayer.exo.ExoMediaPlayer;
import xyz.doikki.videoplayer.player.AbstractPlayer;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1, OPT_CATEGORY_CODEC = 2, OPT_CATEGORY_SWS = 3, OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV16 = 0x36315652, SDL_FCC_RV32 = 0x32335652, SDL_FCC_YV12 = 0x32315659;

    private final Map<String, Object> options = new HashMap<>();
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Context context;
    private ExoMediaPlayer exo;
    private String dataSource;
    private boolean looping, prepared;
    private float speed = 1f;
    private int audioStreamType = AudioManager.STREAM_MUSIC;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBuffering;
    private OnVideoSizeChangedListener onVideoSize;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    private final Runnable bufferingTick = new Runnable() {
        @Override public void run() {
            if (exo == null || !prepared) return;
            if (onBuffering != null) onBuffering.onBufferingUpdate(IjkMediaPlayer.this, exo.getBufferedPercentage());
            handler.postDelayed(this, 1000);
        }
    };

    public IjkMediaPlayer() { this(currentApplication()); }

    public IjkMediaPlayer(Context context) { this.context = context.getApplicationContext(); }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }

    private ExoMediaPlayer player() {
        if (exo == null) {
            exo = new ExoMediaPlayer(context);
            exo.setPlayerEventListener(new AbstractPlayer.PlayerEventListener() {
                @Override public void onError() {
                    prepared = false;
                    if (onError == null || !onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0))
                        if (onCompletion != null) onCompletion.onCompletion(IjkMediaPlayer.this);
                }

                @Override public void onCompletion() {
                    if (looping) { exo.seekTo(0); exo.start(); return; }
                    if (onCompletion != null) onCompletion.onCompletion(IjkMediaPlayer.this);
                }

                @Override public void onInfo(int what, int extra) {
                    if (onInfo != null) onInfo.onInfo(IjkMediaPlayer.this, what, extra);
                }

                @Override public void onPrepared() {
                    prepared = true;
                    handler.removeCallbacks(bufferingTick);
                    handler.post(bufferingTick);
                    if (onPrepared != null) onPrepared.onPrepared(IjkMediaPlayer.this);
                }

                @Override public void onVideoSizeChanged(int width, int height) {
                    if (onVideoSize != null) onVideoSize.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
            });
            exo.initPlayer();
            exo.setSpeed(speed);
        }
        return exo;
    }

    public void setOption(int category, String name, long value) { options.put(category + ":" + name, value); }

    public void setOption(int category, String name, String value) { options.put(category + ":" + name, value); }

    @Override public void setDataSource(String path) { setDataSource(path, null); }

    public void setDataSource(String path, Map<String, String> headers) {
        dataSource = path;
        player().setDataSource(path, headers == null ? new HashMap<>() : headers);
    }

    public void setDataSource(AssetFileDescriptor fd) {
        dataSource = null;
        player().setDataSource(fd);
    }

    @Override public String getDataSource() { return dataSource; }

    @Override public void prepareAsync() { player().prepareAsync(); }

    @Override public void start() { player().start(); }

    @Override public void pause() { if (exo != null) exo.pause(); }

    @Override public void stop() {
        if (exo != null) exo.stop();
        prepared = false;
    }

    @Override public boolean isPlaying() { return exo != null && exo.isPlaying(); }

    @Override public void seekTo(long msec) { if (exo != null) exo.seekTo(msec); }

    @Override public long getCurrentPosition() { return exo == null ? 0 : exo.getCurrentPosition(); }

    @Override public long getDuration() { return exo == null ? 0 : exo.getDuration(); }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (exo != null) exo.setSpeed(speed);
    }

    public float getSpeed(float defaultSpeed) { return exo == null ? defaultSpeed : exo.getSpeed(); }

    public long getTcpSpeed() { return exo == null ? 0 : exo.getTcpSpeed(); }

    public int getBufferedPercentage() { return exo == null ? 0 : exo.getBufferedPercentage(); }

    @Override public void release() {
        handler.removeCallbacks(bufferingTick);
        prepared = false;
        if (exo != null) { exo.setPlayerEventListener(null); exo.release(); exo = null; }
    }

    @Override public void reset() {
        handler.removeCallbacks(bufferingTick);
        prepared = false;
        dataSource = null;
        if (exo != null) exo.reset();
    }

    @Override public void setDisplay(SurfaceHolder holder) { player().setDisplay(holder); }

    @Override public void setSurface(Surface surface) { player().setSurface(surface); }

    @Override public void setScreenOnWhilePlaying(boolean on) { }

    @Override public void setVolume(float left, float right) { player().setVolume(left, right); }

    /** Kept only: ExoPlayer plays through the music stream. */
    @Override public void setAudioStreamType(int streamType) { audioStreamType = streamType; }

    @Override public void setLooping(boolean looping) {
        this.looping = looping;
        player().setLooping(looping);
    }

    @Override public boolean isLooping() { return looping; }

    @Override public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }

    @Override public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }

    @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { onBuffering = l; }

    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { onVideoSize = l; }

    @Override public void setOnErrorListener(OnErrorListener l) { onError = l; }

    @Override public void setOnInfoListener(OnInfoListener l) { onInfo = l; }
}
