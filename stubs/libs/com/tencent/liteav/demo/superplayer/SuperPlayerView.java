// Stand-in for the LiteAV SuperPlayer demo module: only its callback type is used (by the
// VideoPlayer stand-in, which reports full-screen changes and button taps through it).
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerView {
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();
        void onStopFullScreenPlay();
        void onClickFloatCloseBtn();
        void onClickSmallReturnBtn();
        void onStartFloatWindowPlay();
        /** view: the address now playing, for casting to a DLNA device. */
        void onDlnaDeviceListener(String view);
        void onSetUpListener();
    }
}
