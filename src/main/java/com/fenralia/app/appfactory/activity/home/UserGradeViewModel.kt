/*
 * Loads a user's level list, task lists and daily sign-in status and exposes each result as
 * LiveData for the screen to observe. loadData starts the level request, the task request and,
 * optionally, the sign-status request side by side; each one reports to checkIsLoadComplete, which
 * sets loadComplete once all requests of the round have returned. When the status check finds no
 * sign-in today, sign is called automatically, and a successful sign-in starts a second loadData
 * round that skips the status query. On that round the level list already held is patched in place
 * and the adapter given through setAdapter redraws the changed row.
 */
package com.fenralia.app.appfactory.activity.home

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.bean.SignBean
import com.fenralia.app.appfactory.adaptor.UserGradeLevelAdapter
import com.fenralia.app.appfactory.model.SignResultData
import com.fenralia.app.appfactory.model.UserGradeLevelData
import com.fenralia.app.appfactory.model.UserGradeLevelResultData
import com.fenralia.app.appfactory.model.UserGradeRightData
import com.fenralia.app.appfactory.model.UserGradeTaskData
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Every LiveData write below uses the value setter, which LiveData only allows on the main thread,
 * so all callbacks are expected to arrive there.
 */
class UserGradeViewModel : ViewModel() {
    // Number of finished requests; loadComplete fires once it reaches TOTAL_COUNT
    private var loadCount = 0

    /**
     * Only subscriptions registered by BaseObserver, that is the level request, are collected
     * here; the DataInvokeUtil callbacks are not tracked.
     */
    var compositeDisposable = CompositeDisposable()
    /**
     * Set from the first level response; later rounds change items of this same list in
     * onLevelDataComplete instead of posting a new one.
     */
    val levelData = MutableLiveData<MutableList<UserGradeLevelData>?>()
    /**
     * Holds the first non-empty levelRights list of the latest level response and stays unchanged
     * when no level has rights.
     */
    val rightsData = MutableLiveData<MutableList<UserGradeRightData>?>()
    val taskData = MutableLiveData<MutableList<UserGradeTaskData>?>()
    /**
     * These three lists are only replaced when the task response carries the matching array;
     * otherwise the earlier list stays.
     */
    val regularData = MutableLiveData<MutableList<UserGradeTaskData>?>()
    val monthlyData = MutableLiveData<MutableList<UserGradeTaskData>?>()
    val yearlyData = MutableLiveData<MutableList<UserGradeTaskData>?>()
    val taskNewData = MutableLiveData<MutableList<UserGradeTaskData>?>()
    /**
     * An empty SignResultData is posted when the sign call fails or returns null.
     */
    val signData = MutableLiveData<SignResultData>()
    /**
     * Becomes true when the status query returns 1 or a sign-in entry reports is_sign 1 or 2.
     */
    val isSign = MutableLiveData(false)
    /**
     * Both share values come from the task response's share object and become null when that
     * object is missing.
     */
    var shareQrcode = MutableLiveData<String?>()
    var shareUrl = MutableLiveData<String?>()
    val loadComplete = MutableLiveData<Boolean>()
    fun loadData(context: Context, fetchSignStatus: Boolean = true) {
        // Restart the count so loadComplete fires for this round and not on leftover counts from
        // an earlier one. A round without the sign-status query starts at one.
        loadCount = if (fetchSignStatus) 0 else 1
        val userInfo = UserInfo.getUserInfo(context)
        val userId = userInfo.userid
        val tenantId = context.resources.getString(R.string.tenantid)
        loadLevelData(tenantId, userId)
        loadTaskData(userId)
        // Skipping the status query also skips the automatic sign call it can start, so a reload
        // started by sign does not call sign again.
        if (fetchSignStatus) loadSignStatus(context, userId)
    }
    fun sign(context: Context) {
        val userInfo = UserInfo.getUserInfo(context)
        val userId = userInfo.userid
        // The arguments 1 and "1,4" go to DataInvokeUtil unchanged; only response entries whose
        // integral_type is 1 or 4 are used below.
        DataInvokeUtil.integral(1, userInfo.token, userId, "1,4", object : LoadNetworkBack<BaseMessageReciver> {
            override fun Success(result: BaseMessageReciver?) {
                if (result == null) {
                    signData.value = SignResultData()
                    return
                }
                // A reply without original data posts nothing, so signData observers keep their
                // earlier value.
                if (result.orginData == null || TextUtils.isEmpty(result.orginData.toString())) return
                val dto = JSON.parseObject(result.orginData.toString(), SignBean::class.java)
                if (dto.state) {
                    // Each matching entry posts its own SignResultData, so when both a type 1 and
                    // a type 4 entry are present, signData ends up holding the later one.
                    for (datas in dto.data) {
                        if (datas.integral_type == 4 || datas.integral_type == 1) {
                            val isSign = datas.is_sign
                            val dura_day = datas.day
                            val daySignIntegral = datas.integral
                            val signIntegral = datas.to_integral
                            signData.value = SignResultData(isSign, dura_day, daySignIntegral.toString(), signIntegral.toString())
                            if (isSign == 1 || isSign == 2) {
                                this@UserGradeViewModel.isSign.value = true
                                // The reload passes false: loadCount starts at 1, the level and
                                // task callbacks take it to 2 and 3, and loadComplete is set
                                // again.
                                loadData(context, false)
                            }
                        }
                    }
                }
            }

            override fun Failure(obj: Any?) {
                signData.value = SignResultData()
            }

            override fun otherData(result: String?) {}
        }, BaseMessageReciver(), null)
    }

    private fun loadLevelData(tenantid: String, userId: String) {
        // The response is parsed with fastjson into UserGradeLevelResultData and run through the
        // shared scheduler transformer before BaseObserver subscribes.
        MemberApi.getMemberApi().getAllMemberRankLevel(tenantid, userId)
            .compose(TransUtils.fastJSonTransform(UserGradeLevelResultData::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : BaseObserver<UserGradeLevelResultData>() {
                // Errors and unsuccessful replies both pass null on, so the level request still
                // counts once toward loadComplete.
                override fun onError(e: Throwable) {
                    onLevelDataComplete(null)
                }

                override fun onNext(result: UserGradeLevelResultData) {
                    if (!result.isSuccess) {
                        onLevelDataComplete(null)
                        return
                    }
                    onLevelDataComplete(result.data)
                }
            })
    }

    private fun loadTaskData(userId: String) {
        val params = HashMap<String, String>()
        params["user_id"] = userId
        // Only the first page, up to 20 tasks, is requested.
        params["page"] = "1"
        params["perPage"] = "20"
        DataInvokeUtil.sendTaskListRequest(params, object : LoadNetworkBack<BaseMessageReciver> {
            // Failures and replies delivered through otherData still count toward loadComplete.
            override fun Failure(obj: Any) {
                checkIsLoadComplete()
            }

            override fun otherData(result: String) {
                checkIsLoadComplete()
            }

            override fun Success(result: BaseMessageReciver?) {
                val jso = result?.orginData
                val dataObj = jso?.optJSONObject("data")
                val share = jso?.optJSONObject("share")
                val dailyObj = dataObj?.optJSONArray("daily")
                shareQrcode.value = share?.optString("share_qrcode")
                shareUrl.value = share?.optString("share_url")
                if (dataObj != null) taskData.value = GsonUtils.fromJson<MutableList<UserGradeTaskData>?>(dailyObj.toString(), object : TypeToken<MutableList<UserGradeTaskData?>?>() {}.type)
                val beginnerObj = dataObj?.optJSONArray("beginner")
                if (dataObj != null) {
                    taskNewData.value = GsonUtils.fromJson<MutableList<UserGradeTaskData>?>(beginnerObj.toString(), object : TypeToken<MutableList<UserGradeTaskData?>?>() {}.type)
                    // When yearly, monthly or regular is absent or not an array, the matching
                    // LiveData keeps its previous list.
                    if (dataObj.has("yearly") && dataObj.optJSONArray("yearly") != null) {
                        val array = dataObj.optJSONArray("yearly")
                        yearlyData.value = GsonUtils.fromJson<MutableList<UserGradeTaskData>?>(array?.toString(), object : TypeToken<MutableList<UserGradeTaskData?>?>() {}.type)
                    }
                    if (dataObj.has("monthly") && dataObj.optJSONArray("monthly") != null) {
                        val array = dataObj.optJSONArray("monthly")
                        monthlyData.value = GsonUtils.fromJson<MutableList<UserGradeTaskData>?>(array?.toString(), object : TypeToken<MutableList<UserGradeTaskData?>?>() {}.type)
                    }
                    if (dataObj.has("regular") && dataObj.optJSONArray("regular") != null) {
                        val array = dataObj.optJSONArray("regular")
                        regularData.value = GsonUtils.fromJson<MutableList<UserGradeTaskData>?>(array?.toString(), object : TypeToken<MutableList<UserGradeTaskData?>?>() {}.type)
                    }
                }
                checkIsLoadComplete()
            }
        }, BaseMessageReciver())
    }

    private var mLevelAdapter: UserGradeLevelAdapter? = null
    private fun loadSignStatus(context: Context, userId: String) {
        // The query is for today's date formatted as yyyy-MM-dd in the default locale, with the
        // argument "4".
        DataInvokeUtil.integralSignStatus(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()), userId, "4",
            object : LoadNetworkBack<BaseMessageReciver> {
                override fun Success(result: BaseMessageReciver) {
                    var status: Int
                    try {
                        // A missing data object or status reads as 0, and any exception while
                        // reading also falls back to 0.
                        status = result.orginData.optJSONObject("data")?.optInt("status", 0) ?: 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                        status = 0
                    }
                    isSign.value = status == 1
                    // The round is counted before any automatic sign call, so loadComplete can
                    // fire while that sign-in is still pending.
                    checkIsLoadComplete()
                    // Status 0, meaning not signed or unreadable, starts sign, whose success can
                    // begin a second loadData round.
                    if (status == 0) {
                        sign(context)
                    }
                }

                override fun Failure(obj: Any) {
                    checkIsLoadComplete()
                }

                override fun otherData(result: String) {
                    checkIsLoadComplete()
                }
            }, BaseMessageReciver())
    }

    /**
     * The adapter is used only by onLevelDataComplete to redraw a patched row; with null, the
     * patch happens without a redraw.
     */
    fun setAdapter(levelAdapter: UserGradeLevelAdapter?) {
        mLevelAdapter = levelAdapter
    }

    /**
     * Example: in a later round, new items 0 and 1 have null levelRights and item 2 has rights, so
     * pos is 2, held item 2 takes the new totalGrowthValue and row 2 is redrawn. The held list
     * needs an item at pos for this to work.
     */
    private fun onLevelDataComplete(list: MutableList<UserGradeLevelData>?) {
        var pos = 0
        // Only the first round replaces levelData; later rounds patch the held list, so levelData
        // observers get no new notification.
        if (levelData.value != null) {
            if (list != null) {
                for (item in list) {
                    if (item.levelRights != null) {
                        levelData.value!![pos].totalGrowthValue = list.get(pos).totalGrowthValue
                        break
                    }
                    pos++
                }
            }
            mLevelAdapter?.notifyItemRangeChanged(pos, 1)
        } else {
            levelData.value = list
        }
        if (list != null) {
            for (levelData in list) {
                val levelRights = levelData.levelRights
                if (levelRights != null && levelRights.size > 0) {
                    rightsData.value = levelRights
                    break
                }
            }
        }

        // Reached for null input as well, which is how level errors and unsuccessful replies are
        // counted.
        checkIsLoadComplete()
    }

    private fun checkIsLoadComplete() {
        // Each of the level, task and sign-status loaders that runs calls this exactly once per
        // round, whatever the outcome, so reaching TOTAL_COUNT ends a loadData round.
        if ((++loadCount) == TOTAL_COUNT) {
            loadComplete.value = true
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops a pending level request from delivering results to this ViewModel after
        // it is cleared.
        compositeDisposable.dispose()
    }

    /**
     * Declared inner so each subscription registers with this ViewModel's compositeDisposable;
     * subclasses supply onNext and onError.
     */
    abstract inner class BaseObserver<T> : Observer<T> {
        override fun onSubscribe(d: Disposable) {
            compositeDisposable.add(d)
        }

        override fun onComplete() {}
    }

    companion object {
        /**
         * Matches the three requests of a full round; a round without the status query starts
         * loadCount at 1 to reach the same total.
         */
        const val TOTAL_COUNT = 3
    }
}
