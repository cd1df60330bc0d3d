/*
 * Signs each outgoing OkHttp request before passing it on. Form bodies are rebuilt with the same
 * fields, while other requests, including non-form bodies, take their parameters from the URL
 * query. In both cases addParam fills in missing tenantid, app_mode and signature values, and the
 * parameters are sorted and concatenated. An MD5 over that text, the timestamp in seconds, a
 * random guid and Sign is sent in the sign-timestamp, sign-guid and sign-re headers. On the query
 * path the URL's query is also rewritten from the completed, URL-encoded map.
 */
package com.elrevan.daily.http;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import com.alveto.appfactnet.utils.Md5Encryption;

/**
 * 签名拦截器
 *
 */
public class SignInterceptor implements Interceptor {
    /**
     * Appended last to the hashed text; it is static, so every instance signs with the same value.
     */
    public static String Sign = "YOUR_SIGN_SECRET";

    public static String SignatureKEY = "signature";
    public static String AppModeKEY = "app_mode";
    public static String TenantIdKEY = "tenantid";
    public static String TenantId = "YOUR_TENANT_ID";
    /**
     * When true, empty values and keys without '=' are kept while parsing the URL and when
     * rebuilding the query; false drops them.
     */
    public boolean containEmptyKeyValue = false;

    /**
     * Mixed into the guid only on the form path; a null or empty id leaves the guid based on time
     * and a UUID alone.
     */
    public String mCurrentDeviceId;

    public SignInterceptor() {
    }

    public SignInterceptor(String deviceId) {
        mCurrentDeviceId = deviceId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();
        RequestBody newbody = null;
        RequestBody body = chain.request().body();//得到请求体
        if (body != null) {
            Buffer requestBuffer = new Buffer();
            body.writeTo(requestBuffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType type = body.contentType();
            if (type != null) {
                charset = type.charset(charset);
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            if (body instanceof FormBody) {

                FormBody.Builder formBuilder = new FormBody.Builder();
                final FormBody formBody = (FormBody) body;
                // Encoded names and values go into the new builder via addEncoded so they are not
                // encoded twice, while decoded ones go into params, so the signature covers
                // decoded text.
                for (int i = 0; i < formBody.size(); i++) {
                    formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                    params.put(formBody.name(i), formBody.value(i));
                }
                // Defaults are added to both the map and the builder, which keeps the signed
                // fields and the sent fields the same.
                Map<String, String> param = addParam(params, formBuilder);

                final long date = System.currentTimeMillis();
                // Pairs are joined key then value with no separators, so {b=2, a=1} is signed as
                // "a1b2".
                String formParam = StringSort.getMapSortKeyValue(StringSort.sortMap(param));
                long timestamp = date / 1000;

                // Milliseconds plus a random UUID make the guid differ per request, even within
                // one second.
                String contact = date + "" + UUID.randomUUID();
                String guid;
                if (TextUtils.isEmpty(mCurrentDeviceId)) {
                    guid = Md5Encryption.md5(contact);
                } else {
                    guid = Md5Encryption.md5(contact + mCurrentDeviceId);
                }

                // With params a=1 and timestamp 100, the hashed text is "a1sign_timestamp=100"
                // followed by the guid and Sign.
                String sign = Md5Encryption.md5(formParam + "sign_timestamp=" + timestamp + guid + Sign);

                builder.addHeader("sign-timestamp", timestamp + "");
                builder.addHeader("sign-guid", guid);
                builder.addHeader("sign-re", sign);

                newbody = formBuilder.build();
            }
        }
        // newbody is still null when there was no body or a non-form one, so those requests are
        // signed from the URL and keep their original body.
        String urlString = (chain.request().url().toString());//处理非表单请求
        if (newbody == null) {
            Map<String, String> paramsSort = getUrlParams(chain.request().url().toString());
            Map<String, String> param = addParam(paramsSort, null);
            String formParam = StringSort.getMapSortKeyValue(StringSort.sortMap(param));
            final long date = System.currentTimeMillis();
            long time = date / 1000;

            String contact = date + "" + UUID.randomUUID();
            String guid = Md5Encryption.md5(contact);

            String sign = Md5Encryption.md5(formParam + "sign_timestamp=" + time + guid + Sign);
            builder.addHeader("sign-timestamp", time + "");
            builder.addHeader("sign-guid", guid);
            builder.addHeader("sign-re", sign);

            // 重新处理construct http url
            String result = parseMap2HTTPParam(encodeUrlParams(param));
            // The old query text is cut from the URL, any '?' is removed, and the new query is
            // appended in the map's insertion order, URL parameters first and then the added
            // defaults, so ?epaperid=7 becomes ?epaperid=7&tenantid= followed by TenantId, then
            // &app_mode=epaper&signature=appfactory.
            String query = new URL(urlString).getQuery();
            // getQuery returns null when there is no query; as an empty string, the replace leaves
            // the URL unchanged.
            String oldQuery = TextUtils.isEmpty(query) ? "" : query;
            String newUrl = urlString.replace(oldQuery, "");
            newUrl = newUrl.replace("?", "");
            newUrl = newUrl + "?" + result;
            urlString = newUrl;
        }


        builder.method(chain.request().method(),
                newbody == null ? chain.request().body() : newbody);
        builder.url(urlString);
        return chain.proceed(builder.build());
    }


    /**
     * Adds each of the three keys only when absent, so a value the caller already sent is kept; it
     * mutates and returns the same map, and a null builder means the URL path.
     */
    public Map<String, String> addParam(Map<String, String> params, FormBody.Builder formBodyBuilder) {
        if (!params.containsKey(TenantIdKEY)) {
            params.put(TenantIdKEY, TenantId);
            if (formBodyBuilder != null)
                formBodyBuilder.add(TenantIdKEY, TenantId);
        }
        if (!params.containsKey(AppModeKEY)) {
            params.put(AppModeKEY, "epaper");
            if (formBodyBuilder != null)
                formBodyBuilder.add(AppModeKEY, "epaper");
        }
        if (!params.containsKey(SignatureKEY)) {
            params.put(SignatureKEY, "appfactory");
            if (formBodyBuilder != null)
                formBodyBuilder.add(SignatureKEY, "appfactory");
        }
        return params;
    }

    /**
     * Joins entries as key=value with '&' and skips empty values unless containEmptyKeyValue is
     * set; {a=1, b=2} gives "a=1&b=2", and a null or empty map gives an empty string.
     */
    public String parseMap2HTTPParam(Map<String, String> params) {
        String result = "";
        if (params == null || params.isEmpty()) return result;
        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            if (!TextUtils.isEmpty(entry.getValue()) || containEmptyKeyValue) {
                result += entry.getKey() + "=" + entry.getValue();
            } else {
                continue;
            }
            if (iterator.hasNext())
                result += "&";
        }
        return result;
    }

    public HashMap<String, String> getUrlParams(String url) {
        // The LinkedHashMap keeps URL order, which later decides the order of the rewritten query.
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        if (url == null || url.equals("")) {
            return params;
        }
        // 只解析 ? 号后面的参数部分
        if (url.contains("?")) {
            // Each key and value is decoded after splitting, so keys and values are stored as
            // decoded text. If decoding fails, the raw text is used.
            String[] arrSplit = null;
            String strUrlParam = url.substring(url.indexOf("?") + 1);
            if (strUrlParam.contains("&")) {
                arrSplit = strUrlParam.split("&");
                for (int i = 0; arrSplit != null && i < arrSplit.length; i++) {
                    String strSplit = arrSplit[i];
                    // Empty segments, such as the one in "a=1&&b=2", are skipped.
                    if (!TextUtils.isEmpty(strSplit)) {
                        // Splitting at the first '=' lets values contain '=': "a=b=c" gives key a
                        // and value "b=c".
                        int index = strSplit.indexOf("=");
                        if (index != -1) {
                            String key = decodeUrlPart(strSplit.substring(0, index));
                            String value = decodeUrlPart(strSplit.substring(index + 1));
                            if (!TextUtils.isEmpty(value) || containEmptyKeyValue) {
                                params.put(key, value);
                            }
                        } else {
                            if (containEmptyKeyValue) {
                                params.put(decodeUrlPart(strSplit), "");
                            }
                        }
                    }
                }
            } else {
                int index = strUrlParam.indexOf("=");
                // A bare '?' leaves nothing to parse, so the empty map is returned.
                if (TextUtils.isEmpty(strUrlParam)) return params;
                if (index != -1) {
                    String key = decodeUrlPart(strUrlParam.substring(0, index));
                    String value = decodeUrlPart(strUrlParam.substring(index + 1));
                    if (TextUtils.isEmpty(value)) {
                        if (containEmptyKeyValue) {
                            params.put(key, value);
                        }
                    } else {
                        params.put(key, value);
                    }
                } else {
                    if (containEmptyKeyValue) {
                        params.put(decodeUrlPart(strUrlParam), "");
                    }
                }
            }
        }
        return params;
    }

    private String decodeUrlPart(String part) {
        try {
            // URLDecoder also turns '+' into a space; a malformed '%' escape throws
            // IllegalArgumentException, which lands in the catch.
            return URLDecoder.decode(part, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return part;
        }
    }

    private Map<String, String> encodeUrlParams(Map<String, String> params) throws IOException {
        Map<String, String> encoded = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // URLEncoder writes spaces as '+', and null values stay null; naming the charset
            // declares an UnsupportedEncodingException, hence the IOException.
            encoded.put(URLEncoder.encode(entry.getKey(), "UTF-8"),
                    entry.getValue() == null ? null : URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return encoded;
    }
}
