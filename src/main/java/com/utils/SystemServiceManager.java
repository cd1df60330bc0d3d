/*
 * Fetches the connectivity service through the application context and returns null rather than
 * propagating any exception.
 */
package com.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class SystemServiceManager {

    public static ConnectivityManager getConnectivityManager(Context context) {
        try {
            return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception ignored) {

        }
        return null;
    }
}
