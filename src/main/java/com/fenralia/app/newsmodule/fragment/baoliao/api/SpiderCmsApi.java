/*
 * Builds and caches three Retrofit proxies of the one endpoint interface ISpiderCmsApi, each on
 * its own OkHttp client and base address taken from the app's server configuration. The proxy from
 * getSpiderServerApi uses the spider address, and the proxies from getSpiderCmsApi and
 * getSpiderCmsApiJson both use spider_cms; only the last swaps the Gson converter for
 * JSONObjectConvertFactory. Each getter creates its proxy lazily under one class-wide lock and
 * stores it in a volatile static, so later calls return the same object without locking. When the
 * configured address is empty, initialisation logs and returns, the getter hands back null, and
 * the next call tries again.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.gardavia.bean.HeBeiLiveDetail;
import com.gardavia.bean.HeBeiLiveImageTextListData;
import com.gardavia.bean.HeartCheckData;
import com.gardavia.bean.LiveAD;
import com.gardavia.bean.LiveDressDetail;
import com.gardavia.bean.LiveHistory;
import com.gardavia.bean.LiveStatistics;
import com.gardavia.bean.LiveUserInfo;
import com.gardavia.bean.MircoLiveSeat;
import com.gardavia.socket.mod.MSG_Comment;
import com.fenralia.app.message.ContributeDetail;
import com.fenralia.app.message.MessageStatementBean;
import com.fenralia.app.message.MessageTypeItem;
import com.fenralia.app.message.MyMsgCollectBean;
import com.fenralia.app.model.news.NewBaoLiaoCountModel;
import com.fenralia.app.model.news.NewBaoLiaoListModel;
import com.fenralia.app.newsmodule.adaptor.component.WikiRankList;
import com.fenralia.app.newsmodule.drama.AnchorHeatRankList;
import com.fenralia.app.newsmodule.drama.CommunityReporterList;
import com.fenralia.app.newsmodule.drama.DramaListResponse;
import com.fenralia.app.newsmodule.drama.MilitarySelections;
import com.fenralia.app.newsmodule.drama.PopularRecommendBean;
import com.fenralia.app.newsmodule.drama.RadioRankFindList;
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.BaseBeen;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.SubmitRevelationReturnData;
import com.fenralia.app.newsmodule.fragment.baoliao.model.polotics.PoliticsSubmitImageReturnData;
import com.fenralia.app.newsmodule.fragment.ebook.EbookData;
import com.fenralia.app.newsmodule.fragment.recommend.ProgramNew;
import com.fenralia.app.newsmodule.fragment.simulcast.CCTVLiveStatus;
import com.fenralia.app.newsmodule.fragment.simulcast.DateBean;
import com.fenralia.app.newsmodule.fragment.simulcast.SimulcastBean;
import com.fenralia.app.newsmodule.fragment.simulcast.TodayCCTVNews;
import com.fenralia.app.newsmodule.fragment.video.vod.CategoryData;
import com.fenralia.app.newsmodule.fragment.video.vod.MovieCategoryDataBean;
import com.fenralia.app.newsmodule.fragment.works.ArticleBean;
import com.fenralia.app.newsmodule.model.MediaListBean;
import com.fenralia.app.newsmodule.model.SearchTiktokData;
import com.fenralia.app.quanzi.model.ActivationRankingBean;
import com.fenralia.app.quanzi.model.AddBookReadBean;
import com.fenralia.app.quanzi.model.BaseDataBean;
import com.fenralia.app.quanzi.model.BaseDataListBean;
import com.fenralia.app.quanzi.model.DongTaiBean;
import com.fenralia.app.quanzi.model.HuaTiBean;
import com.fenralia.app.quanzi.model.LiveAuditMod;
import com.fenralia.app.quanzi.model.PlaygroundGatherBean;
import com.fenralia.app.quanzi.model.PraiseUserInfo;
import com.fenralia.app.quanzi.model.UploadImageData;
import com.fenralia.app.quanzi.model.UserHomeHuiFu;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.net.JSONObjectConvertFactory;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.fenralia.app.util.ProxyUtil;
import com.alveto.appfactnet.utils.GETBadInterceptor;
import com.model.EbookMode;
import com.tencent.liteav.demo.superplayer.model.entity.AlbumDetail;
import com.tencent.liteav.demo.superplayer.model.entity.AlbumRecommend;
import com.tencent.liteav.demo.superplayer.model.entity.DramaMainBeanNew;
import com.tencent.liteav.demo.superplayer.model.entity.PublishArticlePage;
import com.tencent.liteav.demo.superplayer.model.entity.VideoAlbumNew;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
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
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Holder for the three lazily created proxies; it keeps no per-instance state and callers use only
 * its static getters.
 */
public class SpiderCmsApi {


    /**
     * Proxy bound to the spider address; stays null until an initialisation finds a non-empty
     * address.
     */
    private volatile static ISpiderCmsApi spiderServerApi;

    /**
     * Double-checked locking: the unlocked read skips the monitor once the proxy exists, and the
     * second read inside the lock stops two threads that both saw null from building two clients.
     * The context is dereferenced before any check, so callers must pass a non-null one. When
     * initialisation bails out, the result is null and every later call locks and retries.
     */
    public static ISpiderCmsApi getSpiderServerApi(Context context) {
        if (spiderServerApi == null) {
            synchronized (SpiderCmsApi.class) {
                if (spiderServerApi == null) {
                    // The application context is handed on because the tenantId interceptor lambda
                    // captures it for as long as the cached client lives.
                    initSpiderServerApi(context.getApplicationContext());
                }
            }
        }
        return spiderServerApi;
    }

    private static void initSpiderServerApi(Context context) {
        // The address is read from the server configuration each time initialisation runs, so a
        // configuration that fills in later is picked up on the next getter call.
        String spider_sports = AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider;

        // An empty or null address means no base URL can be built; returning here leaves the field
        // null instead of letting Retrofit reject an invalid base URL.
        if (TextUtils.isEmpty(spider_sports)) {
            Log.e("DataInvokeUtil", "initSpiderCmsApi failed spider_cms is null");
            Log.e("DataInvokeUtil", "initSpiderServerApi failed spider_cms is null");

            return;
        }
        // Full request and response bodies are logged only when the app is built debuggable,
        // checked through FLAG_DEBUGGABLE in the application flags; otherwise logging is switched
        // off, although the interceptor still sits in the chain.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // set your desired log level
        logging.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Host names for this client are resolved through a MyDns instance instead of OkHttp's
        // system resolver.
        httpClient.dns(new MyDns());
        // The builder is handed to ProxyUtil.config before build(), so any settings it makes end
        // up in the built client.
        ProxyUtil.config(httpClient);
        // Limits negotiation to HTTP/1.1 and HTTP/2; OkHttp requires HTTP/1.1 to be present in
        // this list, and the list is made unmodifiable before it is handed over.
        httpClient.protocols(Collections.unmodifiableList(
                Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));
        // Application interceptors run in the order they are added: signing, then
        // GETBadInterceptor, then logging, then the tenantId lambda. Each one therefore sees the
        // request before the lambda sets its tenantId header, and the debug log shows that header
        // only when a method also passes it through @Header.
        httpClient.addInterceptor(new SignInterceptor());
        // GETBadInterceptor receives the primary spider address together with its cdn_spider
        // counterpart; the configuration is looked up again for each value.
        httpClient.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_spider));

        httpClient.addInterceptor(logging);
        // 60 * 1000 ms gives 60 seconds for both read and connect; the write timeout is left at
        // OkHttp's default.
        httpClient.readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);

        // Sets tenantId on every outgoing request. Request.Builder.header replaces any existing
        // header of that name, so a tenantId passed by an interface method through @Header is
        // overwritten by the resource value. It is the last interceptor added, so no other
        // application interceptor sees the header.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .header("tenantId", context.getResources().getString(R.string.tenantid));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(spider_sports + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build();
        // The volatile field is written only after the proxy is fully built, so a thread whose
        // unlocked read sees non-null gets a usable object.
        spiderServerApi = retrofit.create(ISpiderCmsApi.class);
    }


    /**
     * Second cached proxy, bound to spider_cms with Gson conversion; it shares the class monitor
     * with the other two getters.
     */
    private volatile static ISpiderCmsApi spiderCmsApi;

    /**
     * Unlike the other getters, this one checks the context inside the lock, so a null context
     * skips initialisation and returns whatever is cached, possibly null.
     */
    public static ISpiderCmsApi getSpiderCmsApi(Context context) {
        if (spiderCmsApi == null) {
            synchronized (SpiderCmsApi.class) {
                if (spiderCmsApi == null && context != null) {
                    initSpiderCmsApi(context.getApplicationContext());
                }
            }
        }
        return spiderCmsApi;
    }

    private static void initSpiderCmsApi(Context context) {
        // Same build sequence as the spider client, but the base address, and the CDN pair given
        // to GETBadInterceptor below, come from the spider_cms entries.
        String spider_sports = AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms;

        // An empty spider_cms leaves this proxy null and is retried on the next getter call.
        if (TextUtils.isEmpty(spider_sports)) {
            Log.e("DataInvokeUtil", "initSpiderCmsApi failed spider_cms is null");

            return;
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // set your desired log level
        logging.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.dns(new MyDns());
        ProxyUtil.config(httpClient);
        httpClient.protocols(Collections.unmodifiableList(
                Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));
        httpClient.addInterceptor(new SignInterceptor());
        // GETBadInterceptor gets the spider_cms and cdn_spider_cms pair here rather than the
        // spider pair.
        httpClient.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_spider_cms));

        httpClient.addInterceptor(logging);
        httpClient.readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);

        // The same tenantId override as in the spider client: this value replaces any tenantId
        // header supplied by a method.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .header("tenantId", context.getResources().getString(R.string.tenantid));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });


        // Base URL is spider_cms plus a trailing slash, the same resolution rule as above.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(spider_sports + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build();
        // Published last, after the proxy is fully built, for the same reason as the spider proxy.
        spiderCmsApi = retrofit.create(ISpiderCmsApi.class);
    }


    /**
     * Third cached proxy: the same spider_cms address, but responses go through
     * JSONObjectConvertFactory instead of Gson.
     */
    private volatile static ISpiderCmsApi spiderCmsApiJson;

    /**
     * Dereferences the context before any check, so a null context cannot reach the null test used
     * by getSpiderCmsApi.
     */
    public static ISpiderCmsApi getSpiderCmsApiJson(Context context) {
        if (spiderCmsApiJson == null) {
            synchronized (SpiderCmsApi.class) {
                if (spiderCmsApiJson == null) {
                    initSpiderCmsApiJson(context.getApplicationContext());
                }
            }
        }
        return spiderCmsApiJson;
    }

    /**
     * This builder sets no MyDns resolver and no protocol list, so it uses OkHttp's default DNS
     * and protocols, and ProxyUtil.config runs only after the interceptors and timeouts are in
     * place.
     */
    private static void initSpiderCmsApiJson(Context context) {
        String spider_sports = AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms;

        if (TextUtils.isEmpty(spider_sports)) {
            Log.e("DataInvokeUtil", "initSpiderCmsApiJson failed spider_cms is null");

            return;
        }
        // Interceptor order again is signing, GETBadInterceptor, logging, then tenantId, so the
        // logged request has no tenantId header unless the method supplied one.
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new SignInterceptor());
        httpClient.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms, AppFactoryGlobalConfig.getAppServerConfigInfo(context).cdn_spider_cms));

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // set your desired log level
        logging.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(logging);
        // 60-second read and connect timeouts, matching the other two clients.
        httpClient.readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        // Proxy settings are applied here, later than in the other two builders, but still before
        // build(), so they take effect the same way.
        ProxyUtil.config(httpClient);
        // Overrides any method-supplied tenantId header with the resource value, as in the other
        // clients.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .header("tenantId", context.getResources().getString(R.string.tenantid));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(spider_sports + "/")
                .addConverterFactory(new JSONObjectConvertFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build();
        spiderCmsApiJson = retrofit.create(ISpiderCmsApi.class);
    }


    /**
     * Retrofit builds each request from these annotations, resolving paths against whichever
     * proxy's base URL the call is made through. A method is not tied to one server; the getter
     * chosen decides both the server and the converter.
     */
    public interface ISpiderCmsApi {

        /**
         * The tenantId argument is sent as a header, but the client interceptor then replaces it
         * with the resource value.
         */
        @POST("api/tipoff/findShortVideoList")
        Observable<SearchTiktokData> findShortVideoList(@Header("tenantId") String tenantId,
                                                        @Body RequestBody body);


        /**
         * Retrofit matches parameters by annotation, not position, so putting the body before the
         * header changes nothing on the wire.
         */
        @POST("api/follow/saveFollow")
        Call<BaseDataBean<String>> followHuaTi(@Body RequestBody body,
                                               @Header("tenantId") String tenantId);


        @GET("api/circleTopic/getTopicBanner")
        Call<BaseDataBean<String>> getHuaTiBangDanTopBg(@Header("tenantId") String tenantId);


        /**
         * circleIds is sent as a single query value, so any joining of several ids happens in the
         * caller.
         */
        @GET("api/circle/vote/userVote")
        Call<BaseDataBean<HashMap<String, String>>> getCircleVoteList(@Query("userId") String userId,
                                                                      @Query("circleIds") String circleIds);


        /**
         * Paging is passed as pageNumber and pageSize query values; where numbering starts is
         * decided by the server.
         */
        @GET("api/spiderHotarticle/getSpiderHotArticle")
        Call<BaseDataListBean<MediaListBean>> getSpiderHotArticle(@Query("type") String type,
                                                                  @Query("pageNumber") int pageNumber,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Header("tenantId") String tenantId);


        /**
         * Unlike the method above, this one has no page number and sends only a size for the
         * ranking length.
         */
        @GET("api/article/getHotArticleRankListByCityName")
        Call<BaseDataListBean<MediaListBean>> getSpiderHotArticleByCity(@Query("cityName") String cityName,
                                                                        @Query("size") int size,
                                                                        @Header("tenantId") String tenantId);


        /**
         * Same path as getActivationRankingListForHuati further down, but returned as a raw
         * JSONObject Observable instead of a typed Call.
         */
        @GET("api/circleTopic/ranking/memberActivation")
        Observable<JSONObject> getCharts(@Query("topicId") String topicId);

        @GET("api/circleTopic/ranking/postCount")
        Observable<JSONObject> getCharts2(@Query("topicId") String topicId);


        @GET("api/circleTopic/pageUserFollowed")
        Observable<JSONObject> getJoinTopic(@Query("userId") String userId);

        /**
         * topicIds, like circleIds above, travels as one query string.
         */
        @GET("api/circleTopic/authorities")
        Observable<JSONObject> getTopicAuthorities(@Query("userId") String userId,
                                                   @Query("topicIds") String topicIds);

        @GET("/api/content/list")
        Observable<JSONObject> yinjizhishiList(@Header("tenantId") String tenantId,
                                               @Query("page") int page, @Query("perPage") int perPage);


        @GET("api/circleTopic/userFollowed")
        Call<BaseDataBean<List<String>>> getTopicFollowList(@Query("userId") String userId,
                                                            @Query("topicIds") String topicIds);


        /**
         * Retrofit turns each map value into a query parameter with toString(); a null value in
         * the map makes Retrofit throw IllegalArgumentException while building the request.
         */
        @GET("api/praise/getPraiseList")
        Observable<JSONObject> getPraiseList(@Header("tenantId") String tid,
                                             @QueryMap Map<String, Object> params);


        /**
         * 点赞
         */
        @POST("api/praise/praiseUserPage")
        Call<BaseDataListBean<PraiseUserInfo>> getPraiseListForArticleId(@Body RequestBody body,
                                                                         @Header("tenantId") String tenantId);

        @POST("api/praise/findPressInfoPage")
        Call<BaseDataListBean<MyMsgCollectBean>> getMyMsgCollectList(@Body RequestBody body);


        /**
         * Shares the api/tipoff/save path with getShangBao; this variant is blocking-style and
         * returns a typed result.
         */
        @POST("api/tipoff/save")
        Call<BaseDataBean<String>> NewDisclosure(@Body RequestBody body,
                                                 @Header("tenantId") String tenantId);

        /**
         * FormUrlEncoded sends the map as an application/x-www-form-urlencoded body, one field per
         * entry.
         */
        @FormUrlEncoded
        @POST("api/hitCount/addHitCount")
        Call<BaseDataBean<AddBookReadBean>> addHitCount(@FieldMap Map<String, String> fields,
                                                        @Header("tenantId") String tenantId);

        /**
         * Same path as reportList; this variant returns a Gson JsonObject wrapped in BaseDataBean.
         */
        @GET("api/reportType/listAllOnlineTypes")
        Call<BaseDataBean<JsonObject>> getReportReasonItem();


        @POST("api/tipoff/saveOrUpdateJH")
        Call<SubmitRevelationReturnData> addRevelation(@Header("tenantId") String tenantId,
                                                       @Body RequestBody body);


        /**
         * Multipart request whose text parts come from the map and whose file parts come from the
         * list. The parameter named accessToken is sent as the tenantId header, which the client
         * interceptor then overwrites.
         */
        @POST("api/politics/uploadImages")
        @Multipart
        Call<PoliticsSubmitImageReturnData> uploadImages(@PartMap Map<String, RequestBody> partMap,
                                                         @Part List<MultipartBody.Part> files, @Header("tenantId") String accessToken);

        @GET("api/tipoff/getTipoffCatalog")
        Call<JSONObject> getRevelationCatalogList(@Header("tenantId") String tenantId,
                                                  @Query("appId") String appId);

        /**
         * Here tenantId is a query parameter, so the header added by the interceptor travels
         * alongside it. tipoffTypeId is a primitive long and is always sent.
         */
        @GET("api/tipoff/getSubmitTipoffCount")
        Observable<NewBaoLiaoCountModel> getSubmitTipoffCount(@Query("tenantId") String tenantId,
                                                              @Query("tipoffTypeId") long tipoffTypeId,
                                                              @Query("userId") String userId);

        @POST("api/tipoff/findPage")
        Observable<NewBaoLiaoListModel> getTipoffFindPageList(@Header("tenantId") String tenantId,
                                                              @Body RequestBody body);

        /**
         * The same save endpoint as NewDisclosure, exposed as an Observable of a raw JSONObject.
         */
        @POST("api/tipoff/save")
        Observable<JSONObject> getShangBao(@Header("tenantId") String tenantId,
                                           @Body RequestBody body);


        /**
         * Dates are passed as plain strings, so their format is set entirely by the caller.
         */
        @GET("api/article/getCatalogDate")
        Call<BaseDataBean<List<DateBean>>> getCatalogDate(@Query("catalogId") String catalogId,
                                                          @Query("startTime") String startTime,
                                                          @Query("endTime") String endTime);

        /**
         * Selects by three catalog levels plus a search date; all four are sent as strings.
         */
        @GET("api/article/getNewsCastByDateV2")
        Call<BaseDataBean<SimulcastBean>> getNewsCastByDate(@Query("catalogId") String catalogId,
                                                            @Query("firstCatalogId") String firstCatalogId,
                                                            @Query("secondCatalogId") String secondCatalogId,
                                                            @Query("searchDate") String searchDate);


        /**
         * The paged variant takes all its filters from a map, so parameter names are decided by
         * the caller.
         */
        @GET("api/article/findNewsCastByDatePageV2")
        Call<BaseDataListBean<SimulcastBean>> findNewsCastByDatePage(@QueryMap Map<String, Object> optionsPrama);


        @GET("api/micro/live/seat/todayLiveStatus")
        Call<BaseDataBean<CCTVLiveStatus>> getCCTVLiveStatus(@Query("catalogId") String catalogId);


        @GET("api/micro/live/seat/todayLive")
        Call<BaseDataBean<TodayCCTVNews>> getTodayCCTVNews(@Query("catalogId") String catalogId);


        @GET("api/album/findAllPublishArticles")
        Call<BaseDataBean<List<AlbumDetail>>> findAllPublishArticles(@Query("albumId") String albumId);


        /**
         * orderDirection and orderField are passed through unchanged; a null String makes Retrofit
         * leave that query parameter out.
         */
        @GET("api/videoAlbum/findFirstChildArticlePage")
        Call<BaseDataListBean<VideoAlbumNew>> findFirstChildArticlePage(@Query("id") String id,
                                                                        @Query("pageNumber") int pageNumber,
                                                                        @Query("pageSize") int pageSize,
                                                                        @Query("orderDirection") String orderDirection,
                                                                        @Query("orderField") String orderField);

        @GET("api/series/getSeriesType")
        Observable<CategoryData> getCategory(@Header("tenantId") String tenantId,
                                             @QueryMap Map<String, Object> optionsPrama);

        @GET("api/seriesAlbumType/listAllShowTypes")
        Call<MovieCategoryDataBean> getListAllShowTypes();


        @GET("api/article/getChildMagazinePage")
        Observable<JSONObject> getChildMagazineList(@Query("fatherId") String fatherId,
                                                    @Query("pageNumber") int pageNumber,
                                                    @Query("pageSize") int pageSize);


        /**
         * The two getMagazineReviewList overloads call different paths: without a year, this one
         * lists the years; with a year, the overload below fetches that year's issues. A null
         * periodicalId is omitted from the query.
         */
        @GET("api/magazine/listAllYears")
        Observable<JSONObject> getMagazineReviewList(@Query("periodicalId") Long periodicalId);

        @GET("api/magazine/getPeriodicalByYear")
        Observable<JSONObject> getMagazineReviewList(@Query("periodicalId") Long periodicalId,
                                                     @Query("year") String year);


        /**
         * Posts a heartbeat body and returns HeartCheckData directly, with no BaseDataBean
         * wrapper.
         */
        @POST("api/audience/heartCheck")
        Call<HeartCheckData> heartCheck(@Body RequestBody body);

        @POST("api/microlive/findLiveHistory")
        Call<BaseDataListBean<LiveHistory>> getLiveHistory(@Body RequestBody body);

        @GET("api/microlive/getLiveDressDetail")
        Call<BaseDataBean<LiveDressDetail>> getLiveDressDetail(@Query("articleId") String articleId, @Header("tenantId") String tenantId);

        @POST("api/microlive/online")
        Call<BaseDataBean<LiveUserInfo>> liveOnline(@Body RequestBody body);

        /**
         * articleId is a primitive long here, while most other live endpoints take it as a String.
         */
        @GET("api/microlive/getRoomUserInfo")
        Call<BaseDataBean<LiveUserInfo>> getRoomUserInfo(@Query("articleId") long articleId, @Query("userId") String userId);


        @GET("api/microlive/getLiveStatistics")
        Call<BaseDataBean<LiveStatistics>> getLiveStatistics(@Query("articleId") String articleId);

        @POST("api/microlive/offline")
        Call<BaseDataBean<Boolean>> liveOffline(@Body RequestBody body);

        /**
         * getLiveADList2 calls the same endpoint and differs only in returning an Observable
         * instead of a Call.
         */
        @GET("api/microlive/findAdvertmentList")
        Call<BaseDataListBean<LiveAD>> getLiveADList(@QueryMap Map<String, Object> optionsPrama);

        @GET("api/microlive/findAdvertmentList")
        Observable<BaseDataListBean<LiveAD>> getLiveADList2(@QueryMap Map<String, Object> optionsPrama);

        @GET("api/comment/findMicroCommentList")
        Call<BaseDataListBean<MSG_Comment>> getCommentList(@QueryMap Map<String, Object> optionsPrama, @Header("tenantId") String tenantId);

        @GET("api/ebook/getEbookDetail")
        Call<BaseDataBean<EbookMode>> getEbookDetail(@Query("id") String ebookId, @Header("tenantId") String tenantId);


        @POST("api/ebook/findEbookList")
        Call<BaseDataListBean<EbookData>> getEbookList(@Body RequestBody body);

        /**
         * Deletion is sent as a GET with every parameter in the query string, while adding a mark
         * uses a POST body.
         */
        @GET("api/ebook/deleteMark")
        Observable<JSONObject> deleteMark(@QueryMap Map<String, String> param);


        @POST("api/ebook/addMark")
        Observable<JSONObject> addMark(@Body RequestBody body);

        @GET("api/ebook/deleteNote")
        Observable<JSONObject> deleteNote(@QueryMap Map<String, String> param);

        @POST("api/ebook/addNote")
        Observable<JSONObject> addNote(@Body RequestBody body);

        @POST("api/ebook/newsMarkList")
        Observable<JSONObject> newsMarkList(@Body RequestBody body);

        @POST("api/ebook/newsNoteList")
        Observable<JSONObject> newsNoteList(@Body RequestBody body);

        @POST("api/ebook/editNote")
        Observable<JSONObject> editNote(@Body RequestBody body);

        /**
         * Uploads one multipart file part; the tenantId argument is overwritten by the
         * interceptor.
         */
        @POST("api/image/uploadImage")
        @Multipart
        Call<BaseDataBean<UploadImageData>> uploadImage(@Part MultipartBody.Part file,
                                                        @Header("tenantId") String tenantId);

        /**
         * type is a primitive int and is always sent.
         */
        @GET("api/interactionTopic/listAllPublish")
        Call<BaseDataBean<List<MessageTypeItem>>> getContributeTopics(@Query("type") int type);

        @POST("api/contributionArticle/saveOrUpdate")
        Call<BaseDataBean<String>> saveOrUpdate(@Body RequestBody body);

        @POST("api/contributionArticle/findPage")
        Call<BaseDataListBean<ArticleBean>> getArticleList(@Body RequestBody body);

        /**
         * A null articleId leaves the query parameter out entirely.
         */
        @GET("api/contributionArticle/getDetail")
        Call<BaseDataBean<ContributeDetail>> getContributeDetail(@Query("articleId") Long articleId);

        @POST("api/contributionArticle/deleteByArticleIds")
        Call<BaseDataBean<String>> deleteByArticleIds(@Body RequestBody body);

        @POST("api/contributionArticle/cleanDraft")
        Call<BaseDataBean<String>> clearDraft(@Body RequestBody body);


        @POST("api/circleDynamic/personalHomePage")
        Call<BaseDataListBean<DongTaiBean>> getAuthorDongTaiList(@Body RequestBody body, @Header("tenantId") String tenantId);


        @POST("api/circleDynamic/save")
        Call<BaseDataBean<String>> submitDongTai(@Body RequestBody body, @Header("tenantId") String tenantId);


        @POST("api/circleDynamic/recommendVideoDynamic")
        Call<BaseDataListBean<DongTaiBean>> getVideoDongTaiList(@Body RequestBody body, @Header("tenantId") String tenantId);


        @POST("api/circleDynamic/findPage")
        Call<BaseDataListBean<DongTaiBean>> getAllDongTaiList(@Body RequestBody body, @Header("tenantId") String tenantId);


        /**
         * Paging values are Strings here, so Retrofit passes them through as given, and a null one
         * is dropped from the query.
         */
        @GET("api/circleDynamic/search")
        Call<BaseDataListBean<DongTaiBean>> getSearchCircleDynamicList(@Query("keyword") String key, @Query("pageNumber") String start, @Query("pageSize") String length, @Header("tenantId") String tenantId);  //搜索列表页接口


        @GET("api/comment/getMyCircleDynamicCommentsReplies")
        Call<BaseDataListBean<UserHomeHuiFu>> getUserHomeReplyList(@QueryMap Map<String, Object> optionsPrama, @Header("tenantId") String tenantId);


        @GET("api/micro/live/seat/getTimeShiftTemplates")
        Call<BaseDataBean<JSONObject>> getTimeShiftTemplates();

        /**
         * getLiveDetail2 hits the same endpoint and differs only in returning an Observable.
         */
        @GET("api/micro/live/seat/live")
        Call<HeBeiLiveDetail> getLiveDetail(@Query("articleId") String articleId);

        @GET("api/micro/live/seat/live")
        Observable<HeBeiLiveDetail> getLiveDetail2(@Query("articleId") String articleId);


        /**
         * POST with a body, whereas getLiveSeat2 reads the same path with GET and query
         * parameters.
         */
        @POST("api/micro/live/seat/findPage")
        Call<MircoLiveSeat> getLiveSeat(@Body RequestBody body);

        @GET("api/micro/live/seat/findPage")
        Observable<MircoLiveSeat> getLiveSeat2(@QueryMap Map<String, Object> optionsPrama);

        @GET("api/micro/live/article/findPage")
        Call<HeBeiLiveImageTextListData> getLiveArticleList(@QueryMap Map<String, Object> optionsPrama);

        /**
         * Both values are sent as query parameters; articleId is a primitive long and is always
         * present.
         */
        @GET("api/micro/live/seat/supplements")
        Observable<JSONObject> getRoomSupplements(@Query("articleId") long articleId, @Query("userId") String userId);

        @GET("api/statement/getByType")
        Call<BaseDataBean<MessageStatementBean>> getByType(@Query("type") int param);

        /**
         * Declared with HashMap rather than Map; entries become query parameters as with the other
         * query maps.
         */
        @GET("api/article/getRecommendPageList")
        Call<DramaListResponse> getRecommendPageList(@QueryMap HashMap<String, String> param, @Header("tenantId") String tenantId);

        /**
         * Two overloads share this path: this one sends paging, while the shorter one below sends
         * only authorIds and leaves paging to the server.
         */
        @GET("api/article/findSimpleArticleByAuthors")
        Call<PopularRecommendBean> getPopularReCommend(@Query("authorIds") String authorIds,
                                                       @Query("pageNumber") long pageNumber,
                                                       @Query("pageSize") long pageSize,
                                                       @Header("tenantId") String tenantId);

        @GET("api/article/findSimpleArticleByAuthors")
        Call<PopularRecommendBean> getPopularReCommend(@Query("authorIds") String authorIds,
                                                       @Header("tenantId") String tenantId);

        @POST("api/live/liveShowSet/findNoPage")
        Call<ProgramNew> getProgramList(@Body RequestBody body);


        @GET("api/circleTopic/getRecommendTopics")
        Call<BaseDataBean<List<HuaTiBean>>> getTuiJianHuaTiList(@Header("tenantId") String tenantId);

        /**
         * The id is placed into the path, for example 42 gives api/circleTopic/42.
         */
        @GET("api/circleTopic/{id}")
        Call<BaseDataBean<HuaTiBean>> getHuaTiDetail(@Path("id") long id, @Header("tenantId") String tenantId);

        @POST("api/circleTopic/findPage")
        Call<BaseDataListBean<HuaTiBean>> getHuaTiList(@Body RequestBody body, @Header("tenantId") String tenantId);

        @GET("api/circleTopic/ground")
        Call<BaseDataBean<List<PlaygroundGatherBean>>> getPlaygroundGatherList();

        @GET("api/circleDynamic/pageHot")
        Call<BaseDataListBean<DongTaiBean>> getHotDongTaiListForHuati(@QueryMap Map<String, Object> optionsPrama);

        @GET("api/circleDynamic/pageNewest")
        Call<BaseDataListBean<DongTaiBean>> getNewDongTaiListForHuati(@QueryMap Map<String, Object> optionsPrama);

        /**
         * Hot, newest and ranking lists differ only in path; each takes the same kind of query map
         * from the caller.
         */
        @GET("api/circleDynamic/pageRanking")
        Call<BaseDataListBean<DongTaiBean>> getRankingDongTaiListForHuati(@QueryMap Map<String, Object> optionsPrama);

        @POST("api/praise/isLike")
        Call<BaseDataBean<JsonObject>> isLike(@Body RequestBody body);

        /**
         * Typed counterpart of getCharts; topicId is a primitive long here rather than a String.
         */
        @GET("api/circleTopic/ranking/memberActivation")
        Call<BaseDataBean<ActivationRankingBean>> getActivationRankingListForHuati(@Query("topicId") long id);


        @POST("api/circleDynamic/privacySet")
        Call<BaseDataBean<String>> modifyDongTaiPublic(@Body RequestBody body, @Header("tenantId") String tenantId);

        @GET("api/circleDynamic/getMyPraisedDynamicPage")
        Call<BaseDataListBean<DongTaiBean>> getMyPraisedDongTaiList(@QueryMap Map<String, Object> optionsPrama, @Header("tenantId") String tenantId);

        /**
         * Combines a POST body with an id substituted into the path.
         */
        @POST("api/circleDynamic/delete/{id}")
        Call<BaseDataBean<String>> deleteDongTai(@Body RequestBody body, @Path("id") long id, @Header("tenantId") String tenantId);

        @POST("api/liveAudit/save")
        Call<BaseDataBean<String>> liveAuditSave(@Body RequestBody body, @Header("tenantId") String tenantId);

        /**
         * Retrofit URL-encodes the String id before putting it into the path.
         */
        @GET("api/liveAudit/getLiveAuditById/{id}")
        Call<BaseDataBean<LiveAuditMod>> getLiveAuditById(@Path("id") String id, @Header("tenantId") String tenantId);

        @POST("api/liveAudit/findPage")
        Call<BaseDataListBean<LiveAuditMod>> getLiveAuditFindPage(@Body RequestBody body, @Header("tenantId") String tenantId);

        @POST("api/liveAudit/batchDelete")
        Call<BaseDataBean<String>> batchDelete(@Body RequestBody body, @Header("tenantId") String tenantId);

        @POST("api/reportContent/save")
        Call<BaseDataBean<String>> saveReportSeason(@Body RequestBody body, @Header("tenantId") String tenantId);

        @GET("api/reportType/listAllOnlineTypes")
        Observable<JSONObject> reportList(@Header("tenantId") String tenantId);

        /**
         * A primitive long id, so it is always present in the path.
         */
        @GET("api/circleDynamic/getCircleDynamicById/{id}")
        Call<BaseDataBean<DongTaiBean>> getDongtaiDetail(@Path("id") long id, @Header("tenantId") String tenantId);

        @GET("api/article/getSeriseArticleDetail")
        Call<DramaDetailResponse> getDramaDetail(@Query("articleId") String id, @Header("tenantId") String tenantId);

        @GET("api/album/getAlbumArticleDetail")
        Call<BaseDataBean<AlbumDetail>> getAlbumArticleDetail(@Query("articleId") String id);

        @GET("api/videoAlbum/getAlbumArticleDetail")
        Call<DramaMainBeanNew> sendSeriesAlbumArticleDetail(@Query("articleId") String id, @Header("tenantId") String tenantId);

        /**
         * The two getSeriesRecommendByArticleId overloads reach different endpoints: this one
         * posts to album/findPublishArticlePage, while the String overload gets
         * seriesRecommend/getByArticleId.
         */
        @POST("api/album/findPublishArticlePage")
        Call<BaseDataListBean<AlbumDetail>> getSeriesRecommendByArticleId(@Body RequestBody body);

        @GET("api/seriesRecommend/getByArticleId")
        Call<BaseDataBean<List<AlbumRecommend>>> getSeriesRecommendByArticleId(@Query("articleId") String id);

        /**
         * GET on the same path that getSeriesRecommendByArticleId(RequestBody) reaches by POST,
         * with paging and ordering sent as query parameters.
         */
        @GET("api/album/findPublishArticlePage")
        Call<PublishArticlePage> findPublishArticlePage(@Query("id") String id, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("orderDirection") String orderDirection, @Query("orderField") String orderField);

        @GET("api/videoAlbum/findAlbumArticlePage")
        Observable<JSONObject> findSeriesVideoAlbumPage(@Header("tenantId") String tenantId, @QueryMap Map<String, Object> optionsPrama);

        @GET("api/article/findSeriesPageForApp")
        Observable<JSONObject> findSeriesPageForApp(@Header("tenantId") String tenantId, @QueryMap Map<String, Object> optionsPrama);

        /**
         * Authorises with an access_token header; the client still adds its tenantId header.
         */
        @POST("api/radioRank/addPlayDuration")
        Call<BaseBeen> addPlayDuration(@Header("access_token") String accessToken, @Body RequestBody body);

        /**
         * tenantId is a query value here; limitCount and types are primitive ints and always sent.
         */
        @GET("api/radioRank/findList")
        Call<RadioRankFindList> radioRankFindList(@Query("tenantId") String tenantId,
                                                  @Query("limitCount") int limitCount,
                                                  @Query("types") int types);


        @GET("api/wikiRanking/findPage")
        Call<BaseDataListBean<WikiRankList>> getWikiRanking(@Query("pageNumber") int pageNumber,
                                                            @Query("pageSize") int pageSize,
                                                            @Query("rankingType") int rankingType);

        /**
         * The path starts with community/ instead of api/ but is still relative, so it resolves
         * under the same base URL.
         */
        @GET("community/communityReporter/client/anchorHeatRankList")
        Call<AnchorHeatRankList> anchorHeatRankList(@Query("rank") int rank);

        @POST("community/communityReporter/client/create")
        Call<BaseDataBean<String>> createReporter(@Header("access_token") String accessToken,
                                                  @Body RequestBody body);

        /**
         * The token is sent twice, as an access_token header and as an access_token query
         * parameter, from two separate arguments.
         */
        @GET("community/communityReporter/client/militarySelections")
        Call<MilitarySelections> militarySelections(@Header("access_token") String accessToken,
                                                    @Query("access_token") String param);

        /**
         * Same double token arrangement, plus memberId as a query value that is dropped when null.
         */
        @GET("community/communityReporter/client/list")
        Call<CommunityReporterList> getCommunityReporterList(@Header("access_token") String accessToken,
                                                             @Query("access_token") String param,
                                                             @Query("memberId") String memberId);
    }
}
