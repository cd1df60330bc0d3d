/*
 * Shows the devices on which the current account is logged in and lets the user delete other
 * devices one by one or all at once. onCreate runs initView, then initData (which builds the
 * adapter, reads the local device id and calls onRefresh), then initListener. getListData fetches
 * the list, moves the entry whose deviceId matches this device into a header, and puts the rest in
 * the adapter. The title-bar button toggles edit mode; taps on rows fill mSomeSeletedList, and the
 * delete buttons go through a confirm dialog to deleteSomeDeviceInfo, which sends comma-joined ids
 * and updates the list locally on success.
 */
package com.fenralia.app.appfactory.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.DeleteLoginDeviceInfoResult
import com.fenralia.app.appfactory.model.LoginDeviceInfo
import com.fenralia.app.appfactory.model.LoginDeviceManagerResult
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog
import com.utils.ClickUtils
import com.utils.DeviceUtils

import kotlinx.android.synthetic.main.activity_login_device_manager.*

/**
 * 登录设备管理
 */
class LoginDeviceManagerActivity : BaseBackActivity() {
    // Local device id; getListData compares it with each returned entry's deviceId to find the
    // current device.
    var deviceId: String? =null                //设备id
    var deviceName:String? =null              //设备名称
    // Filled from the global location's city; in this class it is only written to the log.
    var loginAddress:String =""            //登录地址
    private var mAdapter: LoginDeviceManagerAdapter? =null
    private val mDataList:MutableList<LoginDeviceInfo> =ArrayList()
    private  var pageIndex =1
    private  var PAGE_SIZE = 20
    // Rows checked in edit mode, kept in step with each row's isLocalChecked; cleared on every
    // edit toggle, on a page-1 refresh and after a successful delete.
    var mSomeSeletedList:MutableList<LoginDeviceInfo> =ArrayList<LoginDeviceInfo>()
    // Item taps and both delete buttons are ignored unless this is true.
    private var isLocalEdit=false
    // Server entry matching deviceId; it is shown in the header, removed from the adapter data,
    // and counted separately by getDeviceSize.
    var currentLoginDeviceInfo: LoginDeviceInfo? =null
    var hasCurrentDeviceInfo =false
    // Comma-separated ids from the most recent delete request.
    private var ids="";

    override fun getLayoutResID(): Int {
        return R.layout.activity_login_device_manager
    }

    // Order matters: initData creates mAdapter before initListener sets its item listener; because
    // the listener is assigned through mAdapter?, reversing the calls would leave rows without a
    // click handler and raise no error.
    override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
        initView()
        initData()
        initListener()
    }

    override fun getContent_show_top_color() = "#ff222222"

    override fun getStatusBarColor() = Color.WHITE
    fun initView(){
        // Assigned before initStateView and before initListener attaches its retry click handler.
        loadingView= findViewById(R.id.mLoadingView)
        initStateView()
    }


    fun initData(){
        setMoreText("编辑")
        setTitle("登录设备管理")
        mMoreText.visibility =View.VISIBLE
        mTitileBar.  setBackgroundColor(Color.WHITE)
        val delete =findViewById<TextView>(R.id.delete)
        delete.includeFontPadding =false
        val clear_all =findViewById<TextView>(R.id.clear_all)
        clear_all.includeFontPadding =false
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager =  ViewUtils.generateRecyclerLinearLayoutManager(this, true)
         mAdapter= LoginDeviceManagerAdapter(mDataList)
        mAdapter?.bindToRecyclerView(recyclerView)


        // Must run before onRefresh, since the response handler matches entries against deviceId.
        updateDeviceInfoAndLocationInfo()

        onRefresh()
    }

    fun updateDeviceInfoAndLocationInfo(){
        deviceId=DeviceUtils.getUuid(this,false)
        deviceName= DeviceUtils.getBuildBrandModel()
        if(AppFactoryGlobalConfig.location!=null){
            loginAddress  =AppFactoryGlobalConfig.location.city
        }
        // Normalises missing values to empty; an empty local id never marks a current device,
        // because entries with an empty deviceId are skipped during matching.
        if(TextUtils.isEmpty(deviceId))deviceId =""
        if(TextUtils.isEmpty(deviceName))deviceName =""
        if(TextUtils.isEmpty(loginAddress))loginAddress =""
        Log.e("APPTAG","login-updateDeviceInfoAndLocationInfo-deviceId:${deviceId}--deviceName:${deviceName}--loginAddress:${loginAddress}")
    }

    fun initListener(){
        // Tapping the state view retries the load unless the loading state is already showing, so
        // repeated taps during a load send no extra requests.
        loadingView.setOnClickListener {
            if("loading" != currentState){
                onRefresh()
                showStateView("loading", false)
            }
        }

        refreshLayout.setOnRefreshListener {
            onRefresh()
        }
        refreshLayout.setOnLoadMoreListener {
            onLoadMore()
        }
        findViewById<TextView>(R.id.clear_all).setOnClickListener {
            if(isLocalEdit){
                ClickUtils.delayClickable(it)
                checkWaitDeleteSomeDeviceInfo(true)
            }
        }
        findViewById<TextView>(R.id.delete).setOnClickListener {
            if(isLocalEdit){
                ClickUtils.delayClickable(it)
                checkWaitDeleteSomeDeviceInfo(false)
            }
        }
        // Only other-device rows can be toggled; each tap flips isLocalChecked and adds the row
        // to, or removes it from, the selection, so the list mirrors the checked rows.
        mAdapter?.onItemClickListener =
            OnItemClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                if (isLocalEdit) {
                    if(mAdapter?.getItem(position)!=null){
                        val isOtherDeviceItemType=mAdapter?.getItem(position)?.itemType==LoginDeviceInfo. TYPE_OTHER_DEVICE
                        if (isOtherDeviceItemType) {
                            mAdapter!!.getItem(position)!!.isLocalChecked = !mAdapter!!.getItem(position)!!.isLocalChecked
                            if (mAdapter!!.getItem(position)!!.isLocalChecked) {
                                mSomeSeletedList.add(mAdapter!!.getItem(position)!!)
                            } else {
                                mSomeSeletedList.remove(mAdapter!!.getItem(position)!!)
                            }
                            mAdapter?.notifyItemChanged(position)
                        }
                    }
                }
                // Runs on every tap, including outside edit mode, so the delete button always
                // reflects the selection size.
                updateDeleteUI()
            }

    }

    // Clear-all needs at least one row in the adapter, and delete needs at least one selected row.
    // For example, clear-all on an empty list does nothing silently, while delete with nothing
    // selected shows a toast.
    private fun    checkWaitDeleteSomeDeviceInfo( isAllDeviceInfo:Boolean=false){
        if  ( (isAllDeviceInfo && (mAdapter?.getData() != null && mAdapter?.getData()!!.size > 0 ) ) ||
            mSomeSeletedList!!.size > 0 ){
            CommonDialog.Builder()
                .builder(this)
                .setTitle("删除确认")
                .setMsg("删除设备后，账号将在此设备上退出，下次登录时需进行身份验证")
                .setLeftButton(getString(R.string.quxiao))
                {
                        dialog, which ->
                }
                .setRightBotton("确认删除")
                {
                        // The request is sent only after confirmation; the left button just closes
                        // the dialog.
                        dialog, which ->
                    deleteSomeDeviceInfo(isAllDeviceInfo)
                }
                .create().show()
        }else{
            if(! isAllDeviceInfo){
                ToastUtil.showToastCenter(
                    this@LoginDeviceManagerActivity,
                    "请选择需要删除的设备信息"
                )
            }
        }
    }



    // The mode is chosen from the current label text: "编辑" enters edit mode and anything else
    // leaves it. Both directions clear the selection and every row's check flag, so each edit
    // session starts with nothing selected.
    protected override fun moreClicked() {
        super.moreClicked()
        mSomeSeletedList?.clear()
        if(mMoreText?.text =="编辑"){
            setMoreText("取消")
            findViewById<ConstraintLayout>(R.id.delete_layout).visibility =View.VISIBLE
            isLocalEdit =true
        }else{
            setMoreText("编辑")
            findViewById<ConstraintLayout>(R.id.delete_layout).visibility =View.GONE
            isLocalEdit =false
        }
        mAdapter?.data?.forEach { it.isLocalChecked = false }
        // The adapter receives the flag so it can draw the rows in edit form after the full
        // redraw.
        mAdapter?.isLocalEdit = isLocalEdit
        mAdapter?.notifyDataSetChanged()
        updateDeleteUI()
    }


    // With 3 selected rows, the label is the delete_some format filled with 3 and shown in red and
    // clickable; with none, it shows the plain label in grey and is not clickable.
    fun  updateDeleteUI(){
        if(mSomeSeletedList!!.size==0){
            findViewById<TextView>(R.id.delete).text =getString(R.string.login_device_manager_delete)
            findViewById<TextView>(R.id.delete).setTextColor(Color.parseColor("#B0B0B0"))
            findViewById<TextView>(R.id.delete).setClickable(false)
        }else{
            findViewById<TextView>(R.id.delete).text = String.format(
                getString(R.string.login_device_manager_delete_some),
                mSomeSeletedList!!.size
            )
            findViewById<TextView>(R.id.delete).setTextColor(Color.parseColor("#FE4A45"))
            findViewById<TextView>(R.id.delete).setClickable(true)
        }
    }
    // pageIndex 1 tells the response handler to replace the list instead of appending to it.
    fun onRefresh() {
            pageIndex=1
            getListData()
    }

    fun onLoadMore() {
        pageIndex++
        getListData()
    }
    fun getListData()
    {
        val userInfo = UserInfo.getUserInfo(this)
        val id = if (userInfo.isLogin) userInfo.userid else ""
        // The request carries only the user id, which is empty when not logged in; pageIndex is
        // not sent.
        DataInvokeUtil.getLanmeLorApi().getLoginDeviceList(id)
            .compose(TransUtils.fastJSonTransform(
                LoginDeviceManagerResult::class.java
            ))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ result ->
                    if (isFinishing || isDestroyed) {
                        return@subscribe
                    }
                    // A first-page response clears the selection, the rows and the current-device
                    // header before the new data is applied.
                    if(pageIndex==1){
                        refreshLayout.finishRefresh()
                        mSomeSeletedList?.clear()
                        updateDeleteUI()
                        mAdapter?.data?.clear()
                        mAdapter?.notifyDataSetChanged()
                        hasCurrentDeviceInfo  =false
                        currentLoginDeviceInfo =null
                        updateCurrentDeviceInfoUI()
                    }else{
                        refreshLayout.finishLoadMore()
                    }
                    val data = result.data

                    if (data != null) {
                        // Marks the matching entry as TYPE_CURRENT_DEVICE; if several entries
                        // match, the last one becomes currentLoginDeviceInfo.
                        data.forEachIndexed { index, loginDeviceInfo ->
                            if(! TextUtils.isEmpty(loginDeviceInfo.deviceId) && loginDeviceInfo.deviceId==deviceId){
                                hasCurrentDeviceInfo = true
                                currentLoginDeviceInfo = loginDeviceInfo
                                loginDeviceInfo.setLocalItemType(LoginDeviceInfo.TYPE_CURRENT_DEVICE)
                            }
                        }
                        // currentLoginDeviceInfo is reset together with hasCurrentDeviceInfo on
                        // refresh, so the header hides if a later response has no match.
                        if(currentLoginDeviceInfo!=null){
                            // Removes the current device from the batch so it appears only in the
                            // header and not as a deletable row.
                            data.remove(currentLoginDeviceInfo)
                        }
                        updateCurrentDeviceInfoUI()
                        mAdapter?.addData(data)
                    }
                    // Set after every successful response, so load-more stays disabled once a page
                    // has arrived.
                    refreshLayout.setNoMoreData(true)
                    // The empty state appears only when there is neither a header device nor any
                    // row.
                    if (pageIndex == 1) {
                        if(currentLoginDeviceInfo==null){

                            if (mAdapter?.data == null || mAdapter?.data?.size==0 ) {
                                showStateView("noContent", false)
                            } else {
                                closeStateView()
                            }
                        }else{
                            closeStateView()
                        }
                    }
                    // The count includes the header device; see getDeviceSize.
                    findViewById<TextView>(R.id.tv_device_number).text = "设备数量  (${ getDeviceSize()})"
                }, { e ->
                    if (isFinishing || isDestroyed) {
                        return@subscribe
                    }
                    // On a first-page failure with no header and no rows, the network-error state
                    // is shown; otherwise any existing content stays visible.
                    if(pageIndex==1){
                        refreshLayout.finishRefresh()
                        if(e!=null && currentLoginDeviceInfo==null){
                            if (mAdapter?.data == null || mAdapter?.data?.size == 0 ) {
                                showStateView("network", false)
                                e.printStackTrace()
                                return@subscribe
                            }
                        }
                        if (currentLoginDeviceInfo==null && (mAdapter?.data == null || mAdapter?.data?.size == 0)) {
                            refreshLayout.visibility = View.GONE
                            showStateView("noContent", false)
                        }else  {
                            closeStateView()
                        }

                    }else{
                        refreshLayout.finishLoadMore()
                        // Undoes the increment from onLoadMore, so the next load-more asks for the
                        // same page again.
                        if(pageIndex>1)pageIndex--
                    }
                })

    }





    fun updateCurrentDeviceInfoUI(){
        if(currentLoginDeviceInfo!=null){
            findViewById<TextView>(R.id.tv_device_type_name)?.let {
                it.text = currentLoginDeviceInfo?.deviceName?:""
            }
            findViewById<TextView>(R.id.tv_city)?.let {
                it.text = "登录地点："+(currentLoginDeviceInfo?.loginAddress?:"")
            }
            findViewById<TextView>(R.id.tv_last_time)?.let {
                // Shows the last active time if present, otherwise the login time, otherwise an
                // empty value.
                it.text = "最近活跃："+(currentLoginDeviceInfo?.latestActiveDate?:currentLoginDeviceInfo?.loginDate?:"")
            }
            findViewById<LinearLayout>(R.id.layout_current_device_info)?.visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.layout_current_device_info)?.visibility = View.GONE
        }
    }

    // Builds the comma-joined ids of other-device entries, taken from all adapter rows for
    // clear-all or from the selection for delete. For example, selected devices A and B give
    // "A,B".
    private fun deleteSomeDeviceInfo( isAllDeviceInfo:Boolean=false) {
        val userInfo = UserInfo.getUserInfo(this)
        val id = if (userInfo.isLogin) userInfo.userid else ""
        if(isAllDeviceInfo){
            val stringBuilder =StringBuilder()
            mAdapter?.data?.let {

                it.forEachIndexed { index, loginDeviceInfo ->
                    if(loginDeviceInfo.itemType==LoginDeviceInfo. TYPE_OTHER_DEVICE){
                        stringBuilder.append(loginDeviceInfo.deviceId)
                        // The comma depends on the position in the full adapter list, so the rows
                        // [A, B, C] give "A,B,C".
                        if(index <mAdapter?.data!!.size-1){
                            stringBuilder.append(",")
                        }
                    }
                }
            }
            ids =stringBuilder.toString()

        }else{
            val stringBuilder =StringBuilder()
            mSomeSeletedList.let {

                it.forEachIndexed { index, loginDeviceInfo ->
                    if(loginDeviceInfo.itemType==LoginDeviceInfo. TYPE_OTHER_DEVICE){
                        stringBuilder.append(loginDeviceInfo.deviceId)
                        if(index <(mSomeSeletedList?.size?:0)-1){
                            stringBuilder.append(",")
                        }
                    }
                }
            }
            ids =stringBuilder.toString()

        }

        DataInvokeUtil.getLanmeLorApi().removeLoginDeviceInfo(id,ids)
            .compose(TransUtils.fastJSonTransform(
                DeleteLoginDeviceInfoResult::class.java
            ))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ result ->

                    if (isFinishing || isDestroyed) {
                        return@subscribe
                    }
                    if (result != null && result.isSuccess ) {
                        // On success the list is updated locally without a new request; the header
                        // device is not in the adapter data, so it stays shown.
                        pageIndex =1
                        if(isAllDeviceInfo){
                            mAdapter?.data?.clear()
                        }else{
                            mAdapter?.data?.removeAll(mSomeSeletedList)
                        }
                        mAdapter?.notifyDataSetChanged()
                        mSomeSeletedList?.clear()
                        updateDeleteUI()
                        findViewById<TextView>(R.id.tv_device_number).text= "设备数量  (${ getDeviceSize()})"
                        if (currentLoginDeviceInfo==null && (mAdapter?.data == null || mAdapter?.data?.size == 0)) {
                            showStateView("noContent", false)
                        }else  {
                            closeStateView()
                        }
                        ToastUtil.showToastCenter(
                            this@LoginDeviceManagerActivity,
                            "删除成功"
                        )
                    } else  {
                        ToastUtil.showToastCenter(
                            this@LoginDeviceManagerActivity,
                            "网络异常，请检查网络"
                        )
                    }

                }, { e ->
                    if (isFinishing || isDestroyed) {
                        return@subscribe
                    }
                    ToastUtil.showToastCenter(this@LoginDeviceManagerActivity, "网络异常，请检查网络")
                })


    }

    override fun whenOfflineFinishPage()=true

    // Adds one for the header device when it exists, so a header plus 4 rows gives 5.
    fun getDeviceSize():Int{
        if(currentLoginDeviceInfo!=null ){
            return ((mAdapter?.data?.size?:0)+1)
        }

        return (mAdapter?.data?.size?:0)
    }

}
