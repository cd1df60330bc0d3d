package com.fenralia.app.model.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.user.model.UserInfo;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters the app adds to the link of a web page it opens: always the tenant and the client
 * (getContract), and for a logged-in user also who it is (getContractUserInfoUrl), so the page can
 * act for that user. A parameter the link already carries is not added again.
 */
public class WebUrlContractParam {

    public static String getContract(String url, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("tenantid", context == null ? null : context.getString(R.string.tenantid));
        params.put("client", "android");
        return append(url, params);
    }

    public static String getContractUserInfoUrl(UserInfo user, String url, Context context) {
        String contract = getContract(url, context);
        if (user == null || !user.isLogin()) {
            return contract;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userid", user.getUserid());
        params.put("access_token", user.getAccess_token());
        return append(contract, params);
    }

    /** "k1=v1&k2=v2" of the entries that have a value, in the map's order. */
    public static String parseMap2HTTPParam(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        Iterator<? extends Map.Entry<String, ?>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ?> e = it.next();
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String append(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> present = WebViewUtils.getUrlParms(url, 0);
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        StringBuilder sb = new StringBuilder(hash < 0 ? url : url.substring(0, hash));
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (TextUtils.isEmpty(e.getValue()) || present.containsKey(e.getKey())) {
                continue;
            }
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=');
            try {
                sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (Exception ex) {
                sb.append(e.getValue());
            }
        }
        return sb.append(fragment).toString();
    }
}
