package com.renvatro.nativeivview.widget.controllerview;

import com.renvatro.comment.IVViewError;
import com.renvatro.comment.model.PlayerCtrlInfo;
import com.renvatro.comment.model.VideoFragment;

/**
 * What NativeIVView tells its player controller about playback; each controller theme shows it
 * in its own way.
 */
public interface ControllerView2 {

    void onPlayerCtrlInfo(PlayerCtrlInfo playerCtrlInfo);

    void onCurrentVideoFragment(VideoFragment videoFragment);

    /**
     * The player is ready.
     */
    void onReady();

    void onPlay();

    void onPause();

    void onEnd();

    /**
     * Nothing plays: the controller stops its own timers.
     */
    void onIdle();

    void onBuffer();

    void onBufferEnd();

    void onError(IVViewError error);

    /**
     * Playback enters an interactive event.
     */
    void onEventIn();

    void onEventOut();

    /**
     * A component paused the video (true) or let it go on (false).
     */
    void onPassivePauseIn(boolean passivePause);

    void onResolution(int resolution);

    void onSpeed(float speed);

    void onVolume(float volume);
}
