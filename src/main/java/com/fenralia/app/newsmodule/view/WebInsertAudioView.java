/*
 * Embeds an audio player in an article view, showing the title, the total time, the progress and a
 * play/pause button, and drives playback through an APSLifecycleKit whose task id is the article
 * id, an underscore and the view's tag. The tag must be set before setAudioData, which reads saved
 * MMKV keys to decide whether this view should resume audio left playing when an earlier instance
 * was destroyed. A click loads the stream on first use, stops news reading and watches the
 * network. On an available mobile connection it defers to the listener; otherwise it toggles
 * playback. destroy() removes the view and, if audio is still playing, saves its id and index and
 * hands playback to a floating window.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvarex.audioserver.APSLifecycleKit;
import com.torvarex.audioserver.MusicEntity;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.StopReadNewsEvent;
import com.fenralia.app.newsmodule.service.AudioItem;
import com.tencent.mmkv.MMKV;
import com.utils.SystemServiceManager;
import com.utils.ToastUtil;
import com.utils.read.AudioFloatManager;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class WebInsertAudioView extends FrameLayout implements View.OnClickListener {
    Context mContext;
    SeekBar audioSeekBar;
    protected TextView total_progress;
    protected NetImageViewX audio_logo;
    protected ImageButtonX audio_play;
    protected TextView play_progress;
    protected TextView audio_title;
    ImageView audioPlayStatus;
    View toggleBtnContainer;
    APSLifecycleKit apsKit;

    /**
     * Set by setAudioData and nulled by destroy, so callbacks that run after destroy must not rely
     * on it.
     */
    public InsertAudioItem audioItem;
    CatalogItem catalogItem;
    /**
     * Makes destroy run only once, so the receiver is unregistered only once.
     */
    boolean isDispose = false;

    public IntserAudioActionListener intserAudioActionListener;
    public OnPositionListener onPositionListener;
    /**
     * WebAudioID and AudioIndex are MMKV keys shared by all instances: checkFloatingWindowPlay
     * writes them and clear removes them.
     */
    public final String WebAudioID = "Web_Audio_ID";
    public final String AudioIndex = "AudioIndex";
    /**
     * True once the stream has been passed to apsKit with setData, on the first click or on
     * service connect when resuming; reset clears it so the next click loads the stream again.
     */
    boolean activate = false;

    /**
     * triggerPlayAction follows a toggle or a resume; checkNetChange gets true from network
     * broadcasts and false from clicks.
     */
    public interface IntserAudioActionListener {
        public void triggerPlayAction(View view, APSLifecycleKit apsLifecycleKit);

        public void checkNetChange(boolean isStart);
    }

    public WebInsertAudioView(Context context, CatalogItem catalogItem) {
        super(context);
        mContext = context;
        this.catalogItem = catalogItem;
        // Inflates into this view before init, which looks up the inflated children.
        LayoutInflater.from(context).inflate(R.layout.aappfactory_imgtxt_news_audioplayer, this);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears the padding of the inflated root once the view is attached.
        if (this.getChildCount() > 0) {
            this.getChildAt(0).setPaddingRelative(0, 0, 0, 0);
        }
    }

    /**
     * Needs a non-null item with an articleItem and an Integer tag. Example: article id 42 and tag
     * 3 give task id "42_3", and the view resumes only if MMKV holds id 42 and index 3.
     */
    public void setAudioData(InsertAudioItem audioItem) {
        this.audioItem = audioItem;
        if (null != audioItem) {
            if (null != audioItem.articleItem) {
                // If streamInfo is null the title keeps the empty text from init; an empty name
                // hides it.
                if (this.audioItem.streamInfo != null) {
                    if (!TextUtils.isEmpty(this.audioItem.streamInfo.audioName)) {
                        audio_title.setText(this.audioItem.streamInfo.audioName);
                    } else {
                        audio_title.setVisibility(GONE);
                    }
                }
                play_progress.setText("00:00");
                audio_logo.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // Both reads default to -1 when nothing was saved.
        long lastAudioId = MMKV.defaultMMKV().getLong(WebAudioID, -1);
        int lastAudioIndex = MMKV.defaultMMKV().getInt(AudioIndex, -1);
        boolean isPlayingAudio = lastAudioId == this.audioItem.articleItem.getId()
                && lastAudioIndex == ((int) getTag());
        // The resume flag makes onServiceConnected load the stream right away.
        initAPS(getContext(), this.audioItem.articleItem.getId()+"_"+getTag(), isPlayingAudio);
        if (isPlayingAudio) {
            // Removing the keys consumes the saved state, so a later view for the same article and
            // index does not resume it again.
            clear();
            if (lastAudioIndex == ((int) getTag())) {
                if (intserAudioActionListener != null) {
                    intserAudioActionListener.triggerPlayAction(this, apsKit);
                }
                // Report this view's position once layout has settled
                postDelayed(() -> {
                    // destroy nulls mContext, so the report is skipped if the view was destroyed
                    // during the delay.
                    if (mContext == null)
                        return;
                    if (null != onPositionListener)
                        onPositionListener.onPosition(getTop());
                }, 500);
            }
        }


    }

    public void pause() {
        // Toggles only while playing, so a paused or idle player is not started.
        if (apsKit.isTaskPlaying()) {
            apsKit.toggle();
        }
    }

    private void initAPS(Context context, String taskId, final boolean resume) {
        // prop4 is shown as the total time until onPrepared replaces it with the real duration.
        if (!TextUtils.isEmpty(audioItem.articleItem.getProp4())) {
            String totalTime = audioItem.articleItem.getProp4();
            total_progress.setText(totalTime);
        }

        // Each call builds a new kit, replacing any earlier one in apsKit.
        apsKit = new APSLifecycleKit(
                context,
                taskId,
                audioSeekBar,
                new APSLifecycleKit.APSCallback() {

                    @Override
                    public void onMetadataChanged(MediaMetadata metadata) {
                        super.onMetadataChanged(metadata);
                    }

                    @Override
                    public void onPlaybackStateChanged(PlaybackState state) {
                        // Paused and playing only refresh the button; none and stopped also reset
                        // the progress text; an error only shows a toast.
                        switch (state.getState()) {
                            case PlaybackState.STATE_PAUSED:
                                updateToggleDrawable();
                                break;
                            case PlaybackState.STATE_PLAYING:
                                updateToggleDrawable();
                                break;
                            case PlaybackState.STATE_NONE:
                            case PlaybackState.STATE_STOPPED:
                                play_progress.setText("00:00");
                                updateToggleDrawable();
                                break;
                            case PlaybackState.STATE_ERROR:
                                ToastUtil.showToastCenter(context, "出错了", 0);
                                break;
                        }
                    }

                    @Override
                    public void onUpdateProgress(IMediaPlayer mediaPlayer) {
                        super.onUpdateProgress(mediaPlayer);
                        // Milliseconds become whole seconds before formatting, so 125400 ms is
                        // passed as 125.
                        play_progress.setText(APSLifecycleKit.turnTime((int) (mediaPlayer.getCurrentPosition() / 1000)));
                    }

                    @Override
                    public void onCompletion(IMediaPlayer mediaPlayer) {
                        super.onCompletion(mediaPlayer);
                        // Skips the update after destroy; otherwise it sets the play icon without
                        // asking apsKit for its state.
                        if (mContext != null) {
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.insert_audio_playbtn);
                            audio_play.pressImg = drawable;
                            audio_play.normalImg = drawable;
                            audio_play.updateEffDrawable();
                            audioPlayStatus.setImageResource(R.drawable.instert_audio_playstatus);
                        }
                    }

                    @Override
                    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                        super.onBufferingUpdate(mp, percent);
                    }


                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        super.onPrepared(mp);
                        // The duration is truncated to whole seconds, as in onUpdateProgress.
                        total_progress.setText(APSLifecycleKit.turnTime((int) (mp.getDuration() / 1000)));
                    }

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        super.onServiceConnected(name, service);
                        // When resuming, the stream is loaded as soon as the service connects, and
                        // activate is set so the first click does not call setData again.
                        if (resume) {
                            activate = true;
                            MusicEntity musicEntity = new MusicEntity(
                                    audioItem.articleItem.getTitle()
                                    , audioItem.streamInfo.url);
                            apsKit.setData(musicEntity);
                        }
                    }
                }
        );

    }

    protected void init() {

        audioSeekBar = (SeekBar) Utility.findViewById(this, R.id.audioSeek);
        total_progress = (TextView) Utility.findViewById(this, R.id.total_progress);
        audio_logo = (NetImageViewX) Utility.findViewById(this, R.id.audio_logo);
        audio_play = (ImageButtonX) Utility.findViewById(this, R.id.audio_p);
        play_progress = (TextView) Utility.findViewById(this, R.id.play_progress);
        audio_title = (TextView) Utility.findViewById(this, R.id.audio_title);
        audioPlayStatus = (ImageView) Utility.findViewById(this, R.id.audioPlayStatus);
        // The title scrolls horizontally and starts empty until setAudioData sets it.
        audio_title.setHorizontallyScrolling(true);
        toggleBtnContainer = Utility.findViewById(this, R.id.toggleBtnContainer);

        audio_title.setText("");
        audio_title.setSelected(true);
        play_progress.setText("00:00");
        audio_play.setOnClickListener(this);
    }

    /**
     * Called lazily from the first click; the receiver is registered on the view's context and
     * unregistered in destroy.
     */
    protected void initNetStatusBroad() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetChangeReceiver();
        this.getContext().registerReceiver(receiver, filter);
    }

    /**
     * Chooses the pause icon while the task plays and the play icon otherwise; returns early after
     * destroy.
     */
    public void updateToggleDrawable() {
        if (mContext == null)
            return;
        if (apsKit.isTaskPlaying()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.insert_audio_pausebtn);
            Glide.with(mContext).load(R.drawable.instert_audio_playstatus).into(audioPlayStatus);
            audio_play.pressImg = drawable;
            audio_play.normalImg = drawable;
            audio_play.updateEffDrawable();
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.insert_audio_playbtn);
            audio_play.pressImg = drawable;
            audio_play.normalImg = drawable;
            audio_play.updateEffDrawable();
            audioPlayStatus.setImageResource(R.drawable.instert_audio_playstatus);
        }
    }

    private void clear() {
        MMKV.defaultMMKV().remove(WebAudioID);
        MMKV.defaultMMKV().remove(AudioIndex);
    }

    /**
     * Unbinds the kit's callbacks and clears activate, then puts the controls back in their idle
     * look.
     */
    public void reset() {
        apsKit.unbindCallBacks();
        activate = false;
        if (null != audioItem) {
            if (null != audioItem.articleItem) {
                play_progress.setText("00:00");
            }
        }
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.insert_audio_playbtn);
        audio_play.pressImg = drawable;
        audio_play.normalImg = drawable;
        audio_play.updateEffDrawable();
        audioPlayStatus.setImageResource(R.drawable.instert_audio_playstatus);
    }

    private NetChangeReceiver receiver;

    protected class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast on the filtered actions is forwarded with true.
            if (null != intserAudioActionListener) {
                intserAudioActionListener.checkNetChange(true);
            }
        }
    }

    public interface OnPositionListener {
        void onPosition(int top);
    }

    @Override
    public void onClick(View v) {
        // Without a stream address the click only shows a toast.
        if (audioItem.streamInfo == null || TextUtils.isEmpty(audioItem.streamInfo.getAddress())) {
            com.fenralia.app.newsmodule.utils.ToastUtil.show(mContext, R.string.no_insert_audiores);
            return;
        }

        // The first click loads the stream and posts StopReadNewsEvent on the default EventBus.
        if (!activate) {
            MusicEntity musicEntity = new MusicEntity(
                    audioItem.articleItem.getTitle()
                    , audioItem.streamInfo.url);
            apsKit.setData(musicEntity);
            activate = true;
            EventBus.getDefault().post(new StopReadNewsEvent());
        }
        if (null == receiver) {
            initNetStatusBroad();
        }

        ConnectivityManager connectManager = SystemServiceManager.getConnectivityManager(mContext);
        NetworkInfo mobNetInfo = connectManager.getActiveNetworkInfo();
        // On an available mobile connection, while VIDEO_TIP_KEY is true (its default), the click
        // is handed to the listener and playback is not toggled.
        if (null != mobNetInfo && mobNetInfo.isAvailable() && mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE && MMKV.defaultMMKV().getBoolean("VIDEO_TIP_KEY", true)) {
            if (null != intserAudioActionListener) {
                intserAudioActionListener.checkNetChange(false);
            }
            return;
        }
        apsKit.toggle();
        if (null != intserAudioActionListener) {
            intserAudioActionListener.triggerPlayAction(this, apsKit);
            intserAudioActionListener.checkNetChange(false);
        }
    }

    /**
     * articleItem starts as an empty ArticleItem; streamInfo stays null until assigned.
     */
    public static class InsertAudioItem {
        public AudioItem streamInfo;
        public ArticleItem articleItem = new ArticleItem();
    }

    /**
     * Order matters: checkFloatingWindowPlay reads audioItem and the tag, so it runs before
     * audioItem is nulled. The receiver is unregistered through getContext() because mContext is
     * already null.
     */
    public void destroy() {
        if (isDispose) {
            return;
        }
        isDispose = true;
        if (null != getParent()) {
            ((ViewGroup) getParent()).removeView(this);
        }

        audio_play.setOnClickListener(null);
        checkFloatingWindowPlay();
        mContext = null;
        audioItem = null;
        intserAudioActionListener = null;
        if (null != receiver) {
            this.getContext().unregisterReceiver(receiver);
            receiver = null;
        }

    }

    /**
     * Saving the id and index lets a later view matched in setAudioData resume; if nothing plays,
     * stale keys are removed.
     */
    private void checkFloatingWindowPlay() {
        if (apsKit.isTaskPlaying()) {
            MMKV.defaultMMKV().putLong(WebAudioID, audioItem.articleItem.getId());
            MMKV.defaultMMKV().putInt(AudioIndex, (int) getTag());
            sendShowFloaWinMsg();
        } else {
            clear();
        }
    }

    private void startReadNews() {
        startReadNews(audioItem.articleItem);
    }

    private void startReadNews(ArticleItem article) {
        // Shows nothing when the kit has no URL.
        if(TextUtils.isEmpty(apsKit.getUrl())){
            return;
        }

        AudioFloatManager.Companion.getInstance(getContext()).setArticle(article);
        AudioFloatManager.Companion.getInstance(getContext()).setCatalogItem(catalogItem);
        // Uses the same task id format as setAudioData, so the floating window refers to the same
        // playback task.
        AudioFloatManager.Companion.getInstance(getContext()).setTaskId(article.getId()+"_"+ getTag());
        AudioFloatManager.Companion.getInstance(getContext()).show();
    }

    /**
     * Needs the view's context to be an Activity when the permission must be requested.
     */
    protected final void sendShowFloaWinMsg() {

        boolean permission = PermissionUtils.checkPermission(getContext());
        if (permission) {
            startReadNews();
        } else {
            // The article is captured first because destroy nulls audioItem right after this call,
            // before the permission result arrives; the result then shows the window whatever
            // isOpen is.
            final ArticleItem article = audioItem.articleItem;
            PermissionUtils.requestPermission((Activity) getContext(), new OnPermissionResult() {
                @Override
                public void permissionResult(boolean isOpen) {
                    startReadNews(article);
                }
            });
        }

    }
}
