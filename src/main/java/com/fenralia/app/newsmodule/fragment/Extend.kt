/*
 * Extension functions that load article lists for the news list fragments with RxJava and pass
 * each result either to the fragment's display methods or to its preLoadKit. The catalog and
 * attention loaders build an optional query map from the access token, searchId and nid, request a
 * page through DataInvokeUtil, parse the JSON body into ArticleListData before observeOn, and
 * handle the result on the main thread. The recommend loaders for TXRecommendFragment and
 * IntelligentRecommendFragment call FacadeApi, turn the data array into ArticleItem objects with a
 * fixed ShowSwitch, and then either display the page or hand it to preLoadKit.onPreloadSuccess.
 * Every subscription is added to the fragment's disposables list, and releaseData disposes that
 * list and empties it. A loader that displays a page stores it in preLoadData before it calls
 * preLoadKit.preload, so preloading always starts after the shown page.
 */
package com.fenralia.app.newsmodule.fragment

import android.text.TextUtils
import android.util.Log
import android.widget.AbsListView
import com.quaroTo.TXReportManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.model.LanmeLorAttentionListNull
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.basenews.IAdapterRefresh
import com.fenralia.app.newsmodule.fragment.baoliao.api.FacadeApi
import com.fenralia.app.newsmodule.fragment.newslist.IntelligentRecommendFragment
import com.fenralia.app.newsmodule.fragment.newslist.TXRecommendFragment
import com.fenralia.app.reslib.enums.GlobalSwitch
import com.fenralia.app.reslib.util.DataInvokeUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Response
import java.util.Random

/**
 * Fetches page preNum of catalogID and reports it to preLoadKit rather than to the list, so no
 * view is touched. A failure goes to onPreloadFail with the same page number. A call with only
 * preNum and accessToken resolves to this overload and not to the one taking count, because Kotlin
 * prefers the candidate that fills fewer parameters from defaults.
 */
fun BaseNewsListFragmentX.preload(preNum: Int, accessToken: String? = null) {
    // The map starts as null, so getContentList receives null when no token, searchId or nid
    // applies. Each block below creates the map only if an earlier block has not already done so.
    var param: MutableMap<String, String>? = null
    // TextUtils.isEmpty treats null and "" alike, so a missing or empty token adds no access_token
    // key.
    if (!TextUtils.isEmpty(accessToken)) {
        param = HashMap()
        param["access_token"] = accessToken.toString()
    }
    // A set searchId limits the request with only_article=1 and puts its value into catid_cover.
    if (searchId != null) {
        // param is a captured var that the compiler cannot smart-cast, which is why param!! is
        // used inside let. Both branches write the same two keys, and the run branch first creates
        // the map.
        param?.let {
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        } ?: run {
            param = HashMap()
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        }
    }
    // This check runs after searchId, so a non-zero nid overwrites catid_cover while only_article
    // stays. Example: searchId 12 with nid 7 sends only_article=1 and catid_cover=7.
    if (nid != 0) {
        param?.let {
            param!!["catid_cover"] = nid.toString()
        } ?: run {
            param = HashMap()
            param!!["catid_cover"] = nid.toString()
        }
    }
    // catalogID and pageSize come from the fragment, and preNum is passed as the page number
    // without change.
    DataInvokeUtil.getContentList(
        catalogID,
        preNum,
        pageSize,
        param
    )
        .map { objectReqResult: Response<JSONObject> ->
            val listData = ArticleListData()
            // Parsing runs in map, before observeOn, so it happens off the main thread on the
            // scheduler set by subscribeOn.
            listData.readFromJson(objectReqResult.body())
            listData
        }
        .subscribeOn(Schedulers.io())
        .onErrorReturn { null }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<ArticleListData?> {
            override fun onSubscribe(d: Disposable) {
                // Keeping the Disposable in the fragment's list lets releaseData cancel this
                // request later.
                disposables.add(d)
            }

            // This runs on the main thread and has no activity check, because it only updates
            // preLoadKit and not the views.
            override fun onNext(articleListData: ArticleListData) {
                // hasMore is taken from the response's more flag before the page is handed over,
                // so preLoadKit already holds the new value when onPreloadSuccess runs.
                preLoadKit?.hasMore = articleListData.more
                preLoadKit?.onPreloadSuccess(articleListData, preNum)
            }

            override fun onError(e: Throwable) {
                // The failed page is reported with the same preNum that a success would carry.
                preLoadKit?.onPreloadFail(preNum)
            }

            override fun onComplete() {}
        })
}

/**
 * Loads the page at preLoadKit.pageNum with the same query rules as preload, shows it with setData
 * and then asks preLoadKit to preload further pages. On failure it stops both spinners as failed
 * and keeps any rows already shown. The network state view appears only when the adapter is empty.
 */
fun BaseNewsListFragmentX.getData(accessToken: String? = null) {
    // The query map follows the same order as in preload: access_token first, then only_article
    // and catid_cover from searchId, then nid overriding catid_cover.
    var param: MutableMap<String, String>? = null
    if (!TextUtils.isEmpty(accessToken)) {
        param = HashMap()
        param["access_token"] = accessToken.toString()
    }
    if (searchId != null) {
        param?.let {
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        } ?: run {
            param = HashMap()
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        }
    }
    if (nid != 0) {
        param?.let {
            param!!["catid_cover"] = nid.toString()
        } ?: run {
            param = HashMap()
            param!!["catid_cover"] = nid.toString()
        }
    }
    // preLoadKit!! throws when the kit is null, so the kit must exist before getData is called.
    // The page requested is whatever pageNum the kit holds at this moment.
    DataInvokeUtil.getContentList(
        catalogID,
        preLoadKit!!.pageNum,
        pageSize,
        param
    )
        .map { objectReqResult: Response<JSONObject> ->
            val listData = ArticleListData()
            listData.readFromJson(objectReqResult.body())
            listData
        }
        .subscribeOn(Schedulers.io())
        .onErrorReturn { null }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<ArticleListData?> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(articleListData: ArticleListData) {
                // The response can arrive after the screen is gone. Testing activity for null
                // first keeps requireActivity from throwing, and a finishing or destroyed activity
                // also skips all UI work.
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                preLoadKit?.hasMore = articleListData.more
                // The page goes into preLoadData before setData and preload run, so the kit
                // already holds the shown page when it starts fetching the next ones.
                preLoadKit?.preLoadData?.add(articleListData)
                setData(articleListData)
                // Preloading starts only after the current page is on screen.
                preLoadKit.preload()
            }

            override fun onError(e: Throwable) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                // Both the refresh and the load-more indicator are stopped, so whichever one
                // started this request stops spinning. The false argument marks the refresh as
                // failed.
                mXSmartRefreshLayout.finishRefresh(false)
                mXSmartRefreshLayout.finishLoadMore()
                // Rows already shown take priority over the error view. With 10 rows the state
                // view is closed; with 0 rows the network state view appears.
                if (adaptor.listContentData != null && adaptor.listContentData.size > 0) {
                    closeStateView()
                } else {
                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                }
            }

            // Nothing happens on completion, because each result is fully handled in onNext or
            // onError.
            override fun onComplete() {}
        })

}

/**
 * Preload counterpart for the attention list. getAttentionList takes no catalog ID, and nid is not
 * applied. The result goes to preLoadKit under preNum, just as in preload.
 */
fun BaseNewsListFragmentX.preloadAttention(preNum: Int, accessToken: String? = null) {
    var param: MutableMap<String, String>? = null
    if (!TextUtils.isEmpty(accessToken)) {
        param = HashMap()
        param["access_token"] = accessToken.toString()
    }
    // Only searchId can set catid_cover here. With no token and no searchId, param stays null.
    if (searchId != null) {
        param?.let {
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        } ?: run {
            param = HashMap()
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        }
    }
    // The page number and pageSize go straight to getAttentionList, and the parsed body becomes an
    // ArticleListData as in the catalog loaders.
    DataInvokeUtil.getAttentionList(
        preNum,
        pageSize,
        param
    )
        .map { objectReqResult: Response<JSONObject> ->
            val listData = ArticleListData()
            listData.readFromJson(objectReqResult.body())
            listData
        }
        .subscribeOn(Schedulers.io())
        .onErrorReturn { null }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<ArticleListData?> {
            override fun onSubscribe(d: Disposable) {
                // The subscription joins the same disposables list as the catalog requests, so
                // releaseData cancels both kinds together.
                disposables.add(d)
            }

            override fun onNext(articleListData: ArticleListData) {
                // hasMore follows the attention response's more flag before the page is passed on.
                preLoadKit?.hasMore = articleListData.more
                preLoadKit?.onPreloadSuccess(articleListData, preNum)
            }

            override fun onError(e: Throwable) {
                // A failed attention preload is reported under the same page number as a catalog
                // failure would be, so preLoadKit does not know which endpoint failed.
                preLoadKit?.onPreloadFail(preNum)
            }

            override fun onComplete() {}
        })

}

/**
 * Overload that fetches the page at preLoadKit.pageNum and only calls setData. Unlike the
 * one-argument getData, it leaves hasMore, preLoadData and preloading untouched. It is chosen only
 * when index or count is passed by name or position; getData() and getData(token) resolve to the
 * other overload.
 */
fun BaseNewsListFragmentX.getData(
    accessToken: String? = null,
    index: Int? = null,
    count: Int? = null
) {
    // The query map is built by the same token, searchId and nid steps as the other catalog
    // loaders.
    var param: MutableMap<String, String>? = null
    if (!TextUtils.isEmpty(accessToken)) {
        param = HashMap()
        param["access_token"] = accessToken.toString()
    }
    if (searchId != null) {
        param?.let {
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        } ?: run {
            param = HashMap()
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        }
    }
    // A non-zero nid still replaces a catid_cover that came from searchId.
    if (nid != 0) {
        param?.let {
            param!!["catid_cover"] = nid.toString()
        } ?: run {
            param = HashMap()
            param!!["catid_cover"] = nid.toString()
        }
    }
    // The request reads preLoadKit!!.pageNum, so a null kit throws here before any network call.
    DataInvokeUtil.getContentList(
        catalogID,
        preLoadKit!!.pageNum,
        pageSize,
        param
    )
        .map { objectReqResult: Response<JSONObject> ->
            val listData = ArticleListData()
            listData.readFromJson(objectReqResult.body())
            listData
        }
        .subscribeOn(Schedulers.io())
        .onErrorReturn { null }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<ArticleListData?> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(articleListData: ArticleListData) {
                // The activity guard comes first, so a result that arrives after the screen closes
                // is dropped without calling setData.
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                // The page goes straight to setData. Nothing is added to preLoadData, so the kit's
                // stored pages stay as they were.
                setData(articleListData)
            }

            override fun onError(e: Throwable) {
                // Only a live activity gets the failure handling below.
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                // The error handling is the same as in the one-argument getData: both indicators
                // stop, and the network view appears only when the adapter holds no rows.
                mXSmartRefreshLayout.finishRefresh(false)
                mXSmartRefreshLayout.finishLoadMore()
                if (adaptor.listContentData != null && adaptor.listContentData.size > 0) {
                    closeStateView()
                } else {
                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                }
            }

            override fun onComplete() {}
        })

}

/**
 * Preload variant that also sends index and count in the query. index is preNum as text, and count
 * must be passed. Example: preNum 3 and count 20 add index=3 and count=20, and page 3 with
 * pageSize is still passed to getContentList.
 */
fun BaseNewsListFragmentX.preload(preNum: Int, accessToken: String? = null, count: Int? = null) {
    var param: MutableMap<String, String>? = null
    if (!TextUtils.isEmpty(accessToken)) {
        param = HashMap()
        param["access_token"] = accessToken.toString()
    }
    if (searchId != null) {
        param?.let {
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        } ?: run {
            param = HashMap()
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        }
    }
    // nid is applied before index and count are added, so catid_cover keeps the same priority as
    // in the other loaders.
    if (nid != 0) {
        param?.let {
            param!!["catid_cover"] = nid.toString()
        } ?: run {
            param = HashMap()
            param!!["catid_cover"] = nid.toString()
        }
    }
    // This block always leaves a map in param, so getContentList never receives null from this
    // overload.
    param?.let {
        param!!["index"] = preNum.toString()
        // count!! throws when count is left at its default of null, so callers of this overload
        // must supply it.
        param!!["count"] = count!!.toInt().toString()
    } ?: run {
        param = HashMap()
        param!!["index"] = preNum.toString()
        param!!["count"] = count!!.toInt().toString()
    }
    // Both the page argument and the index key carry preNum.
    DataInvokeUtil.getContentList(
        catalogID,
        preNum,
        pageSize,
        param
    )
        .map { objectReqResult: Response<JSONObject> ->
            val listData = ArticleListData()
            listData.readFromJson(objectReqResult.body())
            listData
        }
        .subscribeOn(Schedulers.io())
        .onErrorReturn { null }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<ArticleListData?> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            // The success path matches the two-argument preload: hasMore is set, then
            // onPreloadSuccess runs with preNum.
            override fun onNext(articleListData: ArticleListData) {
                preLoadKit?.hasMore = articleListData.more
                preLoadKit?.onPreloadSuccess(articleListData, preNum)
            }

            override fun onError(e: Throwable) {
                preLoadKit?.onPreloadFail(preNum)
            }

            override fun onComplete() {}
        })
}

//预加载刷新推荐接口
fun TXRecommendFragment.getRefreshData(accessToken: String? = null) {
    // Loads the top list, sends one exposure report per item, puts the items into
    // recommendRvAdapter and then starts the recommend feed for preLoadKit.pageNum. The feed is
    // also requested when the top request fails, so the feed always follows the top request. The
    // request is keyed by the tenantid string resource.
    FacadeApi.getSpiderCmsApiJson(activity)
        .getIntelligentTop(getString(R.string.tenantid))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object :
            Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {
                // The Disposable is tracked like every other request, so releaseData also cancels
                // the top-list call.
                disposables.add(d)
            }
            override fun onNext(jsonObject: JSONObject) {
                // When the activity is gone, the top list is left untouched and the feed is not
                // requested.
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                // The previous top items are cleared even when state is false or data is empty; in
                // that case the adapter receives an empty list.
                articleListTop.clear()
                // optBoolean returns false when state is missing or is not a boolean, and then
                // parsing is skipped.
                if (jsonObject.optBoolean("state")) {
                    val array = jsonObject.optJSONArray("data")
                    if (array != null && array.length() > 0) {
                        val len = array.length()
                        for (i in 0 until len) {
                            // optJSONObject returns null for entries that are not objects, and
                            // those entries are skipped.
                            val articleJsonObject = array.optJSONObject(i)
                            if (articleJsonObject != null) {
                                try {
                                    val articleItem: ArticleItem = ArticleItem.parse(articleJsonObject)
                                    // Every top item gets the same display settings: hit count,
                                    // publish date, source and comment are shown, and the
                                    // interaction count is hidden.
                                    val showSwitch = ShowSwitch()
                                    showSwitch.allowShowHitCount = true
                                    showSwitch.allowShowInteractionCount = false
                                    showSwitch.allowShowPublishDate = true
                                    showSwitch.allowShowSource = true
                                    showSwitch.allowShowComment = true
                                    articleItem.setmShowSwitch(showSwitch)
                                    // Only items without a cmsCustomStyle have setAppCustomParams
                                    // called again with their own appCustomParams.
                                    if (articleItem.cmsCustomStyle == null) {
                                        articleItem.setAppCustomParams(articleItem.appCustomParams)
                                    }
                                    // isFromTop is true only for items from this request. Every
                                    // feed parser in this file sets it to false.
                                    articleItem.isFromTop = true
                                    articleListTop.add(articleItem)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
                // One exposure report goes out per top item. The id is sent as text, and the show
                // type comes from the item's type through the same report manager.
                if (articleListTop != null && articleListTop.size > 0) {
                    for (i in articleListTop.indices) {
                        if(articleListTop[i]!=null) {
                            TXReportManager.getInstance().app_jhapp_rec_content_exp(
                                null,
                                null,
                                articleListTop[i].id.toString() + "",
                                TXReportManager.getInstance().getContentShowType(
                                    articleListTop[i].type
                                 )
                            )
                        }
                    }
                }
                // The adapter receives the list object itself after the reports, so later clears
                // of articleListTop act on the same list the adapter was given.
                recommendRvAdapter.setNewData(articleListTop)
                // The feed is requested only after the top list is in the adapter, so the two
                // requests never run in parallel.
                getIntelligentRecommend(preLoadKit!!.pageNum)
            }

            override fun onError(e: Throwable) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                // After a failed top request, the previous top items stay in place, because the
                // list is cleared only in onNext.
                getIntelligentRecommend(preLoadKit!!.pageNum)
            }

            override fun onComplete() {}
        })
}

/**
 * Count used by the TXRecommendFragment feed requests. When preLoadKit.pageNum is above 1 it is
 * 20; otherwise it is a random value from 15 to 30 inclusive, because nextInt(16) yields 0 to 15.
 * Example: nextInt returns 7, so the request asks for 22 items. It reads the kit's pageNum and
 * takes no page argument.
 */
fun TXRecommendFragment.getRandomNumber() = if (preLoadKit!!.pageNum > 1) {
    20
} else {
    Random().nextInt(16) + 15
}

/**
 * Fetches recommend page preNum for preLoadKit without touching the list. A true state with a
 * non-empty array builds an ArticleListData and calls onPreloadSuccess. An empty or missing array,
 * a false state or an error calls onPreloadFail.
 */
fun TXRecommendFragment.preloadIntelligentRecommend(preNum: Int) {
    // Logged-in users send their userid; guests take the branch below, which sends no userid.
    if (userInfo.isLogin) {
        // The device id is uuidTx, or uuid when uuidTx is null or empty.
        FacadeApi.getSpiderCmsApiJson(activity).getIntelligentRecommend(
            if (TextUtils.isEmpty(uuidTx)) uuid else uuidTx,
            userInfo.userid,
            preNum,
            getRandomNumber(),
            false
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(jsonObject: JSONObject) {
                    // Unlike the catalog preload, this handler returns when the activity is gone,
                    // and then neither onPreloadSuccess nor onPreloadFail is called for preNum.
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                        return
                    if (jsonObject.optBoolean("state")) {
                        val array = jsonObject.optJSONArray("data")
                        if (array != null && array.length() > 0) {
                            val data = ArticleListData()
                            // articleList gets a fresh list, so parsed items are added to a list
                            // that starts empty for this page.
                            data.articleList = ArrayList()
                            val len = array.length()
                            for (i in 0 until len) {
                                val articleJsonObject = array.optJSONObject(i)
                                if (articleJsonObject != null) {
                                    // Each entry is parsed in its own try, so one bad entry does
                                    // not stop the rest of the page.
                                    try {
                                        val articleItem: ArticleItem = ArticleItem.parse(articleJsonObject)
                                        val showSwitch = ShowSwitch()
                                        showSwitch.allowShowHitCount = true
                                        showSwitch.allowShowInteractionCount = false
                                        showSwitch.allowShowPublishDate = true
                                        showSwitch.allowShowSource = true
                                        showSwitch.allowShowComment = true
                                        articleItem.setmShowSwitch(showSwitch)
                                        if (articleItem.cmsCustomStyle == null) {
                                            articleItem.setAppCustomParams(articleItem.appCustomParams)
                                        }
                                        articleItem.isFromTop = false
                                        data.articleList.add(articleItem)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            // onPreloadSuccess runs even when every entry failed to parse, and
                            // then the articleList is empty.
                            preLoadKit?.onPreloadSuccess(data, preNum)
                        } else {
                            preLoadKit?.onPreloadFail(preNum)
                        }
                        // hasMore is set after the success or failure call and follows the raw
                        // array length, which counts entries that failed to parse. Example: three
                        // entries with one unparsable still give true, and a missing array gives
                        // false.
                        preLoadKit?.hasMore = (
                            array != null && array.length() != 0
                        )
                    } else {
                        preLoadKit?.onPreloadFail(preNum)
                    }

                }
                override fun onError(e: Throwable) {
                    // Network or mapping errors reach preLoadKit as a failure for preNum, without
                    // the activity check used in onNext.
                    preLoadKit?.onPreloadFail(preNum)
                }
                override fun onComplete() {}
            })
    } else {
        // Guest branch: the handling is the same as above, but the request carries no userid.
        FacadeApi.getSpiderCmsApiJson(activity)
            .getIntelligentRecommend(
                if (TextUtils.isEmpty(uuidTx)) uuid else uuidTx,
                preNum,
                getRandomNumber(),
                false
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(jsonObject: JSONObject) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                        return
                    if (jsonObject.optBoolean("state")) {
                        val array = jsonObject.optJSONArray("data")
                        // A non-empty array is required before an ArticleListData is created;
                        // otherwise the page is reported as failed.
                        if (array != null && array.length() > 0) {
                            val data = ArticleListData()
                            data.articleList = ArrayList()
                            val len = array.length()
                            for (i in 0 until len) {
                                val articleJsonObject = array.optJSONObject(i)
                                if (articleJsonObject != null) {
                                    try {
                                        val articleItem: ArticleItem =
                                            ArticleItem.parse(articleJsonObject)
                                        val showSwitch = ShowSwitch()
                                        showSwitch.allowShowHitCount = true
                                        showSwitch.allowShowInteractionCount = false
                                        showSwitch.allowShowPublishDate = true
                                        showSwitch.allowShowSource = true
                                        showSwitch.allowShowComment = true
                                        articleItem.setmShowSwitch(showSwitch)
                                        if (articleItem.cmsCustomStyle == null) {
                                            articleItem.setAppCustomParams(articleItem.appCustomParams)
                                        }
                                        // Feed items are marked as not from the top list, which
                                        // keeps them apart from the items loaded by
                                        // getRefreshData.
                                        articleItem.isFromTop = false
                                        data.articleList.add(articleItem)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            preLoadKit?.onPreloadSuccess(data, preNum)
                        } else {
                            preLoadKit?.onPreloadFail(preNum)
                        }
                        // The same raw-length rule sets hasMore for guests: true for any non-empty
                        // array, false for an empty or missing one.
                        preLoadKit?.hasMore = (
                            array != null && array.length() != 0
                        )
                    } else {
                        preLoadKit?.onPreloadFail(preNum)
                    }

                }

                override fun onError(e: Throwable) {
                    preLoadKit?.onPreloadFail(preNum)
                }

                override fun onComplete() {}
            })
    }
}

//智能推荐接口
fun TXRecommendFragment.getIntelligentRecommend(preNum: Int) {
    if (userInfo.isLogin) {
        // Loads recommend page preNum and shows it. On page 1 it refreshes an IAdapterRefresh
        // adapter, resets scroll tracking and sends an idle scroll event 300 ms later. After a
        // successful response it posts FINISH_MODE and picks the empty view or the list from the
        // adapter's row count. On error it moves pageNum back by one and calls onPreloadFail.
        FacadeApi.getSpiderCmsApiJson(activity).getIntelligentRecommend(
            if (TextUtils.isEmpty(uuidTx)) uuid else uuidTx,
            userInfo.userid,
            preNum,
            getRandomNumber(),
            false
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(jsonObject: JSONObject) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                        return
                    // The refresh spinner stops before parsing, and page 1 stops it again further
                    // down together with load more.
                    mXSmartRefreshLayout.finishRefresh()
                    // Only page 1 calls refresh(), and it runs before setData adds the new page.
                    if (preNum == 1 && adaptor is IAdapterRefresh) {
                        (adaptor as IAdapterRefresh).refresh()
                    }
                    if (jsonObject.optBoolean("state")) {
                        val array = jsonObject.optJSONArray("data")
                        // data exists even when the array is empty, so setData below always
                        // receives a list, possibly an empty one.
                        val data = ArticleListData()
                        data.articleList = ArrayList()
                        if (array != null && array.length() > 0) {
                            data.articleList = ArrayList()
                            val len = array.length()
                            for (i in 0 until len) {
                                val articleJsonObject = array.optJSONObject(i)
                                if (articleJsonObject != null) {
                                    try {
                                        val articleItem: ArticleItem = ArticleItem.parse(articleJsonObject)
                                        val showSwitch = ShowSwitch()
                                        showSwitch.allowShowHitCount = true
                                        showSwitch.allowShowInteractionCount = false
                                        showSwitch.allowShowPublishDate = true
                                        showSwitch.allowShowSource = true
                                        showSwitch.allowShowComment = true
                                        articleItem.setmShowSwitch(showSwitch)
                                        if (articleItem.cmsCustomStyle == null) {
                                            articleItem.setAppCustomParams(articleItem.appCustomParams)
                                        }
                                        articleItem.isFromTop = false
                                        data.articleList.add(articleItem)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else {
                            // An empty or missing array reports a failed preload for preNum, while
                            // the empty data is still shown and stored below.
                            preLoadKit?.onPreloadFail(preNum)
                        }
                        // Exceptions from setData, from adding to preLoadData or from preload are
                        // caught and dropped, so the page-1 reset and the state view below still
                        // run.
                        try {
                            val array = jsonObject.optJSONArray("data")
                            setData(data)
                            // hasMore is false only when the array exists and is empty; a missing
                            // array leaves it true. Example: no data key gives true, [] gives
                            // false and 20 items give true.
                            preLoadKit?.hasMore = (
                                if (array != null && array.length() == 0) false else true
                            )
                            // The shown page is stored before preload starts, in the same order as
                            // getData.
                            preLoadKit?.preLoadData?.add(data)
                            preLoadKit!!.preload()
                        } catch (e: java.lang.Exception) {

                        }

                    } else {
                        preLoadKit?.onPreloadFail(preNum)
                    }
                    // Scroll tracking is reset only for the first page: curPosition becomes -1,
                    // and visiblePosition and firstPosition become 0.
                    if (preNum == 1) {
                        mXSmartRefreshLayout.finishRefresh()
                        mXSmartRefreshLayout.finishLoadMore()
                        curPosition = -1
                        visiblePosition = 0
                        firstPosition = 0
                        // The delayed post runs after this handler returns, so the listener sees
                        // the list in idle state with the new rows set. The safe call skips it
                        // when no listener is attached.
                        mCatalogContentItemListView.postDelayed(Runnable {
                            onScrollListener?.onScrollStateChanged(
                                mCatalogContentItemListView,
                                AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            )
                        }, 300)
                    }
                    // FINISH_MODE is posted with true on every successful response, whether state
                    // was true or not.
                    LiveEventBus.get<Boolean>("FINISH_MODE").post(true)
                    // The empty view depends on all rows in the adapter, not on this page, so an
                    // empty later page keeps earlier rows visible.
                    if (adaptor.listContentData.size <= 0) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                    Log.w("6666666", "list======: " + adaptor.listContentData.size)

                }

                override fun onError(e: Throwable) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                        return
                    // The loading flag is cleared before the rest of the failure handling.
                    isLoading = false
                    // pageNum goes down by one on failure. Example: a failed request with pageNum
                    // 3 leaves it at 2.
                    preLoadKit!!.pageNum = preLoadKit.pageNum - 1
                    mXSmartRefreshLayout.finishRefresh(false)
                    mXSmartRefreshLayout.finishLoadMore()
                    // With no rows the network state view is shown; otherwise the state view is
                    // closed.
                    if (adaptor != null && (adaptor.listContentData == null || adaptor.listContentData.size == 0)) {
                        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                    } else if (adaptor != null && (adaptor.listContentData == null || adaptor.listContentData.size == 0)) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                    // The failure is also passed to preLoadKit under preNum, after the views are
                    // updated.
                    preLoadKit?.onPreloadFail(preNum)
                }

                override fun onComplete() {}
            })
    } else {
        // Guest branch of the same feed load: the request has no userid, and the response handling
        // matches the logged-in branch.
        FacadeApi.getSpiderCmsApiJson(activity).getIntelligentRecommend(
            if (TextUtils.isEmpty(uuidTx)) uuid else uuidTx,
            preNum,
            getRandomNumber(),
            false,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(jsonObject: JSONObject) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                        return
                    // As in the logged-in branch, the spinner stops before the state flag is read.
                    mXSmartRefreshLayout.finishRefresh()
                    if (preNum == 1 && adaptor is IAdapterRefresh) {
                        (adaptor as IAdapterRefresh).refresh()
                    }
                    if (jsonObject.optBoolean("state")) {
                        val array = jsonObject.optJSONArray("data")
                        val data = ArticleListData()
                        data.articleList = ArrayList()
                        // Parsing fills data only for a non-empty array. Otherwise a failed
                        // preload is reported, and the empty data is still shown below.
                        if (array != null && array.length() > 0) {
                            data.articleList = ArrayList()
                            val len = array.length()
                            for (i in 0 until len) {
                                val articleJsonObject = array.optJSONObject(i)
                                if (articleJsonObject != null) {
                                    try {
                                        val articleItem: ArticleItem =
                                            ArticleItem.parse(articleJsonObject)
                                        val showSwitch = ShowSwitch()
                                        showSwitch.allowShowHitCount = true
                                        showSwitch.allowShowInteractionCount = false
                                        showSwitch.allowShowPublishDate = true
                                        showSwitch.allowShowSource = true
                                        showSwitch.allowShowComment = true
                                        articleItem.setmShowSwitch(showSwitch)
                                        if (articleItem.cmsCustomStyle == null) {
                                            articleItem.setAppCustomParams(articleItem.appCustomParams)
                                        }
                                        articleItem.isFromTop = false
                                        data.articleList.add(articleItem)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else {
                            preLoadKit?.onPreloadFail(preNum)
                        }
                        try {
                            val array = jsonObject.optJSONArray("data")
                            setData(data)
                            // A missing data array keeps hasMore true, and only an explicit empty
                            // array sets it false.
                            preLoadKit?.hasMore = (
                                if (array != null && array.length() == 0) false else true
                            )
                            preLoadKit?.preLoadData?.add(data)
                            // preload runs inside the try, so an exception from it is dropped like
                            // one from setData.
                            preLoadKit!!.preload()
                        } catch (e: java.lang.Exception) {

                        }


                    } else {
                        preLoadKit?.onPreloadFail(preNum)
                    }
                    // The first page resets scroll positions and schedules an idle scroll event,
                    // just as for logged-in users.
                    if (preNum == 1) {
                        mXSmartRefreshLayout.finishRefresh()
                        mXSmartRefreshLayout.finishLoadMore()
                        curPosition = -1
                        visiblePosition = 0
                        firstPosition = 0
                        mCatalogContentItemListView.postDelayed(Runnable {
                            onScrollListener?.onScrollStateChanged(
                                mCatalogContentItemListView,
                                AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            )
                        }, 300)
                    }
                    LiveEventBus.get<Boolean>("FINISH_MODE").post(true)
                    // The state view follows the adapter's total rows after setData, so it
                    // reflects everything shown, not only this response.
                    if (adaptor.listContentData.size <= 0) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                    Log.w("6666666", "list======: " + adaptor.listContentData.size)
                }

                override fun onError(e: Throwable) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)

                        return
                    // On failure the loading flag and the page counter are rolled back in the same
                    // order as in the logged-in branch.
                    isLoading = false
                    preLoadKit!!.pageNum = preLoadKit.pageNum - 1
                    mXSmartRefreshLayout.finishRefresh(false)
                    mXSmartRefreshLayout.finishLoadMore()
                    if (adaptor != null && (adaptor.listContentData == null || adaptor.listContentData.size == 0)) {
                        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                    } else if (adaptor != null && (adaptor.listContentData == null || adaptor.listContentData.size == 0)) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                    preLoadKit?.onPreloadFail(preNum)
                }

                override fun onComplete() {}
            })
    }
}

/**
 * Two-step load. It first fetches the catalog content only to take its componentItems, then calls
 * getAttentionData with them. If the catalog request fails, getAttentionData still runs with null
 * components. If the activity is gone when the catalog result arrives, no attention request is
 * made.
 */
fun BaseNewsListFragmentX.getDataX(accessToken: String? = null) {
    var param: MutableMap<String, String>? = null
    if (!TextUtils.isEmpty(accessToken)) {
        param = HashMap()
        param["access_token"] = accessToken.toString()
    }
    if (searchId != null) {
        param?.let {
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        } ?: run {
            param = HashMap()
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        }
    }
    if (nid != 0) {
        param?.let {
            param!!["catid_cover"] = nid.toString()
        } ?: run {
            param = HashMap()
            param!!["catid_cover"] = nid.toString()
        }
    }
    // The catalog request uses preLoadKit.pageNum, so the components belong to the same page
    // number that the attention request asks for.
    DataInvokeUtil.getContentList(
        catalogID,
        preLoadKit!!.pageNum,
        pageSize,
        param
    )
        .map { objectReqResult: Response<JSONObject> ->
            val listData = ArticleListData()
            listData.readFromJson(objectReqResult.body())
            listData
        }
        .subscribeOn(Schedulers.io())
        .onErrorReturn { null }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<ArticleListData?> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(articleListData: ArticleListData) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                // Only componentItems are used from the catalog response; its articles are not
                // shown.
                getAttentionData(accessToken, articleListData.componentItems)
            }

            override fun onError(e: Throwable) {
                // This path has no activity check. getAttentionData still subscribes, and its own
                // handlers check the activity before touching views.
                getAttentionData(accessToken, null)
            }

            override fun onComplete() {}
        })

}

/**
 * Loads the attention page at preLoadKit.pageNum, sets each item's ShowSwitch from the
 * GlobalSwitch values and shows the page together with the componentItems from getDataX. A
 * non-empty list posts LanmeLorAttentionListNull(false), stores the page and starts preloading. An
 * empty list shows only the components, posts LanmeLorAttentionListNull(true) and does not
 * preload.
 */
fun BaseNewsListFragmentX.getAttentionData(
    accessToken: String? = null,
    componentItems: ArrayList<ComponentItem>?,
) {
    var param: MutableMap<String, String>? = null
    if (!TextUtils.isEmpty(accessToken)) {
        param = HashMap()
        param["access_token"] = accessToken.toString()
    }
    // No nid filter is added here, as in preloadAttention; only the token and searchId shape the
    // query.
    if (searchId != null) {
        param?.let {
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        } ?: run {
            param = HashMap()
            param!!["only_article"] = "1"
            param!!["catid_cover"] = searchId!!
        }
    }
    DataInvokeUtil.getAttentionList(
        preLoadKit!!.pageNum,
        pageSize,
        param
    )
        .map { objectReqResult: Response<JSONObject> ->
            val listData = ArticleListData()
            listData.readFromJson(objectReqResult.body())
            for (item in listData.articleList) {
                // Only items that already have a ShowSwitch get the global values; let skips items
                // whose switch is null. This runs in map, off the main thread.
                item.mShowSwitch?.let {
                    it.allowShowHitCount = GlobalSwitch.allowShowHitCount
                    it.allowShowInteractionCount =
                        GlobalSwitch.allowShowInteractionCount
                    it.allowShowPublishDate = GlobalSwitch.allowShowPublishDate
                    it.allowShowSource = GlobalSwitch.allowShowSource
                    it.allowShowComment = GlobalSwitch.allowShowComment
                }
            }
            listData
        }
        .subscribeOn(Schedulers.io())
        .onErrorReturn { null }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<ArticleListData?> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(articleListData: ArticleListData) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                // An articleList that is null or empty counts as an empty attention list.
                if (articleListData.articleList != null && articleListData.articleList.isNotEmpty()) {
                    EventBus.getDefault()
                        .post(LanmeLorAttentionListNull(false))
                    preLoadKit?.hasMore = articleListData.more
                    preLoadKit?.preLoadData?.add(articleListData)
                    // The catalog components replace any componentItems parsed from the attention
                    // response, but only when there is at least one.
                    if (!componentItems.isNullOrEmpty()) {
                        articleListData.componentItems.clear()
                        articleListData.componentItems.addAll(componentItems)
                    }
                    setData(articleListData)
                    // Preloading starts only for a non-empty attention page, after it is stored
                    // and shown.
                    preLoadKit.preload()
                } else {
                    // A fresh ArticleListData carries the components, so they are still shown when
                    // the attention list is empty.
                    val articleListDataEmptyData = ArticleListData()
                    if (!componentItems.isNullOrEmpty()) {
                        articleListDataEmptyData.componentItems.addAll(componentItems)
                    }
                    setData(articleListDataEmptyData)
                    // The true flag is posted after setData, so listeners see the event once the
                    // empty page is in place.
                    EventBus.getDefault()
                        .post(LanmeLorAttentionListNull(true))
                }

            }

            override fun onError(e: Throwable) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                    return
                // Failure handling matches getData: both indicators stop, and existing rows keep
                // the state view closed.
                mXSmartRefreshLayout.finishRefresh(false)
                mXSmartRefreshLayout.finishLoadMore()
                if (adaptor.listContentData != null && adaptor.listContentData.size > 0) {
                    closeStateView()
                } else {
                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                }
            }

            override fun onComplete() {}
        })

}

/**
 * Disposes every subscription still active and empties the list, so callbacks from the loaders
 * above no longer run. An empty list is left as it is.
 */
fun BaseNewsListFragmentX.releaseData() {
    if (!disposables.isEmpty()) {
        // The size is read once before the loop; the loop only disposes entries and adds none.
        val size = disposables.size
        for (i in 0 until size) {
            // Entries that are already disposed are skipped.
            if (!disposables[i].isDisposed) {
                disposables[i].dispose()
            }
        }
        // Clearing afterwards keeps the list from growing across loads.
        disposables.clear()
    }
}

/**
 * Preload for IntelligentRecommendFragment with a fixed count of 20. It works like the
 * TXRecommendFragment preload, except that parsing has no try block, so an exception from
 * ArticleItem.parse is not caught here.
 */
fun IntelligentRecommendFragment.preloadIntelligentRecommend(preNum: Int) {
    if (userInfo.isLogin) {
        FacadeApi.getSpiderCmsApiJson(activity).getIntelligentRecommend(
            if (TextUtils.isEmpty(uuidTx)) uuid else uuidTx,
            userInfo.userid,
            preNum,
            20,
            false
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(jsonObject: JSONObject) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                        return
                    // A false or missing state reports a failure for preNum without reading data.
                    if (jsonObject.optBoolean("state")) {
                        val array = jsonObject.optJSONArray("data")
                        if (array != null && array.length() > 0) {
                            val data = ArticleListData()
                            data.articleList = ArrayList()
                            val len = array.length()
                            for (i in 0 until len) {
                                val articleJsonObject = array.optJSONObject(i)
                                if (articleJsonObject != null) {
                                    // Without a try around parse, one bad entry ends the handler
                                    // for the whole page.
                                    val articleItem: ArticleItem =
                                        ArticleItem.parse(articleJsonObject)
                                    val showSwitch = ShowSwitch()
                                    showSwitch.allowShowHitCount = true
                                    showSwitch.allowShowInteractionCount = false
                                    showSwitch.allowShowPublishDate = true
                                    showSwitch.allowShowSource = true
                                    showSwitch.allowShowComment = true
                                    articleItem.setmShowSwitch(showSwitch)
                                    if (articleItem.cmsCustomStyle == null) {
                                        articleItem.setAppCustomParams(articleItem.appCustomParams)
                                    }
                                    articleItem.isFromTop = false
                                    data.articleList.add(articleItem)
                                }
                            }
                            // hasMore is set to true for any non-empty array, and it is left
                            // unchanged when the page fails.
                            preLoadKit?.hasMore = true
                            preLoadKit?.onPreloadSuccess(data, preNum)
                        } else {
                            preLoadKit?.onPreloadFail(preNum)
                        }
                    } else {
                        preLoadKit?.onPreloadFail(preNum)
                    }

                }
                override fun onError(e: Throwable) {
                    preLoadKit?.onPreloadFail(preNum)
                }
                override fun onComplete() {}
            })
    } else {
        // Guest branch with the same fixed count of 20 and no userid.
        FacadeApi.getSpiderCmsApiJson(activity)
            .getIntelligentRecommend(
                if (TextUtils.isEmpty(uuidTx)) uuid else uuidTx,
                preNum,
                20,
                false
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(jsonObject: JSONObject) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                        return
                    if (jsonObject.optBoolean("state")) {
                        val array = jsonObject.optJSONArray("data")
                        // The page is passed to preLoadKit only when the array has at least one
                        // entry.
                        if (array != null && array.length() > 0) {
                            val data = ArticleListData()
                            data.articleList = ArrayList()
                            val len = array.length()
                            for (i in 0 until len) {
                                val articleJsonObject = array.optJSONObject(i)
                                if (articleJsonObject != null) {
                                    val articleItem: ArticleItem =
                                        ArticleItem.parse(articleJsonObject)
                                    val showSwitch = ShowSwitch()
                                    showSwitch.allowShowHitCount = true
                                    showSwitch.allowShowInteractionCount = false
                                    showSwitch.allowShowPublishDate = true
                                    showSwitch.allowShowSource = true
                                    showSwitch.allowShowComment = true
                                    articleItem.setmShowSwitch(showSwitch)
                                    if (articleItem.cmsCustomStyle == null) {
                                        articleItem.setAppCustomParams(articleItem.appCustomParams)
                                    }
                                    articleItem.isFromTop = false
                                    data.articleList.add(articleItem)
                                }
                            }
                            // As in the logged-in branch, a delivered page always sets hasMore to
                            // true.
                            preLoadKit?.hasMore = true
                            preLoadKit?.onPreloadSuccess(data, preNum)
                        } else {
                            preLoadKit?.onPreloadFail(preNum)
                        }
                    } else {
                        preLoadKit?.onPreloadFail(preNum)
                    }
                }
                override fun onError(e: Throwable) {
                    preLoadKit?.onPreloadFail(preNum)
                }
                override fun onComplete() {}
            })
    }

}

//智能推荐接口
fun IntelligentRecommendFragment.getIntelligentRecommend(preNum: Int) {
    if (userInfo.isLogin) {
        // Loads and shows recommend page preNum with a count of 20 through setRecommendData.
        // Compared with the TXRecommendFragment version, it does no scroll reset and posts no
        // FINISH_MODE event. It calls setDe on a false state, on an empty adapter and on errors,
        // and it does not move pageNum back after an error.
        FacadeApi.getSpiderCmsApiJson(activity).getIntelligentRecommend(
            if (TextUtils.isEmpty(uuidTx)) uuid else uuidTx,
            userInfo.userid,
            preNum,
            20,
            false
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(jsonObject: JSONObject) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                        return
                    // The refresh spinner stops before the response is read, even when state turns
                    // out to be false.
                    mXSmartRefreshLayout.finishRefresh()
                    if (preNum == 1 && adaptor is IAdapterRefresh) {
                        (adaptor as IAdapterRefresh).refresh()
                    }
                    if (jsonObject.optBoolean("state")) {
                        val array = jsonObject.optJSONArray("data")
                        val data = ArticleListData()
                        data.articleList = ArrayList()
                        // An empty or missing array reports a failed preload, and the empty data
                        // is still stored and shown below.
                        if (array != null && array.length() > 0) {
                            data.articleList = ArrayList()
                            val len = array.length()
                            for (i in 0 until len) {
                                val articleJsonObject = array.optJSONObject(i)
                                if (articleJsonObject != null) {
                                    val articleItem: ArticleItem =
                                        ArticleItem.parse(articleJsonObject)
                                    val showSwitch = ShowSwitch()
                                    showSwitch.allowShowHitCount = true
                                    showSwitch.allowShowInteractionCount = false
                                    showSwitch.allowShowPublishDate = true
                                    showSwitch.allowShowSource = true
                                    showSwitch.allowShowComment = true
                                    articleItem.setmShowSwitch(showSwitch)
                                    if (articleItem.cmsCustomStyle == null) {
                                        articleItem.setAppCustomParams(articleItem.appCustomParams)
                                    }
                                    articleItem.isFromTop = false
                                    data.articleList.add(articleItem)
                                }
                            }
                        } else {
                            preLoadKit?.onPreloadFail(preNum)
                        }
                        try {
                            val array = jsonObject.optJSONArray("data")
                            // Here hasMore is set before the page is shown; the
                            // TXRecommendFragment version calls setData first.
                            preLoadKit?.hasMore = (
                                if (array != null && array.length() == 0) false else true
                            )
                            preLoadKit?.preLoadData?.add(data)
                            setRecommendData(data)
                            // preload runs last inside the try, so an exception from
                            // setRecommendData skips it.
                            preLoadKit!!.preload()

                        } catch (e: java.lang.Exception) {

                        }

                    } else {
                        // setDe runs both here and in the empty-adapter check below, so a false
                        // state with no rows calls it twice.
                        setDe()
                        preLoadKit?.onPreloadFail(preNum)
                    }
                    // The check uses the adapter's total rows, so earlier pages keep the list
                    // visible after an empty response.
                    if (adaptor.listContentData.size <= 0) {
                        //数据为空
                        setDe()
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                }

                override fun onError(e: Throwable) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                        return
                    // setDe is called before the indicators stop on every error that reaches a
                    // live activity.
                    setDe()
                    mXSmartRefreshLayout.finishRefresh(false)
                    mXSmartRefreshLayout.finishLoadMore()
                    // Existing rows keep the state view closed; only an empty adapter shows the
                    // network state view.
                    if (adaptor.listContentData != null && adaptor.listContentData.size > 0) {
                        closeStateView()
                    } else {
                        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                    }
                }

                override fun onComplete() {}
            })
    } else {
        // Guest branch: the same fixed count of 20 and the same handling, with no userid in the
        // request.
        FacadeApi.getSpiderCmsApiJson(activity).getIntelligentRecommend(
            if (TextUtils.isEmpty(uuidTx)) uuid else uuidTx, preNum, 20,
            false,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(jsonObject: JSONObject) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                        return
                    mXSmartRefreshLayout.finishRefresh()
                    if (preNum == 1 && adaptor is IAdapterRefresh) {
                        (adaptor as IAdapterRefresh).refresh()
                    }
                    if (jsonObject.optBoolean("state")) {
                        val array = jsonObject.optJSONArray("data")
                        // data is created before the array check, so an empty response still
                        // produces an ArticleListData to store and show.
                        val data = ArticleListData()
                        data.articleList = ArrayList()
                        if (array != null && array.length() > 0) {
                            data.articleList = ArrayList()
                            val len = array.length()
                            for (i in 0 until len) {
                                val articleJsonObject = array.optJSONObject(i)
                                if (articleJsonObject != null) {
                                    val articleItem: ArticleItem =
                                        ArticleItem.parse(articleJsonObject)
                                    val showSwitch = ShowSwitch()
                                    showSwitch.allowShowHitCount = true
                                    showSwitch.allowShowInteractionCount = false
                                    showSwitch.allowShowPublishDate = true
                                    showSwitch.allowShowSource = true
                                    showSwitch.allowShowComment = true
                                    articleItem.setmShowSwitch(showSwitch)
                                    if (articleItem.cmsCustomStyle == null) {
                                        articleItem.setAppCustomParams(articleItem.appCustomParams)
                                    }
                                    articleItem.isFromTop = false
                                    data.articleList.add(articleItem)
                                }
                            }
                        } else {
                            preLoadKit?.onPreloadFail(preNum)
                        }
                        try {
                            val array = jsonObject.optJSONArray("data")
                            // hasMore is false only for an explicit empty array, and a missing
                            // data key leaves it true.
                            preLoadKit?.hasMore = (
                                if (array != null && array.length() == 0) false else true
                            )
                            preLoadKit?.preLoadData?.add(data)
                            setRecommendData(data)
                            preLoadKit!!.preload()

                        } catch (e: java.lang.Exception) {

                        }


                    } else {
                        // A false state calls setDe and reports a failed preload, and it skips
                        // setRecommendData.
                        setDe()
                        preLoadKit?.onPreloadFail(preNum)
                    }

                    if (adaptor.listContentData.size <= 0) {
                        //数据为空
                        setDe()
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                }

                override fun onError(e: Throwable) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed)
                        return
                    // The guest error path matches the logged-in one: setDe first, then both
                    // indicators stop, then the state view is chosen by row count.
                    setDe()
                    mXSmartRefreshLayout.finishRefresh(false)
                    mXSmartRefreshLayout.finishLoadMore()
                    if (adaptor.listContentData != null && adaptor.listContentData.size > 0) {
                        closeStateView()
                    } else {
                        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                    }
                }

                override fun onComplete() {}
            })
    }
}

/**
 * Top-level mutable value, so there is one copy for the whole process rather than one per
 * fragment. It starts as null.
 */
var searchId: String? = null
