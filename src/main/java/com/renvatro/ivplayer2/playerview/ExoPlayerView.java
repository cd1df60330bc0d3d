/*
 * Plays one video URL with ExoPlayer inside a PlayerView and turns the player's state callbacks
 * into calls on an IVPlayerViewStateReportListener. The base class constructor calls
 * getDisplayView, which inflates the PlayerView that initPlayer later binds to a new
 * SimpleExoPlayer fed by a progressive media source built from the URL. The control methods
 * forward to that player and do nothing, or return false or 0, while no player exists.
 * ComponentListener reports buffering, prepared, play, pause, completion, seek and error events,
 * using isLoadedVideo to tell the first ready state from later ones.
 */
package com.renvatro.ivplayer2.playerview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvatro.ivplayer2.utils.IVPlayerLog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.fenralia.app.newsmodule.R;

public class ExoPlayerView extends IVPlayerView{
    /**
     * Assigned by getDisplayView while the superclass constructor runs; it has no initializer, so
     * Java does not reset it afterwards, whereas adding an initializer would overwrite the
     * inflated view with null.
     */
    public PlayerView playerView;
    private SimpleExoPlayer player;
    private IVPlayerViewStateReportListener ivPlayerViewListener;
    /**
     * Set by the first READY state after initPlayer; switchVideoUrl leaves it set, so a new URL
     * reports play or pause instead of prepared.
     */
    private boolean isLoadedVideo = false;

    public ExoPlayerView(Context context) {
        this(context, null);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before initPlayer, as the callbacks invoke the listener without a null check.
     */
    @Override
    public void setPlayerViewListener(IVPlayerViewStateReportListener mediaPlayerViewListener) {
        this.ivPlayerViewListener = mediaPlayerViewListener;
    }

    @Override
    public View getDisplayView() {
        this.playerView = getPlayerView();
        return this.playerView;
    }

    /**
     * Inflated with no parent; IVPlayerView supplies the match-parent layout params when adding
     * it. Subclasses override this to use another layout.
     */
    protected PlayerView getPlayerView(){
        return (PlayerView) LayoutInflater.from(getContext()).inflate(R.layout.view_exoplayer_view, null);
    }

    @Override
    public void initPlayer(String url) {
        isLoadedVideo = false;

        // Needs playerView, so the view must be fully constructed before this call.
        player = new SimpleExoPlayer.Builder(mContext).build();
        playerView.setPlayer(player);
        playerView.setUseController(false);
        player.addListener(new ExoPlayerView.ComponentListener());

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "Ivsdk"), null);
        Uri videoUri = Uri.parse(url);
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri));
        // Preparing only loads and buffers; playback begins once start sets playWhenReady.
        player.prepare(videoSource);
    }

    @Override
    public void switchVideoUrl(String url) {
        if(player != null){
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "Ivsdk"), null);
            Uri videoUri = Uri.parse(url);
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri));
            player.prepare(videoSource);
        }
    }

    @Override
    public void start() {
        if(player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        if(player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public void seek(long position) {
        if(player != null){
            player.seekTo(position);
        }
    }

    @Override
    public void setVolume(float volume) {
        if(player != null){
            player.setVolume(volume);
        }
    }

    @Override
    public float getVolume() {
        return player != null ? player.getVolume() : 0;
    }

    @Override
    public void setSpeed(float speed) {
        if(player != null){
            // The second argument keeps pitch at 1, so a speed of 2 doubles the playback rate
            // without raising pitch.
            PlaybackParameters playbackParameters = new PlaybackParameters(speed, 1f);
            player.setPlaybackParameters(playbackParameters);
        }
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        // ExoPlayer returns C.TIME_UNSET while the duration is unknown; that value passes through
        // unchanged.
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void releasePlayer() {
        if (player != null) {
            player.release();
            // Detaching the released player clears the view's reference; a later initPlayer call
            // attaches a new one.
            playerView.setPlayer(null);
        }
    }

    private class ComponentListener implements Player.Listener{
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Example: initPlayer then start gives BUFFERING, then READY (buffer end, prepared); a
            // later seek while playing gives BUFFERING, then READY (buffer end, play).
            switch (playbackState) {
                case Player.STATE_IDLE:
                    IVPlayerLog.d(TAG, "onPlayerStateChanged: playing media---STATE_IDLE");
                    break;
                case Player.STATE_BUFFERING:
                    IVPlayerLog.d(TAG, "onPlayerStateChanged: onPlayerBuffering()");
                    ivPlayerViewListener.onPlayerViewBuffering();
                    break;
                case Player.STATE_READY:
                    ivPlayerViewListener.onPlayerViewBufferEnd();
                    IVPlayerLog.d(TAG, "onPlayerStateChanged: onPlayerBufferEnd()");

                    // The first ready state after loading means the video is prepared
                    if (!isLoadedVideo) {
                        isLoadedVideo = true;
                        IVPlayerLog.d(TAG, "onPlayerStateChanged: onPlayerPrepared()");
                        ivPlayerViewListener.onPlayerViewPrepared();
                    } else {
                        // Any later READY reports play or pause from playWhenReady, so after
                        // pause() the READY state reports onPlayerViewPause.
                        if (playWhenReady) {
                            IVPlayerLog.d(TAG, "onPlayerStateChanged: onPlayerPlay()");
                            ivPlayerViewListener.onPlayerViewPlay();
                        } else {
                            IVPlayerLog.d(TAG, "onPlayerStateChanged: onPlayerPause()");
                            ivPlayerViewListener.onPlayerViewPause();
                        }
                    }
                    break;
                case Player.STATE_ENDED:
                    IVPlayerLog.d(TAG, "onPlayerStateChanged: onPlayerCompletion()");
                    ivPlayerViewListener.onPlayerViewCompletion();
                    break;
            }
        }

        @Override
        public void onPlayerError(PlaybackException playbackError) {
            // The reported text has the form ExoPlayer(type:N,msg:message), with N the numeric
            // error type.
            ExoPlaybackException error = (ExoPlaybackException) playbackError;
            IVPlayerLog.d(TAG, "onPlayerStateChanged: onPlayerError()");
            ivPlayerViewListener.onPlayerViewError("ExoPlayer(type:"+error.type+",msg:"+error.getMessage()+")");
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            IVPlayerLog.d(TAG, "onPlayerStateChanged: onPlayerViewSeekCompletion()");
            ivPlayerViewListener.onPlayerViewSeekCompletion();
        }
    }
}
