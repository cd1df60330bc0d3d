/*
 * Builds all its child views in code in a fixed stacking order and routes the VideoView's state
 * changes through onState. While an ad run plays, onState only advances the ads; otherwise it
 * updates the views and informs the VideoPlayerListener. playVideobj checks the index, mobile-data
 * consent, autoPlay and the ads before the video, then playLine starts the chosen quality line. At
 * the end of the video the ads after it run, or replay shows. Main-thread runnables rescheduling
 * themselves drive the once-a-second progress and ad count-down, and toggleFullScreen moves this
 * view between its original parent and the activity's content.
 */
package com.fenralia.app.cloud.ijkplayersdk.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenralia.app.cloud.ijkplayers.listener.AdPlayListener;
import com.fenralia.app.cloud.ijkplayers.listener.VideoPlayerListener;
import com.fenralia.app.cloud.ijkplayersdk.obj.AdItem;
import com.fenralia.app.cloud.ijkplayersdk.untils.Tools;
import com.fenralia.app.cloud.ijkplayersdk.video.inter.AdCliclkListenter;
import com.fenralia.app.controller.IControllerListener;
import com.fenralia.app.controller.NewVodControlView;
import com.fenralia.app.controller.live.IProgram;
import com.fenralia.app.newsmodule.model.VideoPlayObj;
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener;
import com.zalsatia.media.player.utils.auth.URLAuth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The news app's video player view, played through DKPlayer's VideoView. It holds a list of media
 * objects (each with quality lines), plays ads before and after the video, shows a pause ad, a
 * poster, the loading and error views, a bottom bar ({@link NewVodControlView}) and, for live
 * streams, a look-back bar over the last hours. Times handed in and out are in seconds.
 */
public class VideoPlayer extends FrameLayout implements IControllerListener {
    // ---- state the pages read and write directly
    /** Set by the page when it pauses the player because the page left the screen. */
    public boolean pagePause;
    /** Set when the user paused by hand; pages then do not resume on their own. */
    public boolean isHandModePause;
    /**
     * With isLive set and isLiveReplay not set, the bottom bar stays hidden and the progress task
     * updates the look-back bar instead.
     */
    public boolean isLive;
    /** A live channel's program played back (seekable) instead of the live stream. */
    public boolean isLiveReplay;
    /** Full screen moves the player into the window's content layer (else into the activity's content). */
    public boolean fullScreenAdd2WindowContentLayer;
    /** Set by hosts that show the player inside a list row or a web page (they move it on full screen themselves). */
    public boolean isShowInWebView;
    /** false: decode in software (ijk player); true: the default (hardware) player. */
    public boolean allowHardDecode = true;
    /**
     * Read only when a share listener is set, and then decides whether the share label shows.
     */
    public boolean showShare = true;
    /** Set by subclasses once the media is prepared. */
    public boolean flag;
    /** Free slot for the page (e.g. the list row the player stands in). */
    public Object data;
    /**
     * Index into mediaObjs of the object playing or about to play; every listener callback carries
     * it. playVideobj assigns it only after it has checked the index.
     */
    public int currentMediaIndex;
    public OnLookBackTimeStampChangedListener iPlayerProgramLookBack;
    /**
     * Filled through addAdstartItem and addAdEndItem. playAds copies the list, so a change while
     * ads play affects only the next run.
     */
    public final List<AdItem> adstartList = new ArrayList<>();
    public final List<AdItem> adendList = new ArrayList<>();

    /**
     * Added first, so it lies behind the video; setPoster loads into it only while it is visible.
     */
    public final ImageView bgBr;
    public final NewVodControlView controlView;
    /**
     * An inner instance, so its choice between the replay label and the play button acts on this
     * player's own views.
     */
    public final ControlBarViewControl controlBarViewControl = new ControlBarViewControl();

    private final VideoView videoView;
    private final ImageView posterView, liveIvPoster, adImage, pauseAdImage, centerPlay;
    private final ProgressBar loadingView;
    private final TextView errorView, titleView, backView, shareView, muteView, replayView, adCountView, nonWifiView, liveLabel;
    private final LinearLayout topBar, lookBackBar;
    private final FrameLayout pauseAdLayer;
    private final SeekBar lookBackSeek;
    private final LoadingViewControl loadingViewControl = new LoadingViewControl();
    /**
     * getMediaObjs returns this list itself, so callers can clear or change it in place.
     */
    private final List<VideoPlayObj> mediaObjs = new ArrayList<>();
    private final List<IProgram> programList = new ArrayList<>();
    /**
     * progress, adTick and hide are all posted here, and release removes every pending post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private VideoPlayerListener listener;
    private AdPlayListener adPlayListener;
    private AdCliclkListenter adCliclkListenter;
    private OnClickListener shareClickListener;
    private Activity smallBackActivity;
    /**
     * wasPaused turns the next PLAYING into onResume, and seeking turns the next PLAYING or
     * BUFFERED into onSeekComplete. mobileAllowed, once the user taps the mobile-data notice,
     * lasts for the life of this player.
     */
    private boolean autoPlay = true, complete, fullScreen, fullScreenEnable = true, wasPaused, seeking, begin,
            mobileAllowed, showPlayCenter = true;
    /**
     * adLeft counts down the whole ad run in seconds. adStartTotalTime and adEndTotalTime hold
     * totals set from the lists; 0 or less means playAds sums the ads itself.
     */
    private int lineIndex, configDuration, liveProgressBarTimeLimit, nonWifiTipsMainColor = Color.RED,
            adStartTotalTime, adEndTotalTime, adLeft;
    /**
     * Not null only from playAds until endAds, that is, while an ad run is in progress. onState,
     * pause, resume and showController check it.
     */
    private List<AdItem> playingAds;
    /**
     * -1 before the first ad; nextAd increments before reading, so the first ad shown is index 0.
     */
    private int adIndex = -1;
    /**
     * endAds does not clear this, so it stays START_AD after the ads before the video. That is how
     * playVideobj plays them only once; stop and clearAdStartItem reset it.
     */
    private AdPlayListener.ADType playingAdType;
    private boolean adPaused;
    /**
     * -1 means the live edge; otherwise the epoch milliseconds at which the played-back program
     * starts.
     */
    private long lookBackStart = -1;
    private BroadcastReceiver netReceiver;
    /**
     * Where the player sat before full screen, so toggleFullScreen can put it back at the same
     * index with the same layout params.
     */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        // Children are added in this order, and a FrameLayout draws later children on top. The
        // order is: background, video, posters, image ad, loading, play button, notices, ad
        // counter, pause ad, top bar, look-back bar, bottom bar.
        bgBr = image(ImageView.ScaleType.CENTER_CROP);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        posterView = image(ImageView.ScaleType.CENTER_CROP);
        liveIvPoster = image(ImageView.ScaleType.CENTER_CROP);
        liveIvPoster.setVisibility(GONE);
        adImage = image(ImageView.ScaleType.FIT_XY);
        adImage.setVisibility(GONE);
        // Reports the ad now showing; outside an ad run currentAd is null and clickAd does
        // nothing.
        adImage.setOnClickListener(v -> clickAd(currentAd(), false));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, center());
        centerPlay = new ImageView(context);
        centerPlay.setImageResource(android.R.drawable.ic_media_play);
        centerPlay.setOnClickListener(v -> centerBigPlayClick());
        addView(centerPlay, center());
        errorView = label("播放失败，点击重试");
        errorView.setVisibility(GONE);
        // Retries the same media object through the whole of playVideobj, the consent check
        // included.
        errorView.setOnClickListener(v -> playVideobj(currentMediaIndex));
        addView(errorView, center());
        replayView = label("重播");
        replayView.setVisibility(GONE);
        replayView.setOnClickListener(v -> centerBigPlayClick());
        addView(replayView, center());
        nonWifiView = label("当前为非WiFi网络，点击继续播放");
        nonWifiView.setVisibility(GONE);
        nonWifiView.setOnClickListener(v -> {
            // Consent is kept for the rest of this player's life. What goes on depends on where
            // playback stopped: an ad run resumes through adResume, a paused video resumes, and
            // anything else starts playVideobj again.
            mobileAllowed = true;
            nonWifiView.setVisibility(GONE);
            if (playingAds != null) adResume();
            else if (videoView.getCurrentPlayState() == VideoView.STATE_PAUSED) videoView.resume();
            else playVideobj(currentMediaIndex);
        });
        addView(nonWifiView, center());
        adCountView = label("");
        adCountView.setVisibility(GONE);
        addView(adCountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        pauseAdLayer = new FrameLayout(context);
        pauseAdLayer.setVisibility(GONE);
        pauseAdImage = new ImageView(context);
        pauseAdImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pauseAdLayer.addView(pauseAdImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = label("关闭");
        close.setOnClickListener(v -> pauseAdLayer.setVisibility(GONE));
        // Added second, so getChildAt(1) in showAdPausevertiseView is this close label.
        pauseAdLayer.addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        LayoutParams adLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // These margins are raw pixels, not dp.
        adLp.setMargins(80, 60, 80, 60);
        addView(pauseAdLayer, adLp);

        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        backView = label("返回");
        // In full screen this leaves full screen. In the small player it finishes the activity
        // given to setSmallBacBtnActivity, and otherwise it does nothing.
        backView.setOnClickListener(v -> {
            if (fullScreen) toggleFullScreen();
            else if (smallBackActivity != null) smallBackActivity.finish();
        });
        topBar.addView(backView);
        titleView = label("");
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        muteView = label("静音");
        muteView.setVisibility(GONE);
        // Toggles from the VideoView's current mute state, and setPlayerMute keeps the label
        // matching it.
        muteView.setOnClickListener(v -> setPlayerMute(!isMute()));
        topBar.addView(muteView);
        shareView = label("分享");
        shareView.setOnClickListener(v -> { if (shareClickListener != null) shareClickListener.onClick(v); });
        topBar.addView(shareView);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        lookBackBar = new LinearLayout(context);
        lookBackBar.setGravity(Gravity.CENTER_VERTICAL);
        lookBackBar.setVisibility(GONE);
        lookBackSeek = new SeekBar(context);
        lookBackSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The drag only shows the controls; lookBackTo runs once, on release.
                showController();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lookBackTo(seekBar.getProgress(), seekBar.getMax());
            }
        });
        lookBackBar.addView(lookBackSeek, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        liveLabel = label("直播");
        // Seeks to the bar's end, which lookBackTo turns into -1, the request for the live stream.
        liveLabel.setOnClickListener(v -> lookBackTo(lookBackSeek.getMax(), lookBackSeek.getMax()));
        lookBackBar.addView(liveLabel);
        addView(lookBackBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // controlView gets this player as its IControllerListener; its button and seek events come
        // back through the IControllerListener methods below.
        controlView = new NewVodControlView(context, this);
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A tap toggles by the bottom bar's visibility. In live mode that bar stays hidden, so
        // each tap goes to showController.
        setOnClickListener(v -> {
            if (controlView.getVisibility() == VISIBLE) hideController();
            else showController();
        });

        // Every VideoView state change goes through onState.
        videoView.addOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {
                onState(state);
            }
        });
    }

    private ImageView image(ImageView.ScaleType type) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(type);
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return iv;
    }

    private static LayoutParams center() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    private TextView label(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setShadowLayer(2, 1, 1, Color.BLACK);
        tv.setPadding(20, 12, 20, 12);
        return tv;
    }

    // ---- player state -> views and listener

    private void onState(int state) {
        // While ads play, the VideoView is playing an ad. Its end or error moves to the next ad,
        // and no video events reach the listener or the bottom bar.
        if (playingAds != null) {
            if (state == VideoView.STATE_PLAYING) hideLoadingView();
            else if (state == VideoView.STATE_PLAYBACK_COMPLETED || state == VideoView.STATE_ERROR) nextAd();
            return;
        }
        // The bottom bar's play button shows playing for both PLAYING and BUFFERED.
        controlView.onPlayerStateChange(state == VideoView.STATE_PLAYING || state == VideoView.STATE_BUFFERED);
        switch (state) {
            case VideoView.STATE_PREPARED:
                hideLoadingView();
                if (listener != null) listener.onPrepared(currentMediaIndex);
                break;
            case VideoView.STATE_PLAYING:
                hideLoadingView();
                posterView.setVisibility(GONE);
                centerPlay.setVisibility(GONE);
                pauseAdLayer.setVisibility(GONE);
                // A seek reports completion at the first PLAYING or BUFFERED after seek set the
                // flag.
                if (seeking) {
                    seeking = false;
                    if (listener != null) listener.onSeekComplete(currentMediaIndex);
                }
                if (wasPaused) {
                    wasPaused = false;
                    if (listener != null) listener.onResume(currentMediaIndex);
                }
                // Removing first keeps a single progress chain when PLAYING arrives again, for
                // example after a pause and resume.
                handler.removeCallbacks(progress);
                handler.post(progress);
                break;
            case VideoView.STATE_PAUSED:
                wasPaused = true;
                if (showPlayCenter) centerPlay.setVisibility(VISIBLE);
                if (listener != null) listener.onpause(currentMediaIndex);
                break;
            case VideoView.STATE_BUFFERING:
                showLoadingView();
                break;
            case VideoView.STATE_BUFFERED:
                hideLoadingView();
                if (seeking) {
                    seeking = false;
                    if (listener != null) listener.onSeekComplete(currentMediaIndex);
                }
                if (listener != null) listener.onEndBuffer(currentMediaIndex);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                complete = true;
                handler.removeCallbacks(progress);
                if (listener != null) listener.oncomplete(currentMediaIndex);
                // complete is set and oncomplete fires before the ads after the video start;
                // replay shows only when there are no such ads.
                if (!adendList.isEmpty()) playAds(adendList, AdPlayListener.ADType.END_AD);
                else controlBarViewControl.showReplay();
                break;
            case VideoView.STATE_ERROR:
                // Stops the progress chain and replaces the loading view with the retry notice.
                hideLoadingView();
                handler.removeCallbacks(progress);
                setErrorViewVisible(VISIBLE);
                if (listener != null) listener.onError(currentMediaIndex, VideoView.STATE_ERROR, 0); // DKPlayer reports no error code
                break;
        }
    }

    /** Updates the bottom bar (or the look-back bar) once a second while playing. */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The chain ends whenever the video is not playing; the next PLAYING posts it again.
            if (!videoView.isPlaying()) return;
            if (isLive && !isLiveReplay) updateLookBackBar();
            else controlView.onUpdateVideoTimes((int) getcurrentPlayPosition(), (int) getDuration());
            handler.postDelayed(this, 1000);
        }
    };

    // ---- media

    public List<VideoPlayObj> getMediaObjs() {
        return mediaObjs;
    }

    public void addMediaObjs(VideoPlayObj obj) {
        mediaObjs.add(obj);
    }

    /**
     * Plays media object index (first its ads before the video, once, when some are set). A line
     * with cdnEncypt is signed with the object's key and iv. On mobile data the first play waits
     * for the user's consent.
     */
    public void playVideobj(int index) {
        // An invalid index, or an object with no lines, shows the retry notice and leaves
        // currentMediaIndex as it was, so retry tries the previous index.
        if (index < 0 || index >= mediaObjs.size() || mediaObjs.get(index).getMediaItem().isEmpty()) {
            setErrorViewVisible(VISIBLE);
            return;
        }
        currentMediaIndex = index;
        // The connectivity receiver is registered on the first play and kept until
        // onUnregisterReceiver or release.
        registerNetReceiver();
        // Only a connected active network of TYPE_MOBILE counts; WiFi or no network goes on
        // playing.
        if (isMobileNet() && !mobileAllowed) {
            nonWifiView.setTextColor(nonWifiTipsMainColor);
            nonWifiView.setVisibility(VISIBLE);
            return;
        }
        // With autoPlay off, only the play button shows. centerBigPlayClick sets autoPlay and
        // calls playVideobj again.
        if (!autoPlay) {
            centerPlay.setVisibility(VISIBLE);
            refreshLineList();
            return;
        }
        // A null type means no ad run since the last stop. After the ads before the video it stays
        // START_AD, so a later call goes straight to playLine.
        if (!adstartList.isEmpty() && playingAdType == null) {
            playAds(adstartList, AdPlayListener.ADType.START_AD);
            return;
        }
        playLine();
    }

    private void playLine() {
        VideoPlayObj obj = mediaObjs.get(currentMediaIndex);
        if (lineIndex >= obj.getMediaItem().size()) lineIndex = 0;
        VideoPlayObj.VideoLineItem line = obj.getMediaItem().get(lineIndex);
        String url = line.getAddress();
        // Only lines with a non-empty cdnEncypt go through URLAuth.encode with the object's cdn
        // key and iv; others use their address as it is.
        if (!TextUtils.isEmpty(line.getCdnEncypt()))
            url = URLAuth.encode(URLAuth.EncrptMode(line.getCdnEncypt(), obj.getCdn_key(), obj.getCdn_iv()), url, false, false);
        if (!TextUtils.isEmpty(obj.getTitle())) titleView.setText(obj.getTitle());
        controlView.setQualityTitle(line.getQuality() == null ? "" : line.getQuality());
        complete = false;
        seeking = false;
        errorView.setVisibility(GONE);
        replayView.setVisibility(GONE);
        centerPlay.setVisibility(GONE);
        // begin acts once: the bottom bar's times are reset to zero and the flag is cleared.
        if (begin) {
            begin = false;
            controlView.onUpdateVideoTimes(0, 0);
        }
        // The look-back bar needs a live stream that is not a replay, a look-back listener and an
        // hour limit above 0.
        lookBackBar.setVisibility(isLive && !isLiveReplay && iPlayerProgramLookBack != null && liveProgressBarTimeLimit > 0 ? VISIBLE : GONE);
        // Live streams hide the bottom bar; otherwise its visibility is left as it was.
        controlView.setVisibility(isLive && !isLiveReplay ? GONE : controlView.getVisibility());
        showLoadingView();
        // The previous playback, an ad or an earlier line, is released before the new URL is set.
        videoView.release();
        // The ijk factory is set only when hardware decoding is off; this method never sets
        // another factory.
        if (!allowHardDecode) videoView.setPlayerFactory(IjkPlayerFactory.create());
        videoView.setUrl(url);
        videoView.start();
    }

    /** The quality lines of the current media object, for the quality chooser. */
    public void refreshLineList() {
        if (currentMediaIndex < mediaObjs.size()) {
            List<VideoPlayObj.VideoLineItem> lines = mediaObjs.get(currentMediaIndex).getMediaItem();
            // Updates only the shown quality title; nothing starts playing.
            if (lineIndex < lines.size()) controlView.setQualityTitle(String.valueOf(lines.get(lineIndex).getQuality()));
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /** Starts (or restarts, after the end) the current media object. */
    public void centerBigPlayClick() {
        // Clears the hand-pause mark so page resumes work again. A paused video resumes where it
        // stood, and any other state (ended, stopped, failed) goes through playVideobj.
        autoPlay = true;
        isHandModePause = false;
        if (videoView.getCurrentPlayState() == VideoView.STATE_PAUSED) videoView.resume();
        else playVideobj(currentMediaIndex);
    }

    public void start() {
        if (videoView.getCurrentPlayState() == VideoView.STATE_PAUSED) videoView.resume();
        else videoView.start();
    }

    public void pause() {
        // During ads, the count-down stops with the ad and is not posted again until adResume.
        if (playingAds != null) {
            adPaused = true;
            handler.removeCallbacks(adTick);
            videoView.pause();
            return;
        }
        videoView.pause();
    }

    /** Resumes after a page pause (not after one the user made by hand). */
    public void resume() {
        pagePause = false;
        // While the mobile-data notice shows, nothing resumes; only the user's tap on it does.
        if (nonWifiView.getVisibility() == VISIBLE) return;
        if (playingAds != null) {
            adResume();
            return;
        }
        // A hand pause is kept: only a video paused by the page resumes.
        if (!isHandModePause && videoView.getCurrentPlayState() == VideoView.STATE_PAUSED) videoView.resume();
    }

    /** Goes on with the ads where they were paused. */
    public void adResume() {
        // Acts only after an ad pause. The next tick comes a full second later, so a partly
        // elapsed second counts again.
        if (playingAds == null || !adPaused) return;
        adPaused = false;
        videoView.resume();
        handler.postDelayed(adTick, 1000);
    }

    public void stop() {
        stop(false);
    }

    /** Stops playback (and the ads); with clearList the media objects are dropped too. */
    public void stop(boolean clearList) {
        // Whether an ad run was active and its type are read before endAds, so the ad listener
        // learns which run was cut short, with isComplete false.
        boolean wasAd = playingAds != null;
        AdPlayListener.ADType type = playingAdType;
        endAds();
        // Clearing the type lets the next playVideobj run the ads before the video again.
        playingAdType = null;
        handler.removeCallbacks(progress);
        videoView.release();
        hideLoadingView();
        replayView.setVisibility(GONE);
        pauseAdLayer.setVisibility(GONE);
        if (clearList) mediaObjs.clear();
        if (wasAd && adPlayListener != null) adPlayListener.adComplete(false, type);
        // onstop fires even when nothing was playing.
        if (listener != null) listener.onstop(currentMediaIndex);
    }

    public void release() {
        // Leaves full screen first, so the view goes back to its original parent before everything
        // pending is dropped.
        if (fullScreen) toggleFullScreen();
        // Drops every pending post on this handler: progress, adTick and hide.
        handler.removeCallbacksAndMessages(null);
        videoView.release();
        onUnregisterReceiver();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isPlay() {
        return videoView.isPlaying();
    }

    public boolean isComplete() {
        return complete;
    }

    /** Seconds; the configured duration while the player does not know it. */
    public long getDuration() {
        // Milliseconds are truncated to whole seconds, so 90500 gives 90. A duration of 0 or less,
        // meaning not yet known, falls back to the setConfigDuration value.
        long d = videoView.getDuration() / 1000;
        return d > 0 ? d : configDuration;
    }

    public long getcurrentPlayPosition() {
        return videoView.getCurrentPosition() / 1000;
    }

    public void seek(long seconds) {
        // Seconds become milliseconds here, so seek(75) seeks to 75000. The flag makes the next
        // PLAYING or BUFFERED report onSeekComplete.
        seeking = true;
        videoView.seekTo(seconds * 1000);
    }

    public void setConfigDuration(int seconds) {
        configDuration = seconds;
    }

    /** The next play starts with a cleared progress display. */
    public void setBegin(boolean begin) {
        this.begin = begin;
    }

    public void setOnPlayerListener(VideoPlayerListener l) {
        listener = l;
    }

    public void removeEventHandle(VideoPlayerListener l) {
        // Clears the listener only when l is the one set; another listener stays.
        if (listener == l) listener = null;
    }

    // ---- views

    public void setPoster(String url) {
        posterView.setVisibility(VISIBLE);
        // An empty URL clears the image but still leaves the poster view visible.
        if (TextUtils.isEmpty(url)) posterView.setImageDrawable(null);
        else Glide.with(posterView).load(url).into(posterView);
    }

    /** The poster (and the background behind the video) with a placeholder. */
    public void setPoster(String url, Drawable placeholder, int imgCut) {
        posterView.setVisibility(VISIBLE);
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        Glide.with(posterView).load(url).apply(options).into(posterView);
        // bgBr shows unless a page hid it; while hidden it gets no image.
        if (bgBr.getVisibility() == VISIBLE) Glide.with(bgBr).load(url).apply(options).into(bgBr);
    }

    /** The live channel's placeholder image (shown while the program can't be played). */
    public void setLiveIvPoser(String url, int visibility) {
        liveIvPoster.setVisibility(visibility);
        if (visibility == VISIBLE && !TextUtils.isEmpty(url)) Glide.with(liveIvPoster).load(url).into(liveIvPoster);
    }

    public LoadingViewControl getLoadingViewControl() {
        return loadingViewControl;
    }

    public void showLoadingView() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(GONE);
    }

    public void setLoadingViewBgTransparent() {
        // Hides both posters, so the black background shows behind the loading view.
        posterView.setVisibility(GONE);
        liveIvPoster.setVisibility(GONE);
    }

    public void setErrorViewVisible(int visibility) {
        errorView.setVisibility(visibility);
        if (visibility == VISIBLE) hideLoadingView();
    }

    public void showVideoTitleInfo(String title) {
        titleView.setText(title);
    }

    public void hideButtonBack() {
        backView.setVisibility(GONE);
    }

    /** The back button in the small (not full screen) player. */
    public void setSmallView(int visibility) {
        // Ignored in full screen, where toggleFullScreen controls the back label.
        if (!fullScreen) backView.setVisibility(visibility);
    }

    /** The small player's back button finishes this activity. */
    public void setSmallBacBtnActivity(Activity activity) {
        smallBackActivity = activity;
        backView.setVisibility(VISIBLE);
    }

    public void setOnShareClickListener(OnClickListener l) {
        shareClickListener = l;
        // showShare is read at this moment; changing it later has no effect until the next call.
        shareView.setVisibility(showShare ? VISIBLE : GONE);
    }

    public void setNonWifiTipsMainColor(int color) {
        nonWifiTipsMainColor = color;
    }

    public void setDamuEnable(boolean enable) {
        controlView.setFirstDanmuVisiable(enable);
    }

    public void hideDamuViewSend() {
        controlView.setFirstDanmuVisiable(false);
    }

    public void setvideoQualityTitleViseble(int visibility) {
        controlView.setQualityTitleHide(visibility != VISIBLE);
    }

    /** 2: the live controller (no seek bar, the look-back bar instead). */
    public void setPlayControllerType(int type) {
        // Only type 2 sets isLive; other values leave it as it was.
        if (type == 2) isLive = true;
    }

    public void showMute() {
        muteView.setVisibility(VISIBLE);
    }

    public void setPlayerMute(boolean mute) {
        videoView.setMute(mute);
        muteView.setText(mute ? "取消静音" : "静音");
        controlView.onMuteUIChange(mute);
    }

    public boolean isMute() {
        return videoView.isMute();
    }

    public void showPlayCenterButton(boolean show) {
        showPlayCenter = show;
        // Turning it on does not show the button now; the next pause or end does.
        if (!show) centerPlay.setVisibility(GONE);
    }

    /** Refreshes the play button to what the player is doing. */
    public void resume_button_playstatus() {
        controlView.onPlayerStateChange(videoView.isPlaying());
    }

    public void showControlerView() {
        showController();
    }

    public void hideControl() {
        hideController();
    }

    public void toggleFullScreenEnable(boolean enable) {
        // Also sets fullScreenEnable, which onFullScreenButtonClick checks.
        // setFullScreenBtnVisible changes only the button.
        fullScreenEnable = enable;
        controlView.changFullScreenButtonVisibility(enable ? VISIBLE : GONE);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** The full screen button alone; whether full screen is allowed stays as set. */
    public void setFullScreenBtnVisible(int visibility) {
        controlView.changFullScreenButtonVisibility(visibility);
    }

    /** The top bar (title, back, share). */
    public void setTopControlViewVisible(int visibility) {
        topBar.setVisibility(visibility);
    }

    /** The seek bar's progress drawable. */
    public void setProgressSeekBarStyle(int drawableId) {
        controlView.getSeekBar().setProgressDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), drawableId));
    }

    /** The seek bar's thumb. */
    public void setProgressSeekBarThumb(int drawableId) {
        controlView.getSeekBar().setThumb(androidx.core.content.ContextCompat.getDrawable(getContext(), drawableId));
    }

    /** Full screen: the player moves into the window's content layer, in landscape; back again the next time. */
    public void toggleFullScreen() {
        Activity a = MultiUtils.scanForActivity(getContext());
        // Without an Activity nothing changes, the fullScreen flag included.
        if (a == null) return;
        // The full-screen container is either the decor view or the activity's content view,
        // chosen on each call, so changing fullScreenAdd2WindowContentLayer while in full screen
        // changes nothing about where the view sits.
        ViewGroup content = fullScreenAdd2WindowContentLayer ? (ViewGroup) a.getWindow().getDecorView() : a.findViewById(android.R.id.content);
        if (!fullScreen) {
            // The parent, index and params are saved before the view is detached; a player with no
            // parent is only added to the container.
            normalParent = (ViewGroup) getParent();
            if (normalParent != null) {
                normalIndex = normalParent.indexOfChild(this);
                normalParams = getLayoutParams();
                normalParent.removeView(this);
            }
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            ((ViewGroup) getParent()).removeView(this);
            // The view goes back to its saved index with its saved params; a player that had no
            // parent is only removed. Portrait is requested whatever the orientation was before.
            if (normalParent != null) normalParent.addView(this, normalIndex, normalParams);
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        fullScreen = !fullScreen;
        // MultiUtils.isFull mirrors the player toggled last.
        MultiUtils.isFull = fullScreen;
        // Back shows in full screen, and in the small player only when an activity was given to
        // setSmallBacBtnActivity.
        backView.setVisibility(fullScreen || smallBackActivity != null ? VISIBLE : GONE);
        controlView.onScreenModChange(fullScreen);
        if (listener != null) listener.ontoggleFullScreen(currentMediaIndex, fullScreen);
    }

    // ---- live look-back

    public void setLiveProgressBarTimeLimit(int hours) {
        liveProgressBarTimeLimit = hours;
        // The bar counts seconds back from now: 2 hours give a max of 7200.
        lookBackSeek.setMax(hours * 3600);
    }

    /** The programs of the channel: the look-back bar names the one at its position. */
    public void setProgramList(List<IProgram> programs) {
        programList.clear();
        if (programs != null) programList.addAll(programs);
    }

    /** The program being played back starts at startTime ("yyyy-MM-dd HH:mm:ss"); null: the live edge. */
    public void setProgramComponentLookBack(String startTime) {
        lookBackStart = -1;
        if (startTime != null) {
            try {
                // A time that cannot be parsed leaves -1, which counts as the live edge. Parsing
                // uses the device's time zone.
                lookBackStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(startTime).getTime();
            } catch (Exception ignored) {
            }
        }
        updateLookBackBar();
    }

    /** The page's answer to a look-back: true when the live stream plays again. */
    public void onLookBackResult(boolean live) {
        if (live) lookBackStart = -1;
        liveLabel.setText(live ? "直播" : "回到直播");
        updateLookBackBar();
    }

    private void updateLookBackBar() {
        int max = lookBackSeek.getMax();
        // Progress is max minus the seconds since the program start, never below 0. Example: max
        // 7200 and a start 1800 seconds ago give 5400; a start older than the bar shows 0.
        if (lookBackStart < 0) lookBackSeek.setProgress(max);
        else lookBackSeek.setProgress(Math.max(0, max - (int) ((System.currentTimeMillis() - lookBackStart) / 1000)));
    }

    /** The bar's end is the live stream (-1); any other point is the time that many seconds back. */
    private void lookBackTo(int progress, int max) {
        if (iPlayerProgramLookBack == null) return;
        // The bar's end means live (-1); any other point is now minus the missing seconds in
        // milliseconds. Example: max 7200 and progress 5400 ask for 30 minutes ago. The long cast
        // keeps the product from overflowing int.
        long time = progress >= max ? -1 : System.currentTimeMillis() - (long) (max - progress) * 1000;
        // The label changes only when some program starts at or before the chosen time.
        if (time > 0) {
            String name = programAt(time);
            if (name != null) liveLabel.setText(name);
        }
        iPlayerProgramLookBack.onLookBackTimeStampChanged(time);
    }

    private String programAt(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String found = null;
        // Keeps the last program in list order that starts at or before time, so for a list in
        // start order this is the one running then; starts that cannot be parsed are skipped.
        for (IProgram p : programList) {
            try {
                Date start = f.parse(p.getProgramStartTime());
                if (start != null && start.getTime() <= time) found = p.getProgramName();
            } catch (Exception ignored) {
            }
        }
        return found;
    }

    // ---- ads

    public void addAdstartItem(List<? extends AdItem> items) {
        // Appends to the list; clearAdStartItem empties it and resets the ad type.
        if (items != null) adstartList.addAll(items);
    }

    public void addAdEndItem(List<? extends AdItem> items) {
        if (items != null) adendList.addAll(items);
    }

    public void clearAdStartItem() {
        adstartList.clear();
        // Resetting the type lets the next playVideobj play the new ads before the video.
        playingAdType = null;
    }

    public void clearAdEndItem() {
        adendList.clear();
    }

    /** Seconds of all the ads before the video. */
    public void setAdStartTotalTime() {
        adStartTotalTime = total(adstartList);
    }

    public void setAdEndTotalTime() {
        adEndTotalTime = total(adendList);
    }

    private static int total(List<AdItem> ads) {
        int t = 0;
        // Negative count-downs count as 0, so 5, -1 and 10 give 15.
        for (AdItem a : ads) t += Math.max(0, a.getCountDown());
        return t;
    }

    public void setAdPlayListener(AdPlayListener l) {
        adPlayListener = l;
    }

    public void setAdCliclkListenter(AdCliclkListenter l) {
        adCliclkListenter = l;
    }

    /** The pause ad over the paused video; a closable one gets a close button. */
    public void showAdPausevertiseView(AdItem item) {
        if (item == null || TextUtils.isEmpty(item.getUrl())) return;
        // Child 1 is the close label added in the constructor.
        pauseAdLayer.getChildAt(1).setVisibility(item.getCanClose() ? VISIBLE : GONE);
        Glide.with(pauseAdImage).load(item.getUrl()).into(pauseAdImage);
        // isPause true tells the click listener that the tap came from the pause ad, not a running
        // one.
        pauseAdImage.setOnClickListener(v -> clickAd(item, true));
        pauseAdLayer.setVisibility(VISIBLE);
    }

    private AdItem currentAd() {
        return playingAds != null && adIndex >= 0 && adIndex < playingAds.size() ? playingAds.get(adIndex) : null;
    }

    private void clickAd(AdItem item, boolean isPause) {
        if (item != null && adCliclkListenter != null) adCliclkListenter.OnAdCliclkListenter(item.getLinkUrl(), isPause, item);
    }

    /** Each ad is shown for its count-down seconds (a video ad plays meanwhile), then the next. */
    private void playAds(List<AdItem> ads, AdPlayListener.ADType type) {
        // A copy, so later changes to the public ad lists do not affect this run.
        playingAds = new ArrayList<>(ads);
        playingAdType = type;
        // Starts from the total set for this type, or from the sum of the ads' count-downs when
        // that is 0 or less.
        adLeft = type == AdPlayListener.ADType.START_AD ? adStartTotalTime : adEndTotalTime;
        if (adLeft <= 0) adLeft = total(playingAds);
        adIndex = -1;
        // The bottom bar hides and the counter shows for the whole run; endAds undoes both.
        controlView.setVisibility(GONE);
        adCountView.setVisibility(VISIBLE);
        nextAd();
    }

    private int adSecondsLeft;

    private void nextAd() {
        // Cancels any pending tick, so a video ad that ends early does not leave two count-downs
        // running.
        handler.removeCallbacks(adTick);
        adIndex++;
        AdItem ad = currentAd();
        // Past the last ad, the run ends with isComplete true. After the ads before the video the
        // video starts; after the ads after it, onVideoComletionAd fires and replay shows.
        if (ad == null) {
            AdPlayListener.ADType type = playingAdType;
            endAds();
            if (adPlayListener != null) adPlayListener.adComplete(true, type);
            if (type == AdPlayListener.ADType.START_AD) playLine();
            else {
                if (listener != null) listener.onVideoComletionAd();
                controlBarViewControl.showReplay();
            }
            return;
        }
        // Each ad shows for at least 1 second, so an ad with a count-down of 0 still shows for
        // one. A video ad that ends or fails earlier moves on through onState.
        adSecondsLeft = Math.max(1, ad.getCountDown());
        // Releases the previous ad's playback; for an image ad the VideoView stays released while
        // the image shows.
        videoView.release();
        if (ad.getIsVideo()) {
            adImage.setVisibility(GONE);
            showLoadingView();
            videoView.setUrl(ad.getUrl());
            videoView.start();
        } else {
            adImage.setVisibility(VISIBLE);
            Glide.with(adImage).load(ad.getUrl()).into(adImage);
        }
        adCountView.setText(String.valueOf(adLeft));
        handler.postDelayed(adTick, 1000);
    }

    private final Runnable adTick = new Runnable() {
        @Override
        public void run() {
            // adLeft is the whole run's remaining seconds, held at 0 when the ads outlast the set
            // total. Example: ads of 5 and 10 with total 15 show 10 when the second ad starts.
            adLeft = Math.max(0, adLeft - 1);
            adCountView.setText(String.valueOf(adLeft));
            // adSecondsLeft is this ad's remaining seconds; at 0 the next ad starts.
            if (--adSecondsLeft <= 0) nextAd();
            else handler.postDelayed(this, 1000);
        }
    };

    private void endAds() {
        handler.removeCallbacks(adTick);
        // The VideoView is released here only while an ad run is active.
        if (playingAds != null) videoView.release();
        playingAds = null;
        adIndex = -1;
        adPaused = false;
        adImage.setVisibility(GONE);
        adCountView.setVisibility(GONE);
        // The bottom bar comes back except for a live stream that is not a replay.
        if (!(isLive && !isLiveReplay)) controlView.setVisibility(VISIBLE);
    }

    // ---- network

    private boolean isMobileNet() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** While playing, a switch to mobile data pauses and asks before going on. */
    private void registerNetReceiver() {
        // At most one receiver per player; playVideobj calls this on every play.
        if (netReceiver != null) return;
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Pauses only while playing without consent. pause() also stops the count-down of
                // an ad run.
                if (isMobileNet() && !mobileAllowed && videoView.isPlaying()) {
                    pause();
                    nonWifiView.setTextColor(nonWifiTipsMainColor);
                    nonWifiView.setVisibility(VISIBLE);
                }
            }
        };
        // Registered on the view's context, so that context keeps it until onUnregisterReceiver or
        // release.
        getContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void onUnregisterReceiver() {
        if (netReceiver == null) return;
        try {
            // An IllegalArgumentException for a receiver that is no longer registered is ignored.
            getContext().unregisterReceiver(netReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        netReceiver = null;
    }

    // ---- the bottom bar's requests (IControllerListener)

    @Override
    public void onStartTrackingTouch() {
        // While the seek bar is dragged, the pending auto-hide is cancelled.
        handler.removeCallbacks(hide);
    }

    @Override
    public void onStopTrackingTouch(int progress) {
        // The bar's progress is handed to seek, which takes seconds.
        seek(progress);
    }

    private final Runnable hide = this::hideController;

    @Override
    public void showController() {
        // No controls show during ads.
        if (playingAds != null) return;
        if (!(isLive && !isLiveReplay)) controlView.setVisibility(VISIBLE);
        topBar.setVisibility(VISIBLE);
        handler.removeCallbacks(hide);
        // The controls hide again 4000 ms after the last show.
        handler.postDelayed(hide, 4000);
    }

    @Override
    public void hideController() {
        controlView.setVisibility(GONE);
        // The top bar hides only in full screen; the small player keeps it as it was.
        topBar.setVisibility(fullScreen ? GONE : topBar.getVisibility());
    }

    @Override
    public void onPlayButtonClick() {
        // A pause from the play button marks a hand pause, so resume() from the page will not
        // restart it.
        if (videoView.isPlaying()) {
            isHandModePause = true;
            pause();
        } else {
            centerBigPlayClick();
        }
    }

    @Override
    public void onFullScreenButtonClick() {
        if (fullScreenEnable) toggleFullScreen();
    }

    @Override
    public void onPlayTimesClick() {
    }

    /** Chooses another quality line of the current media object, going on from the same second. */
    @Override
    public void onQualityClick() {
        if (currentMediaIndex >= mediaObjs.size()) return;
        List<VideoPlayObj.VideoLineItem> lines = mediaObjs.get(currentMediaIndex).getMediaItem();
        PopupMenu menu = new PopupMenu(getContext(), controlView);
        // Each menu item's id is its line's index, which the click handler uses directly as
        // lineIndex.
        for (int i = 0; i < lines.size(); i++) menu.getMenu().add(0, i, i, String.valueOf(lines.get(i).getQuality()));
        menu.setOnMenuItemClickListener(item -> {
            // The position is read before playLine releases the player. A position of 0 starts the
            // new line from the beginning.
            long at = getcurrentPlayPosition();
            lineIndex = item.getItemId();
            playLine();
            // Seconds back to milliseconds: 125 seconds in gives 125000.
            if (at > 0) videoView.skipPositionWhenPlay((int) (at * 1000));
            return true;
        });
        menu.show();
    }

    @Override
    public boolean timeShowHour() {
        // Hours are shown once the duration, or the configured fallback, reaches 3600 seconds.
        return getDuration() >= 3600;
    }

    /** The poster over the player. */
    public class LoadingViewControl {
        public void hidePoster() {
            posterView.setVisibility(GONE);
        }
    }

    /** The bar at the end of the video. */
    public class ControlBarViewControl {
        /**
         * false until showReplayBtn, so the end of the video shows the play button instead, when
         * that button is allowed.
         */
        private boolean replayBtn;

        /** After the end the replay button is shown. */
        public void showReplayBtn() {
            replayBtn = true;
        }

        void showReplay() {
            // When neither label is allowed, nothing shows at the end.
            if (replayBtn) replayView.setVisibility(VISIBLE);
            else if (showPlayCenter) centerPlay.setVisibility(VISIBLE);
        }
    }
}
