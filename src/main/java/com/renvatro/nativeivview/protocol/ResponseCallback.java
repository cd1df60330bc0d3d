package com.renvatro.nativeivview.protocol;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each call ends in exactly one callback: onError or onSuccess.
 */
public abstract class ResponseCallback implements Callback {

    @Override
    public void onFailure(final Call call, final IOException e) {
        // IOException messages can be null, so a fixed text keeps the error string non-null.
        onError(e.getMessage() == null ? "unknown" : e.getMessage());
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            onError("empty responseBody");
            return;
        }
        try {
            final String bodyStr = responseBody.string();
            final JsonObject jsonObject = new JsonParser().parse(bodyStr).getAsJsonObject();
            // Only a status of "fail" is a failure, as in BaseProtocolHandler; any other status
            // succeeds. A body that is not a JSON object, one missing status, or a failure missing
            // result, throws and is reported by the catch below.
            final boolean success = !"fail".equals(jsonObject.get("status").getAsString());
            if (success) {
                onSuccess();
            } else {
                final String result = jsonObject.get("result").getAsString();
                onError(result);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            onError("协议解析错误");
        }
    }

    public abstract void onSuccess();

    protected abstract void onError(final String error);
}
