package com.utils;

import android.os.SystemClock;
import android.view.View;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Click throttling for views (only the first click of each second counts) and the callback
 * types the app hands around.
 */
public class RxUtils {
    /** Clicks within this many milliseconds after an accepted one are dropped. */
    public static final long CLICK_WINDOW = 1000;

    public interface OnClickInterf {
        void onViewClick(View v);
    }

    public interface CallBack<T> {
        void call(int what, T t);
    }

    /** Work on the io threads, results on the main thread. */
    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void rxClick(View view, final OnClickInterf listener) {
        if (view == null || listener == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            private long last = -CLICK_WINDOW;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - last < CLICK_WINDOW) return;
                last = now;
                listener.onViewClick(v);
            }
        });
    }
}
