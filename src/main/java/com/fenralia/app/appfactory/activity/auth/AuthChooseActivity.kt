/*
 * Shows the signed-in user's avatar and nickname and loads the personal and organisation
 * certification types from the server. It lets the user open AuthActivity for either type, or go
 * through certification before writing. onCreate fetches the types, stores them in person and
 * business, and wires the two buttons. Each onResume refreshes the login info; on success,
 * loginState calls changeClickStatus, which relabels the buttons from the user's type and status
 * and sets the canEdit flags that onClick forwards. The create button either opens the write
 * dialog directly or first sends a certification request behind the loading overlay, then reports
 * the result timed from beginTime.
 */
package com.fenralia.app.appfactory.activity.auth

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.alibaba.android.arouter.launcher.ARouter
import com.torvarex.write.IWriteProvider
import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.model.SpiderAuthTypeData
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.controller.SignInController
import com.fenralia.app.user.interfaces.ILoginStateRefreshResult
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.CertificationBottomSheetDialog
import com.fenralia.app.view.WriteBottomSheetDialog
import com.utils.DeviceUtils

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/*
 * 选择个人或组织认证
 * */
class AuthChooseActivity: BaseBackActivity(), View.OnClickListener {

    /**
     * Request code passed with both AuthActivity launches in onClick.
     */
    private val MY_REQUEST_CODE = 0x3046

    /**
     * Filled once from the server response with addAll and passed whole to AuthActivity when the
     * organisation button is tapped.
     */
    private val business = ArrayList<SpiderAuthTypeData.Bus>()

    /**
     * Stays null if the server returns no personal type with an authorTypeId; onClick then passes
     * a null extra.
     */
    private var person: SpiderAuthTypeData.Person? = null

    /**
     * Start true so both AuthActivity screens are editable until changeClickStatus sees status 2
     * or 4; status 1 or any other value leaves these flags unchanged.
     */
    private var personCanEdit = true

    private var businessCanEdit = true

    /**
     * Used as the screen title.
     */
    private var reportTitle = "认证"

    /**
     * Transparent overlay shown while the certification request runs; stays null when onCreate
     * returns early for a logged-out user.
     */
    var loadView: View? = null

    /**
     * Start of the timing window that sendTX reports, so durations cover the whole time since the
     * screen was created.
     */
    var beginTime: Long = 0

    /**
     * Filled by updateDeviceInfoAndLocationInfo and sent with the login refresh; never left null
     * after that call.
     */
    var deviceId: String? = null
    var deviceName: String? = null
    var loginAddress: String? = ""

    override fun getLayoutResID(): Int {
        return R.layout.activity_auth_choose
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before the login check so sendTX always has a start time.
        beginTime = System.currentTimeMillis()
        setTitle(reportTitle)

        val userInfo = UserInfo.getUserInfo(this)
        // A logged-out user gets only the title: no profile, no buttons wired and no certification
        // types loaded.
        if (!userInfo.isLogin){
            return
        }

        findViewById<CircleImageView>(R.id.img_head).load(userInfo.avatar)

        findViewById<TextView>(R.id.tv_user_nick_name).text = userInfo.nickname


        // Both certification cards start hidden and are shown only when the server response holds
        // data for them.
        findViewById<CardView>(R.id.layout_personal).visibility = View.GONE
        findViewById<CardView>(R.id.layout_personal_2).visibility = View.GONE
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.appWriteIsSimple) {
            findViewById<CardView>(R.id.layout_create).visibility = View.VISIBLE
        } else {
            findViewById<CardView>(R.id.layout_create).visibility = View.GONE
        }

        loadView = findViewById(R.id.loadingLayout)
        // 拦截加载遮罩下的点击
        loadView?.setOnClickListener {

        }
        // Raised z keeps the overlay drawn above the cards so it can swallow taps while visible.
        loadView?.z = 30f
        loadView?.setBackgroundColor(Color.TRANSPARENT)
        loadView?.visibility = View.GONE

        // Fetched on a background scheduler and handled on the main thread; the Disposable is not
        // kept, so the guards in the callbacks stop late results from touching a finishing
        // activity.
        DataInvokeUtil.getLanmeLorApi().spiderAuthType
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: JSONObject) {
                    // Drops a result that arrives after the activity has started finishing or has
                    // been destroyed.
                    if (isFinishing || isDestroyed) return
                    try {
                        val data = Gson().fromJson(t.toString(), SpiderAuthTypeData::class.java)
                        if (data != null && data.isState) {
                            // A personal type without an authorTypeId is treated as absent, so its
                            // button is never given a click listener.
                            if (data.data.person == null || TextUtils.isEmpty(data.data.person.authorTypeId)) {
                                findViewById<CardView>(R.id.layout_personal).visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.text_auth_person).setOnClickListener(this@AuthChooseActivity)
                                person = data.data.person
                                findViewById<CardView>(R.id.layout_personal).visibility = View.VISIBLE
                            }

                            // An empty or null business list hides the organisation card and
                            // leaves its button without a listener.
                            if (data.data.business == null || data.data.business.isEmpty()) {
                                findViewById<CardView>(R.id.layout_personal_2).visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.text_auth_org).setOnClickListener(this@AuthChooseActivity)
                                business.addAll(data.data.business)
                                findViewById<CardView>(R.id.layout_personal_2).visibility = View.VISIBLE
                            }
                            // Runs only after a successful parse with state true, so the labels
                            // reflect the user as loaded at onCreate.
                            changeClickStatus(userInfo)
                        }
                    } catch (e: Exception) {
                        // A parse failure is reported as a network error and closes the screen,
                        // unlike onError, which leaves it open.
                        toast(this@AuthChooseActivity, "网络异常，请检查网络")
                        finish()
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    if (isFinishing || isDestroyed) return
                    e.printStackTrace()
                    toast(this@AuthChooseActivity, "网络异常，请检查网络")
                }

                override fun onComplete() {

                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so labels and flags follow any status change made in
        // AuthActivity.
        refreshUserInfo()
    }

    /**
     * 更新设备信息、登录地址
     */
    fun updateDeviceInfoAndLocationInfo() {
        // Null or empty values are turned into empty strings below, so the refresh call never gets
        // null device or address fields; with no known location, loginAddress keeps its earlier
        // value or the empty default.
        deviceId = DeviceUtils.getUuid(this, false)
        deviceName = DeviceUtils.getBuildBrandModel()
        if (AppFactoryGlobalConfig.location != null) {
            loginAddress = AppFactoryGlobalConfig.location.city
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ""
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = ""
        }
        if (TextUtils.isEmpty(loginAddress)) {
            loginAddress = ""
        }
    }


    /**
     * 刷新登录用户信息，成功后更新认证按钮状态
     */
    private fun refreshUserInfo() {
        // Device and address fields must be filled before refreshLoginInfo reads them a few lines
        // below.
        updateDeviceInfoAndLocationInfo()
        val userInfo = UserInfo.getUserInfo(this)
        if (userInfo.isLogin) {
            val controller = SignInController()
            // With autoSaveUserInfo on, loginState below rereads UserInfo and can see the
            // refreshed status.
            controller.autoSaveUserInfo = true
            val result: ILoginStateRefreshResult<UserInfo> = object : ILoginStateRefreshResult<UserInfo> {
                override fun loginStateRefreshSuccess(userInfo: UserInfo) {
                    if (isFinishing || isDestroyed) return
                    try {
                        // Passing null is fine because loginState ignores its event argument and
                        // rereads the stored user.
                        loginState(null)
                        // Lets other screens listening for LoginEvent pick up the refreshed user.
                        EventBus.getDefault().post(LoginEvent())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Failures and expiry are ignored here, so the buttons keep the state from the
                // last successful refresh or parse.
                override fun loginStateRefreshFailed(info: String) {
                }

                override fun userExpired(error: String) {
                }

            }
            // The boolean argument is passed as false on every call from here.
            controller.refreshLoginInfo(userInfo.token, userInfo.userid, userInfo.platform, false,
                deviceId, deviceName, loginAddress, result)
        }
    }



    /**
     * Does nothing once the activity is destroyed; otherwise reapplies changeClickStatus to the
     * current stored user.
     */
    fun loginState(loginEvent: LoginEvent?) {
        if (isDestroyed) return
        val userInfo = UserInfo.getUserInfo(this)
        changeClickStatus(userInfo)
    }

    /**
     * The callback gets the context and user captured now, so later changes to the user do not
     * reach an open dialog.
     */
    internal fun showWriteDialog(context: Context, userInfo: UserInfo) {
        val writeDialog = WriteBottomSheetDialog(context)
        writeDialog.setCall(ShowWriteDialogCallBack(context, userInfo))
        writeDialog.show()
    }

    /**
     *按钮不能点击的状态
     * 1未认证
     * 2审核中
     * 3认证未通过
     * 4认证通过
     *
     */
    private fun changeClickStatus(userInfo: UserInfo) {
        // These defaults equal the type 1 mapping, so any type other than 2 labels the buttons as
        // if the user were personal.
        var tv_person: TextView = findViewById(R.id.text_auth_person)
        var tv_business: TextView = findViewById(R.id.text_auth_org)
        //status  1未认证 2审核中 3认证未通过 4认证通过
        if(userInfo.type == 1){
            // After this block, tv_person means the button matching the user's own type and
            // tv_business the other one.
            tv_person=findViewById(R.id.text_auth_person)
            tv_business=findViewById(R.id.text_auth_org)
        }else if(userInfo.type == 2){
            // Type 2 swaps the roles, so the status label goes on the organisation button; for
            // example, type 2 with status 3 shows the rejection text on the organisation button.
            tv_person=findViewById(R.id.text_auth_org)
            tv_business=findViewById(R.id.text_auth_person)
        }

        if (userInfo.status == 2) {  //审核中
            // Under review: both buttons go grey and unclickable, and both AuthActivity screens
            // would open read-only.
            tv_person.text = "审核中"

            tv_person.setBackgroundResource(R.drawable.bg_gray_radius17)

            tv_business.text = "去认证"
            tv_business.setBackgroundResource(R.drawable.bg_gray_radius17)
            tv_person.isClickable = false
            tv_business.isClickable = false
            personCanEdit = false
            businessCanEdit = false
        } else if (userInfo.status == 3) {  //未通过
            // Rejected: both buttons turn red and clickable, and both forms become editable again.
            tv_person.text = "认证未通过"
            tv_person.setBackgroundResource(R.drawable.bg_red_radius17)

            tv_business.text = "去认证"
            tv_business.setBackgroundResource(R.drawable.bg_red_radius17)
            tv_person.isClickable = true
            tv_business.isClickable = true

            personCanEdit = true
            businessCanEdit = true
        } else if (userInfo.status == 4) {  //认证通过
            // Passed: only the user's own button stays clickable, and both canEdit flags are
            // false, so that button opens AuthActivity read-only.
            tv_person.text = "认证通过"
            tv_person.setBackgroundResource(R.drawable.bg_red_radius17)
            tv_business.text = "去认证"
            tv_business.setBackgroundResource(R.drawable.bg_gray_radius17)
            tv_person.isClickable = true
            tv_business.isClickable = false

            personCanEdit = false
            businessCanEdit = false
        }

        // The provider may be absent, in which case push is skipped.
        val provider = ARouter.getInstance().navigation(IWriteProvider::class.java)
        provider?.push()
        // Replaced on every call, so the latest status check wins; the lambda captures this call's
        // userInfo.
        findViewById<TextView>(R.id.text_create).setOnClickListener {
            // A spider_user_type of "4" opens the write dialog without any certification step.
            if ("4" == userInfo.spider_user_type) { //认证强军号
                showWriteDialog(this@AuthChooseActivity, userInfo)
            } else { //其他用户
                // A user not yet passed must confirm the certification dialog before writing.
                if (userInfo.status != 4) {
                    val dialog = CertificationBottomSheetDialog(this@AuthChooseActivity)
                    dialog.setSureClickListener {
                        // The overlay goes up before the request and is hidden again in both
                        // onNext and onError.
                        loadView?.visibility = View.VISIBLE
                        dialog.dismiss()
                        DataInvokeUtil.getLanmeLorApi().cerSpider(userInfo.spider_userid, userInfo.nickname)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<JSONObject> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onNext(t: JSONObject) {
                                    // Bails out before hiding the overlay, which is harmless
                                    // because the screen is going away.
                                    if (isFinishing || isDestroyed) return
                                    loadView?.visibility = View.GONE
                                    var isSuccess = false
                                    var msg = "认证失败"
                                    try {
                                        // Only a true state counts as success; a missing flag or
                                        // an exception keeps msg at the failure text and isSuccess
                                        // false.
                                        if (t.optBoolean("state", false)) {
                                            val tv_create: TextView? = findViewById(R.id.text_create)
                                            if (tv_create != null) {
                                                // The short delay lets the write dialog open on a
                                                // later frame after this callback returns.
                                                tv_create.postDelayed({
                                                    showWriteDialog(this@AuthChooseActivity, userInfo) //确定直接显示弹窗；
                                                }, 20)
                                            }
                                            msg = "认证成功，您可以开始创作"
                                            isSuccess = true
                                        } else {
                                            Log.w(TAG, t.toString())
                                        }

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    // Toast and report run for both success and failure, each with
                                    // the same message.
                                    toast(this@AuthChooseActivity, msg)
                                    // formInfo joins spider_userid and nickname with a '#'.
                                    sendTX(msg, isSuccess, userInfo.spider_userid + "#" + userInfo.nickname)
                                }

                                override fun onError(e: Throwable) {
                                    if (isFinishing || isDestroyed) return
                                    // Network errors only toast; no report is sent through sendTX.
                                    loadView?.visibility = View.GONE
                                    e.printStackTrace()
                                    toast(this@AuthChooseActivity, "网络异常，请检查网络")
                                }

                                override fun onComplete() {

                                }
                            })
                    }
                    dialog.show()
                } else {
                    showWriteDialog(this@AuthChooseActivity, userInfo)
                }
            }
        }
    }

    /**
     * Duration is whole seconds by integer division: beginTime 10,000 and curTime 72,500 give
     * 62,500 ms, reported as "62".
     */
    internal fun sendTX(ret_info: String, isSuccess: Boolean, formInfo: String) {
        // Both timestamps use the device's default time zone and locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val curTime = System.currentTimeMillis()
        // User id and nickname are read from the stored user at report time, not from the user
        // captured by the click.
        TXReportManager.getInstance().app_jhapp_user_auth_res(
            "非认证强军号",
            sdf.format(beginTime),
            sdf.format(curTime),
            ((curTime - beginTime) / 1000).toString(),
            UserInfo.getUserInfo(this).userid,
            UserInfo.getUserInfo(this).nickname,
            formInfo,
            if (isSuccess) "成功" else "失败",
            ret_info
        )
    }

    /**
     * Only the two buttons given this listener in onCreate's onNext reach here, so each branch has
     * server data to pass.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.text_auth_org -> {
                var intent = Intent(this, AuthActivity::class.java)
                intent.putExtra("isPerson", false)
                // Sends the full list built by onCreate together with the flag set by
                // changeClickStatus.
                intent.putParcelableArrayListExtra("business",business)
                intent.putExtra("canEdit",businessCanEdit)
                startActivityForResult(intent, MY_REQUEST_CODE)
            }
            R.id.text_auth_person -> {
                var intent = Intent(this, AuthActivity::class.java)
                intent.putExtra("isPerson", true)
                // The cast lets a null person go through as a nullable Parcelable extra.
                intent.putExtra("person",person as Parcelable?)
                intent.putExtra("canEdit",personCanEdit)
                startActivityForResult(intent, MY_REQUEST_CODE)
            }
        }
    }

    override fun getContent_show_top_color(): String {
        // Also paints the title bar white as a side effect; the returned string is the dark colour
        // for the top content.
        mTitileBar.setBackgroundColor(0xffffffff.toInt())
        return "#333333"
    }

    /**
     * Matches the white title bar set above.
     */
    override fun getStatusBarColor(): Int {
        return 0xffffffff.toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
