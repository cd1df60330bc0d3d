/*
 * Runs the new-device login check, offering a server-issued QR code to scan, plus SMS and
 * manual-appeal fallbacks. A QR timer fetches the Base64 code image, decodes it off the main
 * thread and shows it, then re-arms itself to fetch again four minutes later. The first QR
 * response or error also starts a status timer that polls every two seconds until the server
 * reports status 2. A verified scan, or an OK result from either fallback screen, posts a
 * NewDeviceVerifyEvent, sets RESULT_OK and finishes. Both timers are disposed in finish.
 */
package com.fenralia.app.appfactory.activity.sign

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.NewDeviceHintInfo
import com.fenralia.app.user.utils.RxUtils
import com.utils.ClickUtils
import com.fenralia.appcloud.project.gxapp.model.event.NewDeviceVerifyEvent
import com.utils.DeviceUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_new_device_auth_login.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class NewDeviceAuthLoginActivity : BaseBackActivity(), View.OnClickListener {
    var newDeviceHintInfo: NewDeviceHintInfo? = null
    /**
     * Handle for the pending QR fetch; null means none is scheduled, which is the only case in
     * which initTimerToGetQRCode creates a new one.
     */
    var timerDisposable: Disposable? = null
    /**
     * Handle for the pending scan-status poll, following the same null-means-idle rule as
     * timerDisposable.
     */
    var scanVerifyStatusTimer: Disposable? = null
    @get:JvmName("getDeviceId_2")
    var deviceId: String? = null
    /**
     * Like deviceId, set by updateDeviceInfoAndLocationInfo and sent with every QR request.
     */
    var deviceName: String? = null
    var loginAddress: String? = ""
    var toSMSVertifyActivity: ActivityResultLauncher<Intent>? = null
    var toAppealVertifyActivity: ActivityResultLauncher<Intent>? = null
    /**
     * Makes sure the scan-status polling is started only once, by whichever QR response or error
     * arrives first.
     */
    private var isFirstLoadPage = true
    override fun getLayoutResID(): Int {
        return R.layout.activity_new_device_auth_login
    }

    /**
     * initView must run before initListener, because it assigns loadingView and initListener
     * attaches the retry click handler to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initListener()
    }

    fun initView() {
        loadingView = mLoadingView
        initStateView()
    }

    fun initData() {
        newDeviceHintInfo = intent.getParcelableExtra("newDeviceHintInfo")
        setMoreText("人工申诉")
        setTitle("设备验证")
        if (mTitileBar != null) {
            mTitileBar.setBackgroundColor(Color.WHITE)
        }
        // Launchers are registered here in onCreate, since the Activity Result API requires
        // registration before the activity is started.
        registerForActivityResult()
        updateDeviceInfoAndLocationInfo()
        // Passing true schedules the first QR fetch with no delay and makes failures of that fetch
        // visible to the user.
        initTimerToGetQRCode(true)
    }

    private fun registerForActivityResult() {
        // Any result other than RESULT_OK from the SMS screen leaves this page open, so scanning
        // remains possible.
        toSMSVertifyActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                EventBus.getDefault()
                    .post(NewDeviceVerifyEvent(NewDeviceVerifyEvent.VERTIFY_TYPE_SMS))
                setResult(RESULT_OK)
                finish()
            }
        }
        toAppealVertifyActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                EventBus.getDefault()
                    .post(NewDeviceVerifyEvent(NewDeviceVerifyEvent.VERTIFY_TYPE_APPEAL))
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun moreClicked() {
        super.moreClicked()
        //人工申诉
        val intent = Intent()
        // The appeal screen gets the same NewDeviceHintInfo that this page received in its intent.
        intent.setClass(this, AppealNewDeviceActivity::class.java)
        intent.putExtra("newDeviceHintInfo", newDeviceHintInfo)
        if (toAppealVertifyActivity != null) {
            toAppealVertifyActivity!!.launch(intent)
        }
    }

    /**
     * Every value falls back to an empty string so the request map never carries null;
     * loginAddress keeps its initial "" when no global location is available.
     */
    fun updateDeviceInfoAndLocationInfo() {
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

    fun initListener() {
        tv_to_sms_vertify.setOnClickListener(this)
        // Tap-to-retry from an error state. The refresh timer must be cancelled first, because
        // initTimerToGetQRCode does nothing while timerDisposable is non-null.
        loadingView.setOnClickListener { v: View? ->
            ClickUtils.delayClickable(v)
            // Ignoring taps while already loading avoids firing duplicate QR requests.
            if ("loading" != currentState) {
                showStateView("loading", false)
                cancelTimer()
                initTimerToGetQRCode(true)
            }
        }
        tv_cancel.setOnClickListener { finish() }
    }

    override fun onClick(v: View?) {
        ClickUtils.delayClickable(v)
        if (v != null) {
            if (v.id == R.id.tv_to_sms_vertify) {
                //短信验证
                val intent = Intent()
                intent.setClass(this, SMSVerifyNewDeviceActivity::class.java)
                intent.putExtra("newDeviceHintInfo", newDeviceHintInfo)
                if (toSMSVertifyActivity != null) {
                    toSMSVertifyActivity!!.launch(intent)
                }
            }
        }
    }

    /**
     * Behaves as a one-shot timer. The first tick cancels the interval and fetches, and getQRCode
     * re-arms it with isInit false. For example, an initial fetch at t=0 that answers at t=1s gets
     * its next fetch at about 4m1s.
     */
    fun initTimerToGetQRCode(isInit: Boolean = false) {
        if (timerDisposable == null) {
            if (isInit) {
                timerDisposable = Observable.interval(0, 4, TimeUnit.MINUTES).subscribeOn(
                    Schedulers.io()
                ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Disposing inside the tick stops further ticks and nulls the handle, so the
                    // re-arm call in getQRCode can create a fresh timer.
                    cancelTimer()
                    getQRCode(isInit)
                }
            } else {
                timerDisposable = Observable.interval(4, TimeUnit.MINUTES).subscribeOn(
                    Schedulers.io()
                ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    cancelTimer()
                    getQRCode(isInit)
                }
            }
        }
    }

    fun cancelTimer() {
        if (timerDisposable != null) {
            timerDisposable!!.dispose()
        }
        timerDisposable = null
    }

    /**
     * isInit decides whether a failed fetch shows a toast and an error state. Periodic refreshes
     * fail silently and keep the previously shown code.
     */
    fun getQRCode(isInit: Boolean = false) {
        val map: MutableMap<String, Any> = HashMap()
        map["memberId"] = newDeviceHintInfo?.memberId ?: ""
        map["deviceId"] = deviceId ?: ""
        map["deviceName"] = deviceName ?: ""
        MemberApi.getMemberApi().getQRCode(map).compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(jsonObject: JSONObject) {
                    // A response can still arrive after finish has disposed the timers, so it is
                    // dropped here.
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    // A success with an empty data string leaves the screen as it was. Decoding
                    // failures are caught inside updateQRCodeUI, which shows the network state
                    // itself.
                    if (jsonObject.optBoolean("success")) {
                        if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                            try {
                                updateQRCodeUI(jsonObject.optString("data"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                                showStateView("noContent", false)
                            }
                        }
                    } else if (isInit) {
                        ToastUtil.showToastCenter(this@NewDeviceAuthLoginActivity, "获取登录校验二维码失败！")
                        showStateView("noContent", false)
                    }
                    // Re-armed after success and failure alike, so refreshing continues even after
                    // a failed fetch.
                    initTimerToGetQRCode() //开始timer定时获取login信息
                    // Status polling starts after the first response whether or not a code was
                    // shown.
                    if (isFirstLoadPage) {
                        initGetScanVerifyStatusTimer(true)
                        isFirstLoadPage = false
                    }
                }

                // Network failures follow the same path as a rejected response: an error state
                // only on the initial fetch, a re-armed refresh in every case.
                override fun onError(e: Throwable) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    if (isInit) {
                        ToastUtil.showToastCenter(this@NewDeviceAuthLoginActivity, "网络异常，请检查网络！")
                        showStateView("network", false)
                    }
                    initTimerToGetQRCode() //开始timer定时获取login信息
                    if (isFirstLoadPage) {
                        initGetScanVerifyStatusTimer(true)
                        isFirstLoadPage = false
                    }
                }

                override fun onComplete() {}
            })
    }

    /**
     * Decodes Base64 into a Bitmap on a background thread and applies it on the main thread. An
     * empty string, invalid Base64 or bytes BitmapFactory cannot decode all yield null.
     */
    fun updateQRCodeUI(qrCode: String?) {
        val task = object : AsyncTask<String?, Int?, Bitmap?>() {
            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg voids: String?): Bitmap? {
                var finalBitmap: Bitmap? = null
                if (TextUtils.isEmpty(qrCode)) {
                    return null
                }
                try {
                    // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which the
                    // catch turns into a null bitmap.
                    val decodedString = Base64.decode(qrCode, Base64.DEFAULT)
                    finalBitmap =
                        BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return finalBitmap
            }

            override fun onPostExecute(path: Bitmap?) {
                super.onPostExecute(path)
                // A null bitmap is shown as the network error state, which lets the user tap the
                // loading view to retry.
                if (path == null) {
                    showStateView("network", false)
                } else {
                    iv_qr_code.setImageBitmap(path)
                    // The manual-appeal action becomes visible only once a QR code has actually
                    // been displayed.
                    mMoreText.visibility = View.VISIBLE
                    closeStateView()
                }
            }

            override fun onProgressUpdate(vararg values: Int?) {
                super.onProgressUpdate(*values)
            }
        }
        task.execute()
    }

    /**
     * Releasing the launchers and disposing both timers here stops any further scheduled requests.
     * Requests already in flight are caught by the isFinishing checks in their callbacks.
     */
    override fun finish() {
        super.finish()
        if (toSMSVertifyActivity != null) {
            toSMSVertifyActivity!!.unregister()
        }
        if (toAppealVertifyActivity != null) {
            toAppealVertifyActivity!!.unregister()
        }
        cancelGetScanVerifyStatusTimer()
        cancelTimer()
    }

    override fun whenOfflineFinishPage(): Boolean {
        return true
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getContent_show_top_color(): String {
        return "#ff222222"
    }

    /**
     * Same one-shot pattern as initTimerToGetQRCode, but with a two-second period. isInit true
     * polls immediately; later re-arms from getScanVerifyStatus wait two seconds.
     */
    fun initGetScanVerifyStatusTimer(isInit: Boolean = false) {
        if (scanVerifyStatusTimer == null) {
            if (isInit) {
                scanVerifyStatusTimer = Observable.interval(0, 2, TimeUnit.SECONDS).subscribeOn(
                    Schedulers.io()
                ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Cancels before polling, so the next poll is scheduled only after this one
                    // answers and requests never overlap.
                    cancelGetScanVerifyStatusTimer()
                    getScanVerifyStatus()
                }
            } else {
                scanVerifyStatusTimer = Observable.interval(2, TimeUnit.SECONDS).subscribeOn(
                    Schedulers.io()
                ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    cancelGetScanVerifyStatusTimer()
                    getScanVerifyStatus()
                }
            }
        }
    }

    fun cancelGetScanVerifyStatusTimer() {
        if (scanVerifyStatusTimer != null) {
            scanVerifyStatusTimer!!.dispose()
        }
        scanVerifyStatusTimer = null
    }

    /**
     * Polls until the status shows verification. Every non-verified answer, rejected response or
     * error schedules another poll two seconds later, which continues until a pass or finish.
     */
    fun getScanVerifyStatus() {
        MemberApi.getMemberApi()
            .getScanVerifyStatus(newDeviceHintInfo?.memberId ?: "")
            .compose(
                RxUtils.schedulersTransformer()
            )
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(jsonObject: JSONObject) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    // Runs on every poll response, unless an error state with retry is shown.
                    if ("network" != currentState && "noContent" != currentState) {
                        closeStateView()
                    }
                    //登录状态，2:已验证
                    if (jsonObject.optBoolean("success")) {
                        // A missing or non-numeric data value becomes 1 and counts as not
                        // verified; only exactly 2 passes.
                        val loginStatus = jsonObject.optInt("data", 1)
                        var isPass = false
                        if (loginStatus == 2) {
                            isPass = true
                        }
                        if (isPass) {
                            EventBus.getDefault().post(
                                NewDeviceVerifyEvent(
                                    NewDeviceVerifyEvent.VERTIFY_TYPE_SCAN,
                                    loginStatus
                                )
                            )
                            // Reports success to the caller in the same way as the SMS and appeal
                            // paths.
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            initGetScanVerifyStatusTimer()
                        }
                    } else {
                        initGetScanVerifyStatusTimer()
                    }
                }

                override fun onError(e: Throwable) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    initGetScanVerifyStatusTimer()
                }

                override fun onComplete() {}
            })
    }
}
