// Stand-in for the Stonesun analytics agent: only its debug switch is called.
package com.stonesun.android;

public class MAgent {
    public static boolean debug;

    public static void setDebugMode(boolean on) { debug = on; }
}
