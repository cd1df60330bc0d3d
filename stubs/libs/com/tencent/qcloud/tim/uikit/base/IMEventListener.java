// Stand-in for TUIKit's IM event listener: the IM manager calls these; both are empty by default.
package com.tencent.qcloud.tim.uikit.base;

public abstract class IMEventListener {
    /** The IM connection is up. */
    public void onConnected() { }

    /** This account logged in elsewhere and was taken offline. */
    public void onForceOffline() { }
}
