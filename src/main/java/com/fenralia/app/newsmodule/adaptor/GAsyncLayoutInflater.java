package com.fenralia.app.newsmodule.adaptor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inflates layouts off the main thread, one after the other, and hands each view to its listener on
 * the main thread. A layout that cannot be inflated off the main thread (a view that needs a
 * Looper) is inflated again on the main thread.
 */
public class GAsyncLayoutInflater {

    public interface OnInflateFinishedListener {
        void onInflateFinished(View view, int resid, ViewGroup parent);
    }

    private final LayoutInflater inflater;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public GAsyncLayoutInflater(Context context) {
        inflater = LayoutInflater.from(context).cloneInContext(context);
    }

    /** Drops the layouts still waiting and the views not yet handed over. */
    public void destory() {
        worker.shutdownNow();
        handler.removeCallbacksAndMessages(null);
    }

    public void inflate(int resid, ViewGroup parent, OnInflateFinishedListener callback) {
        worker.execute(() -> {
            View view = null;
            try {
                view = inflater.inflate(resid, parent, false);
            } catch (RuntimeException e) {
                // inflated on the main thread below
            }
            final View inflated = view;
            handler.post(() -> callback.onInflateFinished(
                    inflated != null ? inflated : inflater.inflate(resid, parent, false), resid, parent));
        });
    }
}
