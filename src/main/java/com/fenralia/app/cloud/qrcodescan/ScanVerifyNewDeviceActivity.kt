/*
 * Shows a page for approving a new-device login reached by scanning a QR code, and reports the
 * user's choice back through the activity result. onCreate fills the device fields, wires both
 * buttons and starts a one-shot four-minute timer that only sets isExpire, so the page stays open
 * until a click or a back action. Confirming calls scanVerifyNewDevice(2), which shows the shared
 * progress dialog and posts to MemberApi. On success it sets RESULT_OK and finishes. Each call to
 * finish() stops the timer and drops the dialog, whichever branch made it.
 */
package com.fenralia.app.cloud.qrcodescan

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cc.cloudist.acplibrary.ACProgressFlower

import com.blankj.utilcode.util.GsonUtils
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.bean.NewDeviceVerifyReuslt
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.utils.ClickUtils
import com.utils.DeviceUtils
import com.utils.KeyBoardUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * 扫码验证新设备--验证访问
 *
 */
class ScanVerifyNewDeviceActivity : BaseBackActivity(), View.OnClickListener{

    /**
     * Java callers see this property as getVerifyDeviceId/setVerifyDeviceId rather than the
     * default getDeviceId/setDeviceId; after updateDeviceInfoAndLocationInfo it is never null.
     */
    @get:JvmName("getVerifyDeviceId") @set:JvmName("setVerifyDeviceId")
    var deviceId:String? = null
    //设备
    var deviceName:String? = null
    /**
     * City from the global location, or an empty string when no location or city is known.
     */
    var loginAddress:String? = ""
    /**
     * Built lazily by showProgressDialog together with mProgressDialogBuilder;
     * dismissProgressDialog resets both to null, so the next show builds a fresh dialog.
     */
    var mProgressDialog: ACProgressFlower? = null

    /**
     * Non-null only while the expiry timer is pending; initExpireTimerToFinish checks it so a
     * second timer is never started.
     */
    var timerDisposable: Disposable? = null

    /**
     * Set once when the timer fires and never cleared; onClick reads it to refuse verification of
     * a stale code.
     */
    var isExpire = false

    var mProgressDialogBuilder: ACProgressFlower.Builder? = null

    /**
     * 初始化过期定时器
     */
    fun initExpireTimerToFinish(){
        if(timerDisposable == null){
            // interval emits its first tick only after one full period, so it fires 4 minutes
            // after start; the subscriber disposes the stream on that tick, making it a one-shot
            // timer.
            timerDisposable = Observable.interval(4,TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    isExpire = true
                    cancelExpireTimer()
                }
        }
    }

    /**
     * 取消过期定时任务
     */
    fun cancelExpireTimer(){
        timerDisposable?.let {
            it.dispose()
        }
        timerDisposable = null
    }

    override fun whenOfflineFinishPage(): Boolean {
        return true
    }

    override fun getContent_show_top_color(): String {
        return "#ff222222"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_scan_verify_new_device
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initListener()
        // Started last in onCreate, so the four minutes count from page creation.
        initExpireTimerToFinish()
    }

    fun initView() {

    }

    fun initData() {
        setTitle("")
        if (mTitileBar!=null){
            mTitileBar!!.setBackgroundColor(Color.WHITE)
        }
        updateDeviceInfoAndLocationInfo()
    }

    fun updateDeviceInfoAndLocationInfo() {
        deviceId = DeviceUtils.getUuid(this, false)
        deviceName = DeviceUtils.getBuildBrandModel()
        if (AppFactoryGlobalConfig.location != null) {
            loginAddress = AppFactoryGlobalConfig.location.city
        }
        // Blank values from the device utilities or the location are replaced with empty strings,
        // so later readers need no null checks.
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

    fun initListener() {
        findViewById<TextView>(R.id.tv_to_vertify_new_device).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel_vertify_new_device).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        ClickUtils.delayClickable(v)
        when (v?.id) {
            R.id.tv_to_vertify_new_device -> {
                // An expired code sends no request and closes the page without setting a result,
                // so the caller gets the default RESULT_CANCELED.
                if(isExpire) {
                    ToastUtil.showToastCenter(this, "二维码已失效，请重新扫码")
                    finish()
                }else{
                    scanVerifyNewDevice(2)
                }
            }

            R.id.tv_cancel_vertify_new_device -> {
                // Declining before expiry reports RESULT_OK, the same code a successful
                // verification returns, so the caller cannot tell these two apart by result code
                // alone; after expiry no result is set.
                if(isExpire){
                    finish()
                }else {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * The content text is applied only when the builder is first created; a call while a dialog
     * already exists just shows it if it is hidden.
     */
    fun showProgressDialog(content: String? = null) {
        if (mProgressDialogBuilder == null) {
            mProgressDialogBuilder = ACProgressFlower.Builder(this)
                .direction(100)
                .bgColor(0xff555555.toInt()).bgAlpha(0.9f)
                .sizeRatio(0.2f)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY)
            mProgressDialogBuilder?.text(content)
            mProgressDialog = mProgressDialogBuilder?.build()
            mProgressDialog?.setCanceledOnTouchOutside(false)
        }
        if (mProgressDialog != null) {
            if (!mProgressDialog!!.isShowing) mProgressDialog!!.show()
        }
    }

    /**
     * Clearing both fields makes the next showProgressDialog rebuild the dialog and apply its new
     * content text.
     */
    fun dismissProgressDialog() {
        if (mProgressDialog != null) mProgressDialog!!.dismiss()
        mProgressDialog = null
        mProgressDialogBuilder = null
    }

    /**
     * 扫码验证新设备 -- 入口
     * status 状态值： 2:验证新设备登录， 其他:取消验证新设备登录
     */
    fun scanVerifyNewDevice(status: Long){
        // A logged-out user sends a null memberId; the request is still made.
        val memberId = if (UserInfo.isLogin(this)) UserInfo.getUserInfo(this).userid else null
        showProgressDialog()
        MemberApi.getMemberApi().scanVerifyNewDevice(memberId, status)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object:Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(jsonObject: JSONObject) {
                    // Skips all UI work once the page is closing; finish has already dismissed the
                    // dialog.
                    if(isFinishing || isDestroyed){
                        return
                    }
                    dismissProgressDialog()
                    // A parse failure yields null, which takes the failure branch with the default
                    // message.
                    val result = try {
                        GsonUtils.fromJson(jsonObject.toString(), NewDeviceVerifyReuslt::class.java)
                    }catch (e:Exception) {
                        e.printStackTrace()
                        null
                    }
                    if(status == 2L) {
                        if (result!=null && result.success) {
                            ToastUtil.showToastCenter(this@ScanVerifyNewDeviceActivity, "验证新设备成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            // For example, success false with an empty description shows the
                            // generic failure text, and the page stays open so the user can tap
                            // confirm again.
                            val message = if(TextUtils.isEmpty(result?.description)) "验证新设备失败" else result?.description
                            ToastUtil.showToastCenter(
                                this@ScanVerifyNewDeviceActivity,
                                message

                            )

                        }
                    }else{
                        if (result!=null && result.success) {
                            ToastUtil.showToastCenter(this@ScanVerifyNewDeviceActivity, "取消验证新设备成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            val message = if(TextUtils.isEmpty(result?.description)) "取消验证新设备失败" else result?.description
                            ToastUtil.showToastCenter(this@ScanVerifyNewDeviceActivity, message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if(isFinishing || isDestroyed){
                        return
                    }
                    // Network or server errors only show a toast and keep the page open; no result
                    // is set.
                    dismissProgressDialog()
                    ToastUtil.showToastCenter(
                        this@ScanVerifyNewDeviceActivity,
                        "网络异常，请检查网络"

                    )
                }

                override fun onComplete() {
                }

            })
    }

    override fun finish() {
        super.finish()
        // Cleanup runs after super.finish.
        cancelExpireTimer()
        KeyBoardUtils.hideSoftInput(this)
        dismissProgressDialog()
    }

}
