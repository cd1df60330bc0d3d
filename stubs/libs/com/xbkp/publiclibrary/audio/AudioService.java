// Stand-in for the xbkp public library's audio service: plays one URL with android.media.MediaPlayer.
package com.xbkp.publiclibrary.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

public class AudioService extends Service {
    public class MyBinder extends Binder {
        public AudioService getService() { return AudioService.this; }
    }

    private final MyBinder binder = new MyBinder();
    private MediaPlayer player;
    private boolean prepared;

    @Override
    public IBinder onBind(Intent intent) { return binder; }

    /** Prepares url asynchronously and starts it once ready; listener (may be null) hears about it. */
    public void playAsync(String url, MediaPlayer.OnPreparedListener listener, MediaPlayer.OnErrorListener onError) {
        stop();
        player = new MediaPlayer();
        prepared = false;
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(mp -> { prepared = true; mp.start(); if (listener != null) listener.onPrepared(mp); });
            player.setOnErrorListener(onError);
            player.prepareAsync();
        } catch (Exception e) {
            if (onError != null) onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public boolean isPlaying() { return player != null && prepared && player.isPlaying(); }

    public void pause() { if (isPlaying()) player.pause(); }

    public void resume() { if (player != null && prepared && !player.isPlaying()) player.start(); }

    public void stop() {
        if (player != null) { player.release(); player = null; prepared = false; }
    }

    @Override
    public void onDestroy() { stop(); super.onDestroy(); }
}
