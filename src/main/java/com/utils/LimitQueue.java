/*
 * Bounded FIFO guarded by its own lock: offer evicts the head once the size has reached the limit,
 * so with a limit of 10 the eleventh offer drops the first entry.
 */
package com.utils;

import java.util.LinkedList;

/**
 * 定长队列：超过上限时丢弃最早的元素。ActivityStrings 记录最近打开的页面类名（最后一个为当前页面）。
 */
public class LimitQueue<E> {

    public static final LimitQueue<String> ActivityStrings = new LimitQueue<>(10);

    private final int limit;
    private final LinkedList<E> queue = new LinkedList<>();

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    public synchronized void offer(E e) {
        if (queue.size() >= limit) {
            queue.poll();
        }
        queue.offer(e);
    }

    public synchronized boolean remove(E e) {
        // Removes the newest matching entry and leaves earlier duplicates in place.
        return queue.removeLastOccurrence(e);
    }

    public synchronized int size() {
        return queue.size();
    }

    public LinkedList<E> getQueue() {
        return queue;
    }
}
