/*
 * Sends ad tracking hits: for each ad shown or clicked it fires a GET to every tracking URL the ad
 * carries. All requests share one lazily built OkHttpClient and run asynchronously, and their
 * outcome is ignored.
 */
package com.fenralia.app.appfactory.utils;

import com.fenralia.app.admode.IAdResultItem;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告监测上报：展示时请求每条广告的展示监测地址，点击时请求点击监测地址（GET，异步，结果不处理）。
 */
public class AfpStaticsUtils {
    private static OkHttpClient client;

    /**
     * Synchronized so that threads calling at the same time still create only one client, which is
     * then reused for every hit.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static void showStatics(List<IAdResultItem> items) {
        if (items == null) return;
        for (IAdResultItem item : items) {
            // Null items are skipped; an ad with three show URLs gives three separate requests.
            if (item != null) report(item.getShowTrackUrls());
        }
    }

    public static void clickStatics(IAdResultItem item) {
        if (item != null) report(item.getClickTrackUrls());
    }

    public static void clickStatics(List<IAdResultItem> items) {
        if (items == null) return;
        // Reuses the single-item overload, which already skips null items.
        for (IAdResultItem item : items) clickStatics(item);
    }

    private static void report(List<String> urls) {
        if (urls == null) return;
        for (String url : urls) {
            Request request;
            try {
                // The builder throws on a null or malformed URL, so one bad entry is skipped and
                // the remaining URLs are still sent.
                request = new Request.Builder().url(url).build();
            } catch (Exception e) {
                continue; // 空或不合法的地址不报
            }
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response releases its connection back to the client's pool; the
                    // body is not read.
                    response.close();
                }
            });
        }
    }
}
