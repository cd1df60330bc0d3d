/*
 * Builds two lazily created Retrofit clients for the spider_cms_low service, both implementing the
 * same ISpiderCmsLowApi endpoints for circle dynamics, topics, votes and rankings.
 * getSpiderCmsLowApi returns the Gson-parsing instance with the custom DNS and HTTP/1.1 plus
 * HTTP/2 settings, and getSpiderCmsLowApiJson returns one that parses with
 * JSONObjectConvertFactory. Each getter builds its client once from the server config, under a
 * lock on the class, and caches it in a volatile static field. Both clients sign requests, pass
 * them through GETBadInterceptor with the service and CDN addresses, log bodies only in debuggable
 * builds and stamp every request with the tenantId string resource.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.quanzi.model.ActivationRankingBean;
import com.fenralia.app.quanzi.model.BaseDataBean;
import com.fenralia.app.quanzi.model.BaseDataListBean;
import com.fenralia.app.quanzi.model.DongTaiBean;
import com.fenralia.app.quanzi.model.HuaTiBean;
import com.fenralia.app.quanzi.model.PlaygroundGatherBean;
import com.fenralia.app.quanzi.model.VoteStatus;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.net.JSONObjectConvertFactory;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.fenralia.app.util.ProxyUtil;
import com.alveto.appfactnet.utils.GETBadInterceptor;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Desc: 调用spider_cms_low
 */
public class SpiderCmsLowApi {
    /**
     * Paths are relative and resolve against the base URL set in the init methods; because one
     * interface backs both cached instances, a method's return type has to suit the converter of
     * the instance it is called on.
     */
    public interface ISpiderCmsLowApi {
        @GET("api/circleDynamic/pageNewest")
        Call<BaseDataListBean<DongTaiBean>> getNewDongTaiListForHuati(@QueryMap Map<String, Object> param);

        @GET("api/circleDynamic/pageHot")
        Call<BaseDataListBean<DongTaiBean>> getHotDongTaiListForHuati(@QueryMap Map<String, Object> param);

        @GET("api/circleDynamic/pageRanking")
        Call<BaseDataListBean<DongTaiBean>> getRankingDongTaiListForHuati(@QueryMap Map<String, Object> param);

        @GET("api/circleTopic/authorities")
        Observable<JSONObject> getTopicAuthorities(@Query("userId") String userid, @Query("topicIds") String topicIds);

        // 话题榜单-所有人
        @GET("api/circleTopic/ranking/memberActivation")
        Observable<JSONObject> getCharts(@Query("topicId") String topicId);
        // 话题榜单-作者
        @GET("api/circleTopic/ranking/postCount")
        Observable<JSONObject> getCharts2(@Query("topicId") String topicId);

        /**
         * Same path as getCharts, but taking a numeric topicId and returning a Gson-parsed Call
         * instead of a JSONObject stream.
         */
        @GET("api/circleTopic/ranking/memberActivation")
        Call<BaseDataBean<ActivationRankingBean>> getActivationRankingListForHuati(@Query("topicId") long topicId);

        /*
        判断是否加入话题
         */
        @GET("api/circleTopic/userFollowed")
        Observable<JSONObject> getJoinTopic(@Query("userId") String userId);

        /*
        查询用户是否点过投票
         */
        @GET("api/circleDynamic/vote/userVote")
        Call<BaseDataBean<List<VoteStatus>>> getVoteStatus(@QueryMap Map<String, Object> param);

        /*
        投票
         */
        @POST("api/circleDynamic/vote")
        Call<BaseDataBean<String>> chooseCircleVote(@Body RequestBody param);

        /**
         * The tenantId argument is overridden: the client's last interceptor calls
         * header("tenantId", ...) with the resource value, and OkHttp's header() replaces an
         * existing value of that name, as for every tenantId parameter below.
         */
        @POST("api/circleDynamic/save")
        Call<BaseDataBean<JSONObject>> submitDongTai(@Body RequestBody param, @Header("tenantId") String tenantId);

        @POST("api/circleDynamic/privacySet")
        Call<BaseDataBean<String>> modifyDongTaiPublic(@Body RequestBody param, @Header("tenantId") String tenantId);

        @POST("api/circleDynamic/delete/{id}")
        Call<BaseDataBean<String>> deleteDongTai(@Body RequestBody param, @Path("id") long dongtaiId, @Header("tenantId") String tenantId);

        @GET("api/circleDynamic/getCircleDynamicById/{id}")
        Call<BaseDataBean<DongTaiBean>> getDongtaiDetail(@Path("id") long dongtaiId, @Header("tenantId") String tenantId);

        @POST("api/circleDynamic/recommendVideoDynamic")
        Call<BaseDataListBean<DongTaiBean>> getVideoDongTaiList(@Body RequestBody param, @Header("tenantId") String tenantId);

        @POST("api/circleDynamic/personalHomePage")
        Call<BaseDataListBean<DongTaiBean>> getAuthorDongTaiList(@Body RequestBody param, @Header("tenantId") String tenantId);

        @POST("api/circleDynamic/findPage")
        Call<BaseDataListBean<DongTaiBean>> getAllDongTaiList(@Body RequestBody param, @Header("tenantId") String tenantId);

        @GET("api/circleTopic/getTopicBanner")
        Call<BaseDataBean<String>> getHuaTiBangDanTopBg(@Header("tenantId") String tenantId);

        @GET("api/circleDynamic/getMyPraisedDynamicPage")
        Call<BaseDataListBean<DongTaiBean>> getMyPraisedDongTaiList(@QueryMap Map<String, Object> param, @Header("tenantId") String tenantId);

        /**
         * Paging is sent as strings, e.g. pageNumber "1" and pageSize "20" give
         * pageNumber=1&pageSize=20 alongside keyword.
         */
        @GET("api/circleDynamic/search")
        Call<BaseDataListBean<DongTaiBean>> getSearchCircleDynamicList(@Query("keyword") String keyword, @Query("pageNumber") String pageNumber, @Query("pageSize") String pageSize, @Header("tenantId") String tenantId);

        @GET("api/circleTopic/getRecommendTopics")
        Call<BaseDataBean<List<HuaTiBean>>> getTuiJianHuaTiList(@Header("tenantId") String tenantId);

        @GET("api/circleTopic/ground")
        Call<BaseDataBean<List<PlaygroundGatherBean>>> getPlaygroundGatherList();

        /**
         * 话题详情
         * @param circleTopicId 话题Id
         */
        @GET("api/circleTopic/{id}")
        Call<BaseDataBean<HuaTiBean>> getHuaTiDetail(@Path("id") long circleTopicId, @Header("tenantId") String tenantId);


        /**
         * Shares its path with getJoinTopic, adding topicIds and parsing the reply into a list of
         * strings.
         */
        @GET("api/circleTopic/userFollowed")
        Call<BaseDataBean<List<String>>> getTopicFollowList(@Query("userId") String userId, @Query("topicIds") String topicIds);

        @POST("api/circleTopic/findPage")
        Call<BaseDataListBean<HuaTiBean>> getHuaTiList(@Body RequestBody param, @Header("tenantId") String tenantId);
    }



    /**
     * volatile so a thread that sees a non-null value in the unlocked check also sees a fully
     * built proxy.
     */
    private static volatile ISpiderCmsLowApi spiderCmsLowApi;

    /**
     * Double-checked locking: the outer check skips the lock once built, the inner one stops two
     * racing threads from both building. With an empty configured URL the field stays null, null
     * is returned and the next call tries again.
     */
    public static ISpiderCmsLowApi getSpiderCmsLowApi(Context context) {
        if (spiderCmsLowApi == null) {
            synchronized (SpiderCmsLowApi.class) {
                if (spiderCmsLowApi == null) {
                    // Only the application context is passed on because the tenantId lambda
                    // captures it and lives as long as the cached singleton.
                    initSpiderCmsLowApi(context.getApplicationContext());
                }
            }
        }
        return spiderCmsLowApi;
    }

    private static void initSpiderCmsLowApi(Context context) {
        String spider_cmsLowUrl = AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms_low;
        if (TextUtils.isEmpty(spider_cmsLowUrl)) {
            Log.e("DataInvokeUtil", "initSpiderCmsLowApi failed spider_cms is null");
            return;
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logging only when the app's FLAG_DEBUGGABLE bit is set; otherwise nothing is
        // logged.
        logging.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new MyDns());
        ProxyUtil.config(builder);
        // OkHttp requires HTTP_1_1 to be in this list.
        builder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));
        // Application interceptors run in the order added, so signing, GETBadInterceptor and
        // logging all see the request before the final interceptor sets tenantId.
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms_low, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_spider_cms_low));
        builder.addInterceptor(logging);
        // 60 * 1000 with MILLISECONDS gives 60 s, one minute, for both read and connect.
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);

        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request build = request.newBuilder()
                    .header("tenantId", context.getResources().getString(R.string.tenantid))
                    .build();
            return chain.proceed(build);
        });

        // Retrofit rejects a base URL without a trailing slash; with it, a base ending in /cms
        // becomes /cms/ and api/circleTopic/ground resolves to /cms/api/circleTopic/ground.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(spider_cmsLowUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
        spiderCmsLowApi = retrofit.create(ISpiderCmsLowApi.class);
    }

    /**
     * Second cached instance with the same endpoints, parsing bodies with JSONObjectConvertFactory
     * instead of Gson.
     */
    private static volatile ISpiderCmsLowApi spiderCmsLowApiJson;

    /**
     * Locks the same class monitor as getSpiderCmsLowApi, so building either instance blocks the
     * other; returns null while the URL is unconfigured.
     */
    public static ISpiderCmsLowApi getSpiderCmsLowApiJson(Context context) {
        if (spiderCmsLowApiJson == null) {
            synchronized (SpiderCmsLowApi.class) {
                if (spiderCmsLowApiJson == null) {
                    initSpiderCmsLowApiJson(context.getApplicationContext());
                }
            }
        }
        return spiderCmsLowApiJson;
    }
    private static void initSpiderCmsLowApiJson(Context context) {
        String spider_cmsLowUrl = AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms_low;
        if (TextUtils.isEmpty(spider_cmsLowUrl)) {
            Log.e("DataInvokeUtil", "initSpiderCmsLowApiJson failed spider_cms is null");
            return;
        }

        // This builder sets no MyDns or protocol list itself, unlike the Gson client.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms_low, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_spider_cms_low));
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        builder.addInterceptor(httpLoggingInterceptor);
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        ProxyUtil.config(builder);
        // As in the Gson client, tenantId is set last, after signing and logging.
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request build = request.newBuilder()
                    .header("tenantId", context.getResources().getString(R.string.tenantid))
                    .build();
            return chain.proceed(build);
        });

        Retrofit retrofit1 = new Retrofit.Builder()
                .baseUrl(spider_cmsLowUrl + "/")
                .addConverterFactory(new JSONObjectConvertFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
        spiderCmsLowApiJson = retrofit1.create(ISpiderCmsLowApi.class);
    }

}
