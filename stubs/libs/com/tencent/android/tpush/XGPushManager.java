// Stand-in for the Tencent XG/TPNS push SDK: push is not rebuilt; it registers nothing.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {
    /** Extra under which a launching intent may carry the push's custom content (JSON). */
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    /** The custom content the intent carries, or "" when it carries none. */
    public static String getCustomContentFromIntent(Context context, Intent intent) {
        String s = intent == null ? null : intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        return s == null ? "" : s;
    }
}
