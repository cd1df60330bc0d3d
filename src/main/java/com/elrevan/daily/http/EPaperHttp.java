package com.elrevan.daily.http;

import android.content.Context;
import android.text.TextUtils;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The EPaperApi of the e-paper service, whose base URL is epaper_api of the server configuration.
 * Requests are signed by SignInterceptor. The client is built again when the base URL changes.
 */
public class EPaperHttp {

    private static EPaperApi api;
    private static String apiBaseUrl;

    public static synchronized EPaperApi getApi(Context context) {
        String baseUrl = AppFactoryGlobalConfig.getAppServerConfigInfo(context).epaper_api;
        if (api == null || !TextUtils.equals(baseUrl, apiBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new SignInterceptor())
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(EPaperApi.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }
}
