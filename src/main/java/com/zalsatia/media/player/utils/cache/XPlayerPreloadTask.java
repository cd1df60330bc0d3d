/*
 * Warms the proxy cache for one URL by requesting it through the local proxy and reading, then
 * discarding, up to PRELOAD_LENGTH bytes. The manager fills mRawUrl and mCacheServer, then calls
 * executeOn, which submits the task once. run skips the download if the task was canceled, and
 * always calls back to the manager to drop its entry. URLs whose download threw are kept in a list
 * shared by all tasks and are skipped from then on.
 */
package com.zalsatia.media.player.utils.cache;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import xyz.doikki.videoplayer.util.L;

public class XPlayerPreloadTask implements Runnable {


    /**
     * Both set by the manager before executeOn; start needs them non-null.
     */
    public HttpProxyCacheServer mCacheServer;
    public String mRawUrl;

    private boolean mIsExecuted;
    private boolean mIsCanceled;
    private XPlayerPreloadManager manager;
    /**
     * Shared by every task; nothing removes entries, so a URL that failed once is not fetched
     * again while the process lives.
     */
    private static final List<String> blackList = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void run() {
        if (!mIsCanceled) {
            start();
        }
        // Runs even after a cancel or a blacklist skip, so the manager's map never keeps a
        // finished task; the fields are then reset.
        manager.removePreloadTask(mRawUrl);
        manager = null;
        mIsExecuted = false;
        mIsCanceled = false;
    }

    private void start() {
        if (blackList.contains(mRawUrl)) {
            L.i("小黑屋==>" + mRawUrl);
            return;
        }
        L.i("缓存开始==>" + mRawUrl);
        HttpURLConnection connection = null;
        try {

            // Reading through the proxy, not the raw URL, is what makes the proxy server write the
            // bytes to its cache.
            String proxyUrl = mCacheServer.getProxyUrl(mRawUrl);
            URL url = new URL(proxyUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            //获取输入流
            InputStream inputStream = new BufferedInputStream(connection.getInputStream());
            int len;
            int total = 0;
            //读取缓冲流，用于丢弃
            byte[] buffer = new byte[8 * 1024];
            //读取输入流，直到达到预加载长度、被取消或读完为止
            while ((len = inputStream.read(buffer)) != -1) {
                total += len;
                // With the 8 KB buffer and full reads, total reaches 1,048,576 after 128 reads;
                // shorter streams end earlier at -1.
                if (mIsCanceled || total >= XPlayerPreloadManager.PRELOAD_LENGTH) {
                    if (mIsCanceled) {
                        L.i("缓存取消==>" + total + " Byte");
                    }else {
                        L.i("缓存成功==>" + total + " Byte");
                    }
                    break;
                }
            }
        } catch (Exception e) {
                L.i("缓存异常 " + mRawUrl + " "+e.getMessage());
                // Any failure, such as a timeout after 5 seconds, puts the URL on the shared
                // blacklist.
                blackList.add(mRawUrl);
        } finally {
            // 释放连接
            if (connection != null) {
                connection.disconnect();
            }
            L.i("缓存结束");
        }
    }


    /**
     * 执行缓存操作任务
     */
    public void executeOn(ExecutorService executorService, XPlayerPreloadManager manager) {
        // Guards against submitting the same task to the pool twice.
        if (this.mIsExecuted) return;
        this.manager = manager;
        this.mIsExecuted = true;
        executorService.submit(this);
    }

    /**
     * 取消当前缓存任务
     */
    public void cancel() {
        // A cancel before executeOn is ignored, since the task has not yet been submitted.
        if (!mIsExecuted) return;
        this.mIsCanceled = true;
    }
}
