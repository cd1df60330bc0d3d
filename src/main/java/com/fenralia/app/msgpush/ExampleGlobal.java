package com.fenralia.app.msgpush;

/**
 * What the push service told the app about this device. platformToken is the vendor channel's
 * token; it stays empty while no vendor channel registers (none does in this build).
 */
public class ExampleGlobal {
    public static String platformToken = "";
}
