/*
 * Downloads one carousel image named by a url into FileUtil.CACHE + "WebLoadImage/", saving it as
 * the url's MD5 plus its extension. Only urls ending in .gif, .png or .webp are accepted. The
 * isDown flag drops starts that arrive while a download is running. On success the url and file
 * name are stored in MMKV under WEB_LOAD_IMAGE_URL and WEB_LOAD_IMAGE_MD5_NAME, which
 * AppGlobalService reads to skip repeat downloads, and the service stops itself.
 */
package com.fenralia.app.reslib.service.splash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fenralia.app.assembly.common.MD5Encoder;
import com.fenralia.app.assembly.util.FileUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;

/**
 * 轮播/图片下载的service;
 */
public class WebLoadImageDownloadService extends Service {

    protected static final String TAG = WebLoadImageDownloadService.class.getName();

    /**
     * 是否在下载;
     */
    protected boolean isDown = false;
    /**
     * Set on each accepted start, before downloadWebLoadImage runs, and used both in the cache
     * path and in the stored file name. The two therefore always carry the same extension.
     */
    protected String fileType = "";

    public WebLoadImageDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, Service.START_NOT_STICKY, startId);

        String url = intent.getStringExtra("url");

        // A start that arrives while isDown is true is ignored without stopping the service, as is
        // one with a null or empty url.
        if (isDown || TextUtils.isEmpty(url)) return Service.START_NOT_STICKY;
        isDown = true;
        // The extension test is case-sensitive and applies to the whole url. For example,
        // "a.png?v=1" fails every check, resets isDown and stops the service.
        if (url.endsWith(".gif")) {
            fileType = ".gif";
            this.downloadWebLoadImage(url);
        } else if (url.endsWith(".png")) {
            fileType = ".png";
            this.downloadWebLoadImage(url);
        } else if (url.endsWith(".webp")) {
            fileType = ".webp";
            this.downloadWebLoadImage(url);
        } else {
            isDown = false;
            this.stopSelf();
        }

        return Service.START_NOT_STICKY;
    }

    protected void downloadWebLoadImage(final String url) {
        //用于图片下载存放路径;
        final String cachePath = FileUtil.CACHE + "WebLoadImage/" + MD5Encoder.encode(url) + fileType;
        // Removes a leftover file at the same path, so the download writes a fresh copy.
        File cachedFile = new File(cachePath);
        if (cachedFile.exists()) {
            cachedFile.delete();
        }
        //创建一个HttpUtils对象
        HttpUtils httpUtils = new HttpUtils();
        //调用download方法
        httpUtils.download(url, cachePath, true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                WebLoadImageDownloadService.this.saveCompleteHandle(url);
                WebLoadImageDownloadService.this.stopSelf();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Reset so that a later start can try again after a failed download.
                WebLoadImageDownloadService.this.isDown = false;
                WebLoadImageDownloadService.this.stopSelf();

            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    protected void saveCompleteHandle(String url) {
        isDown = false;
        MMKV.defaultMMKV().encode("WEB_LOAD_IMAGE_URL", url);
        // Example: an accepted url ending in ".webp" is stored as MD5(url) + ".webp", the same
        // name used for the cache file.
        MMKV.defaultMMKV().encode("WEB_LOAD_IMAGE_MD5_NAME", MD5Encoder.encode(url) + fileType);
        this.stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
