package com.fenralia.app.cloud.ijkplayersdk.video.inter;

import com.fenralia.app.cloud.ijkplayersdk.obj.AdItem;

/**
 * An ad shown by the player was clicked: its link, whether it is the pause ad, and the ad itself.
 */
public interface AdCliclkListenter {
    void OnAdCliclkListenter(String AdUrl, boolean isPause, AdItem adItem);
}
