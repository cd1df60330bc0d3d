/*
 * Retrofit interface. The Observable sends the request when it is subscribed and emits one parsed
 * SpiderResult.
 */
package com.fenralia.app.user.net;

import com.fenralia.app.user.model.token.SpiderResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 爬虫（自媒体）账号接口：用 App 登录的 token 换取爬虫服务的 access_token。
 */
public interface SpiderApi {

    /**
     * Retrofit leaves a null query value out of the URL.
     */
    @GET("api/spider/token")
    Observable<SpiderResult> getSpiderToken(@Query("token") String token, @Query("user_id") String userId);
}
