package com.renvatro.nativeivview.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback of the protocol requests. A body {"status": ..., "result": ...} is unwrapped
 * (status "fail" is an error, otherwise result goes on, as in HttpClient.loadProtocol); any other
 * body goes on as it is. A transport error, an HTTP error or an exception in onMessage ends in
 * onError, which hands on to onFailure unless a subclass takes it.
 */
public abstract class BaseProtocolHandler implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        onError(e.getMessage() == null ? "unknown" : e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                if (body != null) {
                    body.close();
                }
                onError("http " + response.code());
                return;
            }
            String text = body.string();
            JsonElement element = new JsonParser().parse(text);
            if (element.isJsonObject() && element.getAsJsonObject().has("status")) {
                JsonObject object = element.getAsJsonObject();
                JsonElement result = object.get("result");
                String message = result == null || result.isJsonNull() ? ""
                        : result.isJsonPrimitive() ? result.getAsString() : result.toString();
                if ("fail".equals(object.get("status").getAsString())) {
                    onError(message);
                } else {
                    onMessage(message);
                }
            } else {
                onMessage(text);
            }
        } catch (Exception e) {
            onError(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    protected abstract void onMessage(String text);

    protected void onError(String error) {
        onFailure(error);
    }

    protected void onFailure(String message) {
    }
}
