/*
 * Declares three Retrofit GET calls that each return an RxJava Observable of XResponse. Every call
 * sends the e-paper id as the epaperid query parameter, and getLayoutDate also sends a date and
 * yields XLayout pages.
 */
package com.elrevan.daily.http;

import com.elrevan.daily.bean.XLayout;
import com.elrevan.daily.bean.XPagerMeta;
import com.elrevan.daily.bean.XResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EPaperApi {

    @GET("e-paper/paper/journal-date")
    Observable<XResponse<List<String>>> getJournallDate(@Query("epaperid") String id);

    @GET("e-paper/paper")
    Observable<XResponse<List<XPagerMeta>>> getPaper(@Query("epaperid") String id);

    @GET("e-paper/layout-date")
    Observable<XResponse<List<XLayout>>> getLayoutDate(@Query("date") String date, @Query("epaperid") String id);

}
