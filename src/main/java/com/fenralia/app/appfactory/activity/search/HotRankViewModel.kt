/*
 * Loads a paged list of hot articles for a type and publishes each non-empty page through
 * rankLiveData, while pageState carries integer status codes around the request. A caller starts
 * with isRefresh true to restart at page 1, then calls without it to load the following pages.
 * pageNumber is the shared cursor. It advances after each non-empty page and goes back to 1 once
 * the server reports no next page.
 */
package com.fenralia.app.appfactory.activity.search

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.model.MediaListBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HotRankViewModel : ViewModel() {
    //当前页数
    private var pageNumber = 1

    //一页多少条数据
    private var pageSize = 20

    var rankLiveData = MutableLiveData<List<MediaListBean>>()
    var pageState = MutableLiveData<Int>()


    /**
     * isRefresh is nullable, and only true counts as a refresh, so null or false continue from the
     * current pageNumber.
     */
    fun sendHotRankList(context: Context, type: String, isRefresh: Boolean? = false) {
        if (isRefresh == true) {
            // On refresh, state 3 is set and then immediately replaced by 4 before the request.
            // State 5 follows when a response or failure arrives.
            pageState.value = 3
            pageNumber = 1
        }
        pageState.value = 4
        SpiderCmsApi.getSpiderCmsApi(context).getSpiderHotArticle(
            type,
            pageNumber,
            pageSize,
            context.resources?.getString(R.string.tenantid)
        ).enqueue(
            object : Callback<BaseDataListBean<MediaListBean>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<MediaListBean>>,
                    response: Response<BaseDataListBean<MediaListBean>>
                ) {
                    pageState.value = 5
                    if (response.body()?.isSuccess == true) {
                        val data: List<MediaListBean>? = response.body()?.data?.pageRecords
                        // An empty first page sets state 1, while an empty later page leaves the
                        // published list and the cursor unchanged.
                        if (isRefresh == true) {
                            if (!data.isNullOrEmpty()) {
                                pageNumber += 1
                                rankLiveData.value = data
                            } else {
                                pageState.value = 1
                            }
                        } else {
                            if (!data.isNullOrEmpty()) {
                                pageNumber += 1
                                rankLiveData.value = data
                            }
                        }
                    } else {
                        // An unsuccessful body only reports state 2 on refresh, so a failed later
                        // page changes nothing but the earlier state 5.
                        if (isRefresh == true) {
                            pageState.value = 2
                        }
                    }
                    // This check runs after the increment, so a last page leaves pageNumber at 1
                    // even though it was just advanced. A null body leaves the cursor as is.
                    response.body()?.let {
                        val value = it.data?.isHasNextPage == false
                        if (value) {
                            pageNumber = 1
                        }
                    }
                }

                override fun onFailure(
                    call: Call<BaseDataListBean<MediaListBean>>,
                    t: Throwable
                ) {
                    // pageNumber is not touched here, so retrying requests the same page.
                    if (isRefresh == true) {
                        pageState.value = 2
                    }
                    pageState.value = 5
                }
            }
        )
    }
}
