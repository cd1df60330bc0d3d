/*
 * Pre-inflates fragment root layouts in the background and hands them out on demand, keyed by
 * fragment class name. A single lazily created instance works on static state: the context, an
 * async inflater, a cached thread pool and a map of LinkedList stacks of views. Its constructor
 * queues preInflateView to run once when the main looper goes idle on API 23 and up, or at once on
 * older versions. getView pops a cached view and queues a replacement. onDestoryView clears
 * everything, so later loads and additions are ignored until getInstance builds a new instance.
 */
package com.fenralia.app.newsmodule.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.GAsyncLayoutInflater;
import com.fenralia.app.newsmodule.fragment.ws.WS24ListFragment2;
import com.utils.InflateTimeLogTools;
import com.lanmelor.activity.TabListFragment;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentPreInflateHelper {

    private static volatile FragmentPreInflateHelper adapterPreInflateHelper = null;

    @SuppressLint("StaticFieldLeak")
    private static Context mContext = null;
    /**
     * Stacks are pushed and popped at the front, so the most recently inflated view is handed out
     * first.
     */
    private static HashMap<String, LinkedList<View>> preInflateViewList = new HashMap<>();

    private static ExecutorService pools;
    private static GAsyncLayoutInflater asyncLayoutInflater;

    private FragmentPreInflateHelper() {
    }

    /**
     * 销毁缓存view
     */
    public static void onDestoryView() {
        // Clears the cache and context, releases the inflater, drops the singleton and stops the
        // pool; any exception ends the sequence and is swallowed.
        try {
            preInflateViewList.clear();
            mContext = null;
            asyncLayoutInflater.destory();
            asyncLayoutInflater = null;
            adapterPreInflateHelper = null;
            pools.shutdownNow();
        } catch (Exception ignored) {
        }
    }

    private FragmentPreInflateHelper(Context context) {
        super();
        mContext = context;
        asyncLayoutInflater = new GAsyncLayoutInflater(mContext);
        pools = Executors.newCachedThreadPool();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returning false removes the idle handler after its first run.
            context.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    preInflateView();
                    return false;
                }
            });
        } else {
            preInflateView();
        }

    }

    public static FragmentPreInflateHelper getInstance(Context context) {
        // Double-checked locking on the volatile field; the context is used only by the call that
        // creates the instance.
        if (null == adapterPreInflateHelper) {
            synchronized (FragmentPreInflateHelper.class) {
                if (null == adapterPreInflateHelper) {
                    adapterPreInflateHelper = new FragmentPreInflateHelper(context);
                }
            }
        }
        return adapterPreInflateHelper;
    }

    public View containsKey(String key) {
        // Pops only when more than one view is cached, so the last view for a key stays; e.g. with
        // two cached, one is returned and one is left.
        if (preInflateViewList.containsKey(key)) {
            LinkedList<View> list = preInflateViewList.get(key);
            if (list.size() > 1) {
                return list.pop();
            }
        }
        return null;
    }

    public View getView(int layout, Class cls) {
        // Returns null when nothing is cached, after onDestoryView, or when this class has no
        // views; otherwise it queues a refill inflate and pops one, e.g. with four TabListFragment
        // views cached, one is returned and the count returns to four once the refill finishes.
        if (preInflateViewList.isEmpty() || mContext == null) {
            return null;
        }
        String key = cls.getName();
        LinkedList<View> list = preInflateViewList.get(key);
        if (!preInflateViewList.containsKey(key) || list.size() <= 0) {
            return null;
        }
        preInflateLoad(layout, cls);
        return list.pop();
    }

    public void preInflateView() {
        // The initial stock is two WS24ListFragment2 layouts and four TabListFragment layouts.
        for (int i = 0; i < 2; i++) {
            preInflateLoad(R.layout.ws24_list_fragment2, WS24ListFragment2.class);
        }


        for (int i = 0; i < 4; i++) {
            preInflateLoad(R.layout.fragment_tab_news_list, TabListFragment.class);
        }
    }

    public void preInflateLoad(int layout, Class fragment) {
        if (mContext == null) {
            return;
        }
        // The pool thread only starts the GAsyncLayoutInflater request; the finished view is
        // cached under the fragment's class name and its time is logged, while exceptions from
        // starting the inflate are printed and dropped.
        pools.execute(new Runnable() {
            @SuppressLint("Range")
            @Override
            public void run() {
                try {
                    asyncLayoutInflater.inflate(layout, null, new GAsyncLayoutInflater.OnInflateFinishedListener() {
                        @Override
                        public void onInflateFinished(View v, int resid, ViewGroup parent) {
                            addPreInflateView(fragment.getName(), v);
                            InflateTimeLogTools.fragmentTimeLogTools("---preinflate-fragment----", System.currentTimeMillis(), fragment);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void addPreInflateView(String key, View preInflateView) {
        if (mContext == null) {
            return;
        }
        // A key seen for the first time gets a new stack holding this view.
        if (preInflateViewList.containsKey(key)) {
            preInflateViewList.get(key).push(preInflateView);
        } else {
            LinkedList<View> preInflateViewIs = new LinkedList<View>();
            preInflateViewIs.push(preInflateView);
            preInflateViewList.put(key, preInflateViewIs);
        }

    }

}
