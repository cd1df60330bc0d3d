/*
 * Schedules delayed messages on a main-thread Handler and keeps a map from each message's what to
 * its schedule time, delay and payload. Scheduling the same what again cancels the earlier message
 * and replaces its entry. cancelMessage and cancelAll drop both the queued message and its entry.
 * When a message arrives, its entry is removed and onMessageExpired is called with it.
 */
package com.renvatro.nativeivview.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MessageDelayHelper {

    private Map<Integer, PendingMessage> pendingMessages = new HashMap<>();

    /**
     * Bound to the main looper, so onMessageExpired always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any other queued copies of the same what are cleared before the expiry is reported.
            removeMessages(msg.what);
            pendingMessages.remove(msg.what);
            onMessageExpired(msg);
        }
    };

    public void cancelAll() {

        if (handler != null) {
            // Only whats recorded in the map are removed from the queue.
            for (Integer what : pendingMessages.keySet()) {
                handler.removeMessages(what);
            }
            pendingMessages.clear();

            LogUtils.d("HandlerHelper", new Gson().toJson(pendingMessages));
        }
    }

    public void cancelMessage(int msgWhat) {

        if (handler != null) {
            pendingMessages.remove(msgWhat);
            handler.removeMessages(msgWhat);

            LogUtils.d("HandlerHelper", new Gson().toJson(pendingMessages));
        }
    }

    public void scheduleDelayed(int msgWhat, long delayMs) {

        if (handler != null) {
            PendingMessage pendingMessage = new PendingMessage();
            pendingMessage.timestamp = System.currentTimeMillis();
            pendingMessage.delay = delayMs;
            pendingMessages.put(msgWhat, pendingMessage);

            handler.removeMessages(msgWhat);
            handler.sendEmptyMessageDelayed(msgWhat, delayMs);

            LogUtils.d("HandlerHelper", new Gson().toJson(pendingMessages));
        }
    }

    /**
     * Public and non-final, so a subclass can override it to act on expiry; here it only logs the
     * remaining map.
     */
    public void onMessageExpired(Message message) {

        LogUtils.d("HandlerHelper", new Gson().toJson(pendingMessages));
    }

    public void scheduleMessage(Message msg, long delayMs) {

        if (handler != null) {
            PendingMessage pendingMessage = new PendingMessage();
            pendingMessage.timestamp = System.currentTimeMillis();
            pendingMessage.delay = delayMs;
            // msg.obj is stored with the timing, so the logged map also shows the payload.
            pendingMessage.payload = msg.obj;
            pendingMessages.put(msg.what, pendingMessage);

            handler.removeMessages(msg.what);
            handler.sendMessageDelayed(msg, delayMs);

            LogUtils.d("HandlerHelper", new Gson().toJson(pendingMessages));
        }
    }

    public class PendingMessage {

        long timestamp;
        long delay;
        Object payload;
    }
}
