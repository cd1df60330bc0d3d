/*
 * Shows one author's profile header above a paged list of DongTaiBean entries inside a collapsing
 * app bar, with swipe-to-delete and a public/private switch on each entry. onCreate binds the
 * views first. initData then reads the SelfMediaInfoMeta extra and paints the header from it. It
 * builds the list, starts a token-gated profile fetch and loads page 1 at once, without waiting
 * for the profile. getAllDongTaiList posts a JSON query for the current mPageIndex and merges the
 * rows into mAdapter, putting a local header bean (isLocalGroup) before the first entry of each
 * formatted addDate group. mPageIndex is shared state: refresh resets it to 1, load-more
 * increments it and a failed load-more steps it back, while modifyPublic and deleteDongTai patch
 * the matching adapter row on success.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.IAccessToken
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.quanzi.adapter.MyZuoPinAdapter
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.utils.ClickUtils
import com.fenralia.app.util.DataUtils
import com.fenralia.app.util.TimeUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.lanmelor.details.been.info.SelfMediaInfoMeta
import com.lanmelor.details.been.info.SelfMediaInfoMode
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.abs
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 我的作品 Activity
 */
class MyZuoPinActivity : BaseBackActivity(), View.OnClickListener, OnRefreshLoadMoreListener {
    /**
     * Title-bar views, filled in by initView; each stays null if its id is missing from the
     * layout, hence the safe calls throughout.
     */
    private var toolbar: Toolbar? = null
    private var tv_top_title: TextView? = null
    private var iv_back: ImageView? = null
    private var iv_share: ImageView? = null

    /**
     * Header image and collapsing parts; the offset listener fades view_titlebar_bg in as the
     * header collapses.
     */
    private var iv_top_bg: ImageView? = null
    private var appBarLayout: AppBarLayout? = null
    private var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var view_titlebar_bg: View? = null

    /**
     * Avatar, name and intro, painted only by updateUserInfoUI.
     */
    private var iv_head: CircleImageView? = null
    private var tv_tag: TextView? = null
    private var tv_intro: TextView? = null

    /**
     * Backing list handed to MyZuoPinAdapter. It holds real entries and the local header beans
     * mixed together, so any code indexing adapter data must expect both kinds.
     */
    private val mDataList = mutableListOf<DongTaiBean>()
    private var mAdapter: MyZuoPinAdapter? = null
    
    /**
     * Author whose entries are listed. It stays empty when the intent has no meta, and the empty
     * value is still sent as authorId.
     */
    protected var author_id = ""
    /**
     * Header source: starts as the intent extra and is replaced by the fetched meta in
     * getMediaNumberInfo.
     */
    private var selfMediaInfoMeta: SelfMediaInfoMeta? = null

    /**
     * 1-based page; 1 means refresh (clear, then fill), anything larger means append.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 20

    /**
     * Forwarded to DongTaiDetailActivity as "fromType"; nothing here changes it.
     */
    private var mFromType = 8

    override fun getLayoutResID(): Int {
        return R.layout.activity_my_zuopin
    }

    /**
     * Order matters: initData creates mAdapter inside initRecyclerView, and initListener attaches
     * adapter listeners through mAdapter?., so swapping these calls would skip those listeners
     * without any error.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData(savedInstanceState)
        initListener()
    }

    fun initView() {

        view_titlebar_bg = findViewById(R.id.view_titlebar_bg)
        toolbar = findViewById(R.id.titleLayout)
        tv_top_title = findViewById(R.id.tv_top_title)
        iv_back = findViewById(R.id.iv_back)
        iv_share = findViewById(R.id.iv_share)
        iv_top_bg = findViewById(R.id.iv_top_bg)
        appBarLayout = findViewById(R.id.appBarLayout)
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout)
        // 头部用户信息
        iv_head = findViewById(R.id.iv_head)
        tv_tag = findViewById(R.id.tv_tag)
        tv_intro = findViewById(R.id.tv_intro)

        // loadingView is inherited; it is bound here so initData can give it a transparent
        // background.
        loadingView = findViewById(R.id.mLoadingView)
    }

    private fun initData(savedInstanceState: Bundle?) {
        // The isRegistered check keeps repeat calls from registering twice; onDestroy undoes it
        // with the same check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        loadingView?.setBackgroundResource(R.color.transparent)
        
        // 从 Intent 获取用户信息
        selfMediaInfoMeta = intent.getParcelableExtra("selfMediaInfoMeta")
        // A missing extra or userId leaves author_id as "", and both requests still go out with
        // it.
        author_id = selfMediaInfoMeta?.userId ?: ""
        
        // 立即更新用户信息UI（从传递过来的数据）
        updateUserInfoUI()

        // Must run before onRefresh, because the list callbacks write into mAdapter and do nothing
        // while it is null.
        initRecyclerView()
        
        // 异步获取完整的用户信息（头像、昵称、简介等）
        getMediaNumberInfo()
        
        // 立即开始加载作品列表，不等待用户信息返回
        onRefresh()
    }

    private fun initListener() {
        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        iv_back?.setOnClickListener(this)
        iv_share?.setOnClickListener(this)

        // Only taps on switch_public_or_private act; they flip that entry through modifyPublic.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            if(view.id==R.id.switch_public_or_private){
                val dongTaiBean = mAdapter!!.data[position] as DongTaiBean
                modifyPublic(dongTaiBean)
            }
        }
        // Header rows (isLocalGroup) open nothing; real entries open the detail screen with the
        // bean, fromType, author_id and isShowMore=false.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            val intent = Intent()
            intent.setClass(this@MyZuoPinActivity, DongTaiDetailActivity::class.java)
            val dongTaiBean = mAdapter!!.data[position] as DongTaiBean
            if (dongTaiBean.isLocalGroup) return@setOnItemClickListener
            intent.putExtra("tieZiBean", dongTaiBean)
            intent.putExtra("fromType", this@MyZuoPinActivity.mFromType)
            intent.putExtra("authorId", this@MyZuoPinActivity.author_id)
            intent.putExtra("isShowMore",false)
            startActivity(intent)
        }
        // A one-element array lets the listener lambda store the collapse range. A value of 0 or
        // less means it has not been measured yet, so each offset event retries until it is
        // positive.
        val listener = intArrayOf(0)
        
        // CollapsingToolbarLayout 的高度计算需要在布局完成后才能获取
        collapsingToolbarLayout?.post {
            // AppBarLayout reports 0 when fully expanded and negative values while collapsing. The
            // range is the collapsing layout height minus the toolbar height, e.g. 600 - 150 = 450
            // px.
            appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if(listener[0] <= 0) {
                    collapsingToolbarLayout?.let {
                        if (toolbar != null) {
                            val totalHeight = it.measuredHeight
                            listener[0] = totalHeight - toolbar!!.height
                        }
                    }
                }
                
                // |offset| at or past the range means fully collapsed: opaque bar, visible title,
                // white list background, gray icons and a light status bar. An unmeasured range of
                // 0 also lands here.
                if(abs(verticalOffset) >= listener[0]) {
                    // 完全吸顶-收缩
                    view_titlebar_bg!!.setAlpha(1.0f)
                    tv_top_title?.setAlpha(1.0f)
                    findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setBackgroundResource(R.color.white)
                    iv_back?.setImageResource(R.drawable.icon_huati_type_back_gray)
                    iv_share?.setImageResource(R.drawable.icon_huati_type_share_gray)
                    StatusBarUtil.setLightMode(this@MyZuoPinActivity)
                }else{
                     // This branch is reached only when range > |offset|, so the division below
                     // never has a zero divisor.
                     findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setBackgroundResource(R.drawable.shape_user_home_tab_bg)
                    // 展开 中间过程
                    val rate: Float = abs(verticalOffset*1.0f / listener[0])
                    view_titlebar_bg!!.setAlpha(rate)
                    tv_top_title?.setAlpha(rate)
                    Log.w("APPTAG","verticalOffset:$verticalOffset" +",,,yOff[0]:"+listener[0]+",,,rate:"+rate)
                    // A ratio of zero means fully expanded over the header image, so white icons
                    // and a dark status bar are used. Any partial collapse switches to the gray
                    // set.
                    if (DataUtils.isFloatEquals(rate, 0.0f)) {
                        // 完全展开
                        iv_back?.setImageResource(R.drawable.icon_huati_type_back_white)
                        iv_share?.setImageResource(R.drawable.icon_huati_type_share)
                        StatusBarUtil.setDarkMode(this@MyZuoPinActivity)
                    } else {
                        iv_back?.setImageResource(R.drawable.icon_huati_type_back_gray)
                        iv_share?.setImageResource(R.drawable.icon_huati_type_share_gray)
                        StatusBarUtil.setLightMode(this@MyZuoPinActivity)
                    }
                }
            })
        }
    }

    /**
     * Builds the adapter over mDataList and gives the SwipeRecyclerView a linear layout manager, a
     * per-row right swipe menu and a menu click handler.
     */
    private fun initRecyclerView() {
        mAdapter = MyZuoPinAdapter(mDataList)
        findViewById<SwipeRecyclerView>(R.id.recyclerview).layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this, true)
        // Runs for each row position. The menu is cleared first so it never holds more than one
        // item. Header rows get an empty menu, so only real entries can be swiped to delete.
        val menuCreator = SwipeMenuCreator { _, rightMenu, position ->
            rightMenu.menuItems.clear()
            val dongTaiBean1: DongTaiBean = mAdapter!!.data[position] as DongTaiBean
            if (dongTaiBean1.isLocalGroup) return@SwipeMenuCreator
            val rightItem1 = SwipeMenuItem(this@MyZuoPinActivity)
            rightItem1.setBackgroundColor(Color.RED)
            rightItem1.height = resources.getDimensionPixelSize(R.dimen.dimen64)
            rightItem1.setTextColor(Color.WHITE)
            rightItem1.textSize = 16
            rightItem1.width = resources.getDimensionPixelSize(R.dimen.dimen65)
            rightItem1.setText(R.string.delete)
            rightMenu.addMenuItem(rightItem1)
        }
        // Any exception from the lookup or from deleteDongTai is printed, and the menu still
        // closes afterwards.
        findViewById<SwipeRecyclerView>(R.id.recyclerview)?.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            try {
                // -1：右侧菜单
                if (-1 == menuBridge.direction) {
                    val obj: DongTaiBean = mAdapter!!.data[adapterPosition] as DongTaiBean
                    deleteDongTai(obj)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            menuBridge.closeMenu()
        }
        findViewById<SwipeRecyclerView>(R.id.recyclerview)?.setSwipeMenuCreator(menuCreator)
        // Bound after the creator and listener are set on the same view.
        mAdapter?.bindToRecyclerView(findViewById<SwipeRecyclerView>(R.id.recyclerview))
    }

    /**
     * delayClickable is called before the id check, so it covers both buttons; the share button
     * only gets that and nothing else.
     */
    override fun onClick(v: View) {
        ClickUtils.delayClickable(v)
        if (v.id == R.id.iv_back) {
            onBackPressed()
        } else if (v.id == R.id.iv_share) {
            // 分享暂无操作
        }
    }

    /**
     * Paints the header from whatever selfMediaInfoMeta holds now. It is called before and after
     * the fetch, and a null meta or field passes null to load with the default drawable as the
     * fallback.
     */
    fun updateUserInfoUI(){

        iv_head?.let { load(it, selfMediaInfoMeta?.userImage, ContextCompat.getDrawable(this, R.drawable.default_head)!!) }
        tv_tag?.setText(selfMediaInfoMeta?.userName)
        tv_intro?.setText(selfMediaInfoMeta?.description)
        iv_top_bg?.let { load(it, selfMediaInfoMeta?.backgroundImageUrl, ContextCompat.getDrawable(this, R.drawable.bg_user_home_default_v2)!!) }
    }
    /**
     * Does nothing when not logged in, so the header keeps the intent data. Otherwise it gets an
     * access token first and requests the author's info with it.
     */
    fun getMediaNumberInfo(){
        if (UserInfo.isLogin(this)) {
            val userInfo = UserInfo.getUserInfo(this)
            SpiderKit.getAccessToken(this,userInfo,object : IAccessToken {
                override fun success(userInfo: UserInfo) {
                    val ob = DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberInfo(author_id,userInfo.access_token,1)
                            .compose(TransUtils.fastJSonTransform(SelfMediaInfoMode::class.java))
                            .compose(RxUtils.schedulersTransformer())
                    // Success handler: a fetched meta replaces selfMediaInfoMeta but takes over
                    // the old hasAttention flag, so the value that came with the intent survives
                    // the refresh. updateUserInfoUI runs even when the response has no meta.
                    ob.subscribe(io.reactivex.functions.Consumer<SelfMediaInfoMode> { selfMediaInfoMode ->
                        if (isFinish) return@Consumer
                        try {
                            if(selfMediaInfoMode!=null){
                                val data = selfMediaInfoMode.data
                                data?.let {
                                    val meta = it.meta
                                    meta?.let {
                                        // 保留原有的hasAttention值
                                        val oldHasAttention = selfMediaInfoMeta?.isHasAttention ?: false
                                        it.setHasAttention(oldHasAttention)
                                        selfMediaInfoMeta = it
                                    }
                                }
                            }
                            updateUserInfoUI()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, io.reactivex.functions.Consumer<Throwable?> { throwable ->
                        if (isFinish) return@Consumer
                    })
                }

                // A token failure shows a toast; the header keeps its current data.
                override fun fail() {
                    ToastUtil.showToastCenter(this@MyZuoPinActivity,getString(R.string.getTokenError))
                }

            })

        }
    }

    /**
     * Passes false to the base class for its status-bar text colour.
     */
    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        // Together with the false fit-system-window flag
        // below, this lets the header image reach the top of the screen.
        return Color.TRANSPARENT
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    /**
     * Matches the registration in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Both SmartRefresh callbacks delegate to private no-arg versions, which initData also calls
     * directly for the first load.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    private fun onRefresh() {
        mPageIndex = 1
        getAllDongTaiList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        // Incremented before the request; onFailure steps it back, so the next load-more asks for
        // the same page again.
        mPageIndex++
        getAllDongTaiList()
    }

    /**
     * Sends the viewer's userId, author_id, the app id, newest-first ordering by addDate, the page
     * and PAGE_SIZE. A JSONException is only printed, and whatever was already put is still sent.
     */
    fun getAllDongTaiList(){
        val jsonObject = JSONObject()
        try {
            jsonObject.put("userId",UserInfo.getUserInfo(this).userid)
            jsonObject.put("authorId",author_id)
            jsonObject.put("cmsAppId",DataInvokeUtil.Cms_App_Id)
            jsonObject.put("orderField","addDate")
            jsonObject.put("orderDirection","desc")
            jsonObject.put("pageNumber",mPageIndex)
            jsonObject.put("pageSize",PAGE_SIZE)
            // Status filter is a fixed list of five values, built by appending to an empty array.
            val statusList = JSONArray("[]")
            statusList.put(1)
            statusList.put(2)
            statusList.put(3)
            statusList.put(4)
            statusList.put(5)
            jsonObject.put("statusList",statusList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Body is posted as UTF-8 JSON together with the tenant id string resource.
        val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())
        SpiderCmsLowApi.getSpiderCmsLowApi(this).getAuthorDongTaiList(body,getString(R.string.tenantid))
                .enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {
                    // Page-1 failure ends the refresh, then shows the "network" state only if the
                    // list is empty; otherwise the existing rows stay visible.
                    override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {
                        if (isFinishing) return
                        if(mPageIndex==1){
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if(mAdapter?.data == null || mAdapter?.data?.size == 0){
                                showStateView("network", false)
                                t.printStackTrace()
                            }else{
                                if(mAdapter?.data != null && mAdapter?.data?.size == 0){
                                    showStateView("noContent", false)
                                    return
                                }
                                closeStateView()
                            }
                        }else{
                            // Load-more failure ends the footer and rolls mPageIndex back, never
                            // below 1.
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            if(mPageIndex > 1){
                                mPageIndex--
                            }
                        }
                    }

                    // HTTP errors also arrive here, with a null body, and then add no rows.
                    override fun onResponse(call: Call<BaseDataListBean<DongTaiBean>>, response: Response<BaseDataListBean<DongTaiBean>>) {
                        if (isFinishing) return
                        var haveMore = false
                        val body = response.body()
                        // 清空数据
                        if(mPageIndex==1){
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            mDataList.clear()
                            mAdapter?.replaceData(mDataList)
                        }else{
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        // haveMore comes only from a successful body, so an unsuccessful one ends
                        // paging.
                        if(body!=null && body.isSuccess && body.data!=null){
                            haveMore = body.data!!.isHasNextPage
                            val addDates = body.data!!.pageRecords
                            if(addDates!=null && addDates.size>0){
                                val dongTaiList = mutableListOf<DongTaiBean>()
                                // Each new item gets a header bean, copying its addDate, unless a
                                // header already formatting to the same YYYY_FORMAT text exists in
                                // the adapter or in this batch. E.g. A and B formatting to X, then
                                // C to Y, give [hdr X, A, B, hdr Y, C]; a later page item
                                // formatting to Y finds hdr Y in the adapter and adds none.
                                for(newItem in addDates){
                                    // 添加本地添加时间分组
                                    var haveSame = false
                                    val data = mAdapter?.data
                                    if(data!=null){
                                        for(existing in data){
                                            // An empty addDate on either side never matches, so
                                            // each entry with an empty date gets its own header.
                                            // Elvis binds tighter than ==, so null formats compare
                                            // as "".
                                            if(existing.isLocalGroup && !TextUtils.isEmpty(newItem.addDate) && !TextUtils.isEmpty(existing.addDate) && TimeUtils.toFormat(newItem.addDate,TimeUtils.YYYY_FORMAT)?:"" == TimeUtils.toFormat(existing.addDate,TimeUtils.YYYY_FORMAT)?:""){
                                                haveSame = true
                                            }
                                        }
                                    }
                                    for(existing in dongTaiList){
                                        if(existing.isLocalGroup && !TextUtils.isEmpty(newItem.addDate) && !TextUtils.isEmpty(existing.addDate) && TimeUtils.toFormat(newItem.addDate,TimeUtils.YYYY_FORMAT)?:"" == TimeUtils.toFormat(existing.addDate,TimeUtils.YYYY_FORMAT)?:""){
                                            haveSame = true
                                        }
                                    }
                                    // 加入到分类数据中
                                    if(!haveSame){
                                        val dongTaiBean = DongTaiBean()
                                        dongTaiBean.isLocalGroup = true
                                        dongTaiBean.addDate = newItem.addDate
                                        dongTaiList.add(dongTaiBean)
                                    }
                                    dongTaiList.add(newItem)
                                }
                                // One addData call appends the whole batch, headers included.
                                mAdapter?.addData(dongTaiList)
                            }
                        }
                        // The empty or content state is decided only on page 1, after the merge.
                        if(mPageIndex==1){
                            if(mAdapter?.data==null || mAdapter?.data!!.size==0){
                                showStateView("noContent", false)
                            }else{
                                closeStateView()
                            }
                        }
                        // Load-more is re-enabled while pages remain; otherwise the footer is
                        // switched to no-more-data.
                        if(haveMore){
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                        }else{
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                        }
                    }

                })
    }

    /**
     * 修改动态公开或者私有状态
     */
    fun modifyPublic(dongTaiBean: DongTaiBean){
        // Target state: 1 becomes 0, and any other value becomes 1.
        var isPublic = 0
        if(dongTaiBean.isPublic==1){
            isPublic = 0
        }else{
            isPublic = 1
        }
        val userInfo = UserInfo.getUserInfo(this)
        val jsonObject = JSONObject()
        jsonObject.put("addUser",userInfo.nickname)
        // authorId here is the logged-in user's spider_userid, not author_id.
        jsonObject.put("authorId",userInfo.spider_userid?:"")
        jsonObject.put("isPublic",isPublic)
        jsonObject.put("cmsAppId",DataInvokeUtil.Cms_App_Id)
        jsonObject.put("id",dongTaiBean.id)
        val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())
        SpiderCmsLowApi.getSpiderCmsLowApi(this).modifyDongTaiPublic(body,getString(R.string.tenantid))
                .enqueue(object : Callback<BaseDataBean<String>> {
                    // The failure toast names the state that was being set.
                    override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                        if (isFinishing) return
                        // 公开
                        if(isPublic==1){
                            ToastUtil.showIconToast(this@MyZuoPinActivity,getString(R.string.setting_dongtai_public_fail),R.drawable.attention_failed)
                        }else{
                            // 私有
                            ToastUtil.showIconToast(this@MyZuoPinActivity,getString(R.string.setting_dongtai_private_fail),R.drawable.attention_failed)
                        }
                    }

                    // On success the bean is changed in place and its row redrawn via setData. If
                    // indexOf finds no row, nothing is redrawn. An unsuccessful body changes
                    // nothing and shows no toast.
                    override fun onResponse(call: Call<BaseDataBean<String>>, response: Response<BaseDataBean<String>>) {
                        if (isFinishing) return
                        val body = response.body()
                        if(body!=null && body.isSuccess){
                            val data = mAdapter?.data
                            if(data!=null){
                                dongTaiBean.isPublic = isPublic
                                val indexOf = data.indexOf(dongTaiBean)
                                if(indexOf>=0){
                                    mAdapter?.setData(indexOf,dongTaiBean)
                                }
                            }

                        }
                    }
                })
    }

    /**
     * 删除动态
     */
    @Throws(JSONException::class)
    fun deleteDongTai(dongTaiBean: DongTaiBean){
        // The entry id is sent both in the JSON body and as a separate call argument.
        val userInfo = UserInfo.getUserInfo(this)
        val jsonObject = JSONObject()
        jsonObject.put("addUser",userInfo.nickname)
        jsonObject.put("authorId",userInfo.spider_userid?:"")
        jsonObject.put("cmsAppId",DataInvokeUtil.Cms_App_Id)
        jsonObject.put("id",dongTaiBean.id)
        val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())
        SpiderCmsLowApi.getSpiderCmsLowApi(this).deleteDongTai(body,dongTaiBean.id,getString(R.string.tenantid))
                .enqueue(object : Callback<BaseDataBean<String>> {
                    override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                        if (isFinishing) return
                        ToastUtil.showIconToast(this@MyZuoPinActivity,"网络异常，请检查网络",R.drawable.attention_failed)
                    }

                    // Success removes the entry row when indexOf finds it, then shows the success
                    // toast. An unsuccessful body shows the same network toast as onFailure.
                    override fun onResponse(call: Call<BaseDataBean<String>>, response: Response<BaseDataBean<String>>) {
                        if (isFinishing) return
                        val body = response.body()
                        if(body!=null && body.isSuccess){
                            val data = mAdapter?.data
                            if(data!=null){
                                val indexOf = data.indexOf(dongTaiBean)
                                if(indexOf>=0){
                                    mAdapter?.remove(indexOf)
                                }
                            }
                            ToastUtil.showIconToast(this@MyZuoPinActivity,getString(R.string.delete_success),R.drawable.color_chosed)
                        }else{
                            ToastUtil.showIconToast(this@MyZuoPinActivity,"网络异常，请检查网络",R.drawable.attention_failed)
                        }
                    }
                })
    }
}
