// Stand-in for the Stonesun news SDK (share hook the app registers).
package com.stonesun.newssdk.sharesdk;

import android.content.Context;

public abstract class NewsSDKShare {
    /** text: the article's share JSON. */
    public abstract void showShare(String text, Context context);
}
