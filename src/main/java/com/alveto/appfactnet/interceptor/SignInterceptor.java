/*
 * Adds default parameters and a signature to every request before it goes out. For a FormBody it
 * copies the fields into a new form, fills in defaults with addParam, and signs the sorted
 * parameters together with a timestamp, a random guid and AppfacNetSDK.Sign, sending the results
 * as headers. Any other request, with no body or a non-form body, is signed the same way from its
 * URL query. Its query is then rebuilt from the encoded parameters plus a sign value, and a
 * time-bucketed t value when Tsign.t_sign is 1. Non-form bodies are passed on as they are, and the
 * method is set again on the rebuilt request.
 */
package com.alveto.appfactnet.interceptor;

import android.text.TextUtils;

import com.alveto.appfactnet.basic.AppfacNetSDK;
import com.alveto.appfactnet.utils.Md5Encryption;
import com.fenralia.app.assembly.util.StringSort;
import com.alveto.appfactnet.utils.Tsign;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * OkHttp 签名拦截器
 */
public class SignInterceptor implements Interceptor {

    private static final String TAG = "SignInterceptor";

    /**
     * Static, so switching it changes every instance; when true, addParam adds a millisecond
     * random value and no_cache=yes to each request.
     */
    public static boolean devMod = false;//是否开发模式（开发模式接口添加随机参数与 no_cache，防止缓存）
    /**
     * Static; when not null it is added as the version_id parameter to any request that lacks one.
     */
    public static String version_id = null;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newRequestBuilder = request.newBuilder();
        RequestBody requestBody = request.body();

        FormBody.Builder newFormBody = null;
        if (requestBody != null) {
            Charset charset = Charset.forName("UTF-8");

            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }

            Map<String, String> map = new LinkedHashMap<>();
            // Only a FormBody gets its fields rebuilt. Encoded names and values go into the new
            // builder as they are, while the map keeps the decoded forms, and the decoded forms
            // are what gets signed.
            if (requestBody instanceof FormBody) {
                newFormBody = new FormBody.Builder();
                FormBody formBody = (FormBody) requestBody;
                for (int i = 0; i < formBody.size(); i++) {
                    newFormBody.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                    map.put(formBody.name(i), formBody.value(i));
                }

                // Adds each missing default to both the map and the new form, so the signed set
                // matches what is sent. The exception is the two tenant keys: when TenantId is
                // null they reach only the map.
                map = addParam(map, newFormBody);

                long currentTimeMillis = System.currentTimeMillis();

                String sortValues = StringSort.getMapSortKeyValue(StringSort.sortMap(map));

                // Whole seconds, for example 12345678 ms becomes 12345; the same value is signed
                // and sent in sign-timestamp.
                long sign_timestamp = currentTimeMillis / 1000;
                String sign_guid = "";
                // The guid is an MD5 of the milliseconds and a random UUID, with the device id
                // added when one is set, so each request gets a new value. It also goes out as
                // x-request-id.
                if (TextUtils.isEmpty(mCurrentDeviceId)) {
                    sign_guid = Md5Encryption.md5(currentTimeMillis + "" + UUID.randomUUID());
                } else {
                    sign_guid = Md5Encryption.md5(currentTimeMillis + "" + UUID.randomUUID() + mCurrentDeviceId);
                }
                // The signature input is the sorted parameter text, then "sign_timestamp=" with
                // the seconds, then the guid, then the SDK key, all joined with no separators.
                String signInput = sortValues + "sign_timestamp=" + sign_timestamp + "" + sign_guid + AppfacNetSDK.Sign;
                String md5 = Md5Encryption.md5(signInput);

                newRequestBuilder.addHeader("sign-timestamp", sign_timestamp + "");
                newRequestBuilder.addHeader("sign-guid", sign_guid);
                newRequestBuilder.addHeader("sign-re", md5);

                // Tenant headers are sent under both spellings, together with app_id, and only
                // when TenantId is set.
                if (AppfacNetSDK.TenantId != null) {
                    newRequestBuilder.addHeader("tenantid", AppfacNetSDK.TenantId);
                    newRequestBuilder.addHeader("tenantId", AppfacNetSDK.TenantId);
                    newRequestBuilder.addHeader("app_id", AppfacNetSDK.APP_ID_VALUE);
                }

                newRequestBuilder.addHeader("x-request-id", sign_guid);

            }
        }
        // Form requests keep this original URL string; only the branch below rewrites it.
        String jsonUrl = chain.request().url().toString();
        if (newFormBody == null) {


            // getUrlParams returns a LinkedHashMap, and addParam returns the same map it is given,
            // so the cast to HashMap holds and query order is kept.
            Map<String, String> stringStringMap = getUrlParams(chain.request().url().toString());

            HashMap<String, String> urlParams = (HashMap<String, String>) addParam(stringStringMap, null);

            String sortValues = StringSort.getMapSortKeyValue(StringSort.sortMap(urlParams));

            long currentTimeMillis = System.currentTimeMillis();

            long sign_timestamp = currentTimeMillis / 1000;
            // The guid here leaves out the device id, unlike the form branch.
            String sign_guid = Md5Encryption.md5(currentTimeMillis + "" + UUID.randomUUID());
            String signInput = sortValues + "sign_timestamp=" + sign_timestamp + "" + sign_guid + AppfacNetSDK.Sign;
            String md5 = Md5Encryption.md5(signInput);
            newRequestBuilder.addHeader("sign-timestamp", sign_timestamp + "");
            newRequestBuilder.addHeader("sign-guid", sign_guid);
            newRequestBuilder.addHeader("sign-re", md5);
            newRequestBuilder.addHeader("x-request-id", sign_guid);
            if (AppfacNetSDK.TenantId != null) {
                newRequestBuilder.addHeader("tenantid", AppfacNetSDK.TenantId);
                newRequestBuilder.addHeader("tenantId", AppfacNetSDK.TenantId);
                newRequestBuilder.addHeader("app_id", AppfacNetSDK.APP_ID_VALUE);

            }
            // The rebuilt query comes from the parameters after defaults, each name and value
            // percent-encoded.
            String params = parseMap2HTTPParam(encodeParams(urlParams));
            String query = new URL(jsonUrl).getQuery();
            jsonUrl = jsonUrl.replace(TextUtils.isEmpty(query) ? "" : query, "");

            jsonUrl = jsonUrl.replace("?", "");
            jsonUrl = jsonUrl + "?" + params;
            // sign comes from getSign and covers only the sorted parameters and the SDK key,
            // without the timestamp or guid used in the headers.
            jsonUrl = jsonUrl + "&" + "sign" + "=" + getSign(urlParams);

            // 追加 t = 对齐后的时间戳 + 完整链接的 md5
            if (Tsign.t_sign == 1) {
                // The hash is taken over the URL including sign but before t, and t is the
                // 5-second-aligned seconds followed by that hash.
                String url = Md5Encryption.md5(jsonUrl);
                jsonUrl = jsonUrl + "&" + "t" + "=" + getTime() + url;
            }

        }

        // Only form requests get a new body; all others keep the body they came with.
        RequestBody newRequestBody = newFormBody != null ? newFormBody.build() : chain.request().body();

        newRequestBuilder.method(chain.request().method(), newRequestBody);

        newRequestBuilder.url(jsonUrl);

        return chain.proceed(newRequestBuilder.build());
    }

    /**
     * 当前秒数向下取整到 5 的倍数
     *
     * @return
     */
    private long getTime() {
        // For example 12347 becomes 12345, and 12345 stays 12345.
        long current = System.currentTimeMillis() / 1000;
        long i = current % 5;
        if (i != 0) {
            current = current - i;
        }
        return current;
    }

    /**
     * Mixed into the guid only on the form branch; it is null when the no-argument constructor is
     * used.
     */
    public String mCurrentDeviceId;

    public SignInterceptor() {
    }

    /**
     * Keeps entry order; a null value stays null, which parseMap2HTTPParam skips unless
     * containEmptyKeyValue is set.
     */
    private Map<String, String> encodeParams(Map<String, String> params) {
        Map<String, String> encoded = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            encoded.put(encodeComponent(e.getKey()), e.getValue() == null ? null : encodeComponent(e.getValue()));
        }
        return encoded;
    }

    private String encodeComponent(String s) {
        try {
            // URLEncoder uses form encoding and turns spaces into '+', so they are changed to %20
            // for use in a query; for example "a b" becomes "a%20b". On any exception the raw text
            // is returned.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return s;
        }
    }

    private String decodeComponent(String s) {
        try {
            // URLDecoder also turns '+' into a space; on any exception the raw text is kept.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return s;
        }
    }

    /**
     * 现在请求时加上当前设备的id
     * 默认为null
     *
     * @param deviceId
     */
    public SignInterceptor(String deviceId) {
        mCurrentDeviceId = deviceId;
    }

    /**
     * Joins entries as key=value pairs separated by '&' in map order. Entries with empty or null
     * values are left out unless containEmptyKeyValue is true, and a null or empty map gives "".
     */
    public String parseMap2HTTPParam(Map<String, String> params) {
        String paramsString = "";
        if (params != null && (!params.isEmpty())) {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            Iterator<Map.Entry<String, String>> newListesIterator = entrySet.iterator();
            while (newListesIterator.hasNext()) {
                Map.Entry<String, String> element = newListesIterator.next();
                if (TextUtils.isEmpty(element.getValue()) && !containEmptyKeyValue) {

                } else {
                    if (TextUtils.isEmpty(element.getValue())) {
                        paramsString = paramsString + element.getKey() + "=" + element.getValue();
                    } else {
                        paramsString = paramsString + element.getKey() + "=" + element.getValue();
                    }
                    if (newListesIterator.hasNext()) {
                        paramsString = paramsString + "&";
                    }
                }
            }
        }
        return paramsString;
    }

    /**
     * 添加默认参数
     *
     * @param map
     * @param newFormBody
     */
    public Map<String, String> addParam(Map<String, String> map, FormBody.Builder newFormBody) {
        // Each default is added only when its key is missing, so values the caller already sent
        // win. The map is changed in place and returned, and the form gets the same additions when
        // a builder is given.
        if (!map.containsKey("api_version")) {
            map.put("api_version", AppfacNetSDK.HTTPInterfaceVersion);
            if (newFormBody != null)
                newFormBody.add("api_version", AppfacNetSDK.HTTPInterfaceVersion);
        }
        if (!map.containsKey("tenantid")) {
            map.put("tenantid", AppfacNetSDK.TenantId);
            if (newFormBody != null && AppfacNetSDK.TenantId != null)
                newFormBody.add("tenantid", AppfacNetSDK.TenantId);
        }
        if (!map.containsKey("tenantId")) {
            map.put("tenantId", AppfacNetSDK.TenantId);
            if (newFormBody != null && AppfacNetSDK.TenantId != null)
                newFormBody.add("tenantId", AppfacNetSDK.TenantId);
        }

        if (!map.containsKey("client")) {
            map.put("client", "android");
            if (newFormBody != null)
                newFormBody.add("client", "android");
        }
        //默认加上appid
        if (!map.containsKey("cms_app_id")) {
            map.put("cms_app_id", AppfacNetSDK.Cms_App_Id);
            if (newFormBody != null)
                newFormBody.add("cms_app_id", AppfacNetSDK.Cms_App_Id);
        }
        //默认app_id
        if (!map.containsKey("app_id")) {
            map.put("app_id", AppfacNetSDK.APP_ID_VALUE);
            if (newFormBody != null)
                newFormBody.add("app_id", AppfacNetSDK.APP_ID_VALUE);
        }

        if (!map.containsKey("app_version")) {
            map.put("app_version", AppfacNetSDK.APP_VERSION_CODE);
            if (newFormBody != null)
                newFormBody.add("app_version", AppfacNetSDK.APP_VERSION_CODE);
        }

        // The language parameter is added only when AppfacNetSDK.IsBirdLanguage is set.
        if (AppfacNetSDK.IsBirdLanguage) {
            if (!map.containsKey("language")) {
                map.put("language", AppfacNetSDK.API_LANGUAGE);
                if (newFormBody != null) {
                    // addEncoded sends the value without further encoding, unlike add used for
                    // most defaults above.
                    newFormBody.addEncoded("language", AppfacNetSDK.API_LANGUAGE);
                }
            }
        }


        if (devMod) {
            if (!map.containsKey("mcloud_appfacapi_random")) {
                String random = System.currentTimeMillis() + "";
                map.put("mcloud_appfacapi_random", random);
                if (newFormBody != null)
                    newFormBody.addEncoded("mcloud_appfacapi_random", random);
            }
            if (!map.containsKey("no_cache")) {
                map.put("no_cache", "yes");
                if (newFormBody != null)
                    newFormBody.addEncoded("no_cache", "yes");
            }
        }
        // version_id is added only when the static field is set and the key is not already
        // present.
        if (version_id != null && !map.containsKey("version_id")) {
            map.put("version_id", version_id);
            if (newFormBody != null)
                newFormBody.addEncoded("version_id", version_id);
        }

        //附加其他签名参数
        Iterator<Map.Entry<String, String>> iterator = AppfacNetSDK.OtherMfsignArgs.entrySet().iterator();
        // The extra signing arguments come last and are also added only when missing, so a
        // built-in default above takes precedence over an entry with the same key.
        while (iterator != null && iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            if (!map.containsKey(next.getKey())) {
                map.put(next.getKey(), next.getValue());
                if (newFormBody != null)
                    newFormBody.add(next.getKey(), next.getValue());
            }
        }


        return map;
    }

    /**
     * 获取参数签名
     *
     * @param params
     * @return
     */
    public String getSign(Map<String, String> params) {
        // Uses no timestamp or guid, so the same parameters always give the same value.
        long currentTimeMillis = System.currentTimeMillis();

        String sortValues = StringSort.getMapSortKeyValue(StringSort.sortMap(params));

        String signInput = sortValues + "";
        signInput = signInput + AppfacNetSDK.Sign;
        return Md5Encryption.md5(signInput);
    }

    /**
     * When false, parameters with empty values are dropped both when the URL is parsed and when
     * the query is rebuilt.
     */
    public boolean containEmptyKeyValue = false;

    /**
     * 将URL的参数解析成Map对象
     *
     * @param url URL地址
     * @return
     */
    public HashMap<String, String> getUrlParams(String url) {
        HashMap<String, String> map = new LinkedHashMap<String, String>();//保持参数顺序
        if (url == null || url.equals("") || (!url.contains("?"))) {
            return map;
        }
        String[] arrSplit = null;

        // Everything after the first '?' is treated as the query.
        String strUrlParam = url.substring(url.indexOf("?") + 1, url.length());

        //每个键值为一组
        //解析出键值
        if (strUrlParam.contains("&")) {
            arrSplit = strUrlParam.split("&");
            for (String strSplit : arrSplit) {
                if (!TextUtils.isEmpty(strSplit)) {
                    // Splits at the first '=', so values may contain '='; for example "a=1&b=x=y"
                    // gives a=1 and b=x=y, both decoded.
                    int iIndexOfEqualSymbol = strSplit.indexOf("=");
                    if (iIndexOfEqualSymbol != -1) {
                        String name = decodeComponent(strSplit.substring(0, iIndexOfEqualSymbol));
                        String value = decodeComponent(strSplit.substring(iIndexOfEqualSymbol + 1, strSplit.length()));
                        if (TextUtils.isEmpty(value) && !containEmptyKeyValue) {

                        } else {
                            //解析出键值
                            map.put(name, value);
                        }
                    } else {
                        // A bare key such as "flag" is kept with an empty value only when
                        // containEmptyKeyValue is true.
                        if (containEmptyKeyValue)
                            map.put(decodeComponent(strSplit), "");
                    }
                }
            }
        } else {
            // The single-parameter branch follows the same rules; a URL ending in a lone '?' gives
            // an empty map.
            int iIndexOfEqualSymbol = strUrlParam.indexOf("=");
            if (TextUtils.isEmpty(strUrlParam)) {
                return map;
            }
            if (iIndexOfEqualSymbol != -1) {
                String name = decodeComponent(strUrlParam.substring(0, iIndexOfEqualSymbol));
                String value = decodeComponent(strUrlParam.substring(iIndexOfEqualSymbol + 1, strUrlParam.length()));
                if (TextUtils.isEmpty(value)) {
                    if (containEmptyKeyValue)
                        map.put(name, value);
                } else {
                    //解析出键值
                    map.put(name, value);
                }
            } else {
                if (containEmptyKeyValue)
                    map.put(decodeComponent(strUrlParam), "");
            }
        }

        return map;
    }
}
