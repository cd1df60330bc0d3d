package com.fenralia.app.newsmodule.fragment.baoliao.api;

import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.SubmitVideoReturnData;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.fenralia.app.util.ProxyUtil;
import com.alveto.appfactnet.utils.GETBadInterceptor;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * Desc: vms接口api
 */
public class VMSApi {
    public static String SSP_ID = "1";

    /**
     * Takes the class lock on every call, with no unlocked fast path; init is static synchronized
     * on the same VMSApi.class monitor, so the nested lock is reentrant.
     */
    public static BLApi getBlApi() {


        synchronized (VMSApi.class) {
            if (blApi == null) {
                init();
            }
        }

        return blApi;
    }

    public interface BLApi {
        /**
         * 上传文件
         *
         * @param url  完整地址
         * @param map  表单参数
         * @param list 文件
         */
        @Multipart
        @POST
        public Call<SubmitVideoReturnData> uploadVideo(@Url String url, @PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> list);
    }

    /**
     * getBlApi and init touch this only while holding the VMSApi.class monitor.
     */
    static BLApi blApi;

    public static List<MultipartBody.Part> filesToMultipartBodyParts( List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("video/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * Part order follows the map's entry order; a media with no entry in callbacksMap passes null
     * callbacks to ProgressRequestBody.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(Map<LocalMediaWithState, File> files, Map<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> callbacksMap) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (Map.Entry<LocalMediaWithState, File> localMediaWithStateFileEntry : files.entrySet()) {
            ProgressRequestBody.UploadCallbacks callbacks = callbacksMap.get(localMediaWithStateFileEntry.getKey());
            ProgressRequestBody requestBody = new ProgressRequestBody(localMediaWithStateFileEntry.getValue(), MediaType.parse("video/*"), localMediaWithStateFileEntry.getValue().getName(), callbacks);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", localMediaWithStateFileEntry.getValue().getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * Builds a new client on each call and replaces any previous blApi.
     */
    public static synchronized void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new MyDns());
        ProxyUtil.config(builder);
        builder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));

        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.addInterceptor(new AdApiInterceptor());
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).vms, AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).cdn_vms));
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppFactoryGlobalConfig.getAppServerConfigInfo(AppfacUserSDK.application).vms + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();

        if (blApi != null) {
            blApi = null;
        }
        blApi = retrofit.create(BLApi.class);
    }



    /**
     * Form bodies are rebuilt field by field from their already-encoded names and values via
     * addEncoded, so nothing is encoded twice; other non-null bodies such as multipart uploads
     * pass on unchanged, and bodiless requests get the same method and URL set again.
     */
    static class AdApiInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();

            RequestBody body = chain.request().body();
            if (body != null) {
                // Any non-null body, uploads included, is written in full into this in-memory
                // buffer before the real send.
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                Charset charset = Charset.forName("UTF-8");
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    contentType.charset(charset);
                }
                if (body instanceof FormBody) {

                    FormBody.Builder paramsBuilder = new FormBody.Builder();
                    FormBody formBody = (FormBody) body;
                    for (int i = 0; i < formBody.size(); i++) {
                        paramsBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                    }
                    requestBuilder.method(chain.request().method(), paramsBuilder.build());

                }
            } else {
                URL url = new URL(chain.request().url().toString());
                requestBuilder.method(chain.request().method(), chain.request().body());
                requestBuilder.url(url);
            }


            return chain.proceed(requestBuilder.build());
        }
    }


    /**
     * 统一转换普通文本
     */
    public static RequestBody convertToRequestBody(String param) {
        // Wraps a string as a text/plain body, suitable as a @PartMap value of uploadVideo, where
        // each entry becomes one text part.
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }
}
