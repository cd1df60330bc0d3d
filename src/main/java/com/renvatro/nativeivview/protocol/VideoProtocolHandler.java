/*
 * Parses each received message as JSON into a VideoProtocolInfo with Gson and hands the result to
 * handleVideoInfo. Malformed JSON throws out of onMessage before the subclass is called, and a
 * null message reaches handleVideoInfo as null.
 */
package com.renvatro.nativeivview.protocol;

import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.google.gson.Gson;

public abstract class VideoProtocolHandler extends BaseProtocolHandler{
    @Override
    protected void onMessage(final String message) {
        VideoProtocolInfo videoProtocolInfo = new Gson().fromJson(message, VideoProtocolInfo.class);
        handleVideoInfo(videoProtocolInfo);
    }

    protected abstract void handleVideoInfo(VideoProtocolInfo videoProtocolInfo);
}
