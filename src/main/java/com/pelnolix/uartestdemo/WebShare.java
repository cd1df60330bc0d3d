/*
 * Bridges the news SDK's share hook to the app's social-share control. showShare parses the SDK's
 * JSON text and builds a SocialShareInfo from its uri, tt, text and img fields. It then dispatches
 * on shareType to SocialShareControl.share with a numeric channel code.
 */
package com.pelnolix.uartestdemo;

import android.app.Activity;
import android.content.Context;

import com.fenralia.app.share.SocialShareControl;
import com.fenralia.app.share.SocialShareInfo;
import com.stonesun.newssdk.sharesdk.NewsSDKShare;

import org.json.JSONException;
import org.json.JSONObject;

public class WebShare extends NewsSDKShare {
    /**
     * Optional. When it is null, showShare uses the passed Context instead if that is an Activity.
     */
    Activity activity;
    public WebShare(){

    }
    public WebShare(Activity activity){
        this.activity = activity;
    }

    @Override
    public void showShare(String text, Context context) {


        try {
            JSONObject jsonObject = new JSONObject(text);
            // optString returns an empty string for absent keys, so missing fields become empty
            // share fields. Only text that is not valid JSON reaches the catch.
            String shareType_ = jsonObject.optString("shareType");
            String url = jsonObject.optString("uri");
            String titleText = jsonObject.optString("tt");
            String introText = jsonObject.optString("text");
            String img = jsonObject.optString("img");

            SocialShareInfo shareInfo = new SocialShareInfo(url,titleText,introText,img);
            // The constructor's Activity wins; otherwise the Context is used when it is an
            // Activity, and otherwise null is passed on.
            Activity activity = this.activity != null ? this.activity : (context instanceof Activity ? (Activity) context : null);
            // An unknown or missing shareType matches no branch, and nothing is shared. The codes
            // 11, 12, 15 and 1 are passed through unchanged.
            if (shareType_.equals("Wechat")) {
                SocialShareControl.share(activity,11, shareInfo);

            } else if (shareType_.equals("WechatMoments")) {
                SocialShareControl.share(activity,12, shareInfo);

            } else if (shareType_.equals("SinaWeibo")) {
                SocialShareControl.share(activity,15, shareInfo);

            } else if (shareType_.equals("QQ")) {
                SocialShareControl.share(activity, 1, shareInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
