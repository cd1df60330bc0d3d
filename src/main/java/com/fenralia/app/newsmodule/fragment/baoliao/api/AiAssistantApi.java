/*
 * Builds one Retrofit client for the robot server named in the app server config and exposes it as
 * ISpiderCmsApi, whose calls return RxJava Observables of JSONObject. getSpiderCmsApiJson uses
 * double-checked locking on the volatile field and calls initSpiderCmsApiJson only while that
 * field is null. When the robot address is empty, no client is stored, so the getter returns null
 * and tries again on its next call.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.net.JSONObjectConvertFactory;
import com.fenralia.app.user.net.SSLSocketClient;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.fenralia.app.util.ProxyUtil;
import com.alveto.appfactnet.utils.GETBadInterceptor;

import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class AiAssistantApi {


    /**
     * Volatile so that a thread skipping the lock in getSpiderCmsApiJson sees the fully created
     * proxy that initSpiderCmsApiJson assigns.
     */
    private static volatile ISpiderCmsApi spiderCmsApiJson;

    public static ISpiderCmsApi getSpiderCmsApiJson(Context context) {
        if (spiderCmsApiJson == null) {
            synchronized (AiAssistantApi.class) {
                if (spiderCmsApiJson == null) {
                    initSpiderCmsApiJson(context);
                }
            }

        }
        return spiderCmsApiJson;
    }


    private static void initSpiderCmsApiJson(Context context) {
        String spider_cms = AppFactoryGlobalConfig.getAppServerConfigInfo(context).robot;
        if (TextUtils.isEmpty(spider_cms)) {
            Log.e("DataInvokeUtil", "initSpiderCmsApi failed spider_cms is null");
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // GETBadInterceptor is given the robot address and its cdn_robot counterpart from the same
        // config.
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).robot, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_robot));
        builder.addInterceptor(new SignInterceptor());
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only when the app is built debuggable;
        // otherwise nothing is logged.
        logInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logInterceptor);

        builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), (X509TrustManager) SSLSocketClient.getTrustManager()[0]);
        builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        ProxyUtil.config(builder);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(spider_cms + "/")
                .addConverterFactory(new JSONObjectConvertFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
        spiderCmsApiJson = retrofit.create(ISpiderCmsApi.class);
    }


    public interface ISpiderCmsApi {


        /**
         * The id argument fills the {id} path segment, and access_token and is_member_id are sent
         * as query parameters.
         */
        @GET("api/spider/number-info/{id}")
        Observable<JSONObject> getIpAddress(@Path("id") String id, @Query("access_token") String access_token, @Query("is_member_id") int is_member_id);

        /**
         * 机器人问答
         */
        @GET("api/faqRobot/questionAnswer")
        Observable<JSONObject> chatbot(@Query("clientId") String clientId, @Query("question") String question, @Query("tenantId") String tenantId, @Query("pageRecognition") int pageRecognition, @QueryMap Map<String, Object> params);

        /**
         * Sends clientId plus every entry of params as query parameters.
         */
        @GET("api/faqRobot/getChatSp")
        Observable<JSONObject> startASession(@Query("clientId") String clientId, @QueryMap Map<String, Object> params);
    }
}
