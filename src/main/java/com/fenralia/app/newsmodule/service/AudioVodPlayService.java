/*
 * Holds at most one MediaPlayer. Each play request releases the previous player before preparing
 * the new address asynchronously. The prepared flag gates pause, resume, seek and progress, so the
 * player is not touched before it is ready. The listening flag, set by page attach and cleared by
 * detach or finish, decides whether the progress runnable runs. That runnable re-posts itself
 * every second only while playing; resume, preparation and attach start it again. Release clears
 * the player and the progress loop on stop, error, a new play and onDestroy.
 */
package com.fenralia.app.newsmodule.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zalsatia.media.player.utils.auth.URLAuth;

/**
 * Plays one audio-on-demand track in the background. Pages drive it with startService and an
 * "Action" extra: 0x0007 play "url" (signed with "cdnEncrypt", "cdn_key", "cdn_iv" when given),
 * 0x0002 pause, 0x0003 resume, 0x0009 seek to "time" (ms), 0x0005 / 0x0004 stop, 0xFF04 a page
 * listens, 0xFF03 / 0x0006 the page is gone. While a page listens, the position goes out every
 * second as broadcast PREFIX + "_UpdateTime" (extras "time", "total" in ms), and the end of the
 * track as PREFIX + "Complete".
 */
public class AudioVodPlayService extends Service {
    private static final String TAG = "AudioVodPlayService";
    public static final int ACTION_PAUSE = 0x0002;
    public static final int ACTION_RESUME = 0x0003;
    public static final int ACTION_STOP_OTHER = 0x0004;
    public static final int ACTION_STOP = 0x0005;
    public static final int ACTION_PAGE_FINISH = 0x0006;
    public static final int ACTION_PLAY = 0x0007;
    public static final int ACTION_SEEK = 0x0009;
    /**
     * Detach and finish only stop the progress broadcasts; playback goes on.
     */
    public static final int ACTION_PAGE_DETACH = 0xFF03;
    public static final int ACTION_PAGE_ATTACH = 0xFF04;

    private MediaPlayer player;
    private boolean prepared;
    /**
     * Without a listening page, no progress is broadcast, even while playing.
     */
    private boolean listening;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            sendProgress();
            // Re-posting stops once playback pauses or ends, so resume and preparation must call
            // startProgress again.
            if (listening && player != null && player.isPlaying()) handler.postDelayed(this, 1000);
        }
    };

    /** Broadcast action prefix: "AudioVod" here. */
    protected String actionPrefix() {
        return "AudioVod";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) handle(intent);
        // START_NOT_STICKY: if the process is killed, the service is not brought back to replay
        // anything, and a page must send play again.
        return START_NOT_STICKY;
    }

    private void handle(Intent intent) {
        // A missing Action extra reads as 0, falls to default and does nothing.
        switch (intent.getIntExtra("Action", 0)) {
            case ACTION_PLAY:
                play(address(intent));
                break;
            case ACTION_PAUSE:
                // After release the player is null but prepared is false, so this guard also keeps
                // a null player from being used.
                if (prepared && player.isPlaying()) player.pause();
                break;
            case ACTION_RESUME:
                if (prepared && !player.isPlaying()) {
                    player.start();
                    startProgress();
                }
                break;
            case ACTION_SEEK:
                // "time" is sent as a long in ms and narrowed to int, as MediaPlayer.seekTo takes.
                if (prepared) player.seekTo((int) intent.getLongExtra("time", 0));
                break;
            case ACTION_STOP:
            case ACTION_STOP_OTHER:
                release();
                break;
            case ACTION_PAGE_ATTACH:
                listening = true;
                // Attach before preparation posts one run that sends nothing and does not repost;
                // preparation later restarts the loop.
                startProgress();
                break;
            case ACTION_PAGE_DETACH:
            case ACTION_PAGE_FINISH:
                listening = false;
                handler.removeCallbacks(progress);
                break;
            default:
                break;
        }
    }

    private static String address(Intent intent) {
        String url = intent.getStringExtra("url");
        String encrypt = intent.getStringExtra("cdnEncrypt");
        // Without cdnEncrypt the url is used as sent. A null url passes through, and play then
        // does nothing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(encrypt)) return url;
        return URLAuth.encode(URLAuth.EncrptMode(encrypt, intent.getStringExtra("cdn_key"), intent.getStringExtra("cdn_iv")), url);
    }

    private void play(String url) {
        // Releasing first keeps a single player, and leaves the service silent when the new url is
        // empty or fails.
        release();
        if (TextUtils.isEmpty(url)) return;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        // Playback starts only when prepareAsync reports ready, not at the request.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            startProgress();
        });
        player.setOnCompletionListener(mp -> {
            // prepared stays true after completion, so resume or seek can restart the finished
            // track.
            handler.removeCallbacks(progress);
            sendBroadcast(new Intent(actionPrefix() + "Complete"));
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "play error " + what + "/" + extra);
            release();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + url, e);
            release();
        }
    }

    private void startProgress() {
        // Removing first keeps at most one pending progress run, however often this is called.
        handler.removeCallbacks(progress);
        if (listening) handler.post(progress);
    }

    private void sendProgress() {
        if (!prepared || !listening) return;
        Intent intent = new Intent(actionPrefix() + "_UpdateTime");
        // Example: 65 s into a 180 s track sends time 65000 and total 180000.
        intent.putExtra("time", (long) player.getCurrentPosition());
        intent.putExtra("total", (long) player.getDuration());
        sendBroadcast(intent);
    }

    private void release() {
        handler.removeCallbacks(progress);
        // prepared is cleared before the player is nulled, so any check of prepared stops before a
        // null player.
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
