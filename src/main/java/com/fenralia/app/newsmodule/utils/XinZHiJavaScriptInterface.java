/*
 * On each call from page script it builds a JSON string from the latitude, longitude and location
 * kept in the app's static global config. Null values become empty strings, so the page gets all
 * three keys every time.
 */
package com.fenralia.app.newsmodule.utils;

import android.webkit.JavascriptInterface;

import com.baidu.location.BDLocation;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气详情页（心知天气 H5，注入名 "xin_zhi"）取本机最近的定位：
 * {"latitude":"..","longitude":"..","city":".."}，没有定位时各项为空串。
 */
public class XinZHiJavaScriptInterface {

    @JavascriptInterface
    public String getLocation() {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", AppFactoryGlobalConfig.latitude == null ? "" : AppFactoryGlobalConfig.latitude);
            json.put("longitude", AppFactoryGlobalConfig.longitude == null ? "" : AppFactoryGlobalConfig.longitude);
            BDLocation location = AppFactoryGlobalConfig.location;
            // The city comes from the stored location object; when no location exists yet, the
            // city is empty as well.
            String city = location == null ? null : location.getCity();
            json.put("city", city == null ? "" : city);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
