/*
 * Shows a list of service entries fetched from MemberApi in the main list, plus a search panel
 * that filters the same query by keyword (name) or by a category picked from a grid. getListData
 * decides whether authorType must first be refreshed through SignInController, then getData builds
 * the query from the shared name, authorType and category fields. Its flag routes results either
 * to the main list or to the results list inside the search panel. A ServiceNavigationBtn event
 * opens the panel and loads the category grid, while login events, pull-to-refresh and f5 reload
 * the main list. EventBus registration starts in onViewCreated and is undone in onDestroyView.
 */
package com.fenralia.app.newsmodule.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.views.EditTextWithDel
import com.fenralia.app.assembly.views.TimeLineRelativeLayout
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.ServiceNavigationBtn
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.ServiceCategoryAdapter
import com.fenralia.app.newsmodule.adaptor.ServiceNavigationListAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.newsmodule.model.ServiceCategoryListMode
import com.fenralia.app.newsmodule.model.ServiceManagerListMode
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.user.controller.SignInController
import com.fenralia.app.user.interfaces.ILoginStateRefreshResult
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.DeviceUtils

import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 导航首页
 */
class ServiceNavigationFragment : HqyNavFragment(),
        ToolBarActionF5OrTop, OnRefreshLoadMoreListener {

    /**
     * Read from the fragment arguments under the key "catalog".
     */
    protected var catalogItem: CatalogItem? = null
    /**
     * Read from the fragment arguments under the key "id".
     */
    var catalogID: String? = null


    /**
     * 单位名称
     */
    var name = ""
    /**
     * 单位类型id
     */
    var category = 0
    /**
     * Sent as the "authorType" query parameter only when non-empty; it is cleared for guests and
     * for users whose spider_user_type is "1", otherwise filled from the refreshed login data.
     */
    var authorType = ""
    /**
     * Device id, device name and city are passed to refreshLoginInfo; loginAddress stays empty
     * when AppFactoryGlobalConfig has no location.
     */
    var deviceId: String? = null
    var deviceName: String? = null
    var loginAddress: String? = ""

    /**
     * Backs the main recyclerView and receives results whenever getData runs with flag true.
     */
    val serviceNavigationListAdapter1 by lazy {
        ServiceNavigationListAdapter(R.layout.adapter_service_navigation_layout)
    }

    /**
     * Backs resultsRecycler in the search panel and receives results whenever getData runs with
     * flag false.
     */
    val serviceNavigationListAdapter2 by lazy {
        ServiceNavigationListAdapter(R.layout.adapter_service_navigation_layout)
    }

    /**
     * Category grid; currPosition marks the highlighted cell, and -1 means no selection.
     */
    val serviceCategoryAdapter by lazy {
        return@lazy ServiceCategoryAdapter(R.layout.adapter_service_category_item)
    }

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    val imm by lazy {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    val signInController = SignInController()

    /**
     * Carries getListData's flag across the asynchronous login refresh, since getAuthorTypeId
     * takes no argument; a second call before the first answer overwrites it.
     */
    private var listFlag = true

    override fun gun() {
    }

    override fun getLayoutResID(): Int =
        R.layout.fragment_service_navigation

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        navPaddingTopMatch()
        // Fresh fragmentArguments win and are kept in saveInstanceArguments; otherwise the
        // previously kept arguments are reused.
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        } else {
            if (saveInstanceArguments != null) {
                catalogID = saveInstanceArguments!!.getString("id")
                catalogItem = saveInstanceArguments!!.getParcelable("catalog")
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        serviceNavigationListAdapter1.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        serviceNavigationListAdapter1.searchFlag = true

        requireView().findViewById<RecyclerView>(R.id.resultsRecycler).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        serviceNavigationListAdapter2.bindToRecyclerView(requireView().findViewById(R.id.resultsRecycler))
        serviceNavigationListAdapter2.searchFlag = false

        requireView().findViewById<RecyclerView>(R.id.hotSearchRecycler).layoutManager =
                GridLayoutManager(context, 3)
        serviceCategoryAdapter.bindToRecyclerView(requireView().findViewById(R.id.hotSearchRecycler))
        // Picking a category clears the keyword, so the two filters are never sent together. No
        // query is sent until the confirm button; e.g. tapping position 2 whose id is 15 sets
        // category 15 and highlights cell 2.
        serviceCategoryAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ServiceCategoryListMode.DataBean
            this@ServiceNavigationFragment.name = ""
            this@ServiceNavigationFragment.category = bean.id
            serviceCategoryAdapter.currPosition = position
            serviceCategoryAdapter.notifyDataSetChanged()
        }
        // Initial load goes to the main list.
        getListData(true)

    }

    override fun initView() {
        // Device details are gathered here for later use by getAuthorTypeId.
        deviceId = DeviceUtils.getUuid(context, false)
        deviceName = DeviceUtils.getBuildBrandModel()
        if (AppFactoryGlobalConfig.location != null) {
            loginAddress = AppFactoryGlobalConfig.location.city
        }
        loadingView = findViewById<View>(R.id.mLoadingView)
        initStateView()
        // Retry shows the loading state and reuses onRefresh, which also clears
        // TimeLineRelativeLayout.headList before reloading.
        retryTips?.setOnClickListener(View.OnClickListener {
            showStateView(TYPE_LOADING, false)
            this.onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout))
        })
        // Only pull-to-refresh is used; onLoadMore does nothing.
        requireView().findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)

        requireView().findViewById<FrameLayout>(R.id.bottomView).setOnClickListener { closeView() }
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener { closeView() }
        // Toggles the category grid and its button bar together, rotating the triangle 0→180 when
        // opening and 180→0 when closing, over 300 ms.
        requireView().findViewById<LinearLayout>(R.id.ll_nav_type).setOnClickListener {
            if (requireView().findViewById<RecyclerView>(R.id.hotSearchRecycler).visibility == View.VISIBLE) {
                requireView().findViewById<RecyclerView>(R.id.hotSearchRecycler).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.btn).visibility = View.GONE
                ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type), "rotation", 180f, 0f).setDuration(300L).start()
            } else {
                requireView().findViewById<RecyclerView>(R.id.hotSearchRecycler).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.btn).visibility = View.VISIBLE
                ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type), "rotation", 0f, 180f).setDuration(300L).start()
            }
        }
        // Reset clears the filter state and the grid highlight and greys the type indicator, but
        // neither queries nor closes the grid.
        requireView().findViewById<TextView>(R.id.tv_dialog_nav_reset).setOnClickListener {
            this@ServiceNavigationFragment.name = ""
            this@ServiceNavigationFragment.category = 0
            serviceCategoryAdapter.currPosition = -1
            serviceCategoryAdapter.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tv_nav_type).setTextColor(ContextCompat.getColor(requireContext(), R.color._222))
            requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type).setImageResource(R.drawable.icon_triangle_down)
        }
        // Confirm requires a selected category; it clears the keyword box, collapses the grid if
        // open, marks the type indicator and queries into the results list.
        requireView().findViewById<TextView>(R.id.tv_dialog_nav_yes).setOnClickListener {
            if (category == 0) {
                ToastUtil.show(context, "请选择分类")
                return@setOnClickListener
            }
            requireView().findViewById<EditTextWithDel>(R.id.searchText).setText("")
            if (requireView().findViewById<RecyclerView>(R.id.hotSearchRecycler).visibility == View.VISIBLE) {
                requireView().findViewById<RecyclerView>(R.id.hotSearchRecycler).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.btn).visibility = View.GONE
                ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type), "rotation", 180f, 0f).setDuration(300L).start()
            }
            if (TextUtils.isEmpty(name) && category == 0) {
                requireView().findViewById<TextView>(R.id.tv_nav_type).setTextColor(ContextCompat.getColor(requireContext(), R.color._222))
                requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type).setImageResource(R.drawable.icon_triangle_down)
            } else {
                // Red text and icon signal that a filter is active.
                requireView().findViewById<TextView>(R.id.tv_nav_type).setTextColor(ContextCompat.getColor(requireContext(), R.color.cctv7_red))
                requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type).setImageResource(R.drawable.icon_triangle_down_red)
            }
            // Flag false sends the response to resultsRecycler and makes it visible.
            getListData(false)
        }
        // Installed before the editor listener so typed special characters never reach the search
        // text.
        setEditTextInhibitInputSpeChat(requireView().findViewById<EditTextWithDel>(R.id.searchText))
        // Reacts to the keyboard's search action or an Enter key event; any other action returns
        // false and is left to the system.
        requireView().findViewById<EditTextWithDel>(R.id.searchText).setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH || keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (requireView().findViewById<EditTextWithDel>(R.id.searchText) != null) {
                    if (TextUtils.isEmpty(requireView().findViewById<EditTextWithDel>(R.id.searchText).text.toString())) {
                        // Empty input shows a toast and returns false, so the event is not
                        // consumed.
                        ToastUtil.show(context, "请输入关键字");
                        return@setOnEditorActionListener false
                    }
                    if (!TextUtils.isEmpty(requireView().findViewById<EditTextWithDel>(R.id.searchText).text.toString())) {
                        // A keyword search replaces any category filter: category goes back to 0,
                        // the grid highlight is cleared, the grid is hidden and the indicator is
                        // reset to grey.
                        name = requireView().findViewById<EditTextWithDel>(R.id.searchText).text.toString()
                        category = 0
                        serviceCategoryAdapter.currPosition = -1
                        serviceCategoryAdapter.notifyDataSetChanged()
                        requireView().findViewById<RecyclerView>(R.id.hotSearchRecycler).visibility = View.GONE
                        requireView().findViewById<FrameLayout>(R.id.btn).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_nav_type).setTextColor(ContextCompat.getColor(requireContext(), R.color._222))
                        requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type).setImageResource(R.drawable.icon_triangle_down)
                        getListData(false)
                        return@setOnEditorActionListener true;
                    }
                }
            }
            false
        }
        // Loading state stays until the first list or category response closes it.
        showStateView(TYPE_LOADING, false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(this)
    }

    /**
     * Guests and users whose spider_user_type is "1" query at once with an empty authorType; other
     * logged-in users first refresh their login to obtain authorTypeId, and flag is stored in
     * listFlag for that callback.
     */
    private fun getListData(flag: Boolean) {
        if (UserInfo.isLogin(activity)) {
            val userInfo: UserInfo = UserInfo.getUserInfo(activity)
            if (userInfo.spider_user_type != null && userInfo.spider_user_type == "1") {
                authorType = ""
                getData(flag)
            } else {
                listFlag = flag
                getAuthorTypeId()
            }
        } else {
            authorType = ""
            getData(flag)
        }
    }

    /**
     * Clears every filter and the keyword text, hides the search panel, results, grid and button
     * bar, and dismisses the keyboard; the main list is left as it is.
     */
    private fun closeView() {
        name = ""
        category = 0
        serviceCategoryAdapter.currPosition = -1
        serviceCategoryAdapter.notifyDataSetChanged()
        requireView().findViewById<EditTextWithDel>(R.id.searchText).setText("")
        requireView().findViewById<TextView>(R.id.tv_nav_type).setTextColor(ContextCompat.getColor(requireContext(), R.color._222))
        requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type).setImageResource(R.drawable.icon_triangle_down)
        if (requireView().findViewById<ConstraintLayout>(R.id.searchView).visibility == View.VISIBLE) {
            requireView().findViewById<ConstraintLayout>(R.id.searchView).visibility = View.GONE
        }
        if (requireView().findViewById<RecyclerView>(R.id.resultsRecycler).visibility == View.VISIBLE) {
            requireView().findViewById<RecyclerView>(R.id.resultsRecycler).visibility = View.GONE
        }
        if (requireView().findViewById<RecyclerView>(R.id.hotSearchRecycler).visibility == View.VISIBLE) {
            requireView().findViewById<RecyclerView>(R.id.hotSearchRecycler).visibility = View.GONE
        }
        if (requireView().findViewById<FrameLayout>(R.id.btn).visibility == View.VISIBLE) {
            requireView().findViewById<FrameLayout>(R.id.btn).visibility = View.GONE
        }
        imm.hideSoftInputFromWindow(requireView().findViewById<EditTextWithDel>(R.id.searchText)?.getWindowToken(), 0)

    }


    /**
     * Adds only the fields that are set, e.g. name "", authorType "3" and category 15 give the map
     * {authorType=3, category=15}; with nothing set the map is empty.
     */
    private fun getData(flag: Boolean) {
        val map = HashMap<String, Any>()
        if (!TextUtils.isEmpty(name)) {
            map["name"] = name
        }
        if (!TextUtils.isEmpty(authorType)) {
            map["authorType"] = authorType
        }
        if (category != 0) {
            map["category"] = category
        }
        MemberApi.getMemberApi().getServiceManageList(map)
                .compose<ServiceManagerListMode>(TransUtils.fastJSonTransform<ServiceManagerListMode>(ServiceManagerListMode::class.java))
                .compose<ServiceManagerListMode>(RxUtils.schedulersTransformer())
                .subscribe({ mode ->
                    if (view == null) return@subscribe
                    // The null-view check above keeps a late response from calling requireView
                    // after the view is destroyed; finishing the refresh stops the indicator
                    // whether pull or autoRefresh started it.
                    requireView().findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    closeStateView()
                    Log.w("APPTAG", mode.toString())
                    // flag true fills the main list; false hides the keyboard, shows the results
                    // list and fills it.
                    if (flag) {
                        serviceNavigationListAdapter1.setNewData(mode.data)
                    } else {
                        imm.hideSoftInputFromWindow(requireView().findViewById<EditTextWithDel>(R.id.searchText)?.getWindowToken(), 0)
                        requireView().findViewById<RecyclerView>(R.id.resultsRecycler).visibility = View.VISIBLE
                        serviceNavigationListAdapter2.setNewData(mode.data)
                    }
                }, { throwable ->
                    if (view == null) return@subscribe
                    // On failure the network error state is shown, and its retry tip reloads
                    // through onRefresh.
                    requireView().findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    Log.w("APPTAG", throwable.toString())
                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)

                })

    }


    /**
     * Loads the category grid each time the search panel is requested; the response replaces the
     * grid data.
     */
    private fun getCategory_2() {
        MemberApi.getMemberApi().serviceCategoryList
                .compose(TransUtils.fastJSonTransform<ServiceCategoryListMode>(ServiceCategoryListMode::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(
                        { mode ->
                            closeStateView()
                            Log.w("APPTAG", mode.toString())
                            serviceCategoryAdapter.setNewData(mode.data)
                            // An empty category list switches to the no-content state after the
                            // grid is cleared.
                            if (mode.data.size == 0) {
                                showStateView(TYPE_NO_CONTENT, false)
                            }
                        }
                ) { throwable ->
                    Log.w("APPTAG", throwable.toString())
                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)

                }
    }

    /**
     * A login change reloads the main list, re-deciding authorType for the new user state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?) {
        getListData(true)
    }

    fun getAuthorTypeId() {
        val userInfo: UserInfo? = UserInfo.getUserInfo(requireContext())
        // Without stored user info no refresh and no query happen, so the list keeps its current
        // data.
        if (userInfo != null) {
            signInController.autoSaveUserInfo = true
            // On success the list is queried with the returned authorType. On refresh failure or
            // an expired user it is queried with the authorType already held.
            signInController.refreshLoginInfo(userInfo.token, userInfo.userid, userInfo.platform, true, deviceId, deviceName, loginAddress, object : ILoginStateRefreshResult<UserInfo?> {
                override fun loginStateRefreshSuccess(result: UserInfo?) {
                    if (result != null)
                        // optString yields an empty string when authorTypeId is missing, which
                        // drops authorType from the query; a null result keeps the previous value.
                        authorType = JSONObject(result.getOriginData()).optString("authorTypeId")
                    getData(listFlag)
                }

                override fun loginStateRefreshFailed(message: String?) {
                    getData(listFlag)
                }
                override fun userExpired(message: String?) {
                    getData(listFlag)
                }
            })
        }
    }

    /**
     * Replaces the main list directly without a network call.
     */
    fun refresh(list: List<ServiceManagerListMode.DataBean>) {
        serviceNavigationListAdapter1.setNewData(list)
    }

    /**
     * headList is a shared list on TimeLineRelativeLayout and is emptied before every main-list
     * reload.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        TimeLineRelativeLayout.headList.clear()
        getListData(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    /**
     * Opens the search panel, focuses the search box and shows the keyboard only if the panel was
     * hidden; the category list is reloaded on every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun negationDelete(data: ServiceNavigationBtn) {
        if (requireView().findViewById<ConstraintLayout>(R.id.searchView).visibility != View.VISIBLE) {
            requireView().findViewById<ConstraintLayout>(R.id.searchView).visibility = View.VISIBLE
            requireView().findViewById<EditTextWithDel>(R.id.searchText).isFocusable = true
            requireView().findViewById<EditTextWithDel>(R.id.searchText).isFocusableInTouchMode = true
            requireView().findViewById<EditTextWithDel>(R.id.searchText).requestFocus()
            imm.showSoftInput(requireView().findViewById<EditTextWithDel>(R.id.searchText), 0)
        }
        getCategory_2()
    }

    /**
     * Scrolls the main list to the top, re-enables refresh and starts an automatic refresh after
     * 200 ms, which ends in onRefresh.
     */
    override fun f5() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        requireView().findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh(200)
    }

    /**
     * 设置编辑框不可输入特殊字符
     */
    fun setEditTextInhibitInputSpeChat(editText: EditText) {
        // Any listed symbol in the inserted chunk drops the whole chunk by returning ""; null
        // keeps the input as typed. For example, pasting "ab#c" inserts nothing.
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            val pattern = Pattern.compile("[`~!@#$%^&*()|{}\\[\\]<>/~#%&*|{}【】]")
            val matcher = pattern.matcher(source.toString())
            if (matcher.find()) return@InputFilter ""
            null
        }
        // Replaces any filters the EditText already had with this single filter.
        editText.filters = arrayOf(filter)
    }

    /**
     * Unregistering balances the registration in onViewCreated; otherwise a later event would call
     * requireView on a destroyed view and throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


}
