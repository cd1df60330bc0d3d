/*
 * Runs a countdown tied to a LifecycleOwner and calls a TimeoutCallback on the main thread when
 * time runs out. start builds a counter, which starts counting in its constructor, stores it in
 * the static map under the owner and registers it as a lifecycle observer. pause moves it to
 * pauseMap and keeps the remaining seconds; when saveName is set, it also saves the seconds spent
 * today to MMKV, so a later counter with that name starts with less time. resume moves it back and
 * restarts the timer, and onDestroy removes it from both maps and drops the callback.
 */
package com.fenralia.app.newsmodule.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class AddIntegralCounter implements DefaultLifecycleObserver {
    public static final String SaveDay = "SaveDay";
    public static final String SaveTime = "SaveTime";
    /**
     * 视频超时间记录任务
     */
    public static final String VideoTask = "VideoTask";
    /**
     * A counter sits in map while counting and in pauseMap while paused; pause and resume move it
     * between the two.
     */
    private static final Map<Object, AddIntegralCounter> map = new HashMap<>();
    private static final Map<Object, AddIntegralCounter> pauseMap = new HashMap<>();
    /**
     * Shared by all counters and created lazily; the yyyy-MM-dd day string decides whether saved
     * time belongs to today.
     */
    private static SimpleDateFormat dateFormat;
    public long timeId=System.currentTimeMillis();
    private final Handler handler;
    private TimeoutCallback timeoutCallback;
    private int countDownTime;
    private String saveName;
    /**
     * 记录当前是否完成任务
     */
    private boolean isOver = false;
    /**
     * Reset each time counting starts; pause subtracts it from the current time to find the
     * seconds used in this run.
     */
    private long startTime;
    private static final int DEFAULT_TIME = 5;

    private AddIntegralCounter(int countDownTime, TimeoutCallback timeoutCallback, String saveName) {
        this.timeoutCallback = timeoutCallback;
        this.countDownTime = countDownTime;
        this.saveName = saveName;
        try {
            if (!TextUtils.isEmpty(saveName)) {
                // Time saved for today is subtracted: a 30-second task with 12 seconds saved
                // starts at 18. A saved day that is not today is ignored, and MMKV errors are
                // swallowed, which leaves the full time.
                String save = MMKV.mmkvWithID(saveName).getString(SaveDay, "");
                if(!TextUtils.isEmpty(save)) {
                    boolean equals = save.equals(getFormat().format(System.currentTimeMillis()));
                    if (equals) {
                        this.countDownTime -= MMKV.mmkvWithID(saveName).getInt(SaveTime, 0);
                    }
                }
            }
        } catch (Exception e) {

        }


        // The handler must exist before startCountTime posts to it; it runs the timeout on the
        // main looper.
        handler = new Handler(Looper.getMainLooper());
        startCountTime();
    }

    private SimpleDateFormat getFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return dateFormat;
    }

    private void startCountTime() {
        startTime = System.currentTimeMillis();
        try {
            // Clears earlier posts so only one timeout runnable is pending.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
        // Zero or negative time, for example when saved time already covers the task, still fires,
        // but through a post, so the callback runs later on the main looper rather than inside
        // this call.
        if (countDownTime <= 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isOver = true;
                    if (timeoutCallback != null) {
                        timeoutCallback.timeoutCallback();
                    }
                }
            });

        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isOver = true;
                    if (timeoutCallback != null) {
                        timeoutCallback.timeoutCallback();
                    }
                }
            }, countDownTime * 1000L);
        }

    }

    private void destroy() {
        // Clearing the callback first means a runnable that still runs finds nothing to call.
        timeoutCallback = null;
        removeMsg();
    }

    private void removeMsg() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    public static void start(LifecycleOwner lifecycleOwner, TimeoutCallback callback) {
        // Uses DEFAULT_TIME of 5 seconds and no saveName, so no time is saved between counters.
        start(lifecycleOwner, DEFAULT_TIME, callback, null);
    }

    public static void start(LifecycleOwner lifecycleOwner, TimeoutCallback callback, int countDownTime) {
        start(lifecycleOwner, callback, countDownTime, null);
    }

    public static void start(LifecycleOwner lifecycleOwner, TimeoutCallback callback, int countDownTime, String saveName) {
        start(lifecycleOwner, countDownTime, callback, saveName);
    }


    public static void start(LifecycleOwner lifecycleOwner, int countDownTime,
                             TimeoutCallback callback, String saveName) {
        AddIntegralCounter counter = new AddIntegralCounter(countDownTime, callback, saveName);
        // Replaces any counter already mapped for this owner.
        map.put(lifecycleOwner, counter);
        lifecycleOwner.getLifecycle().addObserver(counter);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        resume(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        pause(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        destroy(owner);
    }

    private static void resume(LifecycleOwner lifecycleOwner) {
        AddIntegralCounter adProgressPop = pauseMap.remove(lifecycleOwner);
        // Only paused counters resume. The first onResume after start finds nothing in pauseMap
        // and leaves the running countdown alone.
        if (adProgressPop == null) {
            return;
        }
        map.put(lifecycleOwner, adProgressPop);
        adProgressPop.removeMsg();
        // Restarts from the remaining countDownTime that pause stored.
        adProgressPop.startCountTime();
    }

    private static void pause(LifecycleOwner lifecycleOwner) {
        AddIntegralCounter adProgressPop = map.remove(lifecycleOwner);
        if (adProgressPop == null) {
            return;
        }

        //拿到这次记录的时间
        int time = (int) ((System.currentTimeMillis() - adProgressPop.startTime) / 1000);
        // time is whole seconds, truncated. A counter that starts at 18 and pauses after 7.9
        // seconds gets time 7 and countDown 11; an overrun is clamped to 0.
        int countDown = adProgressPop.countDownTime - time;
        if (countDown < 0) {
            countDown = 0;
        }

        /**
         * 如果
         * isOver为true代表已经完成任务了
         */
        try {
            // An unfinished task adds this run's seconds to any already saved today (12 saved plus
            // 7 gives 19); a value from an earlier day is replaced. Once the task is over,
            // everything stored under saveName is cleared.
            if (!adProgressPop.isOver && !TextUtils.isEmpty(adProgressPop.saveName)) {
                String today = adProgressPop.getFormat().format(System.currentTimeMillis());
                int saved = today.equals(MMKV.mmkvWithID(adProgressPop.saveName).getString(SaveDay, ""))
                        ? MMKV.mmkvWithID(adProgressPop.saveName).getInt(SaveTime, 0) : 0;
                MMKV.mmkvWithID(adProgressPop.saveName).putString(SaveDay, today);
                MMKV.mmkvWithID(adProgressPop.saveName).putInt(SaveTime, time + saved);
            } else if (!TextUtils.isEmpty(adProgressPop.saveName)) {
                MMKV.mmkvWithID(adProgressPop.saveName).clearAll();
            }
        } catch (Exception e) {

        }
        adProgressPop.removeMsg();
        // Keeps the remaining seconds on the counter so resume can continue from there.
        adProgressPop.countDownTime = countDown;
        pauseMap.put(lifecycleOwner, adProgressPop);
    }

    /**
     * Both maps are checked because the owner may be destroyed while counting or while paused.
     */
    private static void destroy(LifecycleOwner lifecycleOwner) {
        AddIntegralCounter adProgressPop = map.remove(lifecycleOwner);
        if (adProgressPop != null) {
            lifecycleOwner.getLifecycle().removeObserver(adProgressPop);
            adProgressPop.destroy();
        }
        adProgressPop = pauseMap.remove(lifecycleOwner);
        if (adProgressPop != null) {
            lifecycleOwner.getLifecycle().removeObserver(adProgressPop);
            adProgressPop.destroy();
        }
    }

    public interface TimeoutCallback {
        /**
         * 超时回调
         */
        void timeoutCallback();
    }
}
