/*
 * Drives album audio playback through AudioVodPlayService by sending start-service intents that
 * carry an integer "Action" extra, and shows progress from the "AudioVod_UpdateTime" and
 * "AudioVodComplete" broadcasts. AlbumFragment lists the items; choosing one through
 * AlbumClickCall resets the controls, records a read, stops playback and, 500 ms later, fetches
 * the article details. success() parses the audio lines, enables the play button and can start
 * playback at once. The flags isPlaying, isComplete, getDeatils and isFromBackPlay steer
 * toggleAudio and finish. Leaving while audio plays stores the item and catalog ids in AppConfig
 * and MMKV, so a floating window can show, and reopening the same catalog marks the playing item
 * instead of restarting it.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.appfactory.cache.AppConfig;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.assembly.views.NetImageViewE;
import com.fenralia.app.cloud.ijkplayersdk.music.MusicPlayer;
import com.fenralia.app.cloud.ijkplayersdk.untils.Tools;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.broadcast.AudioVodBroadcast;
import com.fenralia.app.newsmodule.fragment.album.AlbumFragment;
import com.fenralia.app.newsmodule.interfaces.AlbumClickCall;
import com.fenralia.app.newsmodule.service.AudioVodPlayService;
import com.fenralia.app.newsmodule.service.servicenotification.MediaNotificationManager;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.shared.AppSharePreference;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.DeviceInfo;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumAudioActivity extends BaseBackActivity implements DataInvokeCallBack<ArticleItemReciver>, AudioVodBroadcast.AudioVodBroad {

    protected ImageButtonX back;
    protected NetImageViewE albumAudio;
    protected TextView currentPlayPosition;
    protected SeekBar Aseekbar;
    protected TextView totoalLength;
    protected ImageButtonX playBtn;
    /**
     * Picked in onCreate from the stored "PlayMode" value; order play unless that value selects
     * single loop.
     */
    private MusicPlayer.PlayCode VodPlayMode = MusicPlayer.PlayCode.ORDER_PLAY;

    protected AudioVodBroadcast broadcast;
    protected NewsDetailInvoker newsDetailInvoker;
    protected CatalogItem navigate, catalogItem;
    protected ArticleItem articleItem;
    /**
     * Used as both the shared-preference name and the key inside it.
     */
    private final String PlayMode = "PlayMode";
    /**
     * Maps each audio line title to its URL for the current item; startPlay takes whichever value
     * the HashMap iterates first.
     */
    protected Map<String, String> lines = new HashMap<>();
    protected AlbumFragment fragment;
    public AlbumClickCall call;
    /**
     * isPlaying decides the button icon and whether toggleAudio pauses; isComplete means the next
     * press starts the item fresh through startPlay instead of resuming; getDeatils marks details
     * as loaded.
     */
    protected boolean isPlaying = false;
    protected boolean isComplete = true;
    protected boolean getDeatils = false;
    /**
     * Set when this catalog is the one left playing in AppConfig, so the next item click only
     * re-marks the running item.
     */
    protected boolean isFromBackPlay = false;
    protected boolean isAutoPlay = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KillMusicUtils.stopAPS(this);
        Map<String, ?> sharedData = AppSharePreference.getSharedData(PlayMode, this);
        if (sharedData != null && sharedData.containsKey(PlayMode)) {
            // Parsed through a string, so a stored Integer or String both work; a non-numeric
            // value would throw NumberFormatException.
            int action = Integer.valueOf("" + sharedData.get(PlayMode));
            // One specific stored code selects single-loop mode; any other value falls back to
            // order play.
            if (action == 65281) {
                VodPlayMode = MusicPlayer.PlayCode.SINGLE_LOOP_PLAY;
            } else VodPlayMode = MusicPlayer.PlayCode.ORDER_PLAY;
        }

        initBroad();
        initBaseViews();

        showPageTransition();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_album_audio;
    }

    protected void initBaseViews() {
        navigate = getIntent().getParcelableExtra("catalog");
        catalogItem = getIntent().getParcelableExtra("data");

        newsDetailInvoker = new NewsDetailInvoker(this);

        currentPlayPosition = findViewById(R.id.currentPlayPosition);
        totoalLength = findViewById(R.id.totoalLength);
        albumAudio = findViewById(R.id.albumAudio);
        Aseekbar = findViewById(R.id.Aseekbar);
        setSeekBarListener();

        ViewGroup.LayoutParams layoutParams = albumAudio.getLayoutParams();
        // The cover height is the screen width divided by about 2.667, about 3/8 of the width; a
        // 1080 px wide screen gives a height of about 405 px.
        int with = (int) (getResources().getDisplayMetrics().widthPixels / 2.6666666666666f);
        layoutParams.height = with;
        albumAudio.setLayoutParams(layoutParams);

        // MMKV "AUTO_PLAY" decides whether success() starts playback without a button press; it
        // defaults to false.
        isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);

        call = new AlbumClickCall() {
            @Override
            public void clickItem(Parcelable obj) {
                articleItem = (ArticleItem) obj;
                // Resuming case: audio for this catalog is already running, so the flags are set
                // to playing and the icon changes only if the clicked item is the one AppConfig
                // recorded; nothing is stopped or fetched.
                if (isFromBackPlay) {
                    isFromBackPlay = false;
                    isPlaying = true;
                    getDeatils = true;
                    isComplete = false;
                    if (articleItem != null && AppConfig.albumItemId == articleItem.getId()) {
                        updateToggleDrawable();
                    }
                } else {
                    // New-item case: the flags are reset so the next press starts fresh, the old
                    // audio is stopped, and the controls return to zero until details arrive.
                    isPlaying = false;
                    isComplete = true;
                    getDeatils = false;
                    updateToggleDrawable();
                    if (articleItem != null) {
                        readStatus();
                    }
                    stopPlay();
                    // The play button stays disabled until success() has loaded this item's audio
                    // lines.
                    playBtn.setClickable(false);
                    currentPlayPosition.setText(
                            getResources().getString(R.string.albumAudioTime)
                    );
                    totoalLength.setText(
                            getResources().getString(R.string.albumAudioTime)
                    );
                    Aseekbar.setProgress(0);
                    //整体页面
                    mRootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getAudioDetail();
                        }
                    }, 500);
                }
            }
        };

        playBtn = findViewById(R.id.albumAudioPlayBtn);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAudio();
            }
        });
        // catalogItem comes from the "data" extra and must be present; AppConfig.albumCatalogId is
        // empty after any reset, so only the catalog left playing matches.
        if (AppConfig.albumCatalogId.equals(catalogItem.getCatid())) {
            isFromBackPlay = true;
        } else {
            // A different catalog stops the old audio, clears the remembered ids and hides the
            // floating window.
            stopPlay();
            AppConfig.albumItemId = -1L;
            AppConfig.albumCatalogId = "";
            sendHideFloaWinMsg();
        }

        back = findViewById(R.id.albumaduio_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", catalogItem.getCatid());
        bundle.putString("title", catalogItem.getCatname());
        // Carries the remembered item id, which is -1 unless this catalog is the one left playing.
        bundle.putLong("lastItemid", AppConfig.albumItemId);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.listContentInfo_audio, fragment);
        transaction.show(fragment);
        // Commits synchronously, so the fragment is attached before onCreate continues.
        transaction.commitNowAllowingStateLoss();
    }

    protected void getAudioDetail() {

        // Does nothing until an item has been chosen; catId stays empty when no "catalog" extra
        // was given.
        if (articleItem == null) return;

        String catId = "";
        if (null != navigate) {
            catId = navigate.getCatid();
        }
        newsDetailInvoker.getArticleById("" + articleItem.getId(), catId);
    }

    /**
     * CDN setting read from the current item's audio JSON and passed to the service by startPlay.
     */
    String cdnEncrypt;

    @Override
    public void success(ArticleItemReciver articleItemReciver) {
        if (articleItemReciver.state) {
            // The fragment receives the clicked item, not the one in the response.
            if (articleItemReciver.articleItem != null && fragment != null) fragment.item = articleItem;
            try {
                // The audio field is JSON with a "cdnConfigEncrypt" string and a "PC" array of
                // objects holding "title" and "url".
                JSONObject obj = new JSONObject(articleItemReciver.articleItem.getAudio());
                cdnEncrypt = obj.optString("cdnConfigEncrypt");
                JSONArray pc = obj.optJSONArray("PC");
                // Cleared so lines from the previous item never reach startPlay.
                lines.clear();
                for (int i = 0; i < pc.length(); i++) {
                    JSONObject data = pc.optJSONObject(i);
                    lines.put(data.optString("title"), data.optString("url"));
                }
                // prop4 fills the total length until the first progress broadcast replaces it.
                totoalLength.setText(
                        articleItemReciver.articleItem.getProp4()
                );
                playBtn.setClickable(true);
                getDeatils = true;
                // After a new-item click, isPlaying is false and isComplete is true, so
                // toggleAudio goes straight to startPlay.
                if (isAutoPlay) toggleAudio();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers for the progress and completion actions, points the receiver at this activity,
     * then sends Action 0xFF04 to the service.
     */
    protected void initBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AudioVod_UpdateTime");
        intentFilter.addAction("AudioVodComplete");
        broadcast = new AudioVodBroadcast();
        registerReceiver(broadcast, intentFilter);
        broadcast.audioLiveBroadHanlder = this;
        Intent intent = new Intent();
        intent.putExtra("Action", 0xFF04);
        intent.setClass(this, AudioVodPlayService.class);
        startService(intent);
    }

    @Override
    public void fault(Object reciver) {
    }

    @Override
    public void updateCurrentTime(Intent intent) {
        Aseekbar.setEnabled(true);
        // Times arrive in milliseconds and are shown in whole seconds; for example time 65500 and
        // total 180000 give progress 65 of max 180.
        long time = intent.getLongExtra("time", 0);
        long total = intent.getLongExtra("total", 0);
        int currentTime = (int) (time / 1000);
        int totalTime = (int) (total / 1000);
        String currentTimeStr = Tools.convertTimeFormat(currentTime);
        String totalTimeStr = Tools.convertTimeFormat(totalTime);
        currentPlayPosition.setText(currentTimeStr);
        totoalLength.setText(totalTimeStr);
        Aseekbar.setMax(totalTime);
        Aseekbar.setProgress(currentTime);
        // The first progress update after a start or resume is what switches the button to the
        // pause icon.
        if (!isPlaying) {
            isPlaying = true;
            updateToggleDrawable();
        }
    }

    @Override
    public void audioComplete(Intent intent) {
        isPlaying = false;
        // Marks the item finished so the next press replays it through startPlay, and seek is
        // ignored until then.
        isComplete = true;
        updateToggleDrawable();
    }

    @Override
    public void seekComplete() {
    }

    protected void startPlay() {
        Intent intent = new Intent();
        intent.putExtra("Action", 0x0007);
        intent.putExtra("cdnEncrypt", cdnEncrypt);
        // The CDN iv and key come from the server configuration and go with cdnEncrypt to the
        // service.
        intent.putExtra("cdn_iv", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
        intent.putExtra("cdn_key", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key);
        // The "url" extra is left out when the item had no lines.
        if (lines.values().size() > 0)
            intent.putExtra("url", lines.values().toArray()[0].toString());
        intent.putExtra("data", articleItem);
        intent.putExtra("catalog", catalogItem);
        intent.putExtra("audioType", MediaNotificationManager.TYPE_IMAGE_TEXT);
        intent.putExtra("navigate", navigate);
        intent.setClass(this, AudioVodPlayService.class);
        startService(intent);
    }

    protected void stopPlay() {
        Intent intent = new Intent();
        intent.putExtra("Action", 0x0005);
        intent.setClass(this, AudioVodPlayService.class);
        startService(intent);
    }

    @Override
    public void togglePauseAudio(Intent intent) {
    }

    protected void updateToggleDrawable() {
        Drawable drawable;
        if (isPlaying) drawable = getResources().getDrawable(R.drawable.audio_pausbtn);
        else drawable = getResources().getDrawable(R.drawable.audio_playbtn);
        playBtn.setBackground(drawable);
    }

    /**
     * Three cases: while playing it sends Action 0x0002 and clears isPlaying at once; paused
     * mid-item it sends 0x0003 and leaves isPlaying false until updateCurrentTime sets it; after
     * completion it clears isComplete and calls startPlay.
     */
    void toggleAudio() {
        Intent intent = new Intent();
        intent.setClass(this, AudioVodPlayService.class);
        if (isPlaying) {
            isPlaying = false;
            intent.putExtra("Action", 0x0002);
            startService(intent);
        } else {
            if (!isComplete) {
                intent.putExtra("Action", 0x0003);
                startService(intent);
            } else {
                isComplete = false;
                startPlay();
            }
        }
        updateToggleDrawable();
    }

    /**
     * Sent as a local broadcast with the item, the catalog and an isAlbum flag, so only receivers
     * in this app see it.
     */
    protected final void sendShowFloaWinMsg() {
        Intent intent = new Intent();
        intent.setAction("ShowAction");
        intent.putExtra("data", articleItem);
        intent.putExtra("catalog", catalogItem);
        intent.putExtra("isAlbum", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    protected final void sendHideFloaWinMsg() {
        Intent intent = new Intent();
        intent.setAction("HideAction");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    ReadStatusInvoker readStatusInvoker;

    /**
     * Audio_ID is reset to -1 first and set again only when an item is still playing.
     */
    @Override
    public void finish() {

        if (readStatusInvoker != null) {
            readStatusInvoker.destory();
        }
        readStatusInvoker = null;

        boolean isPad = DeviceInfo.getDeviceInfo(this).isPad();
        MMKV.defaultMMKV().encode("Audio_ID", -1L);
        sendHideFloaWinMsg();
        // Stopped after details loaded, or on a tablet, everything is stopped and cleared; while
        // playing, the ids are kept and the floating window is shown 500 ms later. A page left
        // before any details loaded falls through both branches and keeps AppConfig unchanged.
        if ((!isPlaying && getDeatils) || isPad) {
            KillMusicUtils.stopAPS(this);
            AppSharePreference.clearShareData(TAG, this);
            AppSharePreference.clearShareData(PlayMode, this);
            AppConfig.albumItemId = -1L;
            AppConfig.albumCatalogId = "";
        } else if (isPlaying) {
            mRootView.postDelayed(new Runnable() {
                public void run() {
                    sendShowFloaWinMsg();
                }
            }, 500);
            if (articleItem != null) {
                MMKV.defaultMMKV().encode("Audio_ID", articleItem.getId());
                AppConfig.albumItemId = articleItem.getId();
                AppConfig.albumCatalogId = catalogItem.getCatid();
            }
        }
        KillMusicUtils.audioVodAction(this, 6);
        super.finish();
        if (null != newsDetailInvoker) {
            newsDetailInvoker.destory();
            newsDetailInvoker = null;
        }

        if (null != newsDetailInvoker) {
            newsDetailInvoker.destory();
            newsDetailInvoker = null;
        }

        // broadcast is nulled here so onDestroy does not unregister it a second time; Action
        // 0xFF03 is sent only on this path.
        if (null != broadcast) {
            unregisterReceiver(broadcast);
            broadcast = null;
            KillMusicUtils.audioVodAction(this, 0xFF03);
        }
    }

    protected void setSeekBarListener() {
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isSeekAction) {
                    Log.v(TAG, "progress: " + progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekAction = true;
            }

            // The bar's progress is in seconds, matching the max set in updateCurrentTime.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                seek(progress);
                Log.v(TAG, "seek to " + progress);
            }
        };
        Aseekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Ignored while isComplete is true; otherwise seconds become milliseconds, so 65 is sent as
     * 65000.
     */
    protected void seek(int progress) {
        if (!isComplete) {
            Intent intent = new Intent();
            intent.putExtra("Action", 0x0009);
            intent.setClass(this, AudioVodPlayService.class);
            intent.putExtra("time", progress * 1000L);
            startService(intent);
        }
    }

    /**
     * Starts a new invoker for each click and keeps only the latest for finish to destroy; a
     * success uses the server's virtualIncrement, a failure counts one read.
     */
    public void readStatus() {
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver readDataReciver) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, readDataReciver.virtualIncrement);
            }

            @Override
            public void fault(Object reciver) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1L);
            }
        });
        readStatusInvoker.readStatistics("" + articleItem.getId(), 1);
    }

    /**
     * Set when the user starts dragging the seek bar; while true, progress changes are logged.
     */
    boolean isSeekAction = false;

    @Override
    protected void onDestroy() {
        // Unregisters only if finish has not already done so.
        if (null != broadcast) {
            unregisterReceiver(broadcast);
            broadcast = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        UserInfo userInfo = UserInfo.getUserInfo(this);
        // Read enter and exit are reported only once an item is selected, so the first start of
        // the page reports nothing.
        if (articleItem != null)
            AcquisitionManager.getInstance().readEnter(userInfo, "" + articleItem.getId(), DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
    }

    @Override
    protected void onStop() {
        super.onStop();

        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (articleItem != null)
            AcquisitionManager.getInstance().readExit(userInfo, "" + articleItem.getId(), DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());

    }
}
