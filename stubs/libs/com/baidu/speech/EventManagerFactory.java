// Stand-in for the Baidu speech (ASR) SDK: makes the (unavailable) recognizer.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) { return new EventManager(); }
}
