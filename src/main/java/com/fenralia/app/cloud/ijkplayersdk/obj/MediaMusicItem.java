package com.fenralia.app.cloud.ijkplayersdk.obj;

import java.io.Serializable;

/**
 * One entry of the audio player's play list: the stream url and its name.
 */
public class MediaMusicItem implements Serializable {
    public String url;
    public String audioName;

    /** The address the player opens. */
    public String getAddress() {
        return url;
    }
}
