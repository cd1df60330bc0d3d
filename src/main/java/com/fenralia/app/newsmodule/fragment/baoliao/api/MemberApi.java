/*
 * Declares the member server's endpoints and lazily builds one cached Retrofit service for them.
 * getMemberApi takes no Context. initMemberApi reads the member and cdn_member values from static
 * fields of AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig, so those must be set before
 * the first call, or it returns null. Every call yields an Observable of a raw JSONObject made by
 * JSONObjectConvertFactory, so callers read the fields they need themselves.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.net.JSONObjectConvertFactory;

import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.fenralia.app.util.ProxyUtil;
import com.alveto.appfactnet.utils.GETBadInterceptor;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class MemberApi {

    public interface IMemberApi {
        /**
         * 扫描登录认证接口
         * @param memberId
         * @return */
        @GET("api/loginDeviceApply/getVerify")
        Observable<JSONObject> getScanVerifyStatus(@Query("memberId") String memberId);

        @POST("api/loginDeviceApply/passVerify")
        @FormUrlEncoded
        Observable<JSONObject> scanVerifyNewDevice(@Field("memberId") String memberId,
                                                   @Field("status") Long status);

        @GET("api/answer/getAllTitle")
        Observable<JSONObject> getAllQuestion();


        @GET("api/answer/getTitleByMemberId")
        Observable<JSONObject> checkHasQuestion(@Query("mobile") String mobile);

        /**
         * @Description 获取会员等级信息
         * @methodName: getAllMemberRankLevel
         * @params: [tenantid, memberId]
         * @return io.reactivex.Observable<org.json.JSONObject>
         */
        @GET("api/rankLevel/getAllMemberRankLevel")
        Observable<JSONObject> getAllMemberRankLevel(@Query("tenantid") String tenantid,
                                              @Query("memberId") String memberId);

        /**
         * @Description 获取会员等级信息
         * @methodName: sendMemberRankLevelRequest
         * @params: [memberId]
         * @return io.reactivex.Observable<org.json.JSONObject>
         */
        @GET("api/rankLevel/getMemberRankLevel")
        Observable<JSONObject> sendMemberRankLevelRequest(@Query("memberId") String memberId);

        /**
         * @Description 获取登录人员的等级变化信息列表
         * @methodName: getAllRankLevelInfo
         * @params: [tenantid, memberId]
         * @return io.reactivex.Observable<org.json.JSONObject>
         */
        @GET("api/rankLevelLog/getAllRankLevelInfo")
        Observable<JSONObject> getAllRankLevelInfo(@Query("tenantid") String tenantid,
                                                   @Query("memberId") String memberId);

        @GET("api/member/handlePrivacy")
        Observable<JSONObject> handlePrivacy(@Query("userId") String userId, @Query("tenantid") String tenantid);



        /**
         * Shares its endpoint with getPageMember below and adds memberAwarded. The argument named
         * page is sent as pageSize.
         */
        @GET("api/medal/page-member")
        Observable<JSONObject>  getUserMember(@Query("pageNumber")int pageNumber,@Query("pageSize")int page,@Query("memberId")String memberId,@Query("medalType")String  medalType,@Query("memberAwarded")String memberAwarded);

        @GET("api/medal/member-medal-wall")
        Observable<JSONObject>  getMedalWall(@Query("tenantid")String tenantid,@Query("memberId")String  memberId,@Query("medalType")String medalType);

        //获取用户登录之后的积分商城的内容
        @GET("api/integralMall/gMallUrl")
        Observable<JSONObject> gMallUrl(@Query("token") String token,@Query("tenantId") String tenantId,@Query("uid") String uid,@Query("deviceId") String uDID);

        @GET("api/integralMall/loginRedirectUrl")
        Observable<JSONObject> loginRedirectUrl(@Query("redirect") String redirect, @Query("uid") String uid);

        /**
         * Calls any GET path relative to the member base url. encoded = true inserts the value
         * unescaped, so getWrapper("api/x/list", params) requests base plus "api/x/list" with its
         * slashes kept rather than turned into %2F. Callers must escape any other reserved
         * characters themselves.
         */
        @GET("{path}")
        Observable<JSONObject> getWrapper(@Path(encoded = true, value = "path") String path,@QueryMap Map<String, String> params);


        /**
         * Like getUserMember, but without the memberAwarded query.
         */
        @GET("api/medal/page-member")
        Observable<JSONObject> getPageMember(@Query("pageNumber")int pageNumber ,
                                             @Query("pageSize")int pageSize ,
                                             @Query("memberId")String memberId ,
                                             @Query("medalType")String medalType);

        /**
         * @Description 佩戴与脱下勋章
         * @methodName: medalWear
         * @params: [memberId, medalId, wear]
         * @return io.reactivex.Observable<org.json.JSONObject>
         */
        @POST("api/medal/wear")
        @FormUrlEncoded
        Observable<JSONObject> medalWear(@Field("memberId") String memberId,
                                         @Field("medalId") String medalId,
                                         @Field("wear") String wear);


        @POST("api/clockin/sign")
        Observable<JSONObject> clockIn(@Body RequestBody body);


        @POST("api/clockin/mission/findList")
        Observable<JSONObject> clockList(@Body RequestBody body);

        /**
         * memberId goes out as the decimal text of the Long.
         */
        @POST("api/audit/updateMemberInfo")
        @FormUrlEncoded
        Observable<JSONObject> updateMemberInfo(@Field("tenantId") String tenantId, @Field("memberId") Long memberId, @Field("newInfo") String newInfo,@Field("column") String column);

        @GET("api/audit/editLimit")
        Observable<JSONObject> getEditLimit(@Query("tenantid") String tenantid, @QueryMap Map<String, String> apiParams);

        @POST("api/answer/setTitle")
        Observable<JSONObject> setAnswer(@Body RequestBody body);
        /**
         * @Description 修改回答
         * @param
         * @return
         */
        @POST("api/answer/updateAnswerOrTitle")
        Observable<JSONObject> updateAnswer(@Body RequestBody body);

        @GET("api/audit/occupationList")
        Observable<JSONObject> getOccupationList();

        /**
         * @Description 获取服务目录列表
         * @methodName: serviceCategory/list
         * @params: []
         * @return io.reactivex.Observable<org.json.JSONObject>
         */
        @GET("api/serviceCategory/list")
        Observable<JSONObject> getServiceCategoryList();

        /**
         * @Description 获取服务列表
         * @methodName: serviceManage/list
         * @params: [params]
         * @return io.reactivex.Observable<org.json.JSONObject>
         */
        @GET("api/serviceManage/list")
        Observable<JSONObject> getServiceManageList(@QueryMap Map<String, Object> params);


        /**
         * @Description 获取服务详情
         * @methodName: serviceManage/detail
         * @params: [id]
         * @return io.reactivex.Observable<org.json.JSONObject>
         */
        @GET("api/serviceManage/detail")
        Observable<JSONObject> getServiceDetail(@Query("id") int id);

        /**
         * @Description 获取签名及票据
         * @methodName: faceVerify/getSignAndTicket
         * @params: [tenantId, memberId, realName, idCard]
         * @return io.reactivex.Observable<org.json.JSONObject>
         */
        @GET("api/faceVerify/getSignAndTicket")
        Observable<JSONObject> getSignAndTicket(@Query("tenantId") String tenantId,@Query("memberId") String memberId,@Query("realName") String realName,@Query("idCard") String idCard);


        /**
         * @Description 发送手机验证码
         * @methodName: loginDeviceApply/sendMessage
         * @params: [params]
         * @return io.reactivex.Observable<org.json.JSONObject>
         */
        @POST("api/loginDeviceApply/sendMessage")
        @FormUrlEncoded
        Observable<JSONObject> sendSMSForSmsVerify(@FieldMap Map<String, Object> params);

        /**
         * @Description 获取二维码
         * @methodName: loginDeviceApply/getQRCode
         * @params: [params]
         * @return io.reactivex.Observable<org.json.JSONObject>
         */
        @GET("api/loginDeviceApply/getQRCode")
        Observable<JSONObject> getQRCode(@QueryMap Map<String, Object> params);

        /**
         * Each map entry becomes a form field. A null key or value makes Retrofit reject the
         * request.
         */
        @POST("api/loginDeviceApply/checkVerify")
        @FormUrlEncoded
        Observable<JSONObject> smsVerifyNewDeVice(@FieldMap Map<String, Object> params);


        @POST("api/loginDeviceApply/manualAppeal")
        @FormUrlEncoded
        Observable<JSONObject> appealNewDevice(@FieldMap Map<String, Object> params);

        @POST("api/action-statistics")
        Observable<JSONObject> statistics(@Body RequestBody requestBody);

        @POST("api/action-log")
        Observable<JSONObject> actionLog(@Body RequestBody requestBody);

        @POST("api/clockin/log/rankList")
        Observable<JSONObject> rankList(@Body RequestBody requestBody);

        @POST("api/malicious/verifyToken")
        Observable<JSONObject> verifyToken(@Body RequestBody requestBody);

        @POST("api/answer/verifyAnswer")
        Observable<JSONObject> verifyAnswer(@Body RequestBody requestBody);

    }

    /**
     * Stays null while the member value is empty, so each getMemberApi call retries init until
     * that value is set.
     */
    private static volatile IMemberApi memberApi;

    /**
     * Double-checked locking on the class monitor. volatile ensures that a non-null value read
     * outside the lock points to a fully built service.
     */
    public static IMemberApi getMemberApi() {
        if (memberApi == null) {
            synchronized (com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi.class) {
                if (memberApi == null) {
                    initMemberApi();
                }
            }
        }
        return memberApi;
    }

    @SuppressLint({"StringFormatInvalid", "WrongConstant"})
    private static void initMemberApi() {
        // Read from a static field, not through the Context-based config lookup the other api
        // classes use.
        String spider_cms = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member;
        if (TextUtils.isEmpty(spider_cms)) {
            Log.e("DataInvokeUtil", "initMemberApi failed spider_cms is null");
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new MyDns());
        ProxyUtil.config(builder);
        builder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));
        // This SignInterceptor is the com.fenralia.app.user.net one, not the one CrmsApi uses.
        // No tenantId header is added on this client.
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new GETBadInterceptor(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.cdn_member));
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Log.isLoggable is false for this tag unless its level is set to DEBUG or lower, so
        // bodies are normally not logged. The check runs once, so changing the level later does
        // not affect the cached service.
        logInterceptor.setLevel(Log.isLoggable("MemberApi", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logInterceptor);
        // The same 60-second read and connect limits that the other api classes give in
        // milliseconds.
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);

        // The appended slash lets Retrofit resolve relative paths such as api/answer/getAllTitle
        // under the member url instead of replacing its last segment.
        memberApi = new Retrofit.Builder().baseUrl(spider_cms + "/")
                .addConverterFactory(new JSONObjectConvertFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build()).build()
                .create(IMemberApi.class);
    }


}
