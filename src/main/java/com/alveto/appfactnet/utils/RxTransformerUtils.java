/*
 * Supplies two reusable Rx steps for Retrofit calls: one runs the subscription on the io scheduler
 * and delivers results on the Android main thread, the other unwraps a Response<JSONObject> to its
 * body or fails the stream.
 */
package com.alveto.appfactnet.utils;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Rx 组合：schedulersTransformer 在 io 线程请求、主线程回调；rsj2j 取 Retrofit 响应体，非 2xx 或无响应体时报错。
 */
public class RxTransformerUtils {

    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn decides where the upstream call runs; observeOn moves every later
                // onNext and onError to the main thread, so subscribers may touch views.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static ObservableTransformer<Response<JSONObject>, JSONObject> rsj2j() {
        return new ObservableTransformer<Response<JSONObject>, JSONObject>() {
            @Override
            public ObservableSource<JSONObject> apply(Observable<Response<JSONObject>> upstream) {
                return upstream.map(new Function<Response<JSONObject>, JSONObject>() {
                    @Override
                    public JSONObject apply(Response<JSONObject> response) throws Exception {
                        // Throwing inside map becomes onError: a 404 reaches the subscriber as
                        // JSONException "HTTP 404: content is null", and a 2xx with no body fails
                        // the same way.
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new JSONException("HTTP " + response.code() + ": content is null");
                        }
                        return response.body();
                    }
                });
            }
        };
    }
}
