// Stand-in for the Baidu speech (ASR) SDK: speech recognition is not rebuilt. "asr.start" is
// answered, on the main thread, by an "asr.finish" event whose params report that no speech was
// recognised ({"error":3,"sub_error":3101,"desc":...}); other commands are accepted silently.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {
    public static final String NO_SPEECH_PARAMS = "{\"error\":3,\"sub_error\":3101,\"desc\":\"no speech recognised\"}";
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(EventListener l) { if (l != null) listeners.addIfAbsent(l); }

    public void unregisterListener(EventListener l) { listeners.remove(l); }

    public void send(String name, String params, byte[] data, int offset, int length) {
        if (!"asr.start".equals(name)) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventListener l : listeners) l.onEvent("asr.finish", NO_SPEECH_PARAMS, null, 0, 0);
        });
    }
}
