// Stand-in for the RichAuth one-click login SDK (log helper).
package com.rich.oauth.util;

import android.util.Log;

public class RichLogUtil {
    public static void e(String msg) { Log.e("RichAuth", String.valueOf(msg)); }
}
