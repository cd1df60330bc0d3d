/*
 * Hosts an ExoPlayer PlayerView and an IView overlay in one RelativeLayout and connects them.
 * Callers start with loadIVideo or loadIVideoPid; the IView then calls IVListener.initPlayer with
 * a video URL, which builds a SimpleExoPlayer and prepares a progressive source. ComponentListener
 * turns player state changes into IView callbacks and records playerStatus. IVDataCallback passes
 * IView events on to the caller's IVPlayerListener, and on "readied" applies autoplay or an
 * earlier pause and sets ivInited. Until then play and pause leave the player alone and only set
 * delayPause, and a seek before loading is kept in prepareSeekTime for initPlayer.
 */
package com.renvatro.ivplayer2;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvatro.comment.IVViewActionListener;
import com.renvatro.comment.IVViewError;
import com.renvatro.comment.IVViewPermissionListener;
import com.renvatro.comment.IVViewPlayerCtrlListener;
import com.renvatro.comment.IVViewPlayerProxyImpl;
import com.renvatro.comment.IView;
import com.renvatro.comment.OttFocusedStateCallback;
import com.renvatro.comment.model.EndedEventInfo;
import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.Numval;
import com.renvatro.comment.model.PlayerCtrlAction;
import com.renvatro.ivplayer2.utils.IVPlayerLog;
import com.renvatro.ivview.GestureHandler;
import com.renvatro.nativeivview.NativeIVConfig;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.fenralia.app.newsmodule.R;

import java.util.ArrayList;
import java.util.List;

public class IVPlayer extends RelativeLayout {
    /**
     * Set true only when the IView reports "readied", and reset to false by each load; play, pause
     * and isPlaying branch on it.
     */
    private boolean ivInited;
    /**
     * Play intent as set through this class, not read from the player; STATE_ENDED clears it.
     */
    private boolean ivPlaying;
    protected String TAG = "IVPlayer";
    private Context mContext;
    /**
     * Receives the IView's permission requests; while null they are dropped.
     */
    private IVCtrlPlayerPermissionListener onPersionListener;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private IVPlayerListener pListener = null;
    private IView ivView;

    /**
     * Replaced by the list from onNumvalsChanged and returned by getNumvals, so setNumvals does
     * not change it.
     */
    private List<Numval> tempNumvals = new ArrayList<>();

    /**
     * Applied as play-when-ready on "readied" unless delayPause is set, and reported by isPlaying
     * before that.
     */
    private boolean mAutoPlay = false;

    /**
     * Last status from the IView; pause compares it with "ended".
     */
    private String ivStatus = "idle";

    /**
     * Player-side status written by ComponentListener ("onbuffer", "onplay", "onpause", "onended",
     * "onerror"); IVListener.play reads "onended".
     */
    private String playerStatus = "onbuffer";
    /**
     * False until the first STATE_READY after initPlayer, which is reported as prepared instead of
     * play or pause; seekTo defers while it is false.
     */
    private boolean isLoadedVideo = false;
    /**
     * Position asked for before the video loaded. A value above 0 makes initPlayer seek with the
     * view hidden, and the next STATE_READY clears it.
     */
    private long prepareSeekTime = 0;

    /**
     * Set by pause and cleared by play while ivInited is false, then read once on "readied".
     */
    boolean delayPause;

    public IVPlayer(Context context) {
        this(context, null);
    }

    public IVPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Writes the static NativeIVConfig.LOG_ENABLED flag on every construction.
     */
    public IVPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        NativeIVConfig.LOG_ENABLED = true;
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Both layouts must hold ivp_video_view and ivp_ivViewContainer. In edit mode nothing is
     * inflated, so playerView and ivView stay null.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        if (!isInEditMode()) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ivplayer_mode,
                defStyleAttr, 0);
            // Mode 1 (the default) inflates view_wvplayer; any other value inflates view_player.
            int mode = typedArray.getInt(R.styleable.ivplayer_mode_mode, 1);
            typedArray.recycle();
            if (mode == 1) {
                RelativeLayout ivLayout =
                    (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_wvplayer, this, true);
            } else {
                RelativeLayout ivLayout =
                    (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_player, this, true);
            }
            playerView = findViewById(R.id.ivp_video_view);
            ivView = findViewById(R.id.ivp_ivViewContainer);
            // Action and permission listeners are set once here; the player-control listener is
            // set on each load.
            ivView.setIVViewActionListener(new IVDataCallback());
            ivView.setIVViewPermissionListener(new PermissionListener());

        }
    }

    /**
     * Releases any earlier player first, so each initPlayer call starts with a new instance; the
     * built-in controller is turned off and ComponentListener is the only listener added.
     */
    private void initializePlayer() {
        if (player != null) {
            player.release();
        }
        player = new SimpleExoPlayer.Builder(mContext).build();
        playerView.setPlayer(player);
        playerView.setUseController(false);
        player.addListener(new ComponentListener());
    }

    /**
     * isLoadedVideo is reset so a later seekTo is deferred again; the IView is released too.
     */
    public void release() {
        if (player != null) {
            player.release();
            playerView.setPlayer(null);
        }
        isLoadedVideo = false;
        ivView.release();
    }

    /**
     * Clearing ivInited makes play and pause defer until the next "readied". mContext is cast to
     * Activity, so the view must be created with an Activity context.
     */
    private void loadVideo(String playerUrl) {
        ivInited = false;
        ivView.initIVView(playerUrl, null, new IVListener(), (Activity) mContext);
        ivView.setIVViewPlayerCtrlListener(new IVViewPCLisener());
    }

    private void loadVideoPid(String pid) {
        ivInited = false;
        ivView.initIVViewPid(pid, null, new IVListener(), (Activity) mContext);
        ivView.setIVViewPlayerCtrlListener(new IVViewPCLisener());
    }

    public void setOnPermissionListener(IVCtrlPlayerPermissionListener onPersionListener) {
        this.onPersionListener = onPersionListener;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /**
     * Every IView status is forwarded to the listener's onStateChanged.
     */
    private void setIvStatus(String ivStatus) {
        this.ivStatus = ivStatus;
        if (pListener != null) {
            pListener.onStateChanged(ivStatus);
        }
    }

    public String getStatus() {
        return ivStatus;
    }

    public void setLogEnabled(boolean logEnabled) {
        ivView.setLogEnabled(logEnabled);
    }

    public void loadIVideo(String playerUrl, IVPlayerListener listener) {
        pListener = listener;
        loadVideo(playerUrl);
    }

    public void loadIVideoPid(String pid, IVPlayerListener listener) {
        pListener = listener;
        loadVideoPid(pid);
    }

    /**
     * Before the IView is ready this only clears delayPause, so "readied" falls back to mAutoPlay;
     * ivView.onResume runs either way.
     */
    public void play() {
        if (ivInited) {
            if (player != null) {
                IVPlayerLog.d(TAG, "play()---player.setPlayWhenReady(true)");
                player.setPlayWhenReady(true);
                ivPlaying = true;
            }
        } else {
            delayPause = false;
        }

        ivView.onResume();
    }

    /**
     * Before ready, delayPause keeps the player paused on "readied" even with autoplay on. After
     * ready the call is skipped once the IView status is "ended".
     */
    public void pause() {
        if (ivInited) {
            if (player != null && !"ended".equals(ivStatus)) {
                IVPlayerLog.d(TAG, "pause()---player.setPlayWhenReady(false)");
                player.setPlayWhenReady(false);
                ivPlaying = false;
            }
        } else {
            delayPause = true;
        }

        ivView.onPause();
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Before ready this reports the expected state, mAutoPlay; afterwards it returns ivPlaying,
     * not player.isPlaying().
     */
    public boolean isPlaying() {
        if (!ivInited) {
            return mAutoPlay;
        } else {
            return ivPlaying;
        }
    }

    /**
     * Example: seekTo(5000) before loading stores 5000; initPlayer hides the view and seeks there,
     * and the first STATE_READY clears it and shows the view. Any existing player is sought at
     * once as well.
     */
    public void seekTo(long positionMs) {
        if (!isLoadedVideo) {
            prepareSeekTime = positionMs;
        }
        if (player != null) {
            player.seekTo(positionMs);
        }

    }

    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        // -1 marks "no player", while IVListener.getCurrentPosition returns 0 in that case.
        return -1;
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public void reset() {
        // Releases the player and IView first, then resets the IView.
        release();
        ivView.reset();
    }

    public void enablePlayerCtrl(boolean enablePlayerCtrl) {
        ivView.enablePlayerCtrl(enablePlayerCtrl);
    }

    public void playerCtrlVisible(boolean playerCtrlVisible) {
        ivView.playerCtrlVisible(playerCtrlVisible);
    }

    public void setThirdViewerId(String id) {
        ivView.setThirdViewerId(id);
    }

    public void setPlayerCtrlTheme(String playerCtrlTheme) {
        ivView.setPlayerCtrlTheme(playerCtrlTheme);
    }

    public void setGestureHandler(GestureHandler handler) {
        ivView.setGestureHandler(handler);
    }

    public void paymentNotice(String key, String desc, boolean success) {
        ivView.paymentNotice(key, desc, success);
    }

    public void setEndedEventInfo(EndedEventInfo endedEventInfo) {
        ivView.setEndedEventInfo(endedEventInfo);
    }

    public void setNumvals(List<Numval> numvals) {
        ivView.setNumvals(numvals);
    }

    public void setOttFocusState(boolean ottFocusState) {
        ivView.setOttFocusState(ottFocusState);
    }

    public void ottOptionFocused(OttFocusedStateCallback ottFocusedStateCallback) {
        ivView.ottOptionFocused(ottFocusedStateCallback);
    }

    public List<Numval> getNumvals() {
        return tempNumvals;
    }

    /**
     * Forwards player-control status and actions to pListener when one is set.
     */
    private class IVViewPCLisener implements IVViewPlayerCtrlListener {

        public void onPlayerCtrlStatusChanged(String status) {
            if (pListener != null) {
                pListener.onPlayerCtrlStatusChanged(status);
            }
        }

        public void onPlayerCtrlActionCallback(PlayerCtrlAction actionCallback) {
            if (pListener != null) {
                pListener.onPlayerCtrlActionCallback(actionCallback);
            }
        }
    }

    /**
     * Player proxy driven by the IView: it creates, controls and queries the ExoPlayer for it.
     */
    private class IVListener implements IVViewPlayerProxyImpl {

        public void initPlayer(String videoUrl) {
            // Resetting these makes the next STATE_READY count as prepared.
            isLoadedVideo = false;
            ivPlaying = false;
            initializePlayer();

            // Identifies requests with an "Ivsdk" user agent and passes no transfer listener.
            DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "Ivsdk"), null);

            Uri uri = Uri.parse(videoUrl);

            ProgressiveMediaSource mediaSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

            // Starts loading only; play-when-ready is decided later when the IView reports
            // "readied".
            player.prepare(mediaSource);
            // The view stays hidden while the deferred seek runs, so the frame at 0 is not shown.
            // The next STATE_READY shows it again.
            if (prepareSeekTime > 0) {
                playerView.setVisibility(View.GONE);
                player.seekTo(prepareSeekTime);
            }

        }

        /**
         * Prepares the new source on the existing player without resetting isLoadedVideo, so its
         * STATE_READY is reported as play or pause rather than prepared. Does nothing without a
         * player.
         */
        public void switchVideoUrl(String videoUrl) {
            if (player != null) {
                DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "Ivsdk"), null);

                Uri uri = Uri.parse(videoUrl);

                ProgressiveMediaSource mediaSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

                player.prepare(mediaSource);
            }

        }

        public void releasePlayer() {
            if (player != null) {
                player.release();
            }
        }

        public long getCurrentPosition() {
            if (player != null) {
                return player.getCurrentPosition();
            }
            return 0;
        }

        public void seek(long position) {
            if (player != null) {
                player.seekTo(position);
            }
        }

        /**
         * After STATE_ENDED this seeks to 0 instead of setting play-when-ready, and ivPlaying
         * copies the current play-when-ready; otherwise it starts playback.
         */
        public void play() {
            if (player != null) {
                // check status
                if ("onended".equals(playerStatus)) {
                    player.seekTo(0);
                    ivPlaying = player.getPlayWhenReady();
                } else {
                    IVPlayerLog.d(TAG, "IVListener---player.setPlayWhenReady(true)");
                    player.setPlayWhenReady(true);
                    ivPlaying = true;
                }

            }
        }

        public void pause() {

            if (player != null) {
                IVPlayerLog.d(TAG, "IVListener---player.setPlayWhenReady(false)");
                player.setPlayWhenReady(false);
                ivPlaying = false;
            }

        }

        public void setVideoRatio(float ratio) {
            if (player != null) {
                // The ratio is the speed with pitch kept at 1; for example 1.5 plays 50% faster at
                // normal pitch.
                PlaybackParameters playbackParameters = new PlaybackParameters(ratio, 1);
                player.setPlaybackParameters(playbackParameters);
            }
        }

        public void setVolume(float volume) {
            if (player != null) {
                player.setVolume(volume);
            }
        }

        @Override
        public float getVolume() {
            return player == null ? 0f : player.getVolume();
        }

        public boolean isPlaying() {
            // Reads the player's own isPlaying, unlike the outer isPlaying, which reports
            // ivPlaying.
            return player == null ? false : player.isPlaying();
        }

        public long getDuration() {
            return player == null ? 0 : player.getDuration();
        }
    }

    /**
     * Maps ExoPlayer state changes to IView callbacks and keeps playerStatus in step.
     */
    private class ComponentListener implements Player.Listener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                // Idle is only logged.
                case Player.STATE_IDLE:
                    IVPlayerLog.d(TAG, "onPlayerStateChanged: playing media---STATE_IDLE");
                    break;
                case Player.STATE_BUFFERING:
                    IVPlayerLog.d(TAG, "onPlayerStateChanged: playing media---STATE_BUFFERING");
                    playerStatus = "onbuffer";
                    ivView.onPlayerBuffering();
                    IVPlayerLog.d(TAG, "player.isPlaying()=" + player.isPlaying());
                    break;
                case Player.STATE_READY:
                    IVPlayerLog.d(TAG, "onPlayerStateChanged: playing media---STATE_READY---" + playWhenReady);
                    // Only the deferred seek from initPlayer restores visibility and clears
                    // prepareSeekTime, once the player is ready at the sought position.
                    if (prepareSeekTime > 0) {
                        IVPlayerLog.d(TAG, "onSeekProcessed ---> " + prepareSeekTime);
                        prepareSeekTime = 0;
                        playerView.setVisibility(View.VISIBLE);
                    }
                    // The first READY after initPlayer becomes onPlayerPrepared; later READY
                    // events report play or pause from playWhenReady.
                    if (!isLoadedVideo) {
                        isLoadedVideo = true;
                        ivView.onPlayerPrepared();
                    } else if (playWhenReady) {
                        playerStatus = "onplay";
                        ivView.onPlayerPlay();
                    } else {
                        playerStatus = "onpause";
                        ivView.onPlayerPause();
                    }

                    break;
                case Player.STATE_ENDED:
                    IVPlayerLog.d(TAG, "onPlayerStateChanged: playing media---STATE_ENDED");
                    // IVListener.play reads "onended" to restart from 0.
                    playerStatus = "onended";
                    ivView.onPlayerCompletion();
                    ivPlaying = false;
                    break;
            }

        }

        /**
         * Only the error message reaches the IView.
         */
        public void onPlayerError(PlaybackException error) {
            playerStatus = "onerror";
            ivView.onPlayerError(error.getMessage());
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // This fires when a seek is requested, so the deferred seek is finished at STATE_READY
            // instead.
        }
    }

    /**
     * Forwards IView permission requests to onPersionListener when it is set.
     */
    private class PermissionListener implements IVViewPermissionListener {

        @Override
        public void onPermissionApply(String permission) {
            if (onPersionListener != null) {
                onPersionListener.onPermissionApply(permission);
            }
        }
    }

    /**
     * Passes IView events on to pListener and handles the "readied" hand-over.
     */
    private class IVDataCallback implements IVViewActionListener {
        @Override
        public void onIVViewClick(String objectId) {
            IVPlayerLog.d(TAG, "onIVViewClick--" + objectId);
            if (pListener != null) {
                pListener.onViewClick(objectId);
            }
        }

        @Override
        public void onIVStateChanged(String status) {
            // delayPause wins over mAutoPlay: pause() before ready with autoplay on leaves the
            // player paused and ivPlaying false. ivInited then lets later play and pause act on
            // the player directly.
            if (status.equals("readied")) {
                if (delayPause) {
                    IVPlayerLog.d(TAG, "onIVStateChanged ---> delayPause=true---setPlayWhenReady(false) ");
                    player.setPlayWhenReady(false);
                    ivPlaying = false;
                } else {
                    IVPlayerLog.d(TAG, "onIVStateChanged ---> setPlayWhenReady() mAutoPlay=" + mAutoPlay);
                    player.setPlayWhenReady(mAutoPlay);
                    ivPlaying = mAutoPlay;
                }
                ivInited = true;
            }
            setIvStatus(status);
        }

        @Override
        public void onEventCallback(EventCallback eventCallback) {
            if (pListener != null) {
                pListener.onEventCallback(eventCallback);
            }
        }

        @Override
        public void onCustomNotify(String extra) {
            if (pListener != null) {
                pListener.onCustomNotify(extra);
            }
        }

        @Override
        public void onNumvalsChanged(List<Numval> numvals, String name, double oldValue, double newValue) {
            // Keeps the list as given; the name and values are not stored.
            tempNumvals = numvals;
        }

        @Override
        public void onRequestPayment(String key, String description, double amount) {
            if (pListener != null) {
                pListener.onRequestPayment(key, description, amount);
            }
        }

        @Override
        public boolean onHrefUrl(String hrefUrl) {
            // Notifies the listener and always returns false.
            if (pListener != null) {
                pListener.onHrefUrl(hrefUrl);
            }
            return false;
        }

        @Override
        public boolean onCallPhone(String number) {
            // Notifies the listener and always returns false.
            if (pListener != null) {
                pListener.onCallPhone(number);
            }
            return false;
        }

        @Override
        public void onError(IVViewError error) {
            // Only the error type is passed on.
            IVPlayerLog.d(TAG, "onIvViewError " + error.getErrorType());
            if (pListener != null) {
                pListener.onError(error.getErrorType());
            }
        }
    }
}
