/*
 * Sends statistics by starting StatisticService with an Intent whose "type" extra gives the kind.
 * Start and first-open reports go out at once and carry no data. Clicks collect in one static
 * buffer shared by all callers, and they go out as a single batch once five have gathered.
 */
package com.fenralia.app.reslib.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.fenralia.app.reslib.service.statistic.StatisticService;

import java.util.ArrayList;

/**
 * 统计入口：交给 StatisticService（type 1 启动，2 激活/首次打开，3 点击）。
 * 点击先攒在缓冲里，攒够 CLICK_BUFFER_SIZE 条一起上报。
 */
public class StatisticUtil {
    public static final int CLICK_BUFFER_SIZE = 5;
    /**
     * Callers on any thread share this buffer, and it is only read or changed while its own lock
     * is held.
     */
    private static final ArrayList<Parcelable> clickBuffer = new ArrayList<>();

    public static void callStartStatistic(Context context) {
        send(context, 1, null);
    }

    public static void callFirstOpenStatistic(Context context) {
        send(context, 2, null);
    }

    public static void addClickBuffer(Context context, Parcelable item) {
        ArrayList<Parcelable> full = null;
        synchronized (clickBuffer) {
            clickBuffer.add(item);
            if (clickBuffer.size() >= CLICK_BUFFER_SIZE) {
                // The batch is copied and the buffer emptied inside the lock. No two callers can
                // send the same items, and the service start below runs outside the lock.
                full = new ArrayList<>(clickBuffer);
                clickBuffer.clear();
            }
        }
        // Only the caller whose item filled the buffer sends. With five slots, the fifth click
        // sends clicks one to five and leaves the buffer empty.
        if (full != null) send(context, 3, full);
    }

    private static void send(Context context, int type, ArrayList<Parcelable> data) {
        try {
            Intent intent = new Intent(context, StatisticService.class);
            intent.putExtra("type", type);
            if (data != null) intent.putParcelableArrayListExtra("data", data);
            context.startService(intent);
        } catch (Exception e) {
            // 后台限制启动服务时不统计
        }
    }
}
