/*
 * Lazily builds one Retrofit proxy for the spider CMS server, whose only call fetches today's live
 * status for a catalog, parsed by Gson into BaseBean<CCTVLiveStatus>. getSpiderCmsApi uses
 * double-checked locking on a volatile field. The proxy's client signs requests, passes them
 * through GETBadInterceptor with the spider_cms and cdn_spider_cms addresses, logs them, and
 * stamps a tenantId header from resources.
 */
package com.fenralia.app.reslib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.fenralia.app.util.ProxyUtil;
import com.alveto.appfactnet.basic.OkHttpFactory;
import com.alveto.appfactnet.utils.GETBadInterceptor;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CmsPublicApi {
    private static volatile ISpiderCmsApi spiderCmsApi;
    private static volatile ISpiderCmsApi spiderCmsApiJson;
    private static volatile ISpiderCmsApi spiderServerApi;
    public interface ISpiderCmsApi{

        /**
         * 今日直播状态
         * @param catalogId
         * @return
         */
        @GET("api/micro/live/seat/todayLiveStatus")
        Call<BaseBean<CCTVLiveStatus>> getCCTVLiveStatus(@Query("catalogId") String catalogId);
    }

    public static ISpiderCmsApi getSpiderCmsApi(Context context){
        // The unlocked check skips the monitor once the proxy exists; volatile makes a proxy built
        // on another thread visible here.
        if (spiderCmsApi==null){
            synchronized (CmsPublicApi.class){
                // A null context leaves the field unset and returns null. A failed init also
                // returns null, and the next call retries.
                if (spiderCmsApi==null&&context!=null){
                    // The tenantId lambda captures this context for the life of the client, so the
                    // application context is used rather than the caller's.
                    initSpiderCmsApi(context.getApplicationContext());
                }
            }
        }
        return spiderCmsApi;
    }

    private static void initSpiderCmsApi(Context context) {
        String spider_cms = AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms;
        // With no configured address nothing is built, so the getter returns null until the config
        // provides one.
        if (TextUtils.isEmpty(spider_cms)) {
            Log.e("DataInvokeUtil", "initSpiderCmsApi failed spider_cms is null");
            return;
        }
        //日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Full body logging only in debuggable builds, otherwise none.
        interceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new OkHttpFactory.MyDns());
        ProxyUtil.config(builder);

        // OkHttp requires HTTP_1_1 in this list; HTTP_2 is used only where the server negotiates
        // it.
        builder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));

        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms,
                AppFactoryGlobalConfig.getAppServerConfigInfo(
                        context).cdn_spider_cms));
        // The logger is added before the tenantId interceptor, so logged requests do not show the
        // tenantId header.
        builder.addInterceptor(interceptor);

        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);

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
                .addConverterFactory(GsonConverterFactory.create())//添加Gson解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//RxJava
                .client(builder.build()).build();
        spiderCmsApi = retrofit.create(ISpiderCmsApi.class);
    }
}
