/*
 * Builds and caches a Retrofit proxy for the ad server's fetch_creative endpoint, and turns its
 * JSON replies into typed result beans. getAdApi calls init lazily under the class lock. init
 * builds an OkHttp client with a request-rebuilding interceptor, a GETBadInterceptor given the ad
 * base address and its CDN address, 60-second timeouts and the shared proxy settings. Callers pass
 * a bidrequest string, whose ext part parseSSPParam can build. A SimpleAdCallBack routes each
 * reply through parseResponse to a typed onResponse, or to onFailure.
 */
package com.fenralia.app.reslib.util;

import android.util.Log;

import com.fenralia.app.admode.IAdResults;
import com.fenralia.app.assembly.app.AppDoSomething;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.net.JSONObjectConvertFactory;
import com.fenralia.app.util.ProxyUtil;
import com.alveto.appfactnet.utils.GETBadInterceptor;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public class AdApiUtils {
    /**
     * Public and non-final, so any caller can replace this value at runtime.
     */
    public static String SSP_ID = "1";
    /**
     * The cached proxy is written only by init and read by getAdApi, both under the AdApiUtils
     * class monitor.
     */
    static AdApi adApi;
    // 初始化访问网络对象
    public synchronized static void init() {

        OkHttpClient.Builder df = new OkHttpClient.Builder();
        df.readTimeout(60000L, TimeUnit.MILLISECONDS);
        // Application interceptors run in the order they are added, so AdApiInterceptor sees the
        // request before GETBadInterceptor does.
        df.addInterceptor(new AdApiInterceptor());
        // GETBadInterceptor gets the primary ad address first and the CDN ad address from the
        // server config second.
        df.addInterceptor(new GETBadInterceptor(DataInvokeUtil.ADAPI, AppFactoryGlobalConfig.getAppServerConfigInfo(AppDoSomething.doSomething.getApp()).cdn_adApiAddress));
        df.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        // ProxyUtil configures the builder after the interceptors and timeouts are set, and before
        // build() is called.
        ProxyUtil.config(df);

        Retrofit retrofit = new Retrofit.Builder().baseUrl(DataInvokeUtil.ADAPI)
                .addConverterFactory(new JSONObjectConvertFactory()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(df.build()).build();
        if (adApi != null) {
            adApi = null;
        }
        // Calling init again swaps in a proxy on a new client; proxies that callers already hold
        // keep using the old client.
        adApi = retrofit.create(AdApi.class);
    }

    public static AdApi getAdApi() {
        // init is itself synchronized on the same class monitor, so the nested lock is reentrant
        // and only one proxy is built at a time.
        synchronized (AdApiUtils.class) {
            if (adApi == null) {
                init();
            }
        }

        return adApi;
    }
    /**
     * 根据adId返回请求参数ext信息
     * @param adId
     * @return
     */
    public static String parseSSPParam(String adId, String sspId){
        // Values are appended unquoted and unescaped, so parseSSPParam("123", "1") yields
        // {"ext":{"adslot_id":123,"ssp_id":1}}, which is valid JSON only when both arguments are
        // numeric text.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"ext\":{");
        stringBuilder.append("\"adslot_id\":").append(adId).append(",");
        stringBuilder.append("\"ssp_id\":").append(sspId);
        stringBuilder.append("}");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
    public static <T> T parseResponse(Response<JSONObject> response, Class<T> classtype) throws Exception {
        try {
            StringBuilder ss = new StringBuilder();
            // Appending the JSONObject body uses its toString text, so a null body becomes the
            // text null before fastjson parses it.
            ss.append(response.body());
            return com.alibaba.fastjson.JSONObject.parseObject(ss.toString(), classtype);

        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Both calls hit the same fixed query, with bidrequest added as one more query parameter. The
     * first returns a Retrofit Call and the second an RxJava Observable.
     */
    public interface AdApi {
        @GET("fetch_creative?fetchtype=1&model=1&os=ANDROID")
        @Headers("Content-type:application/json;charset=UTF-8")
        Call<JSONObject> getImgAdData(@Query("bidrequest") String bidrequest);


        @GET("fetch_creative?fetchtype=1&model=1&os=ANDROID")
        @Headers("Content-type:application/json;charset=UTF-8")
        Observable<JSONObject> getAdDetail(@Query("bidrequest") String bidrequest);
    }

    /**
     * Requests with a body have that body read into a buffer, decoded with its content-type
     * charset or UTF-8. Form bodies are rebuilt field by field from their already encoded names
     * and values, so they are sent unchanged. Bodyless requests, such as the AdApi GETs, get their
     * URL parsed and set again, and logged at warning level.
     */
    static class AdApiInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            RequestBody requestBody = chain.request().body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                Charset charset = Charset.forName("UTF-8");
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(charset);
                }
                buffer.readString(charset);

                if (requestBody instanceof FormBody) {
                    FormBody.Builder bodyBuilder = new FormBody.Builder();
                    FormBody formBody = (FormBody) requestBody;
                    for (int i = 0; i < formBody.size(); i++) {
                        // addEncoded keeps the original percent-encoding, so fields are not
                        // encoded a second time.
                        bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                    }
                    builder.method(chain.request().method(), bodyBuilder.build());
                }
            } else {
                URL url = new URL(chain.request().url().toString());
                builder.method(chain.request().method(), chain.request().body());
                builder.url(url);

                Log.w("APPTAG", url.toString());
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * The subclass supplies the Class token for the bean type and implements both the typed
     * onResponse and Retrofit's onFailure.
     */
    public static abstract class SimpleAdCallBack<T extends IAdResults> implements Callback<JSONObject>{
        Class<T> typeClass;
        public SimpleAdCallBack(Class<T> typeClass) {
            this.typeClass = typeClass;
        }

        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            try {
                if (response.body() == null) {
                    // A reply without a body, such as an error status, reaches onFailure as an
                    // IOException like "HTTP 500".
                    throw new IOException("HTTP " + response.code());
                }
                onResponse(parseResponse(response, typeClass));
            } catch (Exception e) {
                // Parsing errors go to onFailure as well, so each reply ends in exactly one of the
                // two callbacks.
                onFailure(call, e);
            }
        }

        protected abstract void onResponse(T tResponseBean);
    }

}
