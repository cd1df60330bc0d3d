package com.fenralia.app.newsmodule.fragment.webview;

import com.fenralia.app.model.utils.WebUrlContractParam;
import com.fenralia.app.model.utils.WebViewUtils;

import java.util.Map;

/**
 * Takes a link's query apart and puts it back together, for rewriting the parameters of a payment
 * page (WebViewFragment.checkWeiMeng).
 */
public class AnalysisURLUti {

    /** The link's parameters; decode URL-decodes their values. */
    public static Map<String, Object> getUrlParam(String url, boolean decode) {
        return WebViewUtils.getUrlParms(url, decode ? 1 : 0);
    }

    /** "k1=v1&k2=v2" of the parameters. */
    public static String insertParam(Map<String, ?> params) {
        return WebUrlContractParam.parseMap2HTTPParam(params);
    }
}
