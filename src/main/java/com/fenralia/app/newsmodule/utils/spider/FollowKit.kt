/*
 * Keeps the set of ids the current user follows, both in a named MMKV store and in the in-memory
 * `FollowCacheCollection.cacheIds`, and toggles follow state for one id at a time.
 * `getMyAttentionList` loads the list once per `init` cycle, sending the stored timestamp so the
 * server reply can be either a full list or an increment. `followOrNot` decides between follow and
 * unfollow from the cache, calls the matching endpoint, then updates the stored set, the
 * timestamp, the passed views and the analytics reports, and posts EventBus events. The `intent*`
 * setters store analytics context that every later report reads, and `release` resets flags and
 * stores so the next load starts from nothing.
 */
package com.fenralia.app.newsmodule.utils.spider

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.quaroTo.TXReportManager
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.Addintegral
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NotifyEvent
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.spider.FollowCacheCollection
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV
import com.lanmelor.controler.AttentionEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object FollowKit {
    /**
     * Set to true before the request is made, so `getMyAttentionList` does nothing on later calls,
     * even after a failed request, until `release` sets it back to false.
     */
    var init: Boolean = false
    /**
     * Set only by `onListError` and cleared only by `release`. While it is true, `updateTimeStamp`
     * leaves the stored timestamp unchanged.
     */
    var listError: Boolean = false
    const val TAG = "FOLLOW_KIT"
    /**
     * `fans`, `position`, the two tag names and `entranceName` are turned into strings and passed
     * to each report call; they keep the last value set through the `intent*` setters.
     */
    var fans = 0
    var position = 0
    var tagFirstName = ""
    var tagSecondName = ""
    var entranceName = ""

    /**
     * Clears both stored keys as well as the flags, so the next `getMyAttentionList` call runs
     * again and sends a null timestamp.
     */
    fun release() {
        init = false
        listError = false
        FollowCacheCollection.cacheIds.clear()
        mmkv().remove(FOLLOW_CACHE_TIME_STAMP_KEY)
        mmkv().remove(FOLLOW_CACHE_LIST_KEY)
    }


    /**
     * Parses the reply on the io scheduler inside `map`, fills the caches there, and posts the
     * refresh events on the main thread only when the `map` step returned 1.
     */
    fun getMyAttentionList(context: Context) {
        if (init) return
        init = true
        val userInfo = UserInfo.getUserInfo(context)
        // Null when no timestamp is stored, for example on first use or after `release`; it is
        // passed as-is to `getMyAttention`.
        val lastTimeStamp = mmkv().getString(FOLLOW_CACHE_TIME_STAMP_KEY, null)
        DataInvokeUtil.getMyAttention(
            userInfo.userid,
            context.resources.getString(R.string.tenantid),
            lastTimeStamp
        ).map { it: okhttp3.Response ->
            if (it.isSuccessful) {
                // The body is read once here; a null body makes `JSONObject(null)` throw, which
                // the catch turns into `onListError`.
                val text = it.body()?.string()
                try {
                    Log.w(TAG, "我的关注列表 => $text")
                    val jsonObject = JSONObject(text)
                    val boolean = jsonObject.optBoolean("success")
                    if (boolean) {
                        val dataObject = jsonObject.optJSONObject("data")
                        if (dataObject != null) {
                            val allDataFlag = dataObject.optBoolean("allDataFlag", false)
                            val dataList = dataObject.optJSONArray("dataList")
                            if (dataList != null) {
                                val hashSet = HashSet<String>()
                                val count = dataList.length()
                                for (idx in 0 until count) {
                                    val itemObj = dataList.optJSONObject(idx)
                                    if (itemObj != null) {
                                        val userId = itemObj.optString("userId")
                                        // Only the `createTime` of the item at index 0 is stored
                                        // as the timestamp for the next request; the times of
                                        // later items are ignored.
                                        if (idx == 0) {
                                            updateTimeStamp(itemObj.optString("createTime"))
                                        }
                                        // Duplicate ids collapse in the `HashSet`; an item without
                                        // `userId` adds an empty string.
                                        hashSet.add(userId)
                                    }
                                }
                                // A full list replaces the cache, otherwise the increment is merged into it
                                if (allDataFlag) {
                                    // The old set is removed before the new one is written, so ids
                                    // missing from a full reply drop out of the store.
                                    mmkv().removeValueForKey(FOLLOW_CACHE_LIST_KEY)
                                    mmkv().encode(FOLLOW_CACHE_LIST_KEY, hashSet)
                                    FollowCacheCollection.cacheIds.clear()
                                    FollowCacheCollection.cacheIds.addAll(hashSet)
                                } else {
                                    // In the increment case the merged set only updates the
                                    // in-memory cache. Example: stored {a, b} plus reply {c} gives
                                    // cacheIds {a, b, c}. If nothing is stored, the cache is left
                                    // as it is.
                                    val cacheSet = mmkv().decodeStringSet(FOLLOW_CACHE_LIST_KEY, null)
                                    if (cacheSet != null) {
                                        cacheSet.addAll(hashSet)
                                        FollowCacheCollection.cacheIds.clear()
                                        FollowCacheCollection.cacheIds.addAll(cacheSet)
                                    }
                                }
                            }
                        }
                    } else {
                        // A reply without `success` true falls back to the stored set, and it also
                        // sets `listError`.
                        onListError()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onListError()
                }
            } else {
                onListError()
            }
            // The result is 1 on every path that returns normally, including the fallback paths,
            // so events are still posted then; only an error raised in the stream becomes 0
            // through `onErrorReturn`.
            return@map 1
        }.onErrorReturn {
            return@onErrorReturn 0
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it == 1) {
                    EventBus.getDefault().post(AttentionEvent())
                    EventBus.getDefault().post(NotifyEvent(0))
                }
            }
    }

    /**
     * Shared by the list load and `followOrNot`; a null `timeStamp` is passed straight to
     * `encode`.
     */
    fun updateTimeStamp(timeStamp: String?) {
        if (!listError) {
            mmkv().encode(FOLLOW_CACHE_TIME_STAMP_KEY, timeStamp)
        }
    }

    /**
     * Restores the in-memory cache from the stored set; when nothing is stored, the current
     * in-memory ids stay unchanged.
     */
    private fun onListError() {
        listError = true
        val keys = mmkv().decodeStringSet(FOLLOW_CACHE_LIST_KEY, null)
        if (keys != null) {
            FollowCacheCollection.cacheIds.clear()
            FollowCacheCollection.cacheIds.addAll(keys)
        }
    }


    /**
     * Returns the live set itself, so changes made by a caller change the follow cache directly.
     */
    fun getCacheIds(): HashSet<String> {
        return FollowCacheCollection.cacheIds
    }

    private val FOLLOW_CACHE_MMKV = "FOLLOW_CACHE_MMKV"
    private val FOLLOW_CACHE_TIME_STAMP_KEY = "FOLLOW_CACHE_TIME_STAMP_KEY"
    private val FOLLOW_CACHE_LIST_KEY = "FOLLOW_CACHE_LIST_KEY"

    /**
     * Each call looks up the MMKV instance by its id instead of keeping a reference to it.
     */
    fun mmkv(): MMKV {
        return MMKV.mmkvWithID(FOLLOW_CACHE_MMKV)
    }


    /**
     * Both arguments are asserted non-null with `!!`, so a null throws `NullPointerException`
     * before either field is set. The other `intent*` setters behave the same way.
     */
    fun intentData(fans: Int?, position: Int?) {
        this.fans = fans!!
        this.position = position!!
    }

    fun intentFirstData(tagFirstName: String?) {
        this.tagFirstName = tagFirstName!!
    }

    fun intentSecondData(tagSecondName: String?) {
        this.tagSecondName = tagSecondName!!
    }

    fun intentTitleData(entranceName: String?) {
        this.entranceName = entranceName!!
    }

    /**
     * Reports opening a media account's detail page. The interact report's flag depends only on
     * whether `attentionId` is currently in the cache.
     */
    fun intentDetail(attentionId: String?, name: String?) {
        var interact = true
        // `interact` is true when the id is not cached, which selects the "not followed" flag
        // below.
        if (FollowCacheCollection.cacheIds.contains(attentionId)) {
            interact = false
        } else {
            interact = true
        }
        TXReportManager.getInstance()
            .app_jhapp_my_follow_manage("查看媒体号详情", attentionId, name,
                "" + fans, ""+position, tagFirstName, tagSecondName, "成功", "")
        if (interact) {
            TXReportManager.getInstance()
                .app_jhapp_media_lst_interact("查看媒体号详情", attentionId, name,
                    "" + fans, ""+position, tagFirstName, tagSecondName, "否", entranceName)
        } else {
            TXReportManager.getInstance()
                .app_jhapp_media_lst_interact("查看媒体号详情", attentionId, name,
                    "" + fans, ""+position, tagFirstName, tagSecondName, "是", entranceName)
        }
    }

    /**
     * Blank ids return at once. Which action runs is fixed at call time: `interact` true means
     * follow and false means unfollow, decided by whether `attentionId` is in the cache.
     */
    fun followOrNot(entrance_name:String?,context: Context, attentionId: String?, name: String?, call: IAttentionCall?, articleItem: ArticleItem?, vararg spiderAttention: View) {
        if (attentionId.isNullOrBlank()) {
            return
        }
        var interact: Boolean
        if (FollowCacheCollection.cacheIds.contains(attentionId)) {
            interact = false
        } else {
            interact = true
        }
        // Network work happens only in `onTokenSuccess`. A token failure reports and shows a toast
        // for the chosen action, and having no login opens the login flow.
        SpiderKit.checkAccessToken(context, object : ITokenCall {
            override fun onTokenFail() {
                if (interact) {
                    TXReportManager.getInstance()
                        .app_jhapp_my_follow_manage("新增关注", attentionId, name,
                            "" + fans, ""+position, tagFirstName, tagSecondName, "失败", "")

                    TXReportManager.getInstance()
                        .app_jhapp_media_lst_interact("新增关注", attentionId, name,
                            "" + fans, ""+position, tagFirstName, tagSecondName, "否", if (TextUtils.isEmpty(entrance_name)) entranceName else entrance_name)
                    ToastUtil.show(context, context.resources.getString(R.string.sub_fail))
                } else {
                    TXReportManager.getInstance()
                        .app_jhapp_my_follow_manage("取消关注", attentionId, name,
                            "" + fans, ""+position, tagFirstName, tagSecondName, "失败", "")
                    TXReportManager.getInstance()
                        .app_jhapp_media_lst_interact("取消关注", attentionId, name,
                            "" + fans, ""+position, tagFirstName, tagSecondName, "是", if (TextUtils.isEmpty(entrance_name)) entranceName else entrance_name)
                    ToastUtil.show(context, context.resources.getString(R.string.un_attention_failed))
                }
            }

            override fun onLoginNext(userInfo: UserInfo): Boolean {
                // Returns false after a toast when the target id equals the user's own
                // `spider_userid`.
                if (attentionId == userInfo.spider_userid) {
                    ToastUtil.show(context, "不支持用户关注自己")
                    return false
                }
                return true
            }

            override fun onNoLogin() {
                LoginUtils.invokeLogin(context, 3)
            }

            override fun onTokenSuccess(userInfo: UserInfo) {
                val call1 = if (interact) {
                    DataInvokeUtil.attentionX(
                        userInfo.access_token,
                        attentionId
                    )
                } else {
                    DataInvokeUtil.unAttentionX(
                        userInfo.access_token,
                        attentionId
                    )
                }
                // Maps the response to `attentionId` when it is successful and its `state` is
                // true, and to null in every other case.
                call1.map {
                    if (it.isSuccessful) {
                        Log.w(TAG, "followOrNot => ${it.body()}")
                        var userId: String? = attentionId
                        if (it.body()!!.optBoolean("state")) {
                            val meta =
                                it.body()!!.optJSONObject("data")?.optJSONObject("meta")
                            val createTime = meta?.optString("createTime")
                            Log.w(TAG, "操作时间 $createTime 关注:$interact")
                            // The server's `createTime` for this action becomes the next list
                            // request's timestamp, unless `listError` is set.
                            updateTimeStamp(createTime)
                            // Starts from an empty set when nothing is stored. The stored set and
                            // the in-memory cache are both changed, and the stored set is then
                            // written back.
                            val cacheSet = mmkv().decodeStringSet(
                                FOLLOW_CACHE_LIST_KEY,
                                null
                            )
                                ?: HashSet()
                            if (interact) {
                                // `userId` is non-null here because blank `attentionId` values
                                // returned at the top of `followOrNot`.
                                cacheSet.add(userId!!)
                                FollowCacheCollection.cacheIds.add(userId)
                            } else {
                                cacheSet.remove(userId!!)
                                FollowCacheCollection.cacheIds.remove(userId)
                            }
                            mmkv().encode(FOLLOW_CACHE_LIST_KEY, cacheSet)
                        } else {
                            userId = null
                        }
                        return@map userId
                    } else {
                        return@map null
                    }
                }.onErrorReturn {
                    return@onErrorReturn null
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String?> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: String) {
                            for (ele in spiderAttention) {
                                // Every passed view is marked selected after a follow and
                                // unselected after an unfollow.
                                ele.isSelected = interact
                            }
                            if (interact) {
                                try {
                                    // The flag is stored under a key made from the user id and the
                                    // target id; for example, userid "42" and attentionId "7" give
                                    // "42_7". A missing flag counts as true. `toLong` throws for a
                                    // non-numeric id, and the catch swallows it, so the reports
                                    // below still run.
                                    if (MMKV.mmkvWithID("IS_FOLLOW_KEY").getBoolean(
                                            "${userInfo.userid}_$attentionId",
                                            true
                                        )
                                    ) {
                                        Addintegral.addintegral(
                                            context,
                                            attentionId.toLong(),
                                            15, "0", articleItem
                                        )
                                    }

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                TXReportManager.getInstance()
                                    .app_jhapp_my_follow_manage("新增关注", attentionId, name,
                                        "" + fans, ""+position, tagFirstName, tagSecondName, "成功", "")
                                TXReportManager.getInstance()
                                    .app_jhapp_media_lst_interact("新增关注", attentionId, name,
                                        "" + fans, ""+position, tagFirstName, tagSecondName, "否", if (TextUtils.isEmpty(entrance_name)) entranceName else entrance_name)

                                // The page-context report is chosen in this order: a non-null
                                // `currentNavigate.tabName` first, then the first tab's name; if
                                // none of these match, no page report is sent.
                                if (TXReportManager.getInstance().currentNavigate.tabName != null){
                                    TXReportManager.getInstance().app_jhapp_content_detail_interact("关注","","",articleItem)
                                } else if ("视频" == TXReportManager.getInstance().firstTabInfo.tabName){
                                    TXReportManager.getInstance().app_jhapp_video_interact("关注", articleItem!!.catalogName, articleItem,articleItem!!.positionInList)
                                } else if ("首页" == TXReportManager.getInstance().firstTabInfo.tabName){
                                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("关注","","","","","","","",articleItem)
                                }

                                // The callback runs after the reports and before the events are
                                // posted.
                                call?.onAttentionResult(true)
                            } else {


                                if (TXReportManager.getInstance().currentNavigate.tabName != null){
                                    TXReportManager.getInstance().app_jhapp_content_detail_interact("取消关注","","",articleItem)
                                } else if ("视频" == TXReportManager.getInstance().firstTabInfo.tabName){
                                    TXReportManager.getInstance().app_jhapp_video_interact("取消关注", articleItem!!.catalogName, articleItem,articleItem!!.positionInList)
                                } else if ("首页" == TXReportManager.getInstance().firstTabInfo.tabName){
                                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("取消关注","","","","","","","",articleItem)
                                }

                                TXReportManager.getInstance()
                                    .app_jhapp_my_follow_manage("取消关注", attentionId, name,
                                        "" + fans, ""+position, tagFirstName, tagSecondName, "成功", "")
                                TXReportManager.getInstance()
                                    .app_jhapp_media_lst_interact("取消关注", attentionId, name,
                                        "" + fans, ""+position, tagFirstName, tagSecondName, "是", if (TextUtils.isEmpty(entrance_name)) entranceName else entrance_name)
                                call?.onAttentionResult(false)
                            }
                            // Both the follow and unfollow paths end by posting these events, and
                            // `NotifyEvent` carries the id and the new state.
                            EventBus.getDefault().post(AttentionEvent())
                            EventBus.getDefault().post(NotifyEvent(0,attentionId,interact))
                        }

                        // `onAttentionFail` runs before the failure reports and the toast; the
                        // toast text depends on the action that was tried.
                        override fun onError(e: Throwable) {
                            call?.onAttentionFail()
                            if (interact) {
                                TXReportManager.getInstance()
                                    .app_jhapp_my_follow_manage("新增关注", attentionId, name,
                                        "" + fans, ""+position, tagFirstName, tagSecondName, "失败", "")
                                TXReportManager.getInstance()
                                    .app_jhapp_media_lst_interact("新增关注", attentionId, name,
                                        "" + fans, ""+position, tagFirstName, tagSecondName, "否", if (TextUtils.isEmpty(entrance_name)) entranceName else entrance_name)
                                ToastUtil.show(context, context.resources.getString(R.string.sub_fail))
                            } else {
                                TXReportManager.getInstance()
                                    .app_jhapp_my_follow_manage("取消关注", attentionId, name,
                                        "" + fans, ""+position, tagFirstName, tagSecondName, "失败", "")
                                TXReportManager.getInstance()
                                    .app_jhapp_media_lst_interact("取消关注", attentionId, name,
                                        "" + fans, ""+position, tagFirstName, tagSecondName, "是", if (TextUtils.isEmpty(entrance_name)) entranceName else entrance_name)
                                ToastUtil.show(context, context.resources.getString(R.string.un_attention_failed))
                            }
                        }

                        override fun onComplete() {
                        }
                    })

            }
        })
    }

    /**
     * Null or empty ids count as not followed. The answer reflects only the in-memory cache, which
     * is empty until it is loaded or restored.
     */
    fun isFollowed(id: String?): Boolean {
        if (TextUtils.isEmpty(id)) return false
        return FollowCacheCollection.cacheIds.contains(id)
    }

}
