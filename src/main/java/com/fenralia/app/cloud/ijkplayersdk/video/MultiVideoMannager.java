package com.fenralia.app.cloud.ijkplayersdk.video;

/**
 * What the news lists' one inline player (MultiVideoPlayer) is doing, shared by the lists: whether
 * it plays, whether the user paused it by hand (then a page coming back does not start it again),
 * whether its page is hidden, and the address it plays.
 */
public class MultiVideoMannager {
    private static final MultiVideoMannager INSTANCE = new MultiVideoMannager();

    public boolean isHandPause;
    public boolean isHiden;
    private boolean isPlay;
    String currentUrl;

    public static MultiVideoMannager getInstace() {
        return INSTANCE;
    }

    /** A new play clears the hand pause and the hidden mark. */
    public void setIsPlay(boolean play) {
        isPlay = play;
        if (play) {
            isHandPause = false;
            isHiden = false;
        }
    }

    public boolean isPlay() {
        return isPlay;
    }
}
