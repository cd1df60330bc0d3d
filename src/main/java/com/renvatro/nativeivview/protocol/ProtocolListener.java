package com.renvatro.nativeivview.protocol;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

/**
 * Receives protocol messages either as plain text or as parsed video info.
 */
public interface ProtocolListener {
    /**
     * Process raw text
     * @param text raw text
     */
    void onText(String text);

    /**
     * Process video info
     * @param videoProtocolInfo video info
     */
    void onVideoInfo(VideoProtocolInfo videoProtocolInfo);
}
