/*
 * Lazily builds and caches two Retrofit clients for the robot service named in the app server
 * config. Both expose the same ISpiderCmsApi endpoints and return responses as JSONObject inside
 * RxJava 2 Observables. Callers reach them through getSpiderCmsApi or getSpiderCmsApiJson. Each
 * getter uses double-checked locking on the class lock, so its init method runs once it succeeds,
 * and both clients share that one lock. When the robot URL is empty, init only logs, the getter
 * returns null, and the next call tries again.
 */
package com.fenralia.app.model.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.net.JSONObjectConvertFactory;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.fenralia.app.util.ProxyUtil;
import com.alveto.appfactnet.utils.GETBadInterceptor;

import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class AiAssistantApi {

    /**
     * Volatile so that a thread skipping the synchronized block in the getter sees the proxy only
     * after it is fully built. Stays null until the first successful init.
     */
    private static volatile AiAssistantApi.ISpiderCmsApi spiderCmsApi;
    /**
     * Second cached client, built the same way but without the tenantId header. It is guarded by
     * the same class lock as the field above.
     */
    private static volatile AiAssistantApi.ISpiderCmsApi spiderCmsApiJson;
    /**
     * Endpoint paths are relative, so they resolve against the robot base URL given to Retrofit.
     * Each method returns an Observable whose request is sent only when it is subscribed.
     */
    public interface ISpiderCmsApi{
        /**
         * 获取ip
         * */
        @GET("api/spider/number-info/{id}")
        Observable<JSONObject> getIpAddress(@Path("id") String id, @Query("access_token") String accessToken, @Query("is_member_id") int is_member_id);

        /**
         * Each map entry is appended as an extra query parameter after clientId. Retrofit rejects
         * a null map, key or value when the call is built.
         */
        @GET("api/faqRobot/getChatSp")
        Observable<JSONObject> startASession(@Query("clientId") String clientId, @QueryMap Map<String, Object> params);
        /**
         * AI问答
         */
        @GET("api/faqRobot/questionAnswer")
        Observable<JSONObject> chatbot(@Query("clientId") String clientId, @Query("question") String question,
                                       @Query("tenantId") String tenantId,
                                       @Query("pageRecognition") int pageRecognition, @QueryMap Map<String, Object> params);
    }
    /**
     * Returns null while the robot URL in the config is empty, so callers have to handle a null
     * result.
     */
    public static ISpiderCmsApi getSpiderCmsApi(Context myContext) {
        if (spiderCmsApi == null) {
            synchronized (AiAssistantApi.class) {
                if (spiderCmsApi == null) {
                    initSpiderCmsApi(myContext);
                }
            }
        }
        return spiderCmsApi;
    }

    /**
     * This client uses JSONObject conversion and adds a tenantId header to every request.
     */
    private static void initSpiderCmsApi(Context myContext) {
        // The robot entry becomes the base URL. Nothing is cached on failure, so the next getter
        // call reads the config again.
        String spider_cms= AppFactoryGlobalConfig.getAppServerConfigInfo(myContext).robot;
        if (TextUtils.isEmpty(spider_cms)) {
            Log.e("DataInvokeUtil","initSpiderCmsApi failed spider_cms is null");
            return;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only when the app is marked debuggable;
        // otherwise logging is off.
        loggingInterceptor.setLevel((myContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added: signing, then
        // GETBadInterceptor, then logging, then the tenantId header interceptor below.
        okHttpClient.addInterceptor( new SignInterceptor());
        // GETBadInterceptor receives both the robot URL and the cdn_robot URL from the config.
        okHttpClient.addInterceptor( new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(myContext).robot,AppFactoryGlobalConfig.getAppServerConfigInfo(myContext).cdn_robot));
        okHttpClient.addInterceptor(loggingInterceptor);
        // Read and connect timeouts are each 60000 ms, i.e. 60 seconds.
        okHttpClient.readTimeout(60000, TimeUnit.MILLISECONDS);
        okHttpClient.connectTimeout(60000, TimeUnit.MILLISECONDS);
        ProxyUtil.config(okHttpClient);
        // This interceptor runs after the logging one, so the logged request does not show the
        // tenantId header. header() replaces any earlier value with the same name, and the value
        // comes from the tenantid string resource.
        okHttpClient.addInterceptor(chain -> {
            Request request = chain.request().newBuilder().header("tenantId",myContext.getResources().getString(R.string.tenantid)).build();
            return chain.proceed(request);
        });
            // The field is assigned only after the proxy is fully built. Retrofit requires the
            // base URL to end in "/", hence the appended slash.
            spiderCmsApi = new Retrofit.Builder()
                    .baseUrl(spider_cms + "/")
                    .addConverterFactory(new JSONObjectConvertFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient.build())
                    .build()
                    .create(AiAssistantApi.ISpiderCmsApi.class);
    }
    /**
     * Same lazy, lock-guarded pattern as getSpiderCmsApi, applied to the client without the
     * tenantId header. It also returns null while the robot URL is empty.
     */
    public static ISpiderCmsApi getSpiderCmsApiJson(Context myContext) {
        if (spiderCmsApiJson == null) {
            synchronized (AiAssistantApi.class) {
                if (spiderCmsApiJson == null) {
                    initSpiderCmsApiJson(myContext);
                }
            }
        }
        return spiderCmsApiJson;
    }

    /**
     * Same interceptor chain and converter as the client above, but without the tenantId
     * header.
     */
    private static void initSpiderCmsApiJson(Context myContext) {
        // Uses the same empty-URL check and log message as the other init, so the log does not
        // tell which client failed.
        String spider_cms= AppFactoryGlobalConfig.getAppServerConfigInfo(myContext).robot;
        if (TextUtils.isEmpty(spider_cms)) {
            Log.e("DataInvokeUtil","initSpiderCmsApi failed spider_cms is null");
            return;
        }
        OkHttpClient.Builder okHttpClientJson = new OkHttpClient.Builder();
        okHttpClientJson.addInterceptor(new SignInterceptor());
        okHttpClientJson.addInterceptor( new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(myContext).robot,AppFactoryGlobalConfig.getAppServerConfigInfo(myContext).cdn_robot));

        HttpLoggingInterceptor loggingInterceptorJson = new HttpLoggingInterceptor();
        loggingInterceptorJson.setLevel((myContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Logging is the last interceptor here, so it records the request after signing and
        // GETBadInterceptor have run.
        okHttpClientJson.addInterceptor(loggingInterceptorJson);
        okHttpClientJson.readTimeout(60000, TimeUnit.MILLISECONDS);
        okHttpClientJson.connectTimeout(60000, TimeUnit.MILLISECONDS);
        ProxyUtil.config(okHttpClientJson);

            // Published last, after the builder chain completes, as with the first client.
            spiderCmsApiJson = new Retrofit.Builder()
                    .baseUrl(spider_cms + "/")
                    .addConverterFactory(new JSONObjectConvertFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClientJson.build())
                    .build()
                    .create(AiAssistantApi.ISpiderCmsApi.class);

    }


}
