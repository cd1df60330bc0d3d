/*
 * Sends GET, POST and DELETE requests through one shared AsyncHttpClient and turns each text
 * response into a callback. Methods given an IJsonParsable fill that object. The three-argument
 * postData and deleteData instead look up the result class from the callback's generic type by
 * reflection and create a new instance. When no class is found they pass the raw text. HTTP errors
 * and parsing exceptions reach Failure as a message starting with "onFailure".
 */
package com.fenralia.app.reslib.util;

import com.fenralia.app.assembly.httpc.HttpHelper;
import com.fenralia.app.assembly.interfaces.IJsonParsable;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * HttpHelper 的 android-async-http 实现。回调的类型参数是 IJsonParsable 时，用响应 JSON 填充一个新实例交给
 * Success；否则把响应文本交给 Success。HTTP 失败或解析失败时调 Failure。
 */
public class HTTPClient implements HttpHelper {
    /**
     * Static, so every HTTPClient instance shares it. Settings such as headers or timeouts set on
     * it apply to all requests.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    @Override
    public void postData(String url, RequestParams params, LoadNetworkBack<?> callback) {
        client.post(url, params, handler(callback));
    }

    @Override
    public void deleteData(String url, RequestParams params, LoadNetworkBack<?> callback) {
        client.delete(url, params, handler(callback));
    }

    /** POST 请求：响应 JSON 填入给定的 parsable，再把它交给 Success。 */
    public void postData(String url, RequestParams params, LoadNetworkBack<?> callback, IJsonParsable parsable) {
        client.post(url, params, handler(callback, parsable));
    }

    /** DELETE 请求：响应 JSON 填入给定的 parsable，再把它交给 Success。 */
    public void deleteData(String url, RequestParams params, LoadNetworkBack<?> callback, IJsonParsable parsable) {
        client.delete(url, params, handler(callback, parsable));
    }

    /**
     * GET 请求：响应 JSON 填入给定的 parsable，再把它交给 Success。
     */
    @SuppressWarnings("rawtypes")
    public void getNetData(final LoadNetworkBack callback, String url, final IJsonParsable parsable, RequestParams params) {
        // Note the parameter order: callback, url, parsable, params. This differs from the post
        // and delete overloads.
        client.get(url, params, handler(callback, parsable));
    }

    /**
     * Fills and passes the very object the caller supplied. Using one parsable for two requests in
     * flight at once would have both responses write into the same fields.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static TextHttpResponseHandler handler(final LoadNetworkBack callback, final IJsonParsable parsable) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // readFromJson runs before responseHeader. A body that is not a JSON object
                    // makes the JSONObject constructor throw, which leads to Failure.
                    parsable.readFromJson(new JSONObject(responseString));
                    parsable.responseHeader(headers);
                    // Success is called inside the try block, so an exception thrown by the
                    // caller's own Success also ends in Failure.
                    callback.Success(parsable);
                } catch (Exception e) {
                    callback.Failure("onFailure " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Uses the throwable's message when there is one, otherwise the body text. For
                // example, status 500 with body "busy" and no throwable gives "onFailure 500
                // busy".
                callback.Failure("onFailure " + statusCode + " " + (throwable != null ? throwable.getMessage() : responseString));
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static TextHttpResponseHandler handler(final LoadNetworkBack callback) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Class<?> type = resultType(callback);
                if (type == null) {
                    callback.Success(responseString);
                    return;
                }
                try {
                    // newInstance needs an accessible no-argument constructor. If the class has
                    // none, it throws and Failure is called.
                    IJsonParsable result = (IJsonParsable) type.newInstance();
                    result.readFromJson(new JSONObject(responseString));
                    result.responseHeader(headers);
                    callback.Success(result);
                } catch (Exception e) {
                    callback.Failure("onFailure " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.Failure("onFailure " + statusCode + " " + (throwable != null ? throwable.getMessage() : responseString));
            }
        };
    }

    /**
     * 回调实现的 LoadNetworkBack<T> 中 T 为具体的 IJsonParsable 类时返回它，否则返回 null。
     */
    private static Class<?> resultType(Object callback) {
        // Walks up from the callback's class through its superclasses, checking only the
        // interfaces each class declares directly. An anonymous new LoadNetworkBack<Foo>()
        // declares the interface on its own class, so Foo is found on the first step.
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == LoadNetworkBack.class) {
                    // Only the first type argument is read. A type variable, or a parameterised
                    // type such as List<Foo>, is not a Class and is skipped.
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    // Interfaces are excluded because newInstance cannot instantiate them.
                    if (arg instanceof Class && IJsonParsable.class.isAssignableFrom((Class<?>) arg)
                            && !((Class<?>) arg).isInterface()) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        // A null result makes the caller receive the raw response text instead, for example for
        // LoadNetworkBack<String>.
        return null;
    }
}
