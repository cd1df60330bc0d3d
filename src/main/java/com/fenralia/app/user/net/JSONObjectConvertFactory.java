/*
 * Retrofit factory that returns one converter for every response type. It reads the whole body to
 * a string, then picks the parser by comparing the declared type.
 */
package com.fenralia.app.user.net;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 响应转换：JSONObject / JSONArray 用 org.json 解析，String 原样返回，其他类型用 fastjson 解析。
 * 解析失败抛 IOException（Rx 下进入 onError）。
 */
public class JSONObjectConvertFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                // Reads the entire body into memory at once, and the body can be read only once.
                String body = value.string();
                try {
                    // Compares by identity with the Class objects, so only the exact raw types
                    // match. A generic type such as List<X> goes to fastjson.
                    if (type == JSONObject.class) {
                        return new JSONObject(body);
                    }
                    if (type == JSONArray.class) {
                        return new JSONArray(body);
                    }
                    if (type == String.class) {
                        return body;
                    }
                    return JSON.parseObject(body, type);
                } catch (Exception e) {
                    // Every parse error, including a malformed body for org.json, is rewrapped as
                    // IOException, which Retrofit reports as a failed call.
                    throw new IOException("JSON parse error: " + e.getMessage(), e);
                } finally {
                    // Closes the body on every path, whether parsing succeeds or fails.
                    value.close();
                }
            }
        };
    }
}
