/*
 * Lazily creates and caches Retrofit proxies for the crms server, whose getPlaySpecialList call
 * returns a JSONObject Observable for a channel. Each getter uses double-checked locking on the
 * class monitor around its own volatile field. Each init reads crms from the server config; when
 * that address is empty it logs, leaves the field null and returns, so the getter returns null and
 * retries on its next call. Both clients chain SignInterceptor, GETBadInterceptor with crms and
 * cdn_crms, and a logger at BODY level only in debuggable builds, with 60-second timeouts and
 * ProxyUtil settings.
 */
package com.fenralia.app.reslib.util;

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

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Two proxies for the crms address. Both use JSONObject conversion; one adds a tenantId interceptor
 * and the other does not.
 */
public class HomeAudioApi {
    private static volatile ISpiderCrmsApi spiderCmsApi;
    private static volatile ISpiderCrmsApi spiderCmsApiJson;

    public interface ISpiderCrmsApi{

        @GET("api/liveShowDetail/getPlaySpecialList")
        Observable<JSONObject> getPlaySpecialList(@Header("tenantId")String header, @Query("channelId")Long channelId);

    }

    /**
     * The context is not null-checked here, and this exact context, not its application context,
     * is captured by the header lambda.
     */
    public static ISpiderCrmsApi getSpiderCmsApi(Context context){
        if (spiderCmsApi==null){
            synchronized (HomeAudioApi.class){
                // The second check stops two threads that both passed the outer check from
                // building two proxies.
                if (spiderCmsApi==null){
                    initSpiderCmsApi(context);
                }
            }
        }
        return spiderCmsApi;
    }

    private static void initSpiderCmsApi(Context context) {
        String spider_cms = AppFactoryGlobalConfig.getAppServerConfigInfo(context).crms;
        if (TextUtils.isEmpty(spider_cms)) {
            Log.e("DataInvokeUtil", "initSpiderCmsApi failed spider_cms is null");
            return;
        }
        //日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).crms,
                AppFactoryGlobalConfig.getAppServerConfigInfo(
                        context).cdn_crms));
        // The logger comes after signing and GETBadInterceptor but before the tenantId
        // interceptor, so logs lack that header.
        builder.addInterceptor(interceptor);

        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        ProxyUtil.config(builder);
        //添加Header(tenantId)
        builder.addInterceptor(chain -> {
            Request original = chain.request();

            Request request = original.newBuilder()
                    .header("tenantId", context.getResources().getString(R.string.tenantid))
                    .build();
            return chain.proceed(request);
        });
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(spider_cms + "/")//base url 必须以反斜杠结束，否则拼接生成的url不对
                .addConverterFactory(new JSONObjectConvertFactory())//添加Json解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//RxJava
                .client(builder.build()).build();
        spiderCmsApi = retrofit.create(ISpiderCrmsApi.class);
    }


    //=========================json============================
    public static ISpiderCrmsApi getSpiderCmsApiJson(Context context){
        if (spiderCmsApiJson==null){
            synchronized (HomeAudioApi.class){
                if (spiderCmsApiJson==null){
                    initSpiderCmsApiJson(context);
                }
            }
        }
        return spiderCmsApiJson;
    }

    /**
     * Identical to initSpiderCmsApi except there is no tenantId interceptor; requests carry only
     * the header the caller passes.
     */
    private static void initSpiderCmsApiJson(Context context) {
        String spider_cms = AppFactoryGlobalConfig.getAppServerConfigInfo(context).crms;
        if (TextUtils.isEmpty(spider_cms)) {
            Log.e("DataInvokeUtil", "initSpiderCmsApi failed spider_cms is null");
            return;
        }
        //日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).crms,
                AppFactoryGlobalConfig.getAppServerConfigInfo(
                        context).cdn_crms));

        builder.addInterceptor(interceptor);

        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        ProxyUtil.config(builder);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(spider_cms + "/")//base url 必须以反斜杠结束，否则拼接生成的url不对
                .addConverterFactory(new JSONObjectConvertFactory())//添加Json解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//RxJava
                .client(builder.build()).build();
        spiderCmsApiJson = retrofit.create(HomeAudioApi.ISpiderCrmsApi.class);
    }

}
