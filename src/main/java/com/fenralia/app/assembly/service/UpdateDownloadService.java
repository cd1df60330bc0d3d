package com.fenralia.app.assembly.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * Downloads a new version of the app: the "url" extra is handed to the system download manager (over
 * Wi-Fi only when "isWifi" is set), which shows the progress and keeps the file in Downloads.
 */
public class UpdateDownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                if (intent.getBooleanExtra("isWifi", false)) {
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                }
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
                ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
