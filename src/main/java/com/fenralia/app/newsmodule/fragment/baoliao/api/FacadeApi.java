/*
 * Creates and caches Retrofit services for the facade server's interaction endpoints, whose
 * results arrive as raw JSONObject values. getSpiderCmsApi goes through initSpiderCmsApi and
 * yields null while the facade value is empty. getSpiderCmsApiJson goes through
 * initSpiderCmsApiJson, which builds a lighter client and always returns a service. Both getters
 * lock on the class monitor, so their lazy inits never run at the same time.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.annotation.SuppressLint;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Holds two cached services for the facade server over the same ISpiderCmsApi interface, both
 * converted with JSONObjectConvertFactory.
 */
public class FacadeApi {
    /**
     * Each Observable runs its request when subscribed, on the subscribing thread, because the
     * call adapter comes from RxJava2CallAdapterFactory.create().
     */
    public interface ISpiderCmsApi {
        @GET("api/interaction/interactionData")
        Observable<JSONObject> getFaceData(@Query("ids") String id, @Query("type") int type);

        @GET("api/interaction/article/recommendation")
        Observable<JSONObject> getIntelligentRecommend(@Query("deviceId") String deviceId, @Query("index") int index, @Query("count") int count,@Query("firstIntoFlag") boolean firstIntoFlag);

        /**
         * Same endpoint as the overload above, plus a userId query. Retrofit omits a query whose
         * value is null, so a null userId sends the same request as the shorter overload.
         */
        @GET("api/interaction/article/recommendation")
        Observable<JSONObject> getIntelligentRecommend(@Query("deviceId") String deviceId, @Query("userId") String userId, @Query("index") int index, @Query("count") int count,@Query("firstIntoFlag") boolean firstIntoFlag);

        /**
         * Sends the tenant id as a query parameter. Through getSpiderCmsApi, the client also adds
         * a tenantId header.
         */
        @GET("api/interaction/article/top")
        Observable<JSONObject> getIntelligentTop(@Query("tenantId") String tenantId);
    }

    /**
     * Set only by initSpiderCmsApi, and only when facade is non-empty.
     */
    private static volatile ISpiderCmsApi spiderCmsApi;
    /**
     * Set only when initSpiderCmsApiJson built against a real facade value, never for the fallback
     * host.
     */
    private static volatile ISpiderCmsApi spiderCmsApiJson;

    public static ISpiderCmsApi getSpiderCmsApi(Context context) {
        if (spiderCmsApi == null) {
            synchronized (FacadeApi.class) {
                if (spiderCmsApi == null) {
                    initSpiderCmsApi(context.getApplicationContext());
                }
            }
        }
        return spiderCmsApi;
    }

    @SuppressLint({"StringFormatInvalid", "WrongConstant"})
    private static void initSpiderCmsApi(Context context) {
        String spider_cms = AppFactoryGlobalConfig.getAppServerConfigInfo(context).facade;
        if (TextUtils.isEmpty(spider_cms)) {
            Log.e("DataInvokeUtil", "initSpiderCmsApi failed spider_cms is null");
            return;
        }
        HttpLoggingInterceptor httpLoggingInterceptor =
                new HttpLoggingInterceptor();
        // Debuggable builds log full request and response bodies; other builds log nothing.
        httpLoggingInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new MyDns());
        ProxyUtil.config(builder);
        builder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).facade, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_facade));
        builder.addInterceptor(httpLoggingInterceptor);
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        // Added after the logging interceptor, so the logged request lacks the tenantId header
        // that is actually sent.
        builder.addInterceptor(chain -> chain.proceed(
                chain.request()
                        .newBuilder()
                        .header("tenantId", context.getResources().getString(R.string.tenantid))
                        .build()
        ));

        spiderCmsApi = new Retrofit.Builder().baseUrl(spider_cms + "/")
                .addConverterFactory(new JSONObjectConvertFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build()).build()
                .create(ISpiderCmsApi.class);
    }


    /**
     * Unlike getSpiderCmsApi, an empty facade does not make this return null. Init falls back to a
     * fixed host, so callers get a service whose requests go there; that service is not kept, so a
     * later call builds it again on the facade.
     */
    public static ISpiderCmsApi getSpiderCmsApiJson(Context context) {
        if (spiderCmsApiJson == null) {
            synchronized (FacadeApi.class) {
                if (spiderCmsApiJson == null) {
                    // Returns from inside the lock so the built service is used directly, even
                    // when init chose not to cache it.
                    return initSpiderCmsApiJson(context.getApplicationContext());
                }
            }
        }
        return spiderCmsApiJson;
    }

    private static ISpiderCmsApi initSpiderCmsApiJson(Context context) {
        String spider_cms = AppFactoryGlobalConfig.getAppServerConfigInfo(context).facade;
        final boolean placeholder = TextUtils.isEmpty(spider_cms);
        if (placeholder) {
            // Fall back to a placeholder base url so Retrofit can still be built
            Log.w("DataInvokeUtil", "initSpiderCmsApi failed spider_cms is null");
            spider_cms = "http://baidu.com/";
        }
        // Unlike initSpiderCmsApi, this client sets no custom DNS, ProxyUtil setup, protocol list
        // or tenantId header, so OkHttp defaults apply to those.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new SignInterceptor());
        // Receives the facade and cdn_facade values as read, even when the base url fell back to
        // the fixed host.
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).facade, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_facade));
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logInterceptor);
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        ISpiderCmsApi api = new Retrofit.Builder().baseUrl(spider_cms + "/")
                .addConverterFactory(new JSONObjectConvertFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build()).build()
                .create(ISpiderCmsApi.class);
        // Caching only real services lets a later call rebuild the service once facade has been
        // filled in.
        if (!placeholder) {
            spiderCmsApiJson = api;
        }
        return api;
    }

}
