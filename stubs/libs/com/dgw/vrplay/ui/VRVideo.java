// Stand-in for the dgw VR player's playlist entry.
package com.dgw.vrplay.ui;

import android.net.Uri;

public class VRVideo {
    public final String title;
    public final Uri uri;
    public final boolean isLive;

    public VRVideo(String title, Uri uri, boolean isLive) { this.title = title; this.uri = uri; this.isLive = isLive; }
}
