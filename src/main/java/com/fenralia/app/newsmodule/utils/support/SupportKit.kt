/*
 * Keeps the set of "type_id" keys for items the logged-in user has liked and uses it to drive
 * like-button state. The set lives both in MMKV storage and in SupportCacheCollection.cacheIds in
 * memory. getPraiseList syncs the set from the server, sending a stored timestamp once one exists.
 * support and supportComment send a like request and, on success, toggle the key through
 * updateSupportCache and store the returned time. initSupportViewState and isSupport only read the
 * in-memory set, so they reflect the last sync or toggle.
 */
package com.fenralia.app.newsmodule.utils.support

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import com.fenralia.app.assembly.app.AppDoSomething
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.FacadeInvoker
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NotifyEvent
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.support.SupportCacheCollection
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

object SupportKit {
    /**
     * Set by onListError. While true, updateTimeStamp ignores new times, so later syncs keep
     * sending the older operaTime. Only release resets it.
     */
    var listError = false
    const val TAG = "SUPPORT_KIT"
    const val TYPE_1 = 1
    const val TYPE_3 = 3
    const val TYPE_4 = 4

    const val TYPE_5 = 5

    const val TYPE_6 = 6
    const val TYPE_8 = 8
    const val TYPE_10 = 10

    const val TYPE_12 = 12


    /**
     * After this, the next getPraiseList sends no operaTime, and isSupport is false for every key
     * until a sync or toggle refills the set.
     */
    fun release() {
        listError = false
        mmkv().remove("SUPPORT_CACHE_TIME_STAMP_KEY")
        mmkv().remove("SUPPORT_CACHE_LIST_KEY")
        SupportCacheCollection.cacheIds.clear()
    }

    /**
     * All state stored by this object lives in this one MMKV instance under two keys: the
     * timestamp string and the string set of like keys.
     */
    fun mmkv(): MMKV {
        return MMKV.mmkvWithID("SUPPORT_CACHE_MMKV")
    }

    @SuppressLint("CheckResult")
    fun getPraiseList(context: Context) {
        val userInfo = UserInfo.getUserInfo(context)
        // This is null on first run or after release, and then the request carries only userId.
        var operaTime = mmkv().getString("SUPPORT_CACHE_TIME_STAMP_KEY", null)

        val map = HashMap<String, Any>()
        map["userId"] = userInfo.userid
        if (operaTime != null) {
            map["operaTime"] = operaTime
        }

        // The map step catches its own exceptions, so a response with success false or unparsable
        // data still reaches the success consumer and posts NotifyEvent(1). Only errors raised
        // before the map step reach the error consumer, which posts nothing.
        SpiderCmsApi.getSpiderCmsApiJson(context.applicationContext)
            .getPraiseList(context.resources.getString(R.string.tenantid), map)
            .map { jsonObject ->
                try {
                    Log.w(TAG, "我的点赞列表 => ${jsonObject}")

                    if (jsonObject.optBoolean("success")) {
                        val data = jsonObject.optJSONObject("data")
                        if (data != null) {
                            val all = data.optBoolean("allDataFlag")
                            val dataList = data.optJSONArray("dataList")
                            if (dataList != null) {
                                val cacheList = HashSet<String>()
                                for (index in 0 until dataList.length()) {
                                    dataList.optJSONObject(index)?.let {
                                        // This is the same key format used by isSupport and
                                        // updateSupportCache. For example, type "1" with
                                        // relationId "42" gives "1_42".
                                        cacheList.add("${it.optString("type")}_${it.optString("relationId")}")

                                        // Only the first entry's addTime is kept. It is sent as
                                        // operaTime on the next call, unless listError blocks the
                                        // write.
                                        if (index == 0) {
                                            updateTimeStamp(it.optString("addTime"))
                                        }
                                    }
                                }

                                // With allDataFlag true, the fetched keys replace both the stored
                                // and the in-memory sets. Otherwise they are added to the set read
                                // from storage, and the in-memory set is rebuilt from that union.
                                if (all) {
                                    mmkv().removeValueForKey("SUPPORT_CACHE_LIST_KEY")
                                    mmkv().encode("SUPPORT_CACHE_LIST_KEY", cacheList)
                                    SupportCacheCollection.cacheIds.clear()
                                    SupportCacheCollection.cacheIds.addAll(cacheList)
                                } else {
                                    mmkv().decodeStringSet("SUPPORT_CACHE_LIST_KEY", null)?.let {
                                        it.addAll(cacheList)
                                        SupportCacheCollection.cacheIds.clear()
                                        SupportCacheCollection.cacheIds.addAll(it)
                                    }
                                }
                            }
                        }
                    } else {
                        onListError()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onListError()
                }
                return@map
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                EventBus.getDefault().post(NotifyEvent(1))
            }, { e ->
                e.printStackTrace()
            })
    }

    fun updateTimeStamp(time: String?) {
        if (!listError) {
            mmkv().encode("SUPPORT_CACHE_TIME_STAMP_KEY", time)
        }
    }

    /**
     * Falls back to the last stored set, so the UI keeps showing the likes known before the failed
     * sync.
     */
    private fun onListError() {
        listError = true
        mmkv().decodeStringSet("SUPPORT_CACHE_LIST_KEY", null)?.let {
            SupportCacheCollection.cacheIds.clear()
            SupportCacheCollection.cacheIds.addAll(it)
        }
    }

    /**
     * When cancelSupport is 1 and the user is logged in, each non-null view is selected exactly
     * when its key is cached. A logged-out user leaves the views unchanged. Any other
     * cancelSupport value deselects all the views.
     */
    fun initSupportViewState(context: Context, type: Int, articleId: Any, vararg views: View?) {
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(context.applicationContext).cancelSupport == 1) {
            if (UserInfo.getUserInfo(context.applicationContext).isLogin()) {
                val isSupport = SupportCacheCollection.cacheIds.contains("${type}_${articleId}")

                for (view in views) {
                    view?.isSelected = isSupport
                }
            }
        } else {
            for (view in views) {
                view?.isSelected = false
            }
        }
    }

    /**
     * Swaps the top drawable between the liked and unliked icons. Unlike the vararg overload, a
     * cancelSupport other than 1 still reads the cache. With cancelSupport 1 and a logged-out
     * user, the drawable is left as it is.
     */
    fun initSupportViewState(
        context: Context,
        type: Int,
        articleId: Any,
        textView: TextView
    ) {
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(context.applicationContext).cancelSupport == 1) {
            if (UserInfo.getUserInfo(context.applicationContext).isLogin()) {
                if (SupportCacheCollection.cacheIds.contains("${type}_${articleId}")) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.icon_liked_audio,
                        0,
                        0
                    )
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.icon_like_audio,
                        0,
                        0
                    )
                }
            }
        } else {
            if (SupportCacheCollection.cacheIds.contains("${type}_${articleId}")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_liked_audio, 0, 0)
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_like_audio, 0, 0)
            }
        }
    }

    fun isSupport(type: Int, articleId: Any): Boolean {
        return SupportCacheCollection.cacheIds.contains("${type}_${articleId}")
    }

    /**
     * Article type 19 maps to 5, 20 maps to 6 and 28 maps to 12. Anything else, such as 7, maps to
     * 1.
     */
    fun getType(articleType: Int): Int {
        return when (articleType) {
            19 -> 5
            20 -> 6
            28 -> 12
            else -> 1
        }
    }

    /**
     * Toggles the key. Whether to add or remove is decided by the in-memory set, and the change is
     * applied to both it and the stored set, which starts empty if nothing is stored. Calling this
     * twice for the same item restores the key's previous presence.
     */
    @SuppressLint("CheckResult")
    fun updateSupportCache(
        type: Int,
        id: Any,
        disableNotifyEvent: Boolean = false
    ) {
        val key = "${type}_${id}"

        val allKey = mmkv().decodeStringSet("SUPPORT_CACHE_LIST_KEY", null) ?: HashSet()

        if (SupportCacheCollection.cacheIds.contains(key)) {
            allKey.remove(key)
            SupportCacheCollection.cacheIds.remove(key)
        } else {
            allKey.add(key)
            SupportCacheCollection.cacheIds.add(key)
        }

        // Rewriting the stored set keeps the toggle across restarts and gives onListError an
        // up-to-date fallback.
        mmkv().encode("SUPPORT_CACHE_LIST_KEY", allKey)

        FacadeInvoker.getFacadeData(
            AppDoSomething.doSomething.app,
            id.toString(),
            false,
            disableNotifyEvent
        )
    }

    /**
     * result is the server's state flag. isSupport is the cached state after any toggle that call
     * made.
     */
    interface ISupportResult {
        fun onSupportResult(result: Boolean, isSupport: Boolean)
    }

    @SuppressLint("CheckResult")
    fun support(
        context: Context,
        type: Int,
        id: Any,
        call: ISupportResult?,
        disableNotifyEvent: Boolean = false,
        articleItem: ArticleItem?
    ) {
        val userInfo: UserInfo = UserInfo.getUserInfo(context)
        // Logged-out users are sent to login, and the call ends without invoking the callback.
        if (!userInfo.isLogin()) {
            LoginUtils.invokeLogin(context, 1)
            return
        }

        val map = HashMap<String, String>()
        map["article_id"] = "${id}"
        map["type"] = "${type}"
        map["uid"] = userInfo.userid
        map["avatar"] = userInfo.avatar
        map["nickname"] = userInfo.nickname


        DataInvokeUtil.lanmeLorApi.support(map)
            .map {
                // Only an accepted request toggles the cache. Because updateSupportCache toggles,
                // the same request both adds and removes a like depending on the cached state.
                val state = it.body()!!.optBoolean("state")
                if (state) {
                    updateSupportCache(type, id, disableNotifyEvent)

                    val operaTime = it.body()!!.optJSONObject("data")?.optString("operaTime")
                    if (operaTime != null) {
                        updateTimeStamp(operaTime)
                    }
                }
                state
            }.onErrorReturn { null }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean?> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Boolean) {
                    // isSupport being true after a successful toggle means this call added a like,
                    // so points are requested only when adding. If the id is not numeric, toLong
                    // throws and the exception is caught, so the callback still runs.
                    if (t && isSupport(type, id)) {
                        try {
                            Addintegral.addintegral(
                                context,
                                id.toString().toLong(),
                                16,
                                "0", articleItem
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    call?.onSupportResult(t, isSupport(type, id))
                }

                override fun onError(e: Throwable) {
                    call?.onSupportResult(false, false)
                }

                override fun onComplete() {
                }
            })

    }

    /**
     * Follows the same flow as support but also sends author_id, uses a different login entry and
     * never requests points.
     */
    @SuppressLint("CheckResult")
    fun supportComment(
        context: Context,
        type: Int,
        id: Any,
        addUser: String,
        call: ISupportResult?,
        disableNotifyEvent: Boolean = false,
        articleItem: ArticleItem?
    ) {
        val userInfo: UserInfo = UserInfo.getUserInfo(context)
        if (!userInfo.isLogin()) {
            // A fixed request-source label is set before the login flow starts.
            LoginUtils.request_source = "发表评论"
            LoginUtils.invokeLogin(context)
            return
        }
        val map = HashMap<String, String>()
        map["article_id"] = "${id}"
        map["type"] = "${type}"
        map["uid"] = userInfo.userid
        map["avatar"] = userInfo.avatar
        map["avatar"] = userInfo.avatar
        map["nickname"] = userInfo.nickname
        map["author_id"] = addUser

        DataInvokeUtil.lanmeLorApi.support(map)
            .map {
                val state = it.body()!!.optBoolean("state")
                if (state) {
                    updateSupportCache(type, id, disableNotifyEvent)


                    val operaTime = it.body()!!.optJSONObject("data")?.optString("operaTime")
                    if (operaTime != null) {
                        updateTimeStamp(operaTime)
                    }
                }
                state
            }.onErrorReturn { null }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean?> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Boolean) {
                    // Reports the result straight away. The callback sees the cache state after
                    // any toggle made in the map step.
                    call?.onSupportResult(t, isSupport(type, id))
                }

                override fun onError(e: Throwable) {
                    call?.onSupportResult(false, false)
                }

                override fun onComplete() {
                }
            })
    }
}
