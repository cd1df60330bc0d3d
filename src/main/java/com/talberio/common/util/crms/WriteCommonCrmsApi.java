/*
 * Builds and caches a single Retrofit client for the resource-library multipart upload endpoint.
 * init stores the host, tenant id and interceptors in static fields, and the first getCrmsApi call
 * turns them into an OkHttp client with IPv4-first DNS, fixed timeouts and a tenantId header on
 * every request. Because the client is built only once, init has to run before the first
 * getCrmsApi call; later init calls don't change a client that already exists. The static helpers
 * turn files and strings into multipart parts for the upload call.
 */
package com.talberio.common.util.crms;

import android.content.Context;
import android.text.TextUtils;

import com.fenralia.app.user.net.SSLSocketClient;
import com.talberio.common.util.crms.bean.LocalMediaBean;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 资源库接口工具类
 */

public class WriteCommonCrmsApi {
    /**
     * Ten seconds in milliseconds; used for both the read and connect timeouts.
     */
    public final static int TIME_OUT = 10 * 1000;
    /**
     * Volatile so that a thread skipping the synchronized block in getCrmsApi sees the fully built
     * proxy.
     */
    private static volatile ISpiderCrmsApi crmsApi;
    private static Interceptor[] mInterceptors;
    private static Interceptor mSignInterceptor;
    private static String mCrmsHostUrl;
    private static String mTenantid;

    public static String getTenantid() {
        return mTenantid;
    }

    public static Interceptor getSignInterceptor() {
        return mSignInterceptor;
    }

    public static Interceptor[] getmInterceptors() {
        return mInterceptors;
    }

    public static void init(String host, String pTenantid, Interceptor signInterceptor, Interceptor... interceptors) {
        if (TextUtils.isEmpty(host)) {
            mCrmsHostUrl = "";
        } else if (host.endsWith("/")) {
            mCrmsHostUrl = host;
        } else {
            mCrmsHostUrl = host + "/";
        }
        if (TextUtils.isEmpty(pTenantid)) {
            mTenantid = "";
        } else mTenantid = pTenantid;
        mSignInterceptor = signInterceptor;
        if (interceptors != null && interceptors.length > 0) {
            // Copies the varargs array so that later changes to the caller's array don't alter the
            // interceptors used at build time; an empty array is stored as null.
            mInterceptors = interceptors.clone();
        } else {
            mInterceptors = null;
        }
    }

    /**
     * Double-checked lazy creation. If the stored host is empty, initCrmsApi returns without
     * building, so this returns null and tries again on the next call.
     */
    public static ISpiderCrmsApi getCrmsApi(Context context) {
        if (crmsApi == null) {
            synchronized (WriteCommonCrmsApi.class) {
                if (crmsApi == null) {
                    initCrmsApi(context.getApplicationContext(), mCrmsHostUrl, mTenantid, mSignInterceptor, mInterceptors);
                }
            }
        }
        return crmsApi;
    }

    private static void initCrmsApi(Context mContext, String host, String mTenantid, Interceptor interceptor, Interceptor... interceptors) {
        // Retrofit's baseUrl rejects an empty URL, so building is skipped and crmsApi stays null.
        if (TextUtils.isEmpty(host))
            return;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they are added. The sign interceptor
        // therefore runs first, then the extra ones, and the tenantId interceptor added below runs
        // last, so earlier interceptors see requests without that header.
        if (interceptor != null)
            clientBuilder.addInterceptor(interceptor);
        if (interceptors != null && interceptors.length > 0) {
            for (int i = 0; i < interceptors.length; i++) {
                clientBuilder.addInterceptor(interceptors[i]);
            }
        }
        //需要对dns进行修改
        clientBuilder.dns(new MyDns());
        // OkHttp requires HTTP_1_1 in this list; HTTP_2 is used when the server negotiates it.
        clientBuilder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));
        clientBuilder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), (X509TrustManager) SSLSocketClient.getTrustManager()[0]);
        clientBuilder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        //超时时间
        clientBuilder.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        clientBuilder.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);

        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // This mTenantid is the parameter, captured when the client is built. init turns
                // null into "", so header() never receives null here.
                Request.Builder builder = request.newBuilder().header("tenantId", mTenantid);
                Request build = builder.build();
                return chain.proceed(build);
            }
        });
        // Retrofit requires a base URL ending in "/", which init guarantees.
        crmsApi = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build()
                .create(ISpiderCrmsApi.class);
    }

    public interface ISpiderCrmsApi {

        /**
         * Sends text fields as a part map plus one or more file parts in one multipart POST.
         */
        @Multipart
        @POST("client/productMainResource/mulFileUpload")
        Call<CrmsUploadFileResult> uploadFiles(
                @PartMap() Map<String, RequestBody> mainResource,
                @Part List<MultipartBody.Part> resourceFile);


    }

    /**
     * 优先使用ipv4的dns解析器
     * <p>
     * dns解析后ip优先为ipv4
     */
    public static class MyDns implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // Returns every resolved address, with IPv4 addresses before the rest. Each IPv4
            // address is inserted at index 0, so IPv4 addresses end up in reverse resolver order.
            // For example, [v6a, v4a, v4b] becomes [v4b, v4a, v6a].
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            } else {
                try {
                    List<InetAddress> r = new ArrayList<>();
                    for (InetAddress a : InetAddress.getAllByName(hostname)) {
                        if (a instanceof Inet4Address) {
                            r.add(0, a);
                        } else {
                            r.add(a);
                        }
                    }
                    return r;
                } catch (NullPointerException e) {
                    // Wraps a NullPointerException from the platform resolver so that callers only
                    // have to handle the UnknownHostException that lookup declares.
                    UnknownHostException unknownHostException = new UnknownHostException("Broken system behavior");
                    unknownHostException.initCause(e);
                    throw unknownHostException;
                }
            }
        }

    }


    public static List<MultipartBody.Part> filesToMultipartBodyPartsV2(Map<LocalMediaBean, File> filesMap, Map<LocalMediaBean, ProgressRequestBody.UploadCallbacks> maps) {
        List<MultipartBody.Part> parts = new ArrayList<>(filesMap.size());
        Set<Map.Entry<LocalMediaBean, File>> entries = filesMap.entrySet();
        for (Map.Entry<LocalMediaBean, File> entry : filesMap.entrySet()) {
            MediaType mediaType;
            if (entry.getKey().getFileType() == 2) {
                mediaType = MediaType.parse("video/*");
            } else if (entry.getKey().getFileType() == 1) {
                mediaType = MediaType.parse("image/png");
            } else {
                mediaType = MediaType.parse("*/*");
            }

            ProgressRequestBody.UploadCallbacks callbacks = maps.get(entry.getKey());
            ProgressRequestBody requestBody = new ProgressRequestBody(entry.getValue(), mediaType, entry.getValue().getName(), callbacks);
            MultipartBody.Part part = MultipartBody.Part.createFormData(
                    "file", entry.getValue().getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * Wraps a plain string as a text/plain body, suitable as a value in the upload's part map.
     */
    public static RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

}
