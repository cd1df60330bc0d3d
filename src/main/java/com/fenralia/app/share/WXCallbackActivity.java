/*
 * Receives WeChat SDK callbacks for login and sharing and passes them on to the rest of the app.
 * onCreate reuses the IWXAPI held by LoginActivity or creates one from LoginConstant.WX_APP_ID,
 * which initAppKey fills in. handleIntent then calls back onReq or onResp. onResp sends auth
 * results to LoginActivity and share results to SocialShareControl, then closes the activity.
 */
package com.fenralia.app.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.share.wxapi.WXEntryActivity;
import com.pelnelix.ventures.tools.GsonUtil;

/**
 * 微信登录与分享回调
 */
public class WXCallbackActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new instance is created only when LoginActivity holds none.
        api = LoginActivity.getApi();
        if (api == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(this,
                    LoginConstant.WX_APP_ID, false);
        }

        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent when this activity is reused, so
        // handleIntent sees the latest callback.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            // Messages with no ext info are ignored.
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: // 从微信打开消息
                // Other request types are ignored. Unlike onResp, onReq never finishes the
                // activity.
                if (baseReq instanceof ShowMessageFromWX.Req) {
                    String extInfo = ((ShowMessageFromWX.Req) baseReq).message.messageExt;
                    if (TextUtils.isEmpty(extInfo)) {
                        return;
                    }
                    handleExtInfo(extInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The whole response is logged as JSON before dispatch.
        Log.i(TAG, GsonUtil.gson.toJson(baseResp));
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: // 授权登录
                // These responses are SendAuth.Resp; the auth code and error code go to
                // LoginActivity.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                LoginActivity.setWxLoginMessage(resp.code, baseResp.errCode);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: // 分享
                Log.i(TAG, "微信分享回调了22222");
                // Only ERR_OK counts as success. Any other code, a user cancel included, is
                // reported as an error, never as a cancel, under the last platform set by share.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // No data map is passed on here, so share listeners receive null.
                    SocialShareControl.shareSuccess(SocialShareControl.platform, null);
                } else {
                    SocialShareControl.shareError(SocialShareControl.platform, "分享失败");
                }
                break;
        }
        // Every response closes this activity, including types that match no case.
        finish();
    }

    private void handleExtInfo(String extInfo) {
    }

    private void appRunning(String extInfo) {

    }

    private void appNotRun(String extInfo) {

    }
}
