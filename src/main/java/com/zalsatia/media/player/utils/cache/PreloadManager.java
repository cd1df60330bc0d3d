package com.zalsatia.media.player.utils.cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Preloading for the paged short-video lists: XPlayerPreloadManager's tasks, each kept with the page
 * position it preloads for, so that a scroll can stop the pages it leaves behind and, once the pager
 * rests, start the pages ahead again.
 */
public class PreloadManager {
    private static PreloadManager sInstance;

    private final XPlayerPreloadManager mManager;
    /** url -> page position, in the order the pages were added */
    private final LinkedHashMap<String, Integer> mPositions = new LinkedHashMap<>();

    private PreloadManager(Context context) {
        mManager = XPlayerPreloadManager.getInstance(context);
    }

    public static PreloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new PreloadManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void addPreloadTask(String rawUrl, int position) {
        if (TextUtils.isEmpty(rawUrl)) return;
        mPositions.put(rawUrl, position);
        mManager.addPreloadTask(rawUrl);
    }

    public void removePreloadTask(String rawUrl) {
        if (TextUtils.isEmpty(rawUrl)) return;
        mPositions.remove(rawUrl);
        mManager.removePreloadTask(rawUrl);
    }

    public void removeAllPreloadTask() {
        for (String url : mPositions.keySet()) {
            mManager.removePreloadTask(url);
        }
        mPositions.clear();
    }

    /**
     * While the pager moves on from position, stops preloading the pages it leaves: position and
     * those before it when scrolling forward, position and those after it when scrolling back.
     */
    public void pausePreload(int position, boolean isReverseScroll) {
        for (Map.Entry<String, Integer> page : mPositions.entrySet()) {
            boolean left = isReverseScroll ? page.getValue() >= position : page.getValue() <= position;
            if (left) mManager.removePreloadTask(page.getKey());
        }
    }

    /**
     * Once the pager rests at position, preloads again the pages ahead of it in the scroll's
     * direction that are not preloaded yet.
     */
    public void resumePreload(int position, boolean isReverseScroll) {
        for (Map.Entry<String, Integer> page : mPositions.entrySet()) {
            boolean ahead = isReverseScroll ? page.getValue() < position : page.getValue() > position;
            if (ahead && !mManager.isPreloaded(page.getKey())) mManager.addPreloadTask(page.getKey());
        }
    }

    public boolean isPreloaded(String rawUrl) {
        return mManager.isPreloaded(rawUrl);
    }

    /** The proxy's address when enough of rawUrl is cached, else rawUrl itself. */
    public String getPlayUrl(String rawUrl) {
        return mManager.getFinalUrl(rawUrl);
    }
}
