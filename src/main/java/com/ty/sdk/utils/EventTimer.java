/*
 * Keeps open start times and the last durations in two maps under one lock. It measures with
 * elapsedRealtime, so wall-clock changes do not affect results.
 */
package com.ty.sdk.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 按事件名计时（毫秒）：start 记开始，stop 记结束，getDuration 取最近一次的时长。
 */
public class EventTimer {
    private final Map<String, Long> starts = new HashMap<>();
    private final Map<String, Long> durations = new HashMap<>();

    public synchronized void start(String key) {
        starts.put(key, SystemClock.elapsedRealtime());
    }

    public synchronized void stop(String key) {
        Long start = starts.remove(key);
        // A stop without a matching start records 0; a start at 1000 ms and a stop at 1450 ms
        // store 450.
        durations.put(key, start == null ? 0L : SystemClock.elapsedRealtime() - start);
    }

    public synchronized long getDuration(String key) {
        Long d = durations.get(key);
        return d == null ? 0 : d;
    }
}
