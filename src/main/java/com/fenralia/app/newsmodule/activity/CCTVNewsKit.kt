/*
 * These extensions load news data into the detail activity: each function builds a SpiderCmsApi
 * client from the activity, enqueues a Retrofit call, and sends the unwrapped data to an activity
 * callback such as setTodayNews, setSelectDayNews or getTodayNewsStatusSuccess. dealSelectDate
 * ties them together by matching a picked date against the activity's dateList and selectDatePos,
 * then choosing either the today request or the by-date request. Responses arrive asynchronously,
 * so the activity's setters run after these functions have already returned.
 */
package com.fenralia.app.newsmodule.activity

import android.text.TextUtils
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.simulcast.CCTVLiveStatus
import com.fenralia.app.newsmodule.fragment.simulcast.SimulcastBean
import com.fenralia.app.newsmodule.fragment.simulcast.TodayCCTVNews
import com.fenralia.app.quanzi.model.BaseDataBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//根据接口ID，获取当天的新闻数据
fun CCTVNewsDetailActivity.getTodayDetail(catalogId: String?) {
    // The call is enqueued rather than executed, so this returns at once and setTodayNews runs
    // later on Retrofit's callback.
    SpiderCmsApi
        .getSpiderCmsApi(this)
        .getTodayCCTVNews(catalogId)
        .enqueue(object : Callback<BaseDataBean<TodayCCTVNews>> {
            override fun onResponse(
                call: Call<BaseDataBean<TodayCCTVNews>>,
                response: Response<BaseDataBean<TodayCCTVNews>>
            ) {
                // A request counts as a success only when both the HTTP status and the body's own
                // isSuccess flag pass; a null body fails the == true test and shows the not-found
                // toast instead.
                if (response.isSuccessful && response.body()?.isSuccess() == true) {
                    setTodayNews(response.body()?.getData())
                } else {
                    toast("未查询到相关数据")
                }
            }

            override fun onFailure(call: Call<BaseDataBean<TodayCCTVNews>>, t: Throwable) {
                toast("未查询到相关数据")
            }
        })
}

//获取指定日期的新闻数据
fun CCTVNewsDetailActivity.getSelectDayData(searchDate: String?, catalogId: String?) {
    // Besides the passed IDs, the request uses the activity's firstCatalogId and the fixed "10137"
    // argument; a successful response goes to setSelectDayNews.
    SpiderCmsApi
        .getSpiderCmsApi(this)
        .getNewsCastByDate(catalogId.toString(), firstCatalogId, "10137", searchDate)
        .enqueue(object : Callback<BaseDataBean<SimulcastBean>> {
            override fun onResponse(
                call: Call<BaseDataBean<SimulcastBean>>,
                response: Response<BaseDataBean<SimulcastBean>>
            ) {
                if (response.isSuccessful && response.body()?.isSuccess() == true) {
                    setSelectDayNews(response.body()?.getData())
                } else {
                    toast("未查询到相关数据")
                }
            }

            override fun onFailure(call: Call<BaseDataBean<SimulcastBean>>, t: Throwable) {
                toast("未查询到相关数据")
            }
        })
}

//当天直播状态
fun CCTVNewsDetailActivity.getTodayNewsStatus(catalogId: String?) {
    // A null or empty ID stops here with a toast, so no request is sent.
    if (TextUtils.isEmpty(catalogId)) {
        toast("未获取到栏目ID")
        return
    }
    SpiderCmsApi
        .getSpiderCmsApi(this)
        .getCCTVLiveStatus(catalogId)
        .enqueue(object : Callback<BaseDataBean<CCTVLiveStatus>> {
            override fun onResponse(
                call: Call<BaseDataBean<CCTVLiveStatus>>,
                response: Response<BaseDataBean<CCTVLiveStatus>>
            ) {
                if (response.isSuccessful && response.body()?.isSuccess() == true) {
                    getTodayNewsStatusSuccess(response.body()?.getData())
                } else {
                    // Every failure path, HTTP error or rejected body alike, reports null, so
                    // getTodayNewsStatusSuccess must accept null as "no status".
                    getTodayNewsStatusSuccess(null)
                }
            }

            override fun onFailure(call: Call<BaseDataBean<CCTVLiveStatus>>, t: Throwable) {
                getTodayNewsStatusSuccess(null)
            }
        })
}

//获取指定日期范围内的栏目日期
fun CCTVNewsDetailActivity.getCatalogDate(catalogId: String?, startTime: String?, endTime: String?) {
    (SpiderCmsApi
        .getSpiderCmsApi(this)
        .getCatalogDate(catalogId, startTime, endTime) as Call<Any?>)
        .enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                if (response.isSuccessful && (response.body() as BaseDataBean<*>?)?.isSuccess() == true) {
                    val bean = response.body() as BaseDataBean<*>?
                    if (bean != null) {
                        val data = bean.getData() as List<*>
                    }
                }
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
            }
        })
}

//处理切换日期的点击事件
fun CCTVNewsDetailActivity.dealSelectDate(data: String) {
    //获取选择的日期在日期数组中的索引
    var isFind = false
    var selectIndex = -1
    // Every entry is checked without stopping early, so if the same searchTime appears twice the
    // last index wins; with no match selectIndex stays -1.
    dateList.forEachIndexed { index, newsDateBean ->
        if (newsDateBean.searchTime == data) {
            isFind = true
            selectIndex = index
        }
    }

    // Example: dateList times [d0, d1, d2], selectDatePos 0, picking d2 gives selectIndex 2, so
    // the highlight moves to 2 and the by-date request runs for d2.
    if (isFind) {
        //选择的日期在日期列表中
        if (selectIndex != selectDatePos) {
            //如果选择的日期和当前选择的日期不是同一天，则进行切换日期的数据请求
            if (selectIndex == 0) {
                //选择最近直播日期，需要检测最近直播时间有没有新闻
                if (isTodayHaveNews) {
                    //有新闻，切换到最新直播
                    selectDatePos = 0
                    // Index 0 is served by today's endpoint with todayCatalogId, and only when
                    // isTodayHaveNews is set; otherwise nothing changes and the old selection
                    // stays.
                    changeSelectPos(0)
                    getTodayDetail(todayCatalogId)
                }
            } else {
                changeSelectPos(selectIndex)
                selectDatePos = selectIndex
                getSelectDayData(data, catalogId)
            }
        }
    } else {
        //选择的日期不在日期列表中，需要进行指定日期的查询
        changeSelectPos(-1)
        // A date outside the list clears the highlight with -1 but leaves selectDatePos as it was,
        // then requests that date directly.
        getSelectDayData(data, catalogId)
    }
}

//获取评论
fun CCTVNewsDetailActivity.getComment() {

}

//获取相关新闻
fun CCTVNewsDetailActivity.getRelatedNews() {

}
