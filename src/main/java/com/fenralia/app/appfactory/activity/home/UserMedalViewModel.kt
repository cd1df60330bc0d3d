/*
 * Loads member medal data from MemberApi and publishes the results to observers through LiveData.
 * Each request sends the logged-in user id, or an empty string when nobody is logged in. Each
 * request subscribes through RxUtils.schedulersTransformer and parses the JSON reply with
 * GsonUtils. Every subscription goes into compositeDisposable, which onCleared disposes. The two
 * paged loaders share pageNumber, pageSize, pageState and the medal LiveData, and the two wear
 * toggles reload their list after a successful call. notifyEquipmentData is a pure list builder
 * that inserts a header bean before each new rarity group.
 */
package com.fenralia.app.appfactory.activity.home

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.dialog.MedalWallDialog
import com.fenralia.app.appfactory.dialog.WearMedalDialog
import com.fenralia.app.appfactory.fragment.home.BaseMemberBean
import com.fenralia.app.appfactory.fragment.home.MedalBean
import com.fenralia.app.appfactory.model.AllRankLevelInfo
import com.fenralia.app.appfactory.model.MemberMedalWall
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.utils.ToastUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class UserMedalViewModel : ViewModel() {
    /**
     * Reset to 1 by a refresh and incremented after every non-empty page. getPageMemberData and
     * sendUserMedalDetailsRequest both use this one counter, so mixing their calls on one instance
     * advances a single page sequence.
     */
    private var pageNumber = 1
    /**
     * Sent as the requested page size and also compared with the reply's pageSize field to decide
     * when to emit pageState 4.
     */
    private var pageSize = 21
    /**
     * Overwritten by whichever successful medal-wall or paged reply arrives last, so it reflects
     * the latest response rather than a particular screen.
     */
    var awardedMedalCount: Int? = null
    /**
     * onSubscribe in every request adds its Disposable here. After onCleared disposes the
     * container, RxJava disposes any newly added subscription at once, so late requests never
     * deliver.
     */
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    //发送请求状态
    var pageState: MutableLiveData<Int> = MutableLiveData()

    //刷新数据
    var medalRefresh: MutableLiveData<List<MedalBean>?> = MutableLiveData()

    //加载数据
    var medalMore: MutableLiveData<List<MedalBean>?> = MutableLiveData()

    /**
     * Like awardedMedalCount, this is last-writer-wins across the three response handlers that set
     * it.
     */
    var shareUrl: String? = null

    /**
     * Stays null until the first successful rank-level reply. After that it holds the number of
     * entries with a non-empty createTime, or 0 when the list is null.
     */
    var rankLevelTotal : Int ? = null

    //刷新等级信息数据
    var rankLevelRefresh: MutableLiveData<MutableList<AllRankLevelInfo.DataBean>?> =
        MutableLiveData()

    /**
     * Set to 1 for an empty rank list and 2 for a failed or unsuccessful reply; successful data
     * goes to rankLevelRefresh instead.
     */
    var rankLevelPageState: MutableLiveData<Int> = MutableLiveData()


    //刷新卡牌数据
    var medalGroupsRefresh: MutableLiveData<MutableList<MemberMedalWall.DataBean.MedalGroupsBean>?> =
        MutableLiveData()


    /**
     * 获取卡牌数据
     */
    fun getMedalWallData(context: Context, medalType: String = "00") {

        // A logged-out user still triggers the request, with an empty user id.
        var userId = if (UserInfo.isLogin(context)) {
            UserInfo.getUserInfo(context).userid
        } else {
            ""
        }



        MemberApi.getMemberApi()
            .getMedalWall(
                context.getString(R.string.tenantid),
                userId,
                medalType
            )
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable?.add(d)
                }

                override fun onNext(t: JSONObject) {
                    var baseData: MemberMedalWall? =
                        GsonUtils.fromJson<MemberMedalWall>(
                            t.toString(),
                            MemberMedalWall::class.java
                        )
                    // A reply Gson cannot map gives a null baseData and is treated the same as
                    // success == false.
                    if (baseData?.success == true) {
                        awardedMedalCount = baseData.data?.awardedMedalCount
                        shareUrl = baseData.data?.shareUrl
                        // Only a present but empty list gives state 1. A null medalGroups fails
                        // this test, so null is posted to medalGroupsRefresh.
                        if (baseData.data?.medalGroups?.isEmpty() == true) {
                            pageState.value = 1

                        } else {
                            medalGroupsRefresh.value = baseData.data?.medalGroups
                        }
                    } else {
                        pageState.value = 2
                    }
                }

                // Network or parse failures surface as pageState 2, the same code as an
                // unsuccessful reply.
                override fun onError(e: Throwable) {
                    pageState.value = 2
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * 获取勋章数据
     */
    fun getPageMemberData(
        context: Context,
        isRefresh: Boolean? = false,
        isFirst: Boolean? = false,
        medalType: String = "00"
    ) {

        var userId = if (UserInfo.isLogin(context)) {
            UserInfo.getUserInfo(context).userid
        } else {
            ""
        }

        // A refresh restarts paging; load-more calls keep the current pageNumber.
        if (isRefresh == true) {
            pageNumber = 1
        }

        MemberApi.getMemberApi()
            .getPageMember(
                pageNumber,
                pageSize,
                userId,
                medalType
            )
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : io.reactivex.Observer<JSONObject> {

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable?.add(d)
                }

                override fun onNext(t: JSONObject) {
                    var baseData: BaseMemberBean? =
                        GsonUtils.fromJson<BaseMemberBean>(t.toString(), BaseMemberBean::class.java)
                    Log.w("data", "data-------->${baseData?.success}")
                    if (baseData?.success == true) {
                        awardedMedalCount = baseData.data?.awardedMedalCount
                        shareUrl = baseData.data?.shareUrl


                        // State 1 is reserved for an empty first load. With isFirst true but a
                        // null list, control falls through to the else branch and emits state 5
                        // instead.
                        if (isFirst == true && baseData.data?.list?.isEmpty() == true) {
                            pageState.value = 1
                        } else {
                            // Example: a refresh that returns 21 items posts them to medalRefresh
                            // and moves pageNumber from 1 to 2, so the next load-more asks for
                            // page 2 and posts to medalMore.
                            if (!baseData.data?.list.isNullOrEmpty()) {
                                if (isRefresh == true) medalRefresh.value = baseData.data?.list
                                else medalMore.value = baseData.data?.list
                                pageNumber++
                            } else {
                                pageState.value = 5
                            }
                        }

                        // This runs after the branch above, so one reply can set state 1 or 5 and
                        // then 4. A missing pageSize counts as 0, which is below 21 and so sets 4.
                        if ((baseData.data?.pageSize ?: 0) < pageSize) {
                            pageState.value = 4
                        }

                    } else {
                        // Failures on load-more calls leave pageState untouched; only refreshes
                        // report state 2.
                        if (isRefresh == true) pageState.value = 2
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    if (isRefresh == true) pageState.value = 2
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * 佩戴
     */
    fun medalWear(
        context: Context,
        medalId: String?,
        wear: String?,
        bean: MedalBean?,
        wearMedalDialog: WearMedalDialog?
    ) {

        var userId = if (UserInfo.isLogin(context)) {
            UserInfo.getUserInfo(context).userid
        } else {
            ""
        }

        MemberApi.getMemberApi()
            .medalWear(userId, medalId, wear)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : io.reactivex.Observer<JSONObject> {

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable?.add(d)
                }

                override fun onNext(t: JSONObject) {
                    // optBoolean yields false when the key is missing or not boolean-like, which
                    // is handled as a failure.
                    if (t.optBoolean("success")) {
                        // Flips "1" to "0"; any other value, including null, becomes "1". The
                        // reload then restarts paging at page 1 with the default medalType "00",
                        // not a type the caller used earlier.
                        bean?.wearing = if ("1".equals(bean?.wearing)) "0" else "1"
                        getPageMemberData(
                            context, isRefresh = true,
                            isFirst = false
                        )
                        // The dialog receives the same bean object that was just toggled, so it
                        // shows the new wearing value.
                        wearMedalDialog?.setData(bean)

                    } else {
                        if ("1".equals(bean?.wearing)) "1" else "0"
                        // On an unsuccessful reply, bean.wearing keeps its old value and only a
                        // toast is shown.
                        ToastUtil.showToastCenter(
                            context,
                            "网络异常，请检查网络"
                        )
                    }
                }

                // Transport errors behave like an unsuccessful reply: no toggle, a toast on the
                // given context.
                override fun onError(e: Throwable) {
                    if ("1".equals(bean?.wearing)) "1" else "0"
                    ToastUtil.showToastCenter(context, "网络异常，请检查网络")
                }

                override fun onComplete() {
                }

            })
    }


    /**
     * 卡牌佩戴
     */
    fun medalWallWear(
        context: Context,
        medalId: String?,
        wear: String?,
        bean: MedalBean?,
        medalWallDialog: MedalWallDialog?
    ) {

        var userId = if (UserInfo.isLogin(context)) {
            UserInfo.getUserInfo(context).userid
        } else {
            ""
        }

        MemberApi.getMemberApi()
            .medalWear(userId, medalId, wear)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : io.reactivex.Observer<JSONObject> {

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable?.add(d)
                }

                override fun onNext(t: JSONObject) {
                    if (t.optBoolean("success")) {
                        // Same toggle rule as medalWear, but the follow-up reload is the medal
                        // wall with medalType "00", and the dialog is notified instead of
                        // re-bound.
                        bean?.wearing = if ("1".equals(bean?.wearing)) "0" else "1"
                        getMedalWallData(context)

                        medalWallDialog?.notifyData(bean)

                    } else {
                        if ("1".equals(bean?.wearing)) "1" else "0"
                        ToastUtil.showToastCenter(
                            context,
                            "网络异常，请检查网络"
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    if ("1".equals(bean?.wearing)) "1" else "0"
                    ToastUtil.showToastCenter(context, "网络异常，请检查网络")
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Fetches every rank level for the tenant and user. It reports through rankLevelTotal,
     * rankLevelRefresh and rankLevelPageState only, leaving pageState untouched.
     */
    fun getAllRankLevelInfoData(context: Context) {
        var userId = if (UserInfo.isLogin(context)) {
            UserInfo.getUserInfo(context).userid
        } else {
            ""
        }

        MemberApi.getMemberApi()
            .getAllRankLevelInfo(
                context.getString(R.string.tenantid),
                userId
            )
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable?.add(d)
                }

                override fun onNext(t: JSONObject) {
                    var baseData: AllRankLevelInfo? =
                        GsonUtils.fromJson<AllRankLevelInfo>(
                            t.toString(),
                            AllRankLevelInfo::class.java
                        )
                    // A null baseData or a null isSuccess() result both take the failure branch.
                    if (baseData?.isSuccess() != null && baseData?.isSuccess()!!) {


                        // Example: three entries, two with a createTime, give rankLevelTotal = 2.
                        // Entries with a null or empty createTime are skipped.
                        if(baseData.data?.data != null){
                            var count = 0
                            baseData.data?.data?.forEach { bean ->
                                if (!TextUtils.isEmpty(bean.createTime))
                                    count++
                            }
                            rankLevelTotal = count
                        }else{
                            rankLevelTotal = 0
                        }

                        // Both null and empty lists map to state 1; otherwise the parsed list is
                        // posted unchanged.
                        if (baseData.data?.data.isNullOrEmpty()) {
                            rankLevelPageState.value = 1

                        } else {
                            rankLevelRefresh.value = baseData.data?.data
                        }
                    } else {
                        rankLevelPageState.value = 2
                    }
                }

                override fun onError(e: Throwable) {
                    rankLevelPageState.value = 2
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Disposing here stops in-flight callbacks from writing LiveData or touching the passed
     * Context and dialogs after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable?.dispose()
    }


    /**
     * Paged loader with the same response handling as getPageMemberData but a different endpoint
     * that also takes memberAwarded. It shares pageNumber and posts into the same medalRefresh,
     * medalMore and pageState.
     */
    fun sendUserMedalDetailsRequest(
        context: Context,
        isRefresh: Boolean? = false,
        isFirst: Boolean? = false,
        memberAwarded: String = "0",
        medalType: String = "00"
    ) {

        var userId = if (UserInfo.isLogin(context)) {
            UserInfo.getUserInfo(context).userid
        } else {
            ""
        }

        if (isRefresh == true) {
            pageNumber = 1
        }

        MemberApi.getMemberApi()
            .getUserMember(
                pageNumber,
                pageSize,
                userId,
                medalType,
                memberAwarded
            )
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : io.reactivex.Observer<JSONObject> {

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable?.add(d)
                }

                override fun onNext(t: JSONObject) {
                    var baseData: BaseMemberBean? =
                        GsonUtils.fromJson<BaseMemberBean>(t.toString(), BaseMemberBean::class.java)
                    Log.w("data", "data-------->${baseData?.success}")
                    if (baseData?.success == true) {
                        awardedMedalCount = baseData.data?.awardedMedalCount
                        shareUrl = baseData.data?.shareUrl


                        if (isFirst == true && baseData.data?.list?.isEmpty() == true) {
                            pageState.value = 1
                        } else {
                            if (!baseData.data?.list.isNullOrEmpty()) {
                                if (isRefresh == true) medalRefresh.value = baseData.data?.list
                                else medalMore.value = baseData.data?.list
                                pageNumber++
                            } else {
                                pageState.value = 5
                            }
                        }

                        if ((baseData.data?.pageSize ?: 0) < pageSize) {
                            pageState.value = 4
                        }

                    } else {
                        if (isRefresh == true) pageState.value = 2
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    if (isRefresh == true) pageState.value = 2
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Builds a display batch in which each medal is marked itemStyle -101 and preceded, when its
     * rarity group starts, by a new header bean marked -100. Each header copies the name, rarity
     * and type of the first medal in its group. list must be non-empty, since list[0] is read
     * unconditionally. The passed beans' itemStyle is changed in place.
     */
    fun notifyEquipmentData(
        data: List<MedalBean>?,
        list: List<MedalBean>
    ): List<MedalBean> {
        val tempData = mutableListOf<MedalBean>()

        // With no prior items, the batch always opens with a header for list[0]'s rarity.
        if (data.isNullOrEmpty()) {

            MedalBean()
                .apply {
                    medalRarityName = list[0].medalRarityName
                    itemStyle = -100
                    medalRarity = list[0].medalRarity
                    medalType = list[0].medalType
                }.let {
                    tempData.add(it)
                }
        } else {
            // When the previously shown last item has the same rarity as list[0], the group
            // continues across pages, so no header is added.
            if (data[data.size - 1].medalRarity == list[0].medalRarity) {

            } else {

                MedalBean()
                    .apply {
                        medalRarityName = list[0].medalRarityName
                        itemStyle = -100
                        medalRarity = list[0].medalRarity
                        medalType = list[0].medalType
                    }.let {
                        tempData.add(it)
                    }
            }
        }
        list[0].apply {
            itemStyle = -101
            tempData.add(this)
        }
        list.forEachIndexed { index, bean ->
            if (index != 0) {
                // The search covers only this batch's tempData, not data. Example: data ends in
                // rarity A and list is [A, A, B, A]; the result is A, A, header B, B, A, and the
                // final A gets no new header.
                if (tempData.indexOfLast { it.medalRarity == bean.medalRarity } == -1) {

                    MedalBean()
                        .apply {
                            medalRarityName = bean.medalRarityName
                            itemStyle = -100
                            medalRarity = bean.medalRarity
                            medalType = bean.medalType
                        }.let {
                            tempData.add(it)
                        }
                }

                bean.apply {
                    itemStyle = -101
                    tempData.add(this)
                }
            }
        }
        // Only the new batch is returned; callers append it after data themselves.
        return tempData
    }


}
