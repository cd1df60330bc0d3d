/*
 * Shows the topics for one catalog tab as a grouped list and lets the user open a topic or join or
 * leave it. A refresh fetches the groups with their topics, then asks which of those topics the
 * user follows, then flattens everything into the adapter. Each group becomes a header row built
 * on the client, followed by that group's topic rows. After each build, and on every resume, a
 * second request fetches per-topic access requirements and copies them onto the topic rows. Taps
 * check these requirements before the app opens a topic's detail screen or changes a follow. A
 * successful follow change is posted on the SPIDER_HUATI_ATTENTION bus, which this fragment also
 * observes to swap the updated topic into matching rows.
 */
package com.fenralia.app.quanzi

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.cloudist.acplibrary.ACProgressFlower

import com.alibaba.fastjson.JSON
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.quanzi.adapter.PlaygroundGatherAdapter
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.quanzi.model.PlaygroundGatherBean
import com.fenralia.app.quanzi.model.TopicAuthoritiesInfoBean
import com.fenralia.app.quanzi.model.TopicAuthority
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.ClickUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as listener for the refresh layout's pull and load-more gestures and as observer of the
 * topic-change bus, so both feed the same adapter.
 */
class PlaygroundGatherFragment : HqyNavFragment(), OnRefreshLoadMoreListener,
    Observer<SpiderKit.SpiderHuaTiAttention> {

    /**
     * Read from the "catalog" argument in initArgs, which puts an empty CatalogItem here when none
     * was passed, so it is not null afterwards.
     */
    protected var catalogItem: CatalogItem? = null

    /**
     * Read from the "id" argument; it stays null when neither bundle has it.
     */
    protected var catalogID: String? = null

    var linearLayoutManager: LinearLayoutManager? = null
    private var mAdapter: PlaygroundGatherAdapter? = null
    private var mProgressDialog: ACProgressFlower? = null
    private var mProgressDialogBuilder: ACProgressFlower.Builder? = null

    /**
     * A value of 1 marks the current fetch as a refresh, which clears the list on success. Higher
     * values mark a load-more, which appends its rows and is rolled back by one if the fetch
     * fails.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 20

    private var mFollowPosition = -1

    /**
     * Backing list handed to the adapter; cleared at the start of each successful refresh in
     * updateListUI and read by index on item click.
     */
    private val mDataList: MutableList<HuaTiBean> = ArrayList<HuaTiBean>()

    /**
     * Stays true until choosed() starts the first load; while it is true, onResume also reloads
     * once the tab has been chosen.
     */
    private var isFirstLoadingData: Boolean = true

    fun showProgressDialog(content: String? = null) {

        // Drops any dialog still showing so that repeated calls do not stack two spinners.
        dismissProgressDialog()

        mProgressDialogBuilder =
            ACProgressFlower.Builder(context).direction(100)
                .bgColor(-11184811).bgAlpha(0.9f).sizeRatio(0.2f)
                .themeColor(Color.WHITE).fadeColor(Color.DKGRAY)

        mProgressDialogBuilder?.let {
            it.text(content)
        }

        mProgressDialog = mProgressDialogBuilder?.build()
        // Touches outside the dialog do not close it; it stays up until the follow request answers
        // or the fragment is destroyed.
        mProgressDialog?.setCanceledOnTouchOutside(false)
        mProgressDialog?.show()
    }

    /**
     * Only dismisses and keeps the reference, so a later call, such as the one in onDestroy,
     * dismisses the same dialog again.
     */
    fun dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_playground_gather
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch(this)
    }

    override fun initArgs() {
        super.initArgs()

        // Passed arguments win over saved state and are copied into saveInstanceArguments, so a
        // later restore reads the same bundle; the saved bundle is used only when no arguments
        // were passed.
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable("catalog")
        }

        if (catalogItem == null) {
            catalogItem = CatalogItem()
        }
    }

    override fun initView() {
        // loadingView has to be assigned before initStateView and before initEventListener, which
        // attaches the retry click to it.
        loadingView = requireView().findViewById(R.id.mLoadingView)
        initStateView()

        initRecyclerView()

        initEventListener()
    }


    override fun initOther() {
        super.initOther()

        // Bound to this fragment's lifecycle. followHuaTi posts on the same key, so this
        // fragment's own successful follows come back through onChanged.
        LiveEventBus.get(
            "SPIDER_HUATI_ATTENTION",
            SpiderKit.SpiderHuaTiAttention::class.java
        ).observe(this, this)
    }

    fun initEventListener() {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(this)


        loadingView.setOnClickListener {
            // A tap on the state view retries only when it is not already loading; it switches to
            // the loading state first and then starts a fresh refresh from page 1.
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }

        }
    }

    private fun initRecyclerView() {

        mAdapter = PlaygroundGatherAdapter(mDataList)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            ViewUtils.generateRecyclerLinearLayoutManager(context, true)

        mAdapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        // Every tapped row, headers included, goes through the authority lookup with
        // isStartHuaTiDetail true, so the lookup ends by opening the detail screen while the
        // fragment is still attached.
        mAdapter?.setOnItemClickListener { adapter, view, i ->
            ClickUtils.delayClickable(view)
            getTopicAuthoritiesToStartHuaTiDetail(mDataList[i], true)
        }

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            when (view.id) {
                // Logged-out users are sent to login with request_source set first. For logged-in
                // users, the flag passed is the negation of isFllowed, so an unfollowed row is
                // joined and a followed row is left.
                R.id.tv_join -> {

                    if (!UserInfo.isLogin(activity)) {
                        LoginUtils.request_source = "操场"
                        LoginUtils.invokeLogin(activity)
                    } else {
                        mFollowPosition = position

                        val huaTiBean = mAdapter!!.data[position]
                        getTopicAuthoritiesToFollowHuaTi(huaTiBean, !mAdapter!!.data[position].isFllowed())
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // The list reloads here only while the tab has been chosen and the first load is still
        // pending.
        if (isAdded) {
            if (hadChoosed) {
                if (isFirstLoadingData) {
                    onRefresh()
                }
            }
        }

        // Runs on every resume so access requirements follow changes made elsewhere; it sends
        // nothing while the adapter holds no topic rows.
        getTopicAuthoritiesToUpdateListUI()
    }

    override fun choosed() {
        super.choosed()
        if (activity != null) {
            // The first selection triggers the initial load and clears the flag, so later
            // selections and resumes do not reload the list.
            if(isFirstLoadingData) {
                onRefresh()
                isFirstLoadingData = false
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    private fun onRefresh() {
        // Resetting to page 1 makes the callbacks treat the result as a refresh: finishRefresh,
        // clearing the list and deciding the empty state.
        mPageIndex = 1
        getHuaTiListV2()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        // The increment happens before the fetch, and getHuaTiListV2's failure path undoes it.
        mPageIndex++
        getHuaTiListV2()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {

        // Main-thread EventBus handler. It reloads after a login, when the user is logged in at
        // delivery time, or after a logout, so follow flags and access requirements are fetched
        // again for the current user state.
        if (activity != null && !requireActivity().isFinishing) {
            if (UserInfo.isLogin(requireContext()) || loginEvent.type == LoginEvent.LoginOut) {
                onRefresh()
            }
        }
    }

    fun getHuaTiListV2() {

        // The request carries no page index, so every call fetches the whole list. A response,
        // even one with an empty body, goes through getTopicFollowList before anything is drawn.
        SpiderCmsLowApi.getSpiderCmsLowApi(requireContext())
            .getPlaygroundGatherList().enqueue(object : Callback<BaseDataBean<List<PlaygroundGatherBean>>> {
                override fun onResponse(call: Call<BaseDataBean<List<PlaygroundGatherBean>>>, response: Response<BaseDataBean<List<PlaygroundGatherBean>>>) {
                    if (activity != null && !requireActivity().isFinishing) {
                        getTopicFollowList(response.body())
                    }
                }
                override fun onFailure(call: Call<BaseDataBean<List<PlaygroundGatherBean>>>, t: Throwable) {
                    if (activity != null && !requireActivity().isFinishing) {
                        // A failed refresh ends the refresh animation. If nothing is listed, the
                        // network-error state is shown; if earlier rows remain, they stay and the
                        // state view is closed.
                        if (mPageIndex == 1) {
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if (mAdapter?.data == null || mAdapter?.data?.size == 0) {
                                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                                t.printStackTrace()
                            } else {
                                if (mAdapter?.data == null || mAdapter?.data?.size == 0) {
                                    showStateView(TYPE_NO_CONTENT, false)
                                } else {
                                    closeStateView()
                                }
                            }
                        } else {
                            // A failed load-more undoes the increment from onLoadMore. For
                            // example, if page 3 fails, mPageIndex goes back to 2, so the next
                            // pull asks for 3 again.
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            if (mPageIndex > 1) {
                                mPageIndex--
                            }
                        }
                    }
                }
            })
    }

    /**
     * Gathers the ids of all topics in all groups, asks the server which of them the user follows,
     * and marks those topics with followFlag 1 before the list is built. If that request fails,
     * the list is built without marks.
     */
    fun getTopicFollowList(responseBean: BaseDataBean<List<PlaygroundGatherBean>>?) {
        val userInfo = UserInfo.getUserInfo(context)
        var topicIds = StringBuilder()
        if (responseBean?.getData() != null) {
            responseBean?.getData()?.forEachIndexed { index, it ->

                if (it.getTopics() != null) {
                    it.getTopics()?.forEachIndexed { _index, _it ->
                        topicIds.append("${_it.getId()}")
                        // A comma follows each id except the last topic of the last group: groups
                        // [[5, 7], [9]] give "5,7,9".
                        if (index != (responseBean.getData()!!.size - 1) || _index != (it.getTopics()!!.size - 1)) {
                            topicIds.append(",")
                        }
                    }
                }
            }
        }
        SpiderCmsLowApi.getSpiderCmsLowApi(context)
            .getTopicFollowList(userInfo.getUserid(), "${topicIds}").enqueue(object : Callback<BaseDataBean<List<String>>> {
                override fun onResponse(call: Call<BaseDataBean<List<String>>>, response: Response<BaseDataBean<List<String>>>) {

                    // The check also covers a destroyed activity, because updateListUI reaches
                    // into the view.
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        response.body()?.let {
                            it.getData()?.forEach {
                                val tempId = it
                                if (responseBean != null && responseBean.getData() != null) {
                                    responseBean.getData()?.forEach {
                                        if (it.getTopics() != null) {
                                            it.getTopics()?.forEach { _it ->
                                                if (_it?.getId().toString() == tempId) {
                                                    _it?.followFlag = 1
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs even when the body is null, so a follow-list problem does not stop
                        // the groups from being shown.
                        updateListUI(responseBean)
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<List<String>>>, t: Throwable) {
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        updateListUI(responseBean)
                    }
                }
            })
    }

    fun updateListUI(responseBean: BaseDataBean<List<PlaygroundGatherBean>>?) {
        // A refresh ends its animation and empties the adapter before appending. A load-more only
        // ends the footer animation, and its rows follow the old ones.
        if (mPageIndex == 1) {
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            mDataList.clear()
            mAdapter?.replaceData(mDataList)
        } else {
            requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }

        // A missing body, an unsuccessful response or missing data adds nothing; on a refresh,
        // that leaves an empty list and the no-content state.
        if (responseBean != null && responseBean.isSuccess() && responseBean.getData() != null) {
            responseBean.getData()?.forEach {
                // Builds a header row that exists only on the client. It is marked local-group so
                // the authority lookups skip it, named after the group, and given an icon by
                // ground code: "0", "1" and "2" share one icon, and any other value gets a
                // transparent drawable.
                var tempHuaTiBean = HuaTiBean().apply {
                    setGroupName(it.getGroundName())
                    setLocalGroup(true)
                    when (it.getGround()) {
                        "0" -> setGroupIconResId(R.drawable.component_start_icon)
                        "1" -> setGroupIconResId(R.drawable.component_start_icon)
                        "2" -> setGroupIconResId(R.drawable.component_start_icon)
                        else -> setGroupIconResId(R.drawable.trans)
                    }
                }
                // The header goes first, then the group's topics in server order, so the flat list
                // reads header, topics, header, topics.
                mAdapter?.addData(tempHuaTiBean)
                it.getTopics()?.let { mAdapter?.addData(it) }
            }
        }

        // The empty-state choice is made only on a refresh; a load-more never changes the state
        // view.
        if (mPageIndex == 1) {
            if (mAdapter?.data == null || mAdapter?.data?.size == 0) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                closeStateView()
            }
        }

        // Set after every build, so the layout's footer reports that no further data exists.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)

        // Access requirements are fetched only after the rows exist, because the lookup reads
        // topic ids from the adapter.
        getTopicAuthoritiesToUpdateListUI()
    }

    fun getTopicAuthoritiesToUpdateListUI() {
        val data = mAdapter?.data
        // Header rows are filtered out, so only real topics are sent. For example, rows [header,
        // 12, 15] send "12,15". The user id is sent only when logged in, and null otherwise.
        val tempList = data?.filter { !it.isLocalGroup() }

        if (tempList != null && tempList.isNotEmpty()) {
            val userInfo = UserInfo.getUserInfo(requireContext())

            var topicIds = StringBuilder()

            tempList.forEachIndexed { index, it ->
                topicIds.append("${it.getId()}")
                if (index < tempList.size - 1) {
                    topicIds.append(",")
                }
            }

            SpiderCmsLowApi.getSpiderCmsLowApiJson(requireContext())
                .getTopicAuthorities(
                    if (userInfo.isLogin) userInfo.getUserid() else null, "$topicIds"
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    object : io.reactivex.Observer<JSONObject> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: JSONObject) {
                            if (activity != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {

                                try {
                                    if (t.optBoolean("success", false)) {
                                        val tempJsonString = t.optString("data", "{}")
                                        // The data field is read as a map. Each value is turned
                                        // back into text and parsed on its own, so one malformed
                                        // entry is skipped without losing the others.
                                        val tempMap = JSON.parseObject(tempJsonString, HashMap::class.java)
                                        if (tempMap != null && tempMap.size > 0) {
                                            tempMap.forEach { (_, list) ->
                                                var topicAuthoritiesInfoBean: TopicAuthoritiesInfoBean? = null
                                                try {
                                                    topicAuthoritiesInfoBean =
                                                        JSON.parseObject(
                                                            "${list}",
                                                            TopicAuthoritiesInfoBean::class.java
                                                        )
                                                } catch (e: java.lang.Exception) {
                                                    e.printStackTrace()
                                                }
                                                if (topicAuthoritiesInfoBean != null) {
                                                    tempList?.forEach {
                                                        // Rows are matched by getTopicId from the parsed
                                                        // bean, not by the map key. Every row with that id
                                                        // receives both the lacking list and the full
                                                        // authority list, in place.
                                                        if (it.getId() == topicAuthoritiesInfoBean.getTopicId()) {
                                                            it.setLackingTopicAuthorities(topicAuthoritiesInfoBean.getLackingTopicAuthorities())
                                                            it.setTopicAuthorities(topicAuthoritiesInfoBean.getTopicAuthorities())
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        // An error leaves the rows' existing authority data as it was.
                        override fun onError(e: Throwable) {

                            if (activity != null && !isDetached && !requireActivity().isFinishing && requireActivity().isDestroyed) {

                            }
                        }

                        override fun onComplete() {
                        }
                    })
        }
    }

    /**
     * Refreshes one topic's requirements right before the follow decision, so followHuaTi checks
     * current data. Whether the lookup succeeds, is unsuccessful, fails to parse or errors,
     * followHuaTi still runs; after an error it uses whatever lists the bean already held.
     */
    fun getTopicAuthoritiesToFollowHuaTi(huaTiBean: HuaTiBean, isFollow: Boolean) {
        val userInfo = UserInfo.getUserInfo(context)
        SpiderCmsLowApi.getSpiderCmsLowApiJson(requireContext())
            .getTopicAuthorities(if (userInfo.isLogin) userInfo.getUserid() else null, "${huaTiBean.getId()}").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : io.reactivex.Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: JSONObject) {
                        if (activity != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                            try {
                                if (t.optBoolean("success", false)) {
                                    val tempJsonString = t.optString("data", "{}")
                                    val tempMap = JSON.parseObject(tempJsonString, HashMap::class.java)
                                    if (tempMap != null && tempMap.size > 0) {
                                        var topicAuthoritiesInfoBean: TopicAuthoritiesInfoBean? = null
                                        try {
                                            // The entry is looked up by the topic id as text. If
                                            // parsing throws, the bean stays null and both of the
                                            // topic's lists are set to null below, so followHuaTi
                                            // blocks nothing.
                                            topicAuthoritiesInfoBean = JSON.parseObject("${tempMap[huaTiBean.getId().toString()]}", TopicAuthoritiesInfoBean::class.java)
                                        } catch (e: java.lang.Exception) {
                                            e.printStackTrace()
                                        }
                                        huaTiBean.setLackingTopicAuthorities(topicAuthoritiesInfoBean?.getLackingTopicAuthorities())
                                        huaTiBean.setTopicAuthorities(topicAuthoritiesInfoBean?.getTopicAuthorities())
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            followHuaTi(huaTiBean, isFollow)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (activity != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                            followHuaTi(huaTiBean, isFollow)
                        }
                    }

                    override fun onComplete() {
                    }
                })
    }

    fun followHuaTi(huaTiBean: HuaTiBean, isFollow: Boolean) {
        //判断是否跳关注
        val userInfo = UserInfo.getUserInfo(requireContext())
        var tempTopicAuthority: TopicAuthority? = null
        // A logged-in user is blocked by the first lacking authority. A logged-out user is blocked
        // by any authority on the topic and is offered login instead of a toast.
        if (userInfo.isLogin()) {
            if (huaTiBean.getLackingTopicAuthorities() != null && huaTiBean.getLackingTopicAuthorities().size > 0) {
                tempTopicAuthority = huaTiBean.getLackingTopicAuthorities()[0]
            }
        } else if (huaTiBean.getTopicAuthorities() != null && huaTiBean.getTopicAuthorities().size > 0) {
            CommonDialog.Builder().builder(context)
                .setTitle("")
                .setMsg("当前话题设置了访问权限，请登录后访问")
                .setLeftButton("取消")
                .setRightBotton("去登录") { dialogInterface, i ->

                    LoginUtils.request_source = "发表评论"
                    LoginUtils.invokeLogin(context)
                }
                .create().show()
            return
        }

        if (tempTopicAuthority != null) {
            val authorityType = tempTopicAuthority.getAuthorityType()

            var toastString = ""

            // The message depends on authorityType: 0 fills in a level name, 1 a medal name, and 2
            // a level name in the certification wording. Any other type shows an empty toast text
            // and still returns without sending.
            when (authorityType) {
                0 -> {
                    toastString = "当前圈子话题设定了${tempTopicAuthority.getDetails()?.getLevelName() ?: ""}等级以上才可以参与，先去升级吧！"
                }
                1 -> {
                    toastString = "当前圈子话题设定了拥有${tempTopicAuthority?.getDetails()?.getMedalName() ?: ""}勋章才可以参与，先去获取吧！"

                }
                2 -> {
                    toastString = "当前圈子话题设定了认证为${tempTopicAuthority?.getDetails()?.getLevelName() ?: ""}才可以参与，先去认证吧！"
                }
            }

            ToastUtil.show(context, toastString)
            return
        }

        // From here the request is sent; onResponse and onFailure both close the dialog.
        showProgressDialog()

        val obj = JSONObject()
        obj.put("userId", userInfo.getUserid() ?: "")
        val followIdList = JSONArray()
        followIdList.put("${huaTiBean.getId()}")
        obj.put("followIdList", followIdList)
        obj.put("followType", "circle_topic")

        // A deleted value of 1 asks to follow and 2 asks to unfollow, following isFollow;
        // followIdList carries exactly this one topic id.
        if (isFollow) {
            obj.put("deleted", 1)
        } else {
            obj.put("deleted", 2)
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            obj.toString()
        )
        // The tenantid string resource is sent along with the JSON body.
        SpiderCmsApi.getSpiderCmsApi(requireContext())
            .followHuaTi(
                body,
                getString(R.string.tenantid)
            )
            .enqueue(object : Callback<BaseDataBean<String>> {

                override fun onResponse(
                    call: Call<BaseDataBean<String>>,
                    response: Response<BaseDataBean<String>>
                ) {
                    // Dismissed before the activity check so the spinner closes even when the
                    // screen is finishing.
                    dismissProgressDialog()
                    if (activity != null && !requireActivity().isFinishing) {

                        val responseBean = response.body()
                        if (responseBean != null) {
                            if (responseBean.isSuccess()) {

                                if (isFollow) {
                                    ToastUtil.showIconToast(requireContext(), "加入成功！", R.drawable.dialog_success_guanzhu_icon)
                                } else {
                                    ToastUtil.showIconToast(requireContext(), "退出成功！", R.drawable.dialog_success_guanzhu_icon)
                                }

                                if (mAdapter != null && mAdapter!!.data != null) {
                                    // Takes the row from the huaTiBean parameter, the bean tapped
                                    // for this request.
                                    val followedBean = huaTiBean
                                    if (followedBean != null) {
                                        // followFlag mirrors the request: 1 after joining and 2
                                        // after leaving. The post then reaches onChanged, which
                                        // writes this bean into every row with the same id.
                                        followedBean.followFlag = if (isFollow) 1 else 2
                                        LiveEventBus.get<Any>("SPIDER_HUATI_ATTENTION").post(SpiderKit.SpiderHuaTiAttention(followedBean))
                                    }
                                }
                            } else {
                                // An unsuccessful or empty body and a failed call all show the
                                // same centered message, whichever way the follow went.
                                if (isFollow) {
                                    ToastUtil.showToastCenter(context, "网络异常，请检查网络")
                                } else {
                                    ToastUtil.showToastCenter(context, "网络异常，请检查网络")
                                }
                            }
                        } else {
                            if (isFollow) {
                                ToastUtil.showToastCenter(context, "网络异常，请检查网络")
                            } else {
                                ToastUtil.showToastCenter(context, "网络异常，请检查网络")
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                    dismissProgressDialog()
                    if (activity != null && !requireActivity().isFinishing) {
                        if (isFollow) {
                            ToastUtil.showToastCenter(context, "网络异常，请检查网络")
                        } else {
                            ToastUtil.showToastCenter(context, "网络异常，请检查网络")
                        }
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here, before the window goes with the activity, so a late reply never
        // dismisses a dialog whose window was already removed.
        dismissProgressDialog()

        // Removes the observer registered in initOther, so bus events are no longer delivered to
        // this destroyed fragment.
        LiveEventBus.get(
            "SPIDER_HUATI_ATTENTION",
            SpiderKit.SpiderHuaTiAttention::class.java
        ).removeObserver(this)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Replaces every row with the same id, so a topic listed under two groups is updated in both
     * places. A bean whose id is 0 never matches anything.
     */
    override fun onChanged(huaTiAttention: SpiderKit.SpiderHuaTiAttention?) {

        //用更新后的话题替换列表中的同一话题
        if (activity != null && !requireActivity().isFinishing && huaTiAttention != null) {
            val huaTiBean = huaTiAttention.huaTiBean
            if (huaTiBean != null) {
                if (mAdapter != null && mAdapter!!.data != null) {
                    mAdapter!!.data.forEachIndexed { index, it ->
                        if (huaTiBean.getId() != 0L && huaTiBean.getId() == it.getId()) {
                            mAdapter?.setData(index, huaTiBean)
                        }
                    }
                }
            }
        }
    }

    /**
     * With isStartHuaTiDetail true and no login, the detail screen opens at once with no lookup.
     * Otherwise the topic's requirements are fetched and copied onto the given bean and onto every
     * list row with the same topic id. With the default false, the method only updates that data.
     */
    fun getTopicAuthoritiesToStartHuaTiDetail(huaTiBean: HuaTiBean, isStartHuaTiDetail: Boolean = false) {
        val userInfo = UserInfo.getUserInfo(requireContext())

        if (!userInfo.isLogin && isStartHuaTiDetail) {
            startHuaTiDeatialActivity(huaTiBean)
            return
        }

        SpiderCmsLowApi.getSpiderCmsLowApiJson(requireContext())
            .getTopicAuthorities(if (userInfo.isLogin) userInfo.getUserid() else null, "${huaTiBean.getId()}").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: JSONObject) {
                    if (activity != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {

                        try {
                            if (t.optBoolean("success", false)) {

                                val tempJsonString = t.optString("data", "{}")
                                val tempMap = JSON.parseObject(tempJsonString, HashMap::class.java)

                                if (tempMap != null && tempMap.size > 0) {
                                    var topicAuthoritiesInfoBean: TopicAuthoritiesInfoBean? = null
                                    try {
                                        topicAuthoritiesInfoBean = JSON.parseObject("${tempMap[huaTiBean.getId().toString()]}", TopicAuthoritiesInfoBean::class.java)
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }

                                    huaTiBean.setLackingTopicAuthorities(topicAuthoritiesInfoBean?.getLackingTopicAuthorities())
                                    huaTiBean.setTopicAuthorities(topicAuthoritiesInfoBean?.getTopicAuthorities())

                                    // Rows are matched by the parsed topic id, so when parsing
                                    // fails only the tapped bean is cleared and the list rows keep
                                    // their old lists.
                                    if (mAdapter != null && mAdapter!!.data != null) {
                                        var tempList = mAdapter!!.data?.filter { !it.isLocalGroup() }
                                        tempList?.forEach {
                                            if (topicAuthoritiesInfoBean != null && it.getId() == topicAuthoritiesInfoBean.getTopicId()) {
                                                it.setLackingTopicAuthorities(topicAuthoritiesInfoBean.getLackingTopicAuthorities())
                                                it.setTopicAuthorities(topicAuthoritiesInfoBean.getTopicAuthorities())
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }

                        // Navigation happens even when the response was unsuccessful or parsing
                        // failed, so a bad lookup does not stop the detail screen from opening.
                        if (isStartHuaTiDetail) {
                            startHuaTiDeatialActivity(huaTiBean)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // On error, the screen opens with whatever authority lists the bean already
                    // held.
                    if (activity != null && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed && isStartHuaTiDetail) {
                        startHuaTiDeatialActivity(huaTiBean)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    fun startHuaTiDeatialActivity(huaTiBean: HuaTiBean) {
        // The bean itself is passed along, carrying the authority lists set just before.
        HuaTiDetailActivityV4.startActvity(requireContext(), huaTiBean)
    }
}
