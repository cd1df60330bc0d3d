package com.pelnelix.ventures.service;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

/**
 * 点播接口 的 网路请求
 */
public interface TMVideoAPIService {

    /**
     * 获取上传视频相关信息
     */
    @GET("/api/Vodvideo/createUploadVideo")
    Observable<ResponseBody> getUploadVideoToken(@Header("token") String token,
                                                 @QueryMap Map<String, Object> params);

    /**
     * 刷新上传视频sts
     */
    @GET("/api/Vodvideo/getRefreshUploadVideo")
    Observable<ResponseBody> refreshUploadVideoToken(@QueryMap Map<String, Object> params);

    /**
     * 获取视频信息
     */
    @GET("/api/Vodvideo/getVideoInfo")
    Observable<ResponseBody> getVideoInfo(@QueryMap Map<String, Object> params);
}
