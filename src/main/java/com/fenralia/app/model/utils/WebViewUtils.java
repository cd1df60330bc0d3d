package com.fenralia.app.model.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.user.model.UserInfo;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of the links the app's web pages open, and what they ask of the app:
 * <ul>
 * <li>needToken: 0 the page needs no login, 1 it needs the user logged in before it opens, 2 it
 * opens at once and asks for the login later (delayed login);</li>
 * <li>the delayed-login mark (R.string.noLogin = true): the page wants the user to log in now;
 * with R.string.refreshCurrentPage = true the page that asked is shown again after the login;</li>
 * <li>share_title, share_summary, share_logo: what sharing the page shows.</li>
 * </ul>
 */
public class WebViewUtils {
    public static final String NEED_TOKEN = "needToken";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_SUMMARY = "share_summary";
    public static final String SHARE_LOGO = "share_logo";

    /** The link's parameters, values URL-decoded; an empty map for a link without any. */
    public static HashMap<String, String> getUrlParms(String url) {
        return getUrlParms(url, 1);
    }

    /**
     * The link's parameters. decode 0 keeps each value as the link writes it, so that the link can be
     * built again from the map (parseMap2HTTPParam) without encoding anything twice.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <V> HashMap<String, V> getUrlParms(String url, int decode) {
        HashMap params = new HashMap();
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return params;
        }
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("[&?]")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            if (decode != 0) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    // a stray '%' keeps the value as written
                }
            }
            params.put(key, value);
        }
        return params;
    }

    /** A second '?' in a link starts no new query: "a?b=1?c=2" becomes "a?b=1&c=2". */
    public static String replaceDoubleQuesMark(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int first = url.indexOf('?');
        if (first < 0) {
            return url;
        }
        return url.substring(0, first + 1) + url.substring(first + 1).replace('?', '&');
    }

    /** The link's needToken (0, 1 or 2); 0 when it has none or it is no number. */
    public static int getNeedTokenTag(String url) {
        String value = getUrlParms(url).get(NEED_TOKEN);
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether the link asks for the delayed login now: it carries the delayed-login mark and the user
     * is not logged in. tokenTag is the needToken of the page that opened it; a page that needs no
     * login (0) asks for none.
     */
    public static boolean judgeDelayLoginParam(Context context, int tokenTag, Map<String, ?> params) {
        if (context == null || params == null || tokenTag == 0 || UserInfo.isLogin(context)) {
            return false;
        }
        return "true".equals(String.valueOf(params.get(context.getString(R.string.noLogin))));
    }

    /** judgeDelayLoginParam, and the page that asked is to be shown again after the login. */
    public static boolean judgeDelayLoginParamAndRefresh(Context context, int tokenTag, Map<String, ?> params) {
        return judgeDelayLoginParam(context, tokenTag, params)
                && "true".equals(String.valueOf(params.get(context.getString(R.string.refreshCurrentPage))));
    }

    public static String getAppShareTitle(String url) {
        return getUrlParms(url).get(SHARE_TITLE);
    }

    public static String getAppShareSummary(String url) {
        return getUrlParms(url).get(SHARE_SUMMARY);
    }

    public static String getAppShareLogo(String url) {
        return getUrlParms(url).get(SHARE_LOGO);
    }

    /** whether the link sets the share title */
    public static boolean conatinARG4(String url) {
        return getUrlParms(url).containsKey(SHARE_TITLE);
    }

    /** whether the link sets the share summary */
    public static boolean conatinARG5(String url) {
        return getUrlParms(url).containsKey(SHARE_SUMMARY);
    }

    /** whether the link sets the share picture */
    public static boolean conatinARG6(String url) {
        return getUrlParms(url).containsKey(SHARE_LOGO);
    }
}
