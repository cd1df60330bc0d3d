/*
 * Started, non-bindable service. Each start request downloads one audio file on its own background
 * thread. The data goes to a .part file that is renamed to its final path, and only then are the
 * URL and file name written to the default MMKV store. When its download succeeds or fails, each
 * request stops the service with its own startId.
 */
package com.fenralia.app.reslib.service.splash;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.fenralia.app.assembly.common.MD5Encoder;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载启动广告的音频（extra "url"）到外部存储 advertAudio/MD5(url).mp3；完成后记下 ADVERT_AUDIO_URL 与
 * ADVERT_AUDIO_MD5_NAME，启动页据此播放本地文件。
 */
public class AdvertAudioDownloadService extends Service {
    private static final String TAG = "AdvertAudioDownload";
    /**
     * Holds only the most recently started thread. Each new start request replaces it, so
     * onDestroy interrupts that thread alone.
     */
    private Thread worker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing url ends this request at once. START_NOT_STICKY tells the
        // system not to restart the service with a null intent after it is killed.
        final String url = intent != null ? intent.getStringExtra("url") : null;
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The file name is the MD5 of the URL plus .mp3, so the same URL always maps to the same
        // path.
        final String name = MD5Encoder.encode(url) + ".mp3";
        final File target = new File(Environment.getExternalStorageDirectory().getPath() + "/advertAudio/" + name);
        // The download is written to this sibling .part file and renamed afterwards, so the final
        // path never holds a half-written download.
        final File part = new File(target.getPath() + ".part");
        worker = new Thread(() -> {
            try {
                download(url, part);
                // If the rename fails, control jumps to the catch block. There the .part file is
                // deleted, and both MMKV keys keep their earlier values.
                if (!part.renameTo(target)) {
                    throw new IllegalStateException("rename failed " + part);
                }
                // Written only after the file exists under its final name. A stored name therefore
                // pointed to a complete file at the moment it was saved.
                MMKV.defaultMMKV().encode("ADVERT_AUDIO_URL", url);
                MMKV.defaultMMKV().encode("ADVERT_AUDIO_MD5_NAME", name);
            } catch (Exception e) {
                Log.w(TAG, "download failed: " + url, e);
                part.delete();
            }
            // stopSelf(startId) stops the service only if no newer start request has arrived. An
            // older download that finishes does not end a newer one.
            stopSelf(startId);
        });
        worker.start();
        return START_NOT_STICKY;
    }

    /**
     * Creates the parent directory if it is missing, then streams the response body to target in
     * 8192-byte chunks. A non-success status, a null body or any I/O error throws to the caller.
     */
    private static void download(String url, File target) throws Exception {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("no directory " + dir);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, so the > 0 test ends the loop there.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // worker is null if no request ever got as far as starting a thread.
        if (worker != null) {
            worker.interrupt();
        }
        super.onDestroy();
    }
}
