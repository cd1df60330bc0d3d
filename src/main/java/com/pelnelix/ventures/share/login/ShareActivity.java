package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stands in for the share SDK's relay activity: it takes "type" (platform), "share_type" (1 link,
 * 3 picture) and "share_param". The platform SDKs are not part of this build, so the share is
 * reported to the registered listener as failed and the activity closes. WeChat (11, 12) answers the
 * app itself, through its WeChat callback (WXCallbackActivity), which reports a failed share.
 */
public class ShareActivity extends Activity {
    private static LoginUtil.LoginListener loginListener;

    public static void setLoginListener(LoginUtil.LoginListener listener) {
        loginListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        LoginUtil.LoginListener listener = loginListener;
        if (type == 11 || type == 12) {
            com.fenralia.app.share.SocialShareControl.shareError(com.fenralia.app.share.SocialShareControl.platform, "分享失败");
        } else if (listener != null) {
            listener.onError(type, LoginUtil.UNAVAILABLE);
        }
        finish();
    }
}
