/*
 * Fetches live navigation content and channel catalog data and publishes each result through an
 * observable for the screen to watch. getNavContentList runs one content-list request and, by
 * invokeType, routes the response to one of four observables. It posts the raw JSON for type 1 and
 * builds ArticleListData for types 2 to 4. getChannelCatalogItem parses a second-level navigation
 * response into NavigateListReciver. Only catalog subscriptions are kept in catalogItemRequests,
 * which onCleared disposes; content-list subscriptions are not held by the ViewModel.
 */
package com.fenralia.app.newsmodule.fragment.navlive

import androidx.lifecycle.ViewModel
import com.torvarex.project.yunfu.net.MutableLiveDataX
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.newsmodule.model.NavigateListReciver
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.LogUtil
import com.fenralia.app.user.utils.RxUtils
import com.alveto.appfactnet.utils.RxTransformerUtils
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

class TxqcLiveNavVM : ViewModel() {

    //频道的子菜单内容
    var contentIdObserver: MutableLiveDataX<JSONObject> = MutableLiveDataX()

    /**
     * Receives ArticleListData with entries of type 9999 and above removed for invokeType 2, or
     * null on failure.
     */
    var videoLiveContentList: MutableLiveDataX<ArticleListData> = MutableLiveDataX()

    /**
     * Receives the unfiltered list for invokeType 3, or null on failure.
     */
    var channelChildListObs: MutableLiveDataX<ArticleListData> = MutableLiveDataX()

    /**
     * Receives the unfiltered list for invokeType 4, or null on failure.
     */
    var radioLiveListObs: MutableLiveDataX<ArticleListData> = MutableLiveDataX()


    /**
     * Receives the parsed catalog, or null when the request or parsing fails.
     */
    var channelCatalogItemObs: MutableLiveDataX<NavigateListReciver> = MutableLiveDataX()

    private val catalogItemRequests = CompositeDisposable()

    /**
     * Fixed page size sent with every content-list request; the caller's pageNumber selects which
     * page.
     */
    private var pageSize = 60

    fun getNavContentList(navId: String, pageNumber: Int, invokeType: Int) {
        DataInvokeUtil.getContentList(navId, pageNumber, pageSize, null)
            .compose(RxUtils.schedulersTransformer())
            .compose(RxTransformerUtils.rsj2j())
            .apply {
                // invokeType values other than 1 to 4 subscribe nothing here, so no observable is
                // updated for them.
                when (invokeType) {
                    1 -> {
                        // Type 1 posts the raw JSONObject and only logs errors, so its observer
                        // gets no value on failure, unlike types 2 to 4, which post null.
                        subscribe({
                            LogUtil.logw("AppFac", "$it")
                            contentIdObserver.postValue(it)
                        }, {
                            LogUtil.logw("AppFac", "$it")
                        })
                    }
                    2 -> {
                        map { jsonObject ->
                            LogUtil.logw("AppFac", "$jsonObject")
                            ArticleListData().apply {
                                readFromJson(jsonObject)
                            }.apply {
                                // filter returns a new list, which is why clearing articleList
                                // afterwards keeps the survivors; e.g. types [1, 9999, 3] leave
                                // [1, 3]. A null articleList is left untouched.
                                articleList?.filter {
                                    it.type < 9999
                                }?.let { list ->
                                    articleList.clear()
                                    articleList.addAll(list)
                                }
                            }
                        }.subscribe({
                            videoLiveContentList.postValue(it)
                        }, {
                            LogUtil.logw("AppFac", "$it")
                            videoLiveContentList.postValue(null)
                        })
                    }
                    3 -> {
                        map { jsonObject ->
                            LogUtil.logw("AppFac", "$jsonObject")
                            ArticleListData().apply {
                                readFromJson(jsonObject)
                            }
                        }.subscribe({
                            channelChildListObs.postValue(it)
                        }, {
                            LogUtil.logw("AppFac", "$it")
                            channelChildListObs.postValue(null)
                        })
                    }
                    4 -> {
                        map { jsonObject ->
                            LogUtil.logw("AppFac", "$jsonObject")
                            ArticleListData().apply {
                                readFromJson(jsonObject)
                            }
                        }.subscribe({
                            radioLiveListObs.postValue(it)
                        }, {
                            LogUtil.logw("AppFac", "$it")
                            radioLiveListObs.postValue(null)
                        })
                    }
                }
            }
    }

    //频道分类
    fun getChannelCatalogItem(catalogId: String) {
        // Parsing runs inside map, so an exception from readFromJson reaches the error callback
        // and posts null.
        catalogItemRequests.add(DataInvokeUtil.getLanmeLorApi().getSecondNav(catalogId, 1)
            .map {
                val navigateListReciver = NavigateListReciver()
                navigateListReciver.readFromJson(it)
                navigateListReciver
            }
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                channelCatalogItemObs.postValue(it)
            }, {
                channelCatalogItemObs.postValue(null)
            }))
    }

    override fun onCleared() {
        // clear disposes pending catalog requests so their callbacks no longer post once the
        // ViewModel is cleared.
        catalogItemRequests.clear()
        super.onCleared()
    }
}
