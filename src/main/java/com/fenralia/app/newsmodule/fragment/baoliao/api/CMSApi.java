/*
 * Lazily builds a shared Retrofit BLApi for the cms server in the app server config, with Gson
 * conversion and an RxJava call adapter. Helpers turn files and strings into the multipart parts
 * and text bodies that its two upload endpoints take. getBlApi and init lock the same class
 * monitor, so only one build runs at a time. init can also be called directly to rebuild the
 * client, and it rewrites a cms value that is not an http(s) URL in the global config. Every
 * request goes through AdApiInterceptor, which logs the fully buffered response body.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.util.Log;
import android.webkit.URLUtil;

import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.SubmitImageReturnData;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.fenralia.app.user.net.SSLSocketClient;
import com.fenralia.app.util.ProxyUtil;
import com.alveto.appfactnet.utils.GETBadInterceptor;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public class CMSApi {
    public static String SSP_ID = "1";
    /**
     * Guarded by the CMSApi class lock: it is written only in init and read under that lock in
     * getBlApi.
     */
    static BLApi blApi;

    public synchronized static void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.dns(new MyDns());
        ProxyUtil.config(builder);

        // OkHttp requires HTTP/1.1 in this list, and listing HTTP/2 as well lets it be negotiated
        // where the server supports it.
        builder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));


        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);

        builder.addInterceptor(new AdApiInterceptor());
        builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), (X509TrustManager) SSLSocketClient.getTrustManager()[0]);
        builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());

        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);

        if (!URLUtil.isNetworkUrl(AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cms)) {
            Log.w("APPTAG", "爆料后台接口地址没有配置");
            AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cms = "http://appfac/" + AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cms;
        }
        // Reads cms after the rewrite above, together with cdn_cms.
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cms, AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cdn_cms));


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cms + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
        // The old proxy is dropped and replaced, so after a rebuild every getBlApi caller gets a
        // client built from the current config.
        if (blApi != null) {
            blApi = null;
        }
        blApi = retrofit.create(BLApi.class);
    }

    public static BLApi getBlApi() {
        synchronized (CMSApi.class) {
            if (blApi == null) {
                init();
            }
        }
        return blApi;
    }

    /**
     * Each file becomes a part named "file" with type image/png, whatever its real format. The
     * output keeps input order, and an empty list gives an empty result.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }


    /**
     * Uses the same part layout, but each body is a ProgressRequestBody given the callbacks stored
     * under the same LocalMediaWithState key. A key missing from progressListenerRef passes null
     * callbacks, and part order follows the iteration order of avatarFileList.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(Map<LocalMediaWithState, File> avatarFileList, Map<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> progressListenerRef) {
        List<MultipartBody.Part> parts = new ArrayList<>(avatarFileList.size());

        Iterator<Map.Entry<LocalMediaWithState, File>> it = avatarFileList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<LocalMediaWithState, File> fileEntry = it.next();

            ProgressRequestBody.UploadCallbacks uploadCallbacks = progressListenerRef.get(fileEntry.getKey());

            ProgressRequestBody requestBody = new ProgressRequestBody(fileEntry.getValue(), MediaType.parse("image/png")
                    , fileEntry.getValue().getName(), uploadCallbacks);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileEntry.getValue().getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    public static RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }


    /**
     * Form bodies are rebuilt from their already encoded names and values, other requests go out
     * with the same content, and every response is logged.
     */
    static class AdApiInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            RequestBody requestOld = chain.request().body();
            if (requestOld != null) {
                okio.Buffer buffer = new okio.Buffer();
                // Copies the old body into a buffer and resolves its charset, falling back to
                // UTF-8 when the content type names none.
                requestOld.writeTo(buffer);
                Charset requestCharset = Charset.forName("UTF-8");
                MediaType contentType = requestOld.contentType();

                if (contentType != null) {
                    requestCharset = contentType.charset(requestCharset);
                }


                if (requestOld instanceof FormBody) {
                    final FormBody.Builder formBuilder = new FormBody.Builder();
                    FormBody formBody = (FormBody) requestOld;
                    // Rebuild the form body from the same encoded names and values
                    for (int i = 0; i < formBody.size(); i++) {
                        formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                    }

                    RequestBody formBodyReplace = formBuilder.build();
                    requestBuilder.method(chain.request().method(), formBodyReplace);
                }
            } else {
                // With no body, the request is rebuilt from its own method and URL string, so it
                // goes out unchanged.
                URL urlOld = new URL(chain.request().url().toString());
                requestBuilder.method(chain.request().method(), chain.request().body());
                requestBuilder.url(urlOld);
            }
            Response response = chain.proceed(requestBuilder.build());
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // request(Long.MAX_VALUE) pulls the whole response body into the source buffer, so
            // large responses are held fully in memory.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            okio.Buffer buffer = source.buffer();
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(Charset.forName("UTF-8"));
            }
            // Reading from a clone leaves the bytes in the original buffer, so the caller can
            // still read the returned response body.
            String bodyString = buffer.clone().readString(charset);
            Log.i("cmsApi", String.format("接收响应: [%s] %n返回json:【%s】 %n%s", response.request().url(),
                    bodyString, response.headers()));

            return response;
        }
    }

    public interface BLApi {
        @Multipart
        @POST("/api/image/uploadImage")
        Call<SubmitImageReturnData> multiImageupload(
                @PartMap Map<String, RequestBody> params,
                @Part List<MultipartBody.Part> fileList
        );

        @Multipart
        @POST("api/revelation/uploadImg")
        Call<SubmitImageReturnData> uploadImg(
                @PartMap Map<String, RequestBody> params,
                @Part List<MultipartBody.Part> fileList
        );

    }
}
