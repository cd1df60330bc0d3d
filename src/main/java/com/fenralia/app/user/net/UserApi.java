package com.fenralia.app.user.net;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 网络接口
 */
public interface UserApi {

    /**
     * 登录
     */
    @POST("api/login")
    @FormUrlEncoded
    Observable<JSONObject> login(@Field("mobile") String mobile,
                                 @Field("platform") String platform,
                                 @Field("password") String password,
                                 @Field("nickname") String nickname,
                                 @Field("avatar") String avatar,
                                 @Field("app_version") String app_version,
                                 @Field("device_model") String device_model,
                                 @Field("device_flag") String device_flag,
                                 @Field("device_type") String device_type,
                                 @Field("system_name") String system_name,
                                 @Field("system_version") String system_version,
                                 @Field("deviceId") String deviceId,
                                 @Field("deviceName") String deviceName,
                                 @Field("loginAddress") String loginAddress);

    /**
     * 第三方登录
     */
    @POST("api/outward-login")
    @FormUrlEncoded
    Observable<JSONObject> socialLogin(@Field("avatar") String avatar,
                                       @Field("platform") String platform,
                                       @Field("openid") String openid,
                                       @Field("nickname") String nickname,
                                       @Field("unionid") String unionid,
                                       @Field("deviceId") String deviceId,
                                       @Field("deviceName") String deviceName,
                                       @Field("loginAddress") String loginAddress);

    /**
     * 注册
     */
    @POST("api/register")
    @FormUrlEncoded
    Observable<JSONObject> signUp(@Field("platform") String platform,
                                  @Field("mobile") String mobile,
                                  @Field("verify") String verify,
                                  @Field("nickname") String nickname,
                                  @Field("password") String password,
                                  @Field("invitation_code") String invitation_code,
                                  @Field("device_flag") String device_flag);

    /**
     * 获取用户详细信息
     */
    @POST("api/member/{id}")
    @FormUrlEncoded
    Observable<JSONObject> getUserInfo(@Path("id") String user_id, @Field("token") String token);

    /**
     * 获取验证码
     */
    @GET("api/mobile-verify")
    Observable<JSONObject> getMobileCaptcha(@Query("mobile") String mobile, @Query("type") String type);

    /**
     * 获取聊天登录信息
     */
    @FormUrlEncoded
    @POST("api/im/info")
    Observable<JSONObject> imSign(@Field("user_chat_id") String user_chat_id);

    /**
     * 刷新用户登录信息
     */
    @FormUrlEncoded
    @POST("api/renovation-login")
    Observable<JSONObject> refreshLoginInfo(@Field("token") String token,
                                            @Field("user_id") String userid,
                                            @Field("platform") String platform,
                                            @Field("system_name") String system_name,
                                            @Field("deviceId") String deviceId,
                                            @Field("deviceName") String deviceName,
                                            @Field("loginAddress") String loginAddress);

    /**
     * 聊天登录统计
     */
    @GET("api/statistics/im-login")
    Observable<JSONObject> imLoginLog(@Query("mobile") String mobile,
                                      @Query("user_id") String user_id,
                                      @Query("message_id") String message_id,
                                      @Query("app_version") String app_version,
                                      @Query("device_flag") String device_flag,
                                      @Query("device_model") String device_model,
                                      @Query("system_name") String system_name,
                                      @Query("system_version") String system_version,
                                      @Query("device_type") String device_type);

    /**
     * 聊天退出统计
     */
    @GET("api/statistics/im-logout")
    Observable<JSONObject> imExitLog(@Query("mobile") String mobile,
                                     @Query("user_id") String user_id,
                                     @Query("message_id") String message_id,
                                     @Query("app_version") String app_version,
                                     @Query("device_flag") String device_flag,
                                     @Query("device_model") String device_model,
                                     @Query("system_name") String system_name,
                                     @Query("system_version") String system_version,
                                     @Query("device_type") String device_type);
}
