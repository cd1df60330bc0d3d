/*
 * Receives a network result: readFromJson fills it from the body, and responseHeader hands over
 * the headers, either as an Apache Header array or as OkHttp Headers converted by the default
 * method.
 */
package com.fenralia.app.assembly.interfaces;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Headers;

/**
 * 网络结果的接收对象：先由 readFromJson 填充，再交给响应头。
 */
public interface IJsonParsable {

    void readFromJson(JSONObject jsonObject) throws JSONException;

    void responseHeader(Header[] headers);

    /**
     * OkHttp/Retrofit 的响应头，转成 Header[] 交给 responseHeader(Header[])。
     */
    default void responseHeader(Headers headers) {
        // A null Headers is passed on as a null array, not an empty one.
        if (headers == null) {
            responseHeader((Header[]) null);
            return;
        }
        Header[] array = new Header[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            array[i] = new BasicHeader(headers.name(i), headers.value(i));
        }
        responseHeader(array);
    }
}
