// Stand-in for the LiteAV SuperPlayer demo module: playback events of VideoPlayer (index = the
// playing media object); override the ones needed.
package com.tencent.liteav.demo.superplayer.ui.videoPlay;

public class VideoPlayerListenerImpl {
    public void onPrepared(int index) { }

    public void onpause(int index) { }

    public void oncomplete(int index) { }

    public void ontoggleFullScreen(int index, boolean isFull) { }
}
