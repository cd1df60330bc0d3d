/*
 * Declares the HTTP requests the app sends to its backend as a Retrofit service interface. A
 * Retrofit instance builds a proxy from it, and each method call only describes a request:
 * relative path, verb, query string, form or multipart body. Methods returning Call hand back an
 * unstarted request that the caller runs. Methods returning Observable start the request on each
 * subscription and need an RxJava call adapter. Every response body is converted to
 * org.json.JSONObject, so the Retrofit instance needs a converter that can produce that type. Any
 * ordering between calls, such as getting a token before passing it, is left to callers.
 */
package com.fenralia.app.reslib.util;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LanmeLorApi {
    /**
     * Returns an unexecuted Call, so nothing is sent until the caller runs execute() or enqueue().
     * A Call instance runs once; calling clone() gives a fresh one for a retry. For example,
     * like("7", {a=1}) becomes GET api/community/7/support?a=1.
     */
    @GET("api/community/{dynamicId}/support")
    Call<JSONObject> like(@Path("dynamicId") String
                                  dynamicId, @QueryMap Map<String, String> var);

    /**
     * Map entries become query pairs in the map's iteration order. A HashMap therefore gives no
     * fixed parameter order in the URL.
     */
    @GET("api/community/{id}")
    Call<JSONObject> getLanmeLorDetail(@Path("id") String id, @QueryMap Map<String, String> var);
    /**
     * Because the result is wrapped in Response, the Observable emits non-2xx replies as values.
     * The caller must check isSuccessful() and read body(), which is null on error replies.
     */
    @GET("api/content/attention/article-list")
    Observable<Response<JSONObject>> getAttentionList(@QueryMap Map<String, String> var);

    /**
     * Uses the same path as like but as a form POST. The map entries go URL-encoded into the
     * request body, not the query string.
     */
    @FormUrlEncoded
    @POST("api/community/{dynamicId}/support")
    Call<JSONObject> unLike2(@Path("dynamicId") String
                                     dynamicId, @FieldMap Map<String, String> var);

    /**
     * page is a primitive int, so it is always sent. For example, ("9", 0) gives
     * api/community/9/comment?page=0.
     */
    @GET("api/community/{id}/comment")
    Observable<Response<JSONObject>> getCommunityComment(@Path("id") String id, @Query("page") int page);

    /**
     * The map is typed as HashMap rather than Map, so callers must pass a HashMap. Each Object
     * value is turned into text by the string converter, which by default calls toString().
     */
    @FormUrlEncoded
    @POST("api/content/get-live-info")
    Observable<JSONObject> getProgramInfo(@FieldMap HashMap<String, Object> parmas);

    /**
     * Emits a Response wrapper, so HTTP error statuses arrive through onNext rather than onError.
     */
    @GET("api/content/micro-live/{id}")
    Observable<Response<JSONObject>> getMicroLiveData(@Path("id") String id, @QueryMap Map<String, String> var);

    /**
     * Plain JSONObject result: with the RxJava adapter, a non-2xx status fails the stream with an
     * HttpException instead of emitting a value.
     */
    @GET("api/content/micro-live-seat/detail")
    Observable<JSONObject> getMicroDetail(@Query("article_id") long articleId);

    /**
     * Object values are stringified per entry. A value such as Integer 3 is sent as "3".
     */
    @GET("api/content/search-byes")
    Observable<JSONObject> getSearchByes(@QueryMap Map<String, Object> parmas);

    /**
     * Uses the pageNumber/perPage naming, not the page/perPage pair most list calls here use.
     */
    @GET("api/content/choice-list")
    Observable<JSONObject> getChoiceList(@Query("pageNumber") int pageNumber,
                                         @Query("perPage") int perPage);

    //直播详情
    @GET("api/liveShowDetail/getPlaySpecialList")
    Observable<JSONObject> getPlaySpecialList(@Header("tenantId")String token , @Query("channelId") Long channelId);
    /**
     * Query values come only from the map, so an empty map sends a bare GET
     * api/anchor/pageAnchorArticle.
     */
    @GET("api/anchor/pageAnchorArticle")
    Observable<JSONObject> getAnchorWorkList(@QueryMap Map<String, String> var);
    //直播界面：主播看点接口
    @GET("api/anchor/getAnchorList")
    Observable<JSONObject> getAnchorList(@Query("articleId")String articleId);
    @FormUrlEncoded
    @POST("api/content/micro-live/img-text")
    Observable<JSONObject> microLiveImgText(@FieldMap Map<String ,Object> var);
    /**
     * Same Response-wrapped style as the other timeline and content list calls, so callers decide
     * success from the status code.
     */
    @GET("api/content/time-line")
    Observable<Response<JSONObject>> getTimeLine(@QueryMap Map<String, String> var);

    /**
     * Takes no arguments, so every call issues the same GET.
     */
    @GET("api/navigatetag/list")
    Observable<JSONObject> getNavigateTag();

    /**
     * type is a primitive int and always appears in the query, for example type=0.
     */
    @GET("api/content/cms-catalog-list")
    Observable<JSONObject> getCmsCatalogList(@Query("type") int type);

    /**
     * A null catalogId drops the catalog_id parameter entirely rather than sending an empty value.
     */
    @GET("api/content/cms-catalog-byid")
    Observable<JSONObject> getCmsCatalogById(@Query("catalog_id") String catalogId);

    //直播回看数据
    @GET("api/content/look-back")
    Observable<JSONObject> getLookBack(@QueryMap Map<String, Object> var);

    /**
     * Overload of the map-based look-back request on the same path. startTime and endTime are
     * boxed Long, so a null leaves that bound out. is_template is a primitive and is always sent.
     * For example ("c", "u", null, 20L, "t", 1) yields
     * cdn_code=c&url=u&end_time=20&type=t&is_template=1.
     */
    @GET("api/content/look-back")
    Observable<JSONObject> getLookBack(@Query("cdn_code") String cdn_code, @Query("url") String url,
                                       @Query("start_time") Long startTime,
                                       @Query("end_time") Long endTime,
                                       @Query("type") String type,
                                       @Query("is_template") int is_template);

    /**
     * Response-wrapped overload. A separate overload below on the same path takes explicit paging
     * arguments and returns a bare JSONObject.
     */
    @GET("api/content/list/{id}")
    Observable<Response<JSONObject>> getContentList(@Path("id") String id,
                                                    @QueryMap Map<String, String> var);

    /**
     * The whole relative path comes from the caller. With encoded = true, slashes and
     * percent-escapes in it are kept as given rather than escaped. For example,
     * "api/content/list/5" stays three segments and resolves under the base URL.
     */
    @GET("{path}")
    Observable<Response<JSONObject>> getWrapper(@Path(encoded = true, value = "path") String path,
                                                @QueryMap Map<String, String> var);

    /**
     * This overload sends no query. The overload further down adds starting_img_client.
     */
    @GET("api/configuration")
    Observable<Response<JSONObject>> getConfiguration();

    /**
     * POST counterpart of getWrapper: the caller supplies an already-encoded relative path, and
     * the map becomes the form body.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<Response<JSONObject>> postWrapper(@Path(encoded = true, value = "path") String path,
                                                 @FieldMap Map<String, String> var);

    /**
     * Same path, verb and signature as support below, so both build identical requests.
     */
    @FormUrlEncoded
    @POST("api/content/support")
    Observable<Response<JSONObject>> deleteWrapper2(@FieldMap Map<String, String> var);
    @FormUrlEncoded
    @POST("api/content/support")
    Observable<Response<JSONObject>> support(@FieldMap Map<String, String> var);

    /**
     * The Response wrapper exposes status and headers alongside the parsed body.
     */
    @GET("api/comment/user-comment")
    Observable<Response<JSONObject>> user_comment(@QueryMap Map<String, String> var);

    @POST("api/member/attention-save")
    Observable<JSONObject> memberAttention(@QueryMap Map<String, String> var);

    /**
     * Plain result type, so HTTP errors surface through onError.
     */
    @GET("api/comment/replyMe")
    Observable<JSONObject> getComments(@QueryMap Map<String, String> var);

    /**
     * Both type and page are primitives and are always present, for example
     * api/comment/42?page=1&type=0.
     */
    @GET("api/comment/{id}")
    Observable<Response<JSONObject>> getCommentList(@Path("id") String id,
                                                    @Query("page") int page,
                                                    @Query("type") int type);

    /**
     * Map overload of getCommentList. Callers choose which keys to send, including none.
     */
    @GET("api/comment/{id}")
    Observable<Response<JSONObject>> getCommentList(@Path("id") String id,
                                                    @QueryMap Map<String, String> var);

    /**
     * The comment fields travel in a URL-encoded form body built from the map.
     */
    @FormUrlEncoded
    @POST("api/comment")
    Observable<Response<JSONObject>> submitComment(@FieldMap Map<String, String> var);

    @FormUrlEncoded
    @POST("api/comment/upvote")
    Observable<Response<JSONObject>> upvote_comment(@FieldMap Map<String, String> var);

    /**
     * Query-only POST with an empty body. delete_comment below reaches the same path with the
     * values in a form body instead.
     */
    @POST("api/comment/delete")
    Observable<Response<JSONObject>> deleteComment(@QueryMap Map<String, String> var);

    /**
     * Null commentId or ownerId drops that field from the form body. If both are null, the body is
     * empty.
     */
    @FormUrlEncoded
    @POST("api/comment/delete")
    Observable<JSONObject> delete_comment(@Field("commentId") String commentId, @Field("ownerId") String ownerId);

    /**
     * The two values are sent as form fields device_flag and verify, in parameter order.
     */
    @FormUrlEncoded
    @POST("api/img-verify")
    Observable<Response<JSONObject>> checkPictureCaptcha(
            @Field("device_flag") String device_flag,
            @Field("verify") String verify
    );

    /**
     * GET companion of checkPictureCaptcha on the same path. device_flag goes in the query string
     * here rather than the body.
     */
    @GET("api/img-verify")
    Observable<Response<JSONObject>> getPictureCaptcha(@Query("device_flag") String device_flag);

    /**
     * A null type leaves only the mobile parameter in the URL.
     */
    @GET("api/mobile-verify")
    Observable<Response<JSONObject>> getMobileCaptcha(@Query("mobile") String mobile,
                                                      @Query("type") String type);

    /**
     * Takes no parameters. Errors arrive as onError because the result is not Response-wrapped.
     */
    @GET("api/set-up/update-version")
    Observable<JSONObject> getUpdateVersion();

    /**
     * Four optional query values. Any null one is omitted, so passing null for no_cache sends only
     * mobile, type and verify.
     */
    @GET("api/check-verify")
    Observable<Response<JSONObject>> checkMobileCaptcha(@Query("mobile") String mobile,
                                                        @Query("type") String type,
                                                        @Query("verify") String verify,
                                                        @Query("no_cache") String no_cache);

    /**
     * All credential fields travel in the form body from the map. None is placed in the URL, so
     * none ends up in the query string.
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<Response<JSONObject>> signIn(
            @FieldMap Map<String, String> var
    );

    /**
     * Form-body POST built solely from the map. A null value in the map throws before any request
     * is sent.
     */
    @FormUrlEncoded
    @POST("api/register")
    Observable<Response<JSONObject>> signUp(@FieldMap Map<String, String> var);

    @FormUrlEncoded
    @POST("api/member/bind-other")
    Observable<Response<JSONObject>> bindOutward(@FieldMap Map<String, String> var);

    /**
     * The Response wrapper lets callers inspect the HTTP status before reading the rank data.
     */
    @GET("api/spider/number/rank")
    Observable<Response<JSONObject>> getSpiderRank(@QueryMap Map<String, String> var);

    /**
     * Takes no arguments and returns the Response wrapper.
     */
    @GET("api/about/slogan")
    Observable<Response<JSONObject>> getAppIntroduce();

    @GET("api/about/account-logoff")
    Observable<JSONObject> getLogoutIllustrate();

    /**
     * Both content and mobile go in the form body. A null field is omitted rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/member/appeal")
    Observable<JSONObject> appeal(@Field("content") String content, @Field("mobile") String mobile);

    /**
     * token and user_id travel as form fields, not headers or query parameters.
     */
    @FormUrlEncoded
    @POST("api/outward-list")
    Observable<Response<JSONObject>> getOutwardList(@Field("token") String token, @Field("user_id") String userId);

    @GET("api/about/statement")
    Observable<Response<JSONObject>> getDeclared();

    /**
     * No-argument GET whose reply keeps its HTTP metadata through Response.
     */
    @GET("api/other-interface")
    Observable<Response<JSONObject>> getH5LinkList();

    /**
     * The map supplies every query parameter. An empty map requests api/gov-district with no
     * query.
     */
    @GET("api/gov-district")
    Observable<Response<JSONObject>> getLocationList(@QueryMap Map<String, String> var);

    /**
     * POST counterpart on a different path: api/member/area takes the chosen values as form
     * fields.
     */
    @FormUrlEncoded
    @POST("api/member/area")
    Observable<Response<JSONObject>> setLocation(@FieldMap Map<String, String> var);

    /**
     * isDefault is a primitive and is always sent as default. Null lat, lon, style or source are
     * left out. For example ("1.5", "2.5", 1, null, null) gives lat=1.5&lon=2.5&default=1.
     */
    @GET("api/weather")
    Observable<Response<JSONObject>> getWeather(@Query("lat") String lat,
                                                @Query("lon") String lon,
                                                @Query("default") int isDefault,
                                                @Query("style") String style,
                                                @Query("source") String source);

    /**
     * Object values are stringified into the form body.
     */
    @FormUrlEncoded
    @POST("api/content/error-correct")
    Observable<JSONObject> errorCorrect(@FieldMap Map<String, Object> var);

    /**
     * Like getContentList below, but on the yinglishi_list path with an extra keyword parameter. A
     * null keyword is omitted.
     */
    @GET("api/content/yinglishi_list/{id}")
    Observable<JSONObject> getContentListWidthKeyWord(@Path("id") String id,
                                                      @Query("page") int page,
                                                      @Query("perPage") int perPage,
                                                      @Query("client") String client, @Query("keyword") String keyword);

    /**
     * Bare-JSONObject overload of the Response-wrapped getContentList above. For example ("12", 2,
     * 20, "x") gives api/content/list/12?page=2&perPage=20&client=x.
     */
    @GET("api/content/list/{id}")
    Observable<JSONObject> getContentList(@Path("id") String id,
                                          @Query("page") int page,
                                          @Query("perPage") int perPage,
                                          @Query("client") String client);

    /**
     * The access token travels as a query parameter, so it appears in the request URL.
     */
    @GET("api/content/attention/list")
    Observable<JSONObject> getLanmeLorAttentionList(@Query("navigate_id") String navigate_id,
                                                   @Query("page") int page,
                                                   @Query("perPage") int perPage,
                                                   @Query("access_token") String access_token);

    /**
     * type, page and perPage are primitives and always sent. addUser is dropped when null.
     */
    @GET("api/content/get-cms-my-article-list")
    Observable<JSONObject> getXmlRecommendList(@Query("type") int type,
                                               @Query("addUser") String addUser,
                                               @Query("page") int page,
                                               @Query("perPage") int perPage);

    /**
     * The vid segment is required. A null vid throws IllegalArgumentException when the request is
     * built.
     */
    @GET("api/content/playbill/{vid}")
    Observable<Response<JSONObject>> getLiveBills(@Path("vid") String vid, @QueryMap Map<String, String> var);

    /**
     * navigate_id is an int here, though other navigate_id parameters in this interface are
     * strings.
     */
    @GET("api/content/navigate-random")
    Observable<JSONObject> getNaviRandom(@Query("navigate_id") int navigate_id,
                                         @Query("perPage") int perPage);

    @GET("api/content/get-content-config")
    Observable<JSONObject> getBaseJsString();

    /**
     * Only perPage is sent. There is no page parameter, so this call always reads a single batch.
     */
    @GET("api/content/recommend-video/{id}")
    Observable<Response<JSONObject>> getRelativeVideoList(@Path("id") String id, @Query("perPage") int perPage);

    /**
     * The path segment "style" follows the id, which separates this endpoint from
     * api/content/show/{id}.
     */
    @GET("api/content/show/{id}/style")
    Observable<Response<JSONObject>> getShanShiPinVideos(@Path("id") String id,
                                                         @Query("page") int page,
                                                         @Query("perPage") int perPage
    );

    /**
     * A page-numbered GET whose reply keeps its HTTP status through Response.
     */
    @GET("api/content/special/{id}")
    Observable<Response<JSONObject>> getTopicDetailById(@Path("id") String id,
                                                        @Query("page") int page,
                                                        @Query("perPage") int perPage);


    /**
     * The value passed as subscription is sent under query key page. Null client or reading values
     * are omitted, while page and perPage are always present.
     */
    @GET("api/content/show/{id}")
    Observable<Response<JSONObject>> getArticleById(@Path("id") String id,
                                                    @Query("client") String client,
                                                    @Query("reading") String reading,
                                                    @Query("page") int subscription,
                                                    @Query("perPage") int perPage);


    /**
     * Map-based overload for the same article path, returning an Observable that fires the request
     * on subscription.
     */
    @GET("api/content/show/{id}")
    Observable<Response<JSONObject>> getArticleById(@Path("id") String id,
                                                    @QueryMap Map<String, String> var);

    /**
     * Same request as the map overload above but as a Call, for callers that run it directly or
     * enqueue it themselves.
     */
    @GET("api/content/show/{id}")
    Call<JSONObject> getArticleById2(@Path("id") String id,
                                     @QueryMap Map<String, String> var);

    @GET("api/content/article-content")
    Observable<JSONObject> getArticleContent(@QueryMap Map<String, String> var);

    /**
     * A map of Object values, each stringified into the query.
     */
    @GET("api/content/similar-article-list")
    Observable<JSONObject> getArticleList(@QueryMap Map<String, Object> var);

    @GET("api/crms/catalog-id")
    Observable<JSONObject> getCatalogId();

    /**
     * Three form fields. A null invitation_code drops that field but still sends the POST.
     */
    @FormUrlEncoded
    @POST("api/member/invitation-code")
    Observable<Response<JSONObject>> invitationCode(@Field("token") String token,
                                                    @Field("user_id") String userId,
                                                    @Field("invitation_code") String invitation_code);

    /**
     * The userId fills the path segment and must not be null. The token goes in the form body.
     */
    @FormUrlEncoded
    @POST("api/member/{userId}")
    Observable<JSONObject> getUserInfo(@Path("userId") String userId,
                                       @Field("token") String token);

    /**
     * unBindJpush and bindJpush differ only by path. Both send the map as a form body.
     */
    @FormUrlEncoded
    @POST("api/member/unbind-jpush")
    Observable<JSONObject> unBindJpush(@FieldMap Map<String, String> var);

    @FormUrlEncoded
    @POST("api/member/bind-jpush")
    Observable<JSONObject> bindJpush(@FieldMap Map<String, String> var);

    /**
     * type is always sent. content_id is omitted when null.
     */
    @GET("api/appointment/count-content")
    Observable<JSONObject> getAppointmentCount(@Query("type") int type,
                                               @Query("content_id") String content_id);

    /**
     * Same endpoint as getAppointmentCount, with the caller composing the query map.
     */
    @GET("api/appointment/count-content")
    Observable<JSONObject> getLiveAppointment(@QueryMap Map<String, Object> var);

    /**
     * status, page and perPage are always sent. A null content_id or userId is omitted, for
     * example user_id=u&status=0&page=1&perPage=10.
     */
    @GET("api/appointment/list")
    Observable<JSONObject> getAppointmentList(@Query("user_id") String userId,
                                              @Query("status") int status,
                                              @Query("content_id") String content_id,
                                              @Query("page") int page,
                                              @Query("perPage") int perPage);

    /**
     * This overload requires a HashMap argument. Values are turned into text with toString.
     */
    @GET("api/appointment/list")
    Observable<JSONObject> getAppointmentList(@QueryMap HashMap<String, Object> parmas);

    /**
     * The user id occupies the path, and paging or filter values come from the map.
     */
    @GET("api/collection/{user_id}")
    Observable<JSONObject> getCollectionList(@Path("user_id") String user_id,
                                             @QueryMap Map<String, String> var);

    /**
     * Eleven form fields. The int and long fields (source, type, opt_time) are always present,
     * while any null String field is dropped from the body.
     */
    @FormUrlEncoded
    @POST("api/collection/{user_id}")
    Observable<JSONObject> toCollection(@Path("user_id") String user_id,
                                        @Field("user_message_id") String user_message_id,
                                        @Field("logo") String logo,
                                        @Field("source") int source,
                                        @Field("source_id") String source_id,
                                        @Field("summary") String summary,
                                        @Field("title") String title,
                                        @Field("type") int type,
                                        @Field("url") String url,
                                        @Field("other") String other,
                                        @Field("opt_time") long opt_time);

    /**
     * Map overload of toCollection on the same path, for callers that build the field set
     * themselves.
     */
    @FormUrlEncoded
    @POST("api/collection/{user_id}")
    Observable<JSONObject> toCollection(@Path("user_id") String user_id,
                                        @FieldMap Map<String, Object> var);

    /**
     * GET with source always sent and source_id omitted when null.
     */
    @GET("api/collection/{user_id}/is-collection")
    Observable<JSONObject> isCollection(@Path("user_id") String user_id,
                                        @Query("source") int source,
                                        @Query("source_id") String source_id);

    /**
     * The collection id is an int path segment. _method is sent as an ordinary form field
     * alongside user_id, source, source_id and opt_time, which are always present.
     */
    @FormUrlEncoded
    @POST("api/collection/{id}")
    Observable<JSONObject> deleteCollection(@Path("id") int id,
                                            @Field("user_id") String user_id,
                                            @Field("source") int source,
                                            @Field("source_id") String source_id,
                                            @Field("_method") String _method,
                                            @Field("opt_time") long opt_time);

    /**
     * Form POST to delete-multiple. Which items are removed is decided by the map contents.
     */
    @FormUrlEncoded
    @POST("api/collection/{user_id}/delete-multiple")
    Observable<JSONObject> deleteCollectionMuti2(@Path("user_id") String user_id,
                                                 @FieldMap Map<String, Object> var);

    /**
     * opt_time is a primitive long, so it is always present, for example opt_time=0.
     */
    @GET("api/collection/simple-info")
    Observable<JSONObject> getMyCollectionList(@Query("user_id") String user_id,
                                               @Query("opt_time") long opt_time);

    /**
     * Appointment counterpart of getMyCollectionList with the same user_id and opt_time query.
     */
    @GET("api/appointment/simple-info")
    Observable<JSONObject> getMyAppointmentList(@Query("user_id") String user_id,
                                                @Query("opt_time") long opt_time);

    /**
     * Query-only POST: Object values are stringified into the URL, and the body is empty.
     */
    @POST("api/appointment/add")
    Observable<JSONObject> appointment(@QueryMap Map<String, Object> var);

    /**
     * Form-body POST from a string map.
     */
    @FormUrlEncoded
    @POST("api/use-app-check-sms")
    Observable<JSONObject> checkUserAuth(@FieldMap Map<String, String> var);

    /**
     * getArticleCmsList and getSearchCMS build identical requests. Only the method name differs.
     */
    @GET("api/content/article-cms")
    Observable<JSONObject> getArticleCmsList(@QueryMap Map<String, Object> var);

    @GET("api/content/article-cms")
    Observable<JSONObject> getSearchCMS(@QueryMap Map<String, Object> var);

    /**
     * Like appointment above, this POST carries its values in the query string with an empty body.
     */
    @POST("api/appointment/cancel")
    Observable<JSONObject> cancelAppointment(@QueryMap Map<String, Object> var);

    /**
     * Response-wrapped so callers can branch on the HTTP status before parsing.
     */
    @GET("api/content/get-cms-list")
    Observable<Response<JSONObject>> getCMSList(@QueryMap Map<String, Object> var);

    @GET("api/content/smart-recommend")
    Observable<Response<JSONObject>> getCMSArticleListById(@Query("device_id") String device_id,
                                                           @Query("tags") String tags,
                                                           @Query("key_words") String key_words,
                                                           @Query("page") int page
    );

    /**
     * page is always sent, while device_id, tags, key_words and user_id each drop out when null.
     */
    @GET("api/content/smart-recommend")
    Observable<Response<JSONObject>> getCMSArticleListById(@Query("device_id") String device_id,
                                                           @Query("tags") String tags,
                                                           @Query("key_words") String key_words,
                                                           @Query("user_id") String user_id,
                                                           @Query("page") int page
    );

    /**
     * The article id fills the path. goods_id, user_id and cps_id are optional query values.
     */
    @GET("api/content/show/{article_id}/paid")
    Observable<JSONObject> getPayArticleContent(@Path("article_id") String article_id,
                                                @Query("goods_id") String goods_id,
                                                @Query("user_id") String user_id,
                                                @Query("cps_id") String cps_id);

    @GET("api/payment/vip-goods")
    Observable<JSONObject> getVipGoods(@Query("cps_id") String cps_id);

    /**
     * only_avatar is a primitive int and always sent, for example only_avatar=1&cps_id=c.
     */
    @GET("api/payment/get-purchased-by-cpsid")
    Observable<JSONObject> getGivenMoneyPeople(@Query("only_avatar") int only_avatar,
                                               @Query("cps_id") String cps_id);

    /**
     * year and month are passed as strings exactly as the caller formats them.
     */
    @GET("api/integral/sign-history")
    Observable<JSONObject> getIntegralHistory(@Query("user_id") String user_id,
                                              @Query("year") String year,
                                              @Query("month") String month);

    /**
     * getMyGold and getPayAssets below build the same GET on the same path.
     */
    @GET("api/payment/{user_id}/assets")
    Observable<JSONObject> getMyGold(@Path("user_id") String user_id);

    /**
     * Paged GET with the user id in the path, for example
     * api/payment/u/paid-content?page=1&perPage=20.
     */
    @GET("api/payment/{user_id}/paid-content")
    Observable<JSONObject> getPayContent(@Path("user_id") String user_id,
                                         @Query("page") int page,
                                         @Query("perPage") int perPage);

    @GET("api/payment/{user_id}/bill")
    Observable<JSONObject> getCostRecord(@Path("user_id") String user_id,
                                         @Query("page") int page,
                                         @Query("perPage") int perPage);

    @GET("api/spider/number/auth-type")
    Observable<JSONObject> getSpiderAuthType();

    @GET("api/payment/{user_id}/assets")
    Observable<JSONObject> getPayAssets(@Path("user_id") String user_id);

    /**
     * Form POST whose fields come entirely from the map.
     */
    @FormUrlEncoded
    @POST("api/payment/withdraw-bonus-apply")
    Observable<JSONObject> applyWithdraw(@FieldMap Map<String, String> var);

    /**
     * Null show_default_news or catalog_id values are left out. page and perPage always appear.
     */
    @GET("api/content/relative-article/{id}")
    Observable<JSONObject> getReleativeArticle(@Path("id") String id,
                                               @Query("page") int page,
                                               @Query("perPage") int perPage,
                                               @Query("show_default_news") String show_default_news,
                                               @Query("catalog_id") String catalog_id);

    /**
     * Single-field form POST. A null user_chat_id yields an empty form body.
     */
    @FormUrlEncoded
    @POST("api/im/info-add")
    Observable<JSONObject> imSign(
            @Field("user_chat_id") String user_chat_id
    );

    /**
     * Parameters are renamed on the wire: return_tenantid goes as config_return_tenantid and
     * kit_url as url.
     */
    @FormUrlEncoded
    @POST("api/strand-tenant")
    Observable<JSONObject> report(
            @Field("json") String json,
            @Field("config_return_tenantid") String return_tenantid,
            @Field("url") String kit_url
    );

    /**
     * Paged GET with both values always sent.
     */
    @GET("api/theme")
    Observable<JSONObject> getTheme(@Query("page") int page,
                                    @Query("perPage") int perPage);


    /**
     * date and id are optional query values.
     */
    @GET("api/theme/show")
    Observable<JSONObject> getThemeShow(@Query("date") String date,
                                        @Query("id") String id
    );

    /**
     * Form body built from Object values, each converted with toString.
     */
    @FormUrlEncoded
    @POST("api/politics/add-politics")
    Observable<JSONObject> addPolitics(
            @FieldMap Map<String, Object> var
    );

    /**
     * getPoliticsAuthorList (no-argument form) and getMediaAuthorList build the same GET.
     */
    @GET("api/politics/media-author-list")
    Observable<JSONObject> getPoliticsAuthorList();

    /**
     * Map overload adding query values to the media-author-list request.
     */
    @GET("api/politics/media-author-list")
    Observable<JSONObject> getPoliticsAuthorList(@QueryMap Map<String, String> var);

    /**
     * One of three getPoliticsList overloads on the same path. This one has no title parameter.
     * pageNumber, pageSize and type are always sent.
     */
    @GET("api/politics/list")
    Observable<JSONObject> getPoliticsList(@Query("authorId") String authorId,
                                           @Query("operationStatus") String operationStatus,
                                           @Query("pageNumber") int pageNumber,
                                           @Query("pageSize") int pageSize,
                                           @Query("orderField") String orderField,
                                           @Query("type") int type
    );

    /**
     * Form POST, even though the path names a list.
     */
    @FormUrlEncoded
    @POST("api/politics/interaction-list")
    Observable<JSONObject> getInteractionList(@FieldMap Map<String, Object> var);

    /**
     * id is a primitive long, so it is always sent.
     */
    @GET("api/politics/interaction-catalog-detail")
    Observable<JSONObject> getInteractionDetail(@Query("id") long id);

    @GET("api/politics/media-author-list")
    Observable<JSONObject> getMediaAuthorList();

    @GET("api/politics/interaction-topic-list")
    Observable<JSONObject> getTopicList();

    /**
     * The type int fills the path, for example api/politics/class/2.
     */
    @GET("api/politics/class/{type}")
    Observable<JSONObject> getPoliticsType(@Path("type") int type);

    /**
     * Same as the six-argument overload plus title. Passing a null title gives the same URL as
     * that overload.
     */
    @GET("api/politics/list")
    Observable<JSONObject> getPoliticsList(@Query("authorId") String authorId,
                                           @Query("operationStatus") String operationStatus,
                                           @Query("pageNumber") int pageNumber,
                                           @Query("pageSize") int pageSize,
                                           @Query("orderField") String orderField,
                                           @Query("title") String title,
                                           @Query("type") int type);

    /**
     * Uses userId where the list overloads use authorId. The other filters match them.
     */
    @GET("api/politics/my-politics")
    Observable<JSONObject> getMyPoliticsList(@Query("userId") String userId,
                                             @Query("operationStatus") String operationStatus,
                                             @Query("pageNumber") int pageNumber,
                                             @Query("pageSize") int pageSize,
                                             @Query("orderField") String orderField,
                                             @Query("type") int type);

    /**
     * The id path value is a long. backReplyNumber is always sent, and null userId or authorId are
     * omitted.
     */
    @GET("api/politics/show/{id}")
    Observable<JSONObject> getPoliticsDetail(@Path("id") long id,
                                             @Query("backReplyNumber") int backReplyNumber,
                                             @Query("userId") String userId,
                                             @Query("authorId") String authorId
    );

    /**
     * Map overload of getPoliticsList, for callers that build their own query.
     */
    @GET("api/politics/list")
    Observable<JSONObject> getPoliticsList(@QueryMap Map<String, String> var);

    /**
     * Map overload of getPoliticsDetail with Object values.
     */
    @GET("api/politics/show/{id}")
    Observable<JSONObject> getPoliticsDetail(@Path("id") long id,
                                             @QueryMap Map<String, Object> var);

    /**
     * The method parameter iid is sent as query key interactionId.
     */
    @GET("api/politics/questioning-list/{id}")
    Observable<JSONObject> getPoliticReplyList(
            @Path("id") String id,
            @Query("interactionId") String iid,
            @Query("userId") String userId
    );

    /**
     * Six optional form fields. Any null one is omitted from the body.
     */
    @FormUrlEncoded
    @POST("api/politics/politics-reply")
    Observable<JSONObject> politicsAddReply(@Field("interactionId") String interactionId,
                                            @Field("relaId") String relaId,
                                            @Field("content") String content,
                                            @Field("nickName") String nickName,
                                            @Field("avatar") String avatar,
                                            @Field("parentId") String parentId);


    /**
     * score is a primitive int, so it is always in the body, while null id, nickName or userId
     * drop out.
     */
    @FormUrlEncoded
    @POST("api/politics/interaction-score")
    Observable<JSONObject> politicsMarkScore(@Field("id") String id,
                                             @Field("score") int score,
                                             @Field("nickName") String nickName,
                                             @Field("userId") String userId);

    /**
     * Map overload of politicsMarkScore on the same path.
     */
    @FormUrlEncoded
    @POST("api/politics/interaction-score")
    Observable<JSONObject> politicsMarkScore(@FieldMap Map<String, Object> var);

    /**
     * searchDate is passed through as a string in whatever format the caller builds.
     */
    @GET("api/politics/get-interaction-count")
    Observable<JSONObject> getMsgCount(@Query("searchDate") String searchDate);

    @GET("api/politics/child_tag_by_interaction")
    Observable<JSONObject> getPoliticsMediaNumberTypeGroup();


    /**
     * themeId and memberId are optional query values.
     */
    @GET("api/theme/detail")
    Observable<JSONObject> getThemeDetail(@Query("themeId") String themeId,
                                          @Query("memberId") String memberId
    );

    /**
     * Form-body POST; see checkUserAuth for the related request.
     */
    @FormUrlEncoded
    @POST("api/use-app-send-sms")
    Observable<JSONObject> getAuthSms(@FieldMap Map<String, String> var);

    /**
     * Object values go into the form body via toString.
     */
    @FormUrlEncoded
    @POST("api/member/user-info")
    Observable<JSONObject> modifyUserInfo(@FieldMap Map<String, Object> var);

    @GET("api/ai/face-fusion-material-list")
    Observable<JSONObject> getFaceFusionList();

    /**
     * The image is sent as a form field string, not as a multipart part.
     */
    @FormUrlEncoded
    @POST("api/ai/face-cartoon")
    Observable<JSONObject> faceCartoon(
            @Field("image") String image,
            @Field("rsp_img_type") String rsp_img_type);

    /**
     * Three form fields in the order template_id, rsp_img_type, image.
     */
    @FormUrlEncoded
    @POST("api/ai/face-fusion")
    Observable<JSONObject> faceFusion(@Field("template_id") String
                                              template_id, @Field("rsp_img_type") String rsp_img_type, @Field("image") String image);

    /**
     * Map-built query for the question list.
     */
    @GET("api/question-answer/question-list")
    Observable<JSONObject> getQuestionList(@QueryMap Map<String, Object> var);

    @GET("api/question-answer/get-all")
    Observable<JSONObject> getMyZhihuList(@QueryMap Map<String, Object> var);

    @GET("api/question/get-group-question-new")
    Observable<JSONObject> getQuestionInfo(@QueryMap Map<String, Object> var);

    /**
     * getAnswerResult (GET) and toAnswer (POST form) share the answer-group-question-new path.
     */
    @GET("api/question/answer-group-question-new")
    Observable<JSONObject> getAnswerResult(@QueryMap Map<String, Object> var);

    /**
     * Form-body POST with Object values.
     */
    @FormUrlEncoded
    @POST("api/question-answer/add-answer")
    Observable<JSONObject> addAnswer(@FieldMap Map<String, Object> var);

    @FormUrlEncoded
    @POST("api/question/answer-group-question-new")
    Observable<JSONObject> toAnswer(@FieldMap Map<String, Object> var);

    @FormUrlEncoded
    @POST("api/question-answer/add-question")
    Observable<JSONObject> addQuestion(@FieldMap Map<String, Object> var);

    /**
     * Object values are stringified into the form body.
     */
    @FormUrlEncoded
    @POST("api/concern/do-concern")
    Observable<JSONObject> addConcern(@FieldMap Map<String, Object> var);

    @GET("api/question-answer/question/my-question-list")
    Observable<JSONObject> getMyQuestionList(@QueryMap Map<String, Object> var);

    @GET("api/question-answer/question/my-concern-list")
    Observable<JSONObject> getMyConcernQuestionList(@QueryMap Map<String, Object> var);

    /**
     * The id is an int path segment. The query map uses fully qualified types but is an ordinary
     * Map<String, Object>.
     */
    @GET("api/question-answer/question/{id}")
    Observable<JSONObject> questionDetail(@Path("id") int id, @QueryMap java.util.Map<java.lang.String, java.lang.Object> var);

    /**
     * Same shape as questionDetail, on the answer path.
     */
    @GET("api/question-answer/answer/{id}")
    Observable<JSONObject> answerDetail(@Path("id") int id, @QueryMap java.util.Map<java.lang.String, java.lang.Object> var);


    /**
     * Three form fields. A null openid is omitted rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/outward-delete")
    Observable<Response<JSONObject>> deleteOutward(
            @Field("token") String token,
            @Field("user_id") String user_id,
            @Field("openid") String openid
    );

    /**
     * type and ismany are primitives and always sent. This is the only GET on api/content/support,
     * whose POST form is support above.
     */
    @GET("api/content/support")
    Call<JSONObject> getArticleSupport(@Query("article_id") String article_id,
                                       @Query("uid") String uid,
                                       @Query("type") int type,
                                       @Query("ismany") int ismany);

    /**
     * Map-built query.
     */
    @GET("api/praise/getPraiseArticleList")
    Observable<JSONObject> getPraiseArticleList(@QueryMap Map<String, String> var);

    /**
     * attention and attentionX build the same form POST. This one returns a Call the caller must
     * run.
     */
    @FormUrlEncoded
    @POST("api/spider/attention")
    Call<JSONObject> attention(@FieldMap Map<String, String> var);

    /**
     * Call-returning form POST. unAttentionX below is the Observable version.
     */
    @FormUrlEncoded
    @POST("api/spider/un-attention")
    Call<JSONObject> unAttention(@FieldMap Map<String, String> var);

    /**
     * Call-based GET with a map-built query.
     */
    @GET("api/spider/attention-number")
    Call<JSONObject> getMyAttentionPublicNumberList(@QueryMap Map<String, String> var);

    /**
     * Empty parentheses on FormUrlEncoded have no effect; the map supplies the form body.
     */
    @FormUrlEncoded()
    @POST("api/content/save-short-video")
    Call<JSONObject> saveShortVideo(@FieldMap Map<String, String> var);

    /**
     * Form POST whose path mixes an underscore and a hyphen, delete_short-video.
     */
    @FormUrlEncoded
    @POST("api/content/delete_short-video")
    Observable<JSONObject> deleteSmallVideo(@FieldMap Map<String, Object> var);

    /**
     * A null id sends the GET without an id parameter.
     */
    @GET("api/content/short-video-detail")
    Observable<JSONObject> getShortVideoDetail(@Query("id") String id);

    /**
     * Object-valued query map.
     */
    @GET("api/spider/alluser-article-list-byuid")
    Observable<JSONObject> getSpiderArticle(@QueryMap Map<String, Object> var);

    /**
     * Three optional query values. A null spider_list is omitted.
     */
    @GET("api/spider/judge-attention-number")
    Call<JSONObject> judgeSpiderAttention(@Query("access_token") String access_token,
                                          @Query("spider_id") String spider_id,
                                          @Query("spider_list") String spider_list
    );

    /**
     * The user id fills the path segment.
     */
    @GET("api/spider/number-menu/{user_id}")
    Observable<JSONObject> getAuthorMenu(@Path("user_id") String user_id);

    /**
     * Response-wrapped twin of attention, so non-2xx replies are emitted as values.
     */
    @FormUrlEncoded
    @POST("api/spider/attention")
    Observable<Response<JSONObject>> attentionX(@FieldMap Map<String, String> var);

    /**
     * Response-wrapped twin of unAttention.
     */
    @FormUrlEncoded
    @POST("api/spider/un-attention")
    Observable<Response<JSONObject>> unAttentionX(@FieldMap Map<String, String> var);

    /**
     * articleId is a primitive long and always sent.
     */
    @GET("api/content/entry")
    Observable<JSONObject> getContentEntry(@Query("article_id") long articleId);

    @GET("api/about/number-guide")
    Observable<JSONObject> getNumberGuide();

    /**
     * Null menu_id is omitted. page is always present.
     */
    @GET("api/spider/number-menu-content/{user_id}")
    Observable<JSONObject> getAuthorMenuContent(@Path("user_id") String user_id,
                                                @Query("menu_id") String menu_id,
                                                @Query("page") int page);

    /**
     * Uses pageSize rather than perPage for the page size.
     */
    @GET("api/spider/number-article-new")
    Observable<JSONObject> getSelfMediaNumberArticle(@Query("number_id") String number_id,
                                                     @Query("type") String type,
                                                     @Query("page") int page,
                                                     @Query("pageSize") int pageSize);

    /**
     * is_member_id is always sent, while access_token is omitted when null.
     */
    @GET("api/spider/number-info/{id}")
    Observable<JSONObject> getSelfMediaNumberInfo(@Path("id") String id,
                                                  @Query("access_token") String access_token,
                                                  @Query("is_member_id") int is_member_id
    );

    /**
     * Same path as getSelfMediaNumberInfo but without is_member_id.
     */
    @GET("api/spider/number-info/{id}")
    Observable<JSONObject> getSelfMediaNumberInfoNew(@Path("id") String id,
                                                     @Query("access_token") String access_token);

    /**
     * Two optional form fields.
     */
    @FormUrlEncoded
    @POST("api/member/non-cer-spider")
    Observable<JSONObject> cerSpider(@Field("spider_userid") String spider_userid,
                                     @Field("nickname") String nickname);

    /**
     * Query-only POST with an empty body, as in pushLogStartApp and pushLogUserInfo below.
     */
    @POST("api/push/click")
    Observable<JSONObject> pushClick(@QueryMap Map<String, String> var);

    @POST("api/push-log/start-app")
    Observable<JSONObject> pushLogStartApp(@QueryMap Map<String, String> var);

    /**
     * Object-valued query map on a POST with no body.
     */
    @POST("api/push-log/userinfo")
    Observable<JSONObject> pushLogUserInfo(@QueryMap Map<String, Object> var);

    /**
     * Form-body POST from a string map.
     */
    @FormUrlEncoded
    @POST("api/member/background-img")
    Observable<JSONObject> updateBackgroundImg(@FieldMap Map<String, String> var);

    /**
     * Call-based GET with a map-built query.
     */
    @GET("api/spider/number-type")
    Call<JSONObject> getPublicNumberType(@QueryMap Map<String, String> var);

    /**
     * The tag id fills the path. A null tagid throws when the request is built.
     */
    @GET("api/spider/number/{tagid}")
    Call<JSONObject> getPublicNumberTypeByTagId(@Path("tagid") String tagid, @QueryMap Map<String, String> var);

    /**
     * getSearchNumberTypeByTagId and searchPublicNumberType build the same Call-based GET.
     */
    @GET("api/spider/number-search-es")
    Call<JSONObject> getSearchNumberTypeByTagId(@QueryMap Map<String, String> var);

    /**
     * Same URL as getContentList's map overload, but returned as a Call.
     */
    @GET("api/content/list/{id}")
    Call<JSONObject> getPublicNumberTypeWithNavigate(@Path("id") String id, @QueryMap Map<String, String> var);

    /**
     * Same search path as above, with explicit username, page and perPage parameters instead of a
     * map.
     */
    @GET("api/spider/number-search-es")
    Observable<JSONObject> getLiveSearchNumber(@Query("username") String username,
                                               @Query("page") int page,
                                               @Query("perPage") int perPage);

    @GET("api/spider/home-tab")
    Observable<JSONObject> getHomeTab(@Query("number_id") String number_id);


    /**
     * Response-wrapped overload without catalog_id.
     */
    @GET("api/content/search")
    Observable<Response<JSONObject>> searchNews(@Query("query") String query,
                                                @Query("page") int page,
                                                @Query("perPage") int perPage);

    /**
     * Returns a bare JSONObject. Overloads may differ in return type because their parameter lists
     * differ.
     */
    @GET("api/content/search")
    Observable<JSONObject> searchNews(@Query("query") String query,
                                      @Query("page") int page,
                                      @Query("perPage") int perPage,
                                      @Query("catalog_id")String catalog_id);

    /**
     * have_own is always sent.
     */
    @GET("api/navigate/children")
    Observable<JSONObject> getSecondNav(@Query("navigate_id") String navigate_id,
                                        @Query("have_own") int have_own
    );


    /**
     * GET on the same path that submitReport posts to.
     */
    @GET("api/content/report")
    Observable<JSONObject> getReportTypeList(@Query("reported_type") String reported_type);

    /**
     * Five form fields. Null ones are left out of the body.
     */
    @FormUrlEncoded
    @POST("api/content/report")
    Observable<JSONObject> submitReport(@Field("reported_content") String reported_content,
                                        @Field("reported_id") String reported_id,
                                        @Field("reported_identifier") String reported_identifier,
                                        @Field("reported_type") String reported_type,
                                        @Field("uid") String uid);

    @FormUrlEncoded
    @POST("api/member/join-spider")
    Observable<JSONObject> joinSpider(@FieldMap Map<String, Object> var);

    /**
     * page and perPage are always sent, while null user_id or status are dropped.
     */
    @GET("api/content/my-tip-off")
    Observable<JSONObject> getMyTipOff(
            @Query("user_id") String user_id,
            @Query("status") String status,
            @Query("page") int page,
            @Query("perPage") int perPage);

    /**
     * Response-wrapped paged GET.
     */
    @GET("api/content/tip-off/rank")
    Observable<Response<JSONObject>> getRankList(@Query("page") int page,
                                                 @Query("perPage") int perPage);

    /**
     * Three optional string filters followed by paging values that are always sent.
     */
    @GET("api/content/short-video-list")
    Observable<JSONObject> getMyVideoList(
            @Query("catalog_id") String catalog_id,
            @Query("user_id") String user_id,
            @Query("status") String status,
            @Query("page") int page,
            @Query("perPage") int perPage);

    /**
     * The access token travels in the query string.
     */
    @GET("api/shanhu/activity-url")
    Observable<JSONObject> getActivityAddress(@Query("user_id") String user_id,
                                              @Query("access_token") String access_token,
                                              @Query("act_conf_id") String act_conf_id);

    /**
     * Uses page_size, not perPage, for the page size.
     */
    @GET("api/payment/withdraw-list-by-user/{user_id}")
    Observable<JSONObject> withdrawList(@Path("user_id") String user_id,
                                        @Query("page") int page,
                                        @Query("page_size") int page_size);

    /**
     * status, page and page_size are always present.
     */
    @GET("api/redpacket/redpacket-list-by-user/{user_id}")
    Observable<JSONObject> redPacketList(@Path("user_id") String user_id,
                                         @Query("status") int status,
                                         @Query("page") int page,
                                         @Query("page_size") int page_size);

    /**
     * token and uid are query values here, not form fields.
     */
    @GET("api/member/invite-log")
    Observable<Response<JSONObject>> getInviteLog(@Query("token") String token,
                                                  @Query("uid") String uid,
                                                  @Query("page") int page,
                                                  @Query("perPage") int perPage);

    @GET("api/politics/interaction-catalog-list")
    Observable<JSONObject> getMsgCatalogList();

    @GET("api/question-answer/answer-list")
    Observable<JSONObject> getAnswerList(@QueryMap Map<String, Object> var);

    @FormUrlEncoded
    @POST("api/question-answer/answer/do-praise")
    Observable<JSONObject> doPraise(@FieldMap Map<String, Object> var);

    @GET("api/question-answer/answer/my-agree-list")
    Observable<JSONObject> getMyAgreeAnswerList(@QueryMap Map<String, Object> var);

    @GET("api/question-answer/answer/my-reply-list")
    Observable<JSONObject> getMyReplyList(@QueryMap Map<String, Object> var);

    /**
     * The id fills the path, and the map supplies the query.
     */
    @GET("api/msg/{id}/type")
    Observable<JSONObject> getReply(@Path("id") String id,
                                    @QueryMap Map<String, String> var);

    /**
     * The msg_user_id query is optional.
     */
    @GET("api/msg/{id}")
    Observable<JSONObject> getMsgNoteDetail(@Path("id") String id,
                                            @Query("msg_user_id") String msg_user_id);

    @GET("api/politics/interaction-type-list")
    Observable<JSONObject> getMsgType();

    /**
     * Here the id sits between api and msg in the path, for example
     * api/5/msg?page=1&perPage=20&type=t.
     */
    @GET("api/{id}/msg")
    Observable<JSONObject> getMsgNoteList(@Path("id") String id,
                                          @Query("page") int page,
                                          @Query("perPage") int perPage,
                                          @Query("type") String type);

    /**
     * Form POST from a string map.
     */
    @FormUrlEncoded
    @POST("api/msg/read-all")
    Observable<JSONObject> readAll(@FieldMap Map<String, String> var);

    @GET("api/comment/get-emojis")
    Observable<JSONObject> getEmojis();

    /**
     * id is optional, while page and perPage are always sent.
     */
    @GET("api/feedback")
    Observable<JSONObject> getMsgFeedBackDetail(@Query("page") int page,
                                                @Query("perPage") int perPage,
                                                @Query("id") String id);

    /**
     * content is optional, and page is always sent.
     */
    @GET("api/copywriting/list")
    Observable<JSONObject> getCopyWritList(@Query("content") String content,
                                           @Query("page") int page);

    /**
     * Object values go into the form body.
     */
    @FormUrlEncoded
    @POST("api/history/clean-by-user")
    Observable<JSONObject> cleanHistory(@FieldMap Map<String, Object> var);

    /**
     * The id fills the path, and the map supplies extra query values.
     */
    @GET("api/history/{id}/is-history")
    Observable<JSONObject> isExistHistory(@Path("id") String id, @QueryMap Map<String, Object> var);

    /**
     * GET on the same path that addHistory and deleteHistory2 post to.
     */
    @GET("api/history/{id}")
    Observable<JSONObject> getHistoryList(@Path("id") String id,
                                          @QueryMap Map<String, Object> var);

    /**
     * addHistory and deleteHistory2 build the same form POST. What differs is the map the caller
     * passes.
     */
    @FormUrlEncoded
    @POST("api/history/{id}")
    Observable<JSONObject> addHistory(@Path("id") String id,@FieldMap Map<String, Object> var);

    @FormUrlEncoded
    @POST("api/history/{id}")
    Observable<JSONObject> deleteHistory2(@Path("id") String id,
                                          @FieldMap Map<String, Object> var);

    /**
     * Overload of getConfiguration. The value of the parameter named android is sent as
     * starting_img_client and is omitted when null.
     */
    @GET("api/configuration")
    Observable<Response<JSONObject>> getConfiguration(@Query("starting_img_client") String android);
    /**
     * Response-wrapped, with page always sent.
     */
    @GET("api/spider/number-school")
    Observable<Response<JSONObject>> getNumberSchool(@Query("page")int page);
    /**
     * The number_id argument is sent under query key nid.
     */
    @GET("api/content/calendar-range")
    Observable<Response<JSONObject>> getCalendarDate(@Query("nid") String number_id,
                                                     @Query("start_date") String start_date,
                                                     @Query("end_date") String end_date,
                                                     @Query("no_content") String no_content
    );

    /**
     * Both query values are optional strings.
     */
    @GET("api/content/article-date")
    Observable<JSONObject> getArticleDate(@Query("nid") String nid,
                                          @Query("date") String date);

    /**
     * Call-based search GET with a map-built query.
     */
    @GET("api/spider/number-search-es")
    Call<JSONObject> searchPublicNumberType(@QueryMap Map<String, String> var);


    /**
     * The uid argument is sent as form field user_id.
     */
    @FormUrlEncoded
    @POST("api/logout")
    Observable<JSONObject> logout(@Field("user_id") String uid,
                                  @Field("token") String token);

    /**
     * Takes no arguments.
     */
    @GET("api/event/tracking")
    Observable<JSONObject> tracking();


    /**
     * Takes no arguments; HTTP errors arrive through onError.
     */
    @GET("api/about/privacy-policy")
    Observable<JSONObject> getPrivacyPolicy();

    /**
     * sendRedEnvelope and receiveRedEnvelope take their form bodies from the map.
     */
    @FormUrlEncoded
    @POST("api/redpacket/send-redpacket")
    Observable<JSONObject> sendRedEnvelope(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("api/redpacket/receive-redpacket")
    Observable<JSONObject> receiveRedEnvelope(@FieldMap Map<String, String> param);

    /**
     * Single-field form POST, even though it reads wallet data.
     */
    @FormUrlEncoded
    @POST("api/redpacket/wallet-info")
    Observable<JSONObject> walletInfo(@Field("user_id") String uid);

    /**
     * The amount is sent as a string field outway_money, exactly as the caller formats it.
     */
    @FormUrlEncoded
    @POST("api/redpacket/withdrawal")
    Observable<JSONObject> withdrawal(@Field("user_id") String uid,
                                      @Field("outway_money") String outway_money);

    /**
     * Paging values are sent in the form body here, not the query string.
     */
    @FormUrlEncoded
    @POST("api/redpacket/wallet-record")
    Observable<JSONObject> walletRecord(@Field("user_id") String uid,
                                        @Field("page") int page,
                                        @Field("perPage") int perPage);
    //AI图片识别
    @FormUrlEncoded
    @POST("api/ai-pass/ocr")
    Observable<JSONObject> ocrBitmap(@FieldMap Map<String, Object> var);

    /**
     * The vid fills the path segment.
     */
    @GET("api/virtual/getDetail/{vid}")
    Observable<JSONObject> getAudioProgramme(@Path("vid") String vid);

    /**
     * All four values are primitives, so every request carries catalog_id, tip_off_id, page and
     * perPage.
     */
    @GET("api/content/tip-off/relative-video")
    Observable<JSONObject> getTipOffAbout(@Query("catalog_id") int catalog_id,
                                          @Query("tip_off_id") int tip_off_id,
                                          @Query("page") int page,
                                          @Query("perPage") int perPage);

    /**
     * The id fills the path.
     */
    @GET("api/content/tip-off/{id}")
    Observable<JSONObject> getTipOffDetail(@Path("id") String id);

    /**
     * pid and mobile are optional query values.
     */
    @GET("api/cucedu/department")
    Observable<JSONObject> getDepartment(@Query("pid") String pid, @Query("mobile") String mobile);

    /**
     * page and perPage are always sent, while null department or mobile are dropped.
     */
    @GET("api/cucedu/department-user")
    Observable<JSONObject> getDepartmentUser(@Query("department") String department, @Query("mobile") String mobile,
                                             @Query("page") int page, @Query("perPage") int perPage);


    /**
     * Response-wrapped Observable form POST. sysreadStatisticsCMS below sends the same request as
     * a Call.
     */
    @FormUrlEncoded
    @POST("api/content/read")
    Observable<Response<JSONObject>> readStatisticsCMS(@FieldMap Map<String, String> var);

    /**
     * Call variant of readStatisticsCMS, for callers that need to execute it directly.
     */
    @FormUrlEncoded
    @POST("api/content/read")
    Call<JSONObject> sysreadStatisticsCMS(@FieldMap Map<String, String> var);
    /**
     * All three primitives are always in the query.
     */
    @GET("api/about/demonstration")
    Observable<JSONObject> getFuncIntro(@Query("id") int id, @Query("page") int page, @Query("perPage") int perPage);

    /**
     * Uses per_page, while searchApp on the same path uses perPage.
     */
    @GET("api/third-party-app/index")
    Observable<JSONObject> getThirdApp(@Query("page") int page, @Query("per_page") int per_page);

    /**
     * Same path as getThirdApp plus a name filter, which is dropped when null.
     */
    @GET("api/third-party-app/index")
    Observable<JSONObject> searchApp(@Query("name") String name,
                                     @Query("page") int page, @Query("perPage") int perPage);

    /**
     * memberId is an optional query value.
     */
    @GET("api/through/member/login-device-list")
    Observable<JSONObject> getLoginDeviceList(@Query("memberId") String memberId);

    /**
     * deviceIds is passed as one string field, in whatever joined form the caller builds.
     */
    @FormUrlEncoded
    @POST("api/through/member/login-device-remove")
    Observable<JSONObject> removeLoginDeviceInfo(@Field("memberId") String memberId, @Field("deviceIds") String deviceIds);

    /**
     * video_ids is one query value, in whatever joined form the caller builds.
     */
    @GET("api/content/playbill-multiple")
    Observable<Response<JSONObject>> getPlayBillMultiple(@Query("video_ids") String video_ids);


    @Multipart
    @POST("api/avatar")
    Call<JSONObject> uploadUserHead(@QueryMap Map<String, String> var, @Part MultipartBody.Part imgs);

    /**
     * The id is a long path segment. no_content, page and perPage are always sent.
     */
    @GET("api/content/special-low/{id}")
    Observable<JSONObject> getWikiSpecial(@Path("id") long id, @Query("no_content") int no_content, @Query("page") int page, @Query("perPage") int perPage);

    /**搜索用户**/
    @GET("api/member/user-list")
    Observable<JSONObject> getSearchUser(@QueryMap Map<String, Object> var);

    /**
     * Multipart upload of one prebuilt part. revealFileUploadImage below builds the same request.
     */
    @Multipart
    @POST("api/upload")
    Observable<Response<JSONObject>> sendSubmitImageSuggest(
            @Part MultipartBody.Part imgs);

    /**
     * Same api/upload request as sendSubmitImageSuggest.
     */
    @Multipart
    @POST("api/upload")
    Observable<Response<JSONObject>> revealFileUploadImage(
            @Part MultipartBody.Part imgs);

    /**
     * 账号注销
     */
    @FormUrlEncoded
    @POST("api/member/{id}/logoff ")
    Observable<JSONObject> logoff(@Path("id") String id, @Field("mobile") String uid, @Field("verify") String verify);

    /**
     * Five form fields. _method goes in the body like the others, and null values are omitted.
     */
    @FormUrlEncoded
    @POST("api/member/user-audit-info")
    Observable<Response<JSONObject>> userInfoAudit(@Field("user_id") String user_id,
                                                   @Field("token") String token,
                                                   @Field("new_info") String new_info,
                                                   @Field("column") String column,
                                                   @Field("_method") String _method
    );

    /**
     * Two optional form fields.
     */
    @FormUrlEncoded
    @POST("api/cucedu/show-phone")
    Observable<JSONObject> showZcUserPhone(@Field("mobile") String mobile,
                                           @Field("show_mobile")String show_mobile);

    /**
     * GET with a single optional mobile parameter.
     */
    @GET("api/cucedu/userbyphone")
    Observable<JSONObject> zcUserbyphone(@Query("mobile")String mobile);

    /**
     * realname and mobile are optional, while page and perPage are always sent.
     */
    @GET("api/cucedu/user")
    Observable<JSONObject> searchZCUser(@Query("realname")String realname,@Query("mobile")String mobile,
                                        @Query("page")int page,@Query("perPage")int perPage);

}
