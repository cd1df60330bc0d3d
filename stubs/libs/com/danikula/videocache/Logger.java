// Stand-in for danikula AndroidVideoCache: its debug-log switch.
package com.danikula.videocache;

public class Logger {
    static volatile boolean debug;

    public static void setDebug(boolean on) { debug = on; }

    static void d(String msg) { if (debug) android.util.Log.d("VideoCache", msg); }
}
