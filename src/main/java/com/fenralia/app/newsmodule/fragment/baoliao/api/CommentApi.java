/*
 * Holds two lazily built Retrofit proxies of ICommentApi for the comment_client server: commentApi
 * with Gson conversion and commentJson with JSONObject conversion. Each is created through
 * double-checked locking on its own volatile field, using the application context. Both clients
 * add signing, GETBadInterceptor, debug-only body logging and a tenantId header. Building
 * commentApi also decrypts access key values from the global config and stores them on
 * PayDataInvokeUtils, so that setup happens only through getCommentApi. When comment_client is
 * empty, no proxy is stored and the getters return null, trying again on their next call.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import beecloudpaysdk.utils.net.PayDataInvokeUtils;

import com.gardavia.socket.mod.MSG_Comment;
import com.fenralia.app.assembly.common.MD5Encoder;
import com.fenralia.app.cloud.ijkplayersdk.auth.AesCBC;
import com.fenralia.app.quanzi.model.BaseDataListBean;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.net.JSONObjectConvertFactory;
import com.fenralia.app.user.net.SSLSocketClient;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.fenralia.app.util.ProxyUtil;
import com.alveto.appfactnet.utils.GETBadInterceptor;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public class CommentApi {
    /**
     * Both fields are volatile so that threads skipping the lock see a fully built proxy, and both
     * share the CommentApi class lock.
     */
    private static volatile ICommentApi commentApi;
    private static volatile ICommentApi commentJson;

    public static ICommentApi getCommentApi(Context context) {
        if (commentApi == null) {
            synchronized (CommentApi.class) {
                if (commentApi == null) {
                    // Passing the application context means the header interceptor built in
                    // initCommentApi holds that context rather than any Activity the caller gave.
                    initCommentApi(context.getApplicationContext());
                }
            }

        }
        return commentApi;
    }

    private static void initCommentApi(Context context) {
        String spider_cms = AppFactoryGlobalConfig.getAppServerConfigInfo(context).comment_client;
        if (TextUtils.isEmpty(spider_cms)) {
            Log.e("DataInvokeUtil", "initSpiderCmsApi failed spider_cms is null");
            return;
        }
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new MyDns());
        ProxyUtil.config(builder);
        // OkHttp requires HTTP/1.1 in this list, and HTTP/2 is also offered for negotiation.
        builder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));

        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).comment_client, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_comment_client));
        builder.addInterceptor(httpLoggingInterceptor);
        builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), (X509TrustManager) SSLSocketClient.getTrustManager()[0]);
        builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        // Added last, this interceptor runs after SignInterceptor, GETBadInterceptor and the
        // logger, so those see the request before tenantId is set. header() replaces any tenantId
        // already present, including one passed through getCommentList's @Header.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String tenantId = context.getResources().getString(R.string.tenantid);
                Request request = chain.request().newBuilder().header("tenantId", tenantId).build();
                return chain.proceed(request);
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(spider_cms + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
        commentApi = retrofit.create(ICommentApi.class);
        // Each of the two resource strings is MD5 encoded, lowercased and cut to characters 8 to
        // 23, giving two 16-character strings. These are passed with each encrypted config value
        // to AesCBC.decrypt.
        String tenantId = context.getResources().getString(R.string.tenantid);
        String httprequestEncryptKey = context.getResources().getString(R.string.httprequest_encrypt_key);
        tenantId = MD5Encoder.encode(tenantId).toLowerCase();
        tenantId = tenantId.substring(8, 24);
        httprequestEncryptKey = MD5Encoder.encode(httprequestEncryptKey).toLowerCase();
        httprequestEncryptKey = httprequestEncryptKey.substring(8, 24);
        String accessKeyId = AesCBC.getInstance().decrypt(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.access_key_id, "utf-8", tenantId, httprequestEncryptKey, true);

        // The decrypted values are set on PayDataInvokeUtils static fields before kongSign is
        // called with its public parameter map. This runs only when initCommentApi builds
        // commentApi; getCommentApiJson never triggers it.
        PayDataInvokeUtils.accessKeyId = accessKeyId;
        String accessKeySecret = AesCBC.getInstance().decrypt(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.access_key_secret, "utf-8", tenantId, httprequestEncryptKey, true);

        PayDataInvokeUtils.accessKeySecret = accessKeySecret;
        PayDataInvokeUtils.kongSign(PayDataInvokeUtils.getPublicParamsMap());
    }

    public static ICommentApi getCommentApiJson(Context context) {
        if (commentJson == null) {
            synchronized (CommentApi.class) {
                if (commentJson == null) {
                    // Uses the application context here too, so the interceptor in
                    // initCommentApiJson holds it for the life of the client.
                    initCommentApiJson(context.getApplicationContext());
                }
            }

        }
        return commentJson;
    }

    private static void initCommentApiJson(Context context) {
        String spider_cms = AppFactoryGlobalConfig.getAppServerConfigInfo(context).comment_client;
        if (TextUtils.isEmpty(spider_cms)) {
            Log.e("DataInvokeUtil", "initSpiderCmsApi failed spider_cms is null");
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).comment_client, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_comment_client));
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Body logging is on only for debuggable builds.
        logInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logInterceptor);

        builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), (X509TrustManager) SSLSocketClient.getTrustManager()[0]);
        builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        ProxyUtil.config(builder);
        // Also runs after the signing, GETBadInterceptor and logging interceptors, and it sets the
        // tenantId header from the string resource on every request.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String tenantId = context.getResources().getString(R.string.tenantid);
                Request request = chain.request().newBuilder().header("tenantId", tenantId).build();
                return chain.proceed(request);
            }
        });

        // Uses the JSONObject converter, so responses are parsed as raw JSON rather than mapped by
        // Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(spider_cms + "/")
                .addConverterFactory(new JSONObjectConvertFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
        commentJson = retrofit.create(ICommentApi.class);
    }

    public interface ICommentApi {


        /**
         * Every entry of params is sent as a query parameter. The tenantId argument is overwritten
         * by the interceptor, which sets the header from the resource value.
         */
        @GET("api/comment/findMicroCommentList")
        Call<BaseDataListBean<MSG_Comment>> getCommentList(@QueryMap Map<String, Object> params, @Header("tenantId") String tenantId);


    }

}
