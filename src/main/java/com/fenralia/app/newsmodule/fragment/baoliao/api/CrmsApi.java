/*
 * Builds and caches one Retrofit service for multipart uploads to the server named by the crms
 * config value. It also turns local files and text into the parts and bodies those uploads take.
 * getCrmsApi creates the service lazily through initCrmsApi, which sets up an OkHttp client with
 * signing, tenant-header and DNS handling. Callers build file parts with one of the
 * filesToMultipartBodyParts methods, fill the part map with convertToRequestBody values, and pass
 * both to an interface call.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.fenralia.app.newsmodule.fragment.baoliao.model.CrmsUploadFileResult;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.MulFileUpload;
import com.fenralia.app.quanzi.model.FaBuDongTaiBean;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import com.fenralia.app.util.ProxyUtil;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.alveto.appfactnet.utils.GETBadInterceptor;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public class CrmsApi {
    /**
     * Each call sends a form map plus a list of file parts. mulFileUpload and revealFileUpload
     * post to the same api path and parse the same type, while uploadFiles posts to the client
     * path and parses a CrmsUploadFileResult. A plain Call is returned, so the caller chooses
     * execute or enqueue.
     */
    public interface ISpiderCrmsApi {
        @Multipart
        @POST("client/productMainResource/mulFileUpload")
        Call<CrmsUploadFileResult> uploadFiles(@PartMap Map<String, RequestBody> stringRequestBodyMap, @Part List<MultipartBody.Part> files);
        @Multipart
        @POST("api/productMainResource/mulFileUpload")
        Call<MulFileUpload> mulFileUpload(@PartMap Map<String, RequestBody> stringRequestBodyMap, @Part List<MultipartBody.Part> files);
        @Multipart
        @POST("api/productMainResource/mulFileUpload")
        Call<MulFileUpload> revealFileUpload(@PartMap Map<String, RequestBody> stringRequestBodyMap, @Part List<MultipartBody.Part> files);
    }

    /**
     * Written only by initCrmsApi, and only when crms is non-empty. volatile ensures that a
     * non-null value read outside the lock points to a fully built service.
     */
    private static volatile ISpiderCrmsApi crmsApi;

    /**
     * Double-checked locking: the outer check skips the lock once the service exists, and the
     * inner one stops two threads that both saw null from building it twice. If crms is empty,
     * init leaves the field null, so this returns null and the next call tries again.
     */
    public static ISpiderCrmsApi getCrmsApi(Context context) {
        if (crmsApi == null) {
            synchronized (com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsApi.class) {
                if (crmsApi == null) {
                    // The application context is passed because the header interceptor keeps it
                    // for every request made through the cached service.
                    initCrmsApi(context.getApplicationContext());
                }
            }
        }
        return crmsApi;
    }

    @SuppressLint({"StringFormatInvalid", "WrongConstant"})
    private static void initCrmsApi(Context context) {
        String spider_cms = AppFactoryGlobalConfig.getAppServerConfigInfo(context).crms;
        if (TextUtils.isEmpty(spider_cms)) {
            Log.e("DataInvokeUtil", "initCrmsApi failed spider_cms is null");
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).crms, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_crms));
        builder.dns(new MyDns());
        // OkHttp requires HTTP_1_1 in this list; HTTP_2 is used when the server negotiates it.
        builder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        ProxyUtil.config(builder);
        // Added after SignInterceptor and GETBadInterceptor, so those run first and see the
        // request before tenantId is set. The tenant id is read from resources on every request,
        // and header replaces any tenantId already present.
        builder.addInterceptor(chain -> chain.proceed(
                chain.request()
                        .newBuilder()
                        .header("tenantId", context.getResources().getString(R.string.tenantid))
                        .build()
        ));

        crmsApi = new Retrofit.Builder().baseUrl(spider_cms + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build()).build()
                .create(ISpiderCrmsApi.class);
    }


    public static List<MultipartBody.Part> filesToMultipartBodyPartsV2(Map<FaBuDongTaiBean,File> files,
                                                                       Map<FaBuDongTaiBean, ProgressRequestBody.UploadCallbacks> uploadCallbacks) {
        MediaType finalMediaType = null;
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (Map.Entry<FaBuDongTaiBean, File> entry : files.entrySet()) {
            if (com.luck.picture.lib.config.PictureMimeType.getMimeType(entry.getKey().getLocalMedia().getMimeType()) == 1){
                finalMediaType =MediaType.parse("image/png");
            }else if (com.luck.picture.lib.config.PictureMimeType.getMimeType(entry.getKey().getLocalMedia().getMimeType()) == 2){
                finalMediaType =  MediaType.parse("video/*");
            }else {
                finalMediaType = MediaType.parse("*/*");
            }
            // Looked up with the same key as the file, so a key absent from the callbacks map
            // yields null here.
            ProgressRequestBody.UploadCallbacks upndaCall = uploadCallbacks.get(entry.getKey());
            ProgressRequestBody body = new ProgressRequestBody(entry.getValue(),finalMediaType,
                    entry.getValue().getName(),upndaCall
                    );
            parts.add(MultipartBody.Part.createFormData("file", entry.getValue().getName(), body));
        }
        return parts;
    }


    public static List<MultipartBody.Part> filesToMultipartBodyParts(Map<LocalMedia, File> files,
                                                                     Map<LocalMedia, ProgressRequestBody.UploadCallbacks> uploadCallbacks) {
        MediaType finalMediaType = null;
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (Map.Entry<LocalMedia, File> entry : files.entrySet()) {
             if (com.luck.picture.lib.config.PictureMimeType.getMimeType(entry.getKey().getMimeType()) == 1){
                 finalMediaType =MediaType.parse("image/png");
             }else if (com.luck.picture.lib.config.PictureMimeType.getMimeType(entry.getKey().getMimeType()) == 2){
                 finalMediaType =  MediaType.parse("video/*");
             }else {
                 finalMediaType = MediaType.parse("*/*");
             }
            ProgressRequestBody.UploadCallbacks upndaCall = uploadCallbacks.get(entry.getKey());
            ProgressRequestBody body = new ProgressRequestBody(entry.getValue(),finalMediaType,
                    entry.getValue().getName(),upndaCall
            );
            parts.add(MultipartBody.Part.createFormData("file", entry.getValue().getName(), body));
        }
        return parts;
    }

    public static RequestBody convertToRequestBody(String string) {
        return RequestBody.create(MediaType.parse("text/plain"), string);
    }


    /**
     * Used by initCrmsApi only. The other services in this package use the top-level MyDns, which
     * has the same logic but returns a typed list.
     */
    public static class MyDns implements Dns {
        /**
         * Returns the IP addresses of {@code hostname}, in the order they will be attempted by OkHttp.
         * If a connection to an address fails, OkHttp will retry the connection with the next address
         * until either a connection is made, the set of IP addresses is exhausted, or a limit is
         * exceeded.
         *
         * @param hostname
         */
        @Override
        public List lookup(String hostname) throws UnknownHostException {
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            try {
                List result = new ArrayList<>();
                // IPv4 addresses are put first so they are tried before IPv6 ones
                for (InetAddress address : InetAddress.getAllByName(hostname)) {
                    if (address instanceof Inet4Address) {
                        // Inserting at index 0 reverses the order of the IPv4 addresses among
                        // themselves: resolver output [A4, B6, C4] becomes [C4, A4, B6].
                        result.add(0, address);
                    } else {
                        result.add(address);
                    }
                }

                return result;
            } catch (NullPointerException e) {
                // A null pointer from the system resolver is rethrown as UnknownHostException, so
                // OkHttp sees an ordinary lookup failure with the original exception kept as its
                // cause.
                UnknownHostException unknownHostException =
                        new UnknownHostException("Broken system behavior");
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }

}
