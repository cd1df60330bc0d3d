/*
 * Gates use of the app behind SMS verification: the user types a phone number, asks for a code,
 * types the 6-digit code, and the server decides whether that number is authorized. Both requests
 * RSA-encrypt their inputs with the public key from resources and go through the API from
 * DataInvokeUtil. On success an expiry time is stored in MMKV and the activity finishes with
 * RESULT_OK. The activity is its own TextWatcher for both fields, so every edit restyles the code
 * button and the login button, while a shared 60-second CountDown relabels and locks the code
 * button. Subscriptions are kept in disposables and released together with the timer in finish.
 */
package com.fenralia.app.appfactory.activity.sign

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.GetMobileCaptchaDataInvoker
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.OtherFunctionBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.DeviceInfo
import com.fenralia.app.user.utils.RxUtils
import com.tencent.mmkv.MMKV
import com.utils.KeyBoardUtils
import com.utils.RSAUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements TextWatcher itself so that one instance serves both EditTexts; only afterTextChanged
 * does any work.
 */
class PermissionAuthActivity : BaseBackActivity(), TextWatcher {

    /**
     * Counter for the hidden title gesture. Together with the two timestamps below it, it tracks a
     * run of title taps where each tap comes within 1000 ms of the previous one.
     */
    var ViewTitleClickCnt = 0
    var ViewTitleClickStartTime: Long = 0
    var ViewTitleClickStopTime: Long = 0

    /**
     * Receives every Rx subscription made by checkSms and invokeGetInvalidataNum. It is created in
     * onCreate and emptied then nulled in finish; after that, the safe call in onSubscribe adds
     * nothing.
     */
    var disposables: ArrayList<Disposable>? = null

    var getMobileCaptchaDataInvoker: GetMobileCaptchaDataInvoker? = null
    var getMobileCaptchaCallBack: GetMobileCaptchaCallBack? = null

    /**
     * A single instance with 60,000 ms in total and 1,000 ms ticks. Each code request restarts
     * this same timer, and finish cancels it.
     */
    val countDownTimer = CountDown(60000)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be created before setCLick wires up any request, because onSubscribe adds to it.
        disposables = ArrayList()

        val serverConfig = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
        if (serverConfig.is_grey == 1) {
            //灰度版
            useMoAi()
        }

        getMobileCaptchaCallBack = GetMobileCaptchaCallBack()
        getMobileCaptchaDataInvoker = GetMobileCaptchaDataInvoker(getMobileCaptchaCallBack)

        setCLick()
        // Sets the starting state: the code button styled from whatever phone text is already
        // present, and login disabled until afterTextChanged finds a valid phone and code.
        setInvalidataNumViewState()
        resetLoginButtonState(false)
    }
    private fun setCLick() {
        //获取验证码
        findViewById<TextView>(R.id.tv_get_verification_code)
            .setOnClickListener {
                invokeGetInvalidataNum()
            }
        findViewById<Button>(R.id.bt_login).setOnClickListener(View.OnClickListener {
            checkSms()
        })
        findViewById<TextView>(R.id.text_title)
            .setOnClickListener {

                // Example: taps at 0, 400, 900, 1500, 2000 and 2600 ms each come within a second
                // of the one before, so the sixth reveals the device id. A 1200 ms gap before the
                // fourth tap would reset the run instead.
                ViewTitleClickCnt++
                if (ViewTitleClickCnt == 1) {
                    ViewTitleClickStartTime = System.currentTimeMillis()
                }
                if (ViewTitleClickCnt <= 5) {
                    ViewTitleClickStopTime = System.currentTimeMillis()
                    if (ViewTitleClickStopTime - ViewTitleClickStartTime <= 1000) {
                        // Moving the start time up to this tap makes the 1000 ms window measure
                        // the gap between consecutive taps, not the length of the whole run.
                        ViewTitleClickStartTime = ViewTitleClickStopTime
                    } else {
                        // A gap longer than a second clears the run. The tap that broke it is not
                        // counted, so the next tap starts again at 1.
                        ViewTitleClickStartTime = 0L
                        ViewTitleClickStopTime = 0L
                        ViewTitleClickCnt = 0
                    }
                }

                // Only the sixth tap reaches here, and it must also land within a second of the
                // fifth. The counters are reset either way, so the gesture can be repeated.
                if (ViewTitleClickCnt >= 6) {
                    ViewTitleClickStopTime = System.currentTimeMillis()
                    if (ViewTitleClickStopTime - ViewTitleClickStartTime <= 1000) {
                        ViewTitleClickStartTime = 0L
                        ViewTitleClickStopTime = 0L
                        ViewTitleClickCnt = 0
                        findViewById<TextView>(R.id.tv_device).visibility = View.VISIBLE

                        // Puts the given text on the system clipboard as plain text and confirms
                        // it with a toast.
                        fun getInviteCodeCopy(deviceCode: String) {
                            var cm =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val mClipData: ClipData = ClipData.newPlainText(null, deviceCode)
                            cm.setPrimaryClip(mClipData)
                            if (cm.hasPrimaryClip()) {
                                val mClipData = cm.primaryClip
                                mClipData!!.getItemAt(0).text
                            }
                            Utility.showToast(this, getString(R.string.inviteCodeCopy))
                        }

                        // The same device_flag that invokeGetInvalidataNum sends as device_id is
                        // shown on tv_device and copied.
                        var info = DeviceInfo.getDeviceInfo(this).deviceInfo4Server
                        var auid = info.device_flag
                        findViewById<TextView>(R.id.tv_device).text = "device_id:" + auid
                        getInviteCodeCopy(auid)
                    } else {
                        ViewTitleClickStartTime = 0L
                        ViewTitleClickStopTime = 0L
                        ViewTitleClickCnt = 0
                    }

                }
            }

        // One listener on both fields, so editing either the phone or the code re-evaluates both
        // buttons.
        var textWatcher = this
        findViewById<EditText>(R.id.et_code).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(textWatcher)
    }

    /**
     * Sends the phone number and the code for authorization. The outcome is handled only through
     * toasts, the optional error-code view, and finishing with RESULT_OK.
     */
    private fun checkSms() {
        KeyBoardUtils.hideSoftInput(this);
        var phone: String? = findViewById<EditText>(R.id.et_phone).text.toString()
        var smsCode: String? = findViewById<EditText>(R.id.et_code).text.toString()

        try {
            // Each value is replaced by its RSA ciphertext under the public key from resources. If
            // encrypt throws, the exception is only printed and the variables keep what they held
            // at that point.
            phone = RSAUtils.encrypt(findViewById<EditText>(R.id.et_phone).text.toString(),
                resources.getString(R.string.rsa_public_key))
            smsCode = RSAUtils.encrypt(findViewById<EditText>(R.id.et_code).text.toString(),
                resources.getString(R.string.rsa_public_key))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val paramMap = HashMap<String, String>()
        // The map is filled only when phone is non-null after encryption; the code is put in under
        // the same condition.
        phone?.run {
            paramMap["mobile"] = this;
            paramMap["code"] = smsCode!!;
        }

        // The transformer from RxUtils applies the schedulers to the call. The subscription is
        // stored so that finish can dispose it.
        DataInvokeUtil.getLanmeLorApi().checkUserAuth(paramMap)
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables?.add(d)
                }

                override fun onNext(t: JSONObject) {

                    if (!TextUtils.isEmpty(t.toString())) {

                        Log.e("wywy", t.toString())

                        // Missing keys fall back to false and an empty string, so a reply with no
                        // "state" is handled as a failure.
                        val state: Boolean = t.optBoolean("state")
                        val error: String = t.optString("error")

                        if (state) {

                            val otherFunctionBean: OtherFunctionBean =
                                AppFactoryGlobalConfig.getAppServerConfigInfo(this@PermissionAuthActivity)
                                    .getOtherFunction()
                            val kv = MMKV.defaultMMKV()
                            // Stores an absolute expiry in milliseconds. For example, an expire
                            // time of 3600 seconds gives now + 3,600,000 ms.
                            kv.putLong(
                                "AUTH_EXPIRE_TIME",
                                System.currentTimeMillis() + otherFunctionBean.getUse_app_auth_expire_time() * 1000
                            )

                            ToastUtil.showCustomView(this@PermissionAuthActivity, "验证成功")

                            // Hands RESULT_OK back to the caller. This finish call also disposes
                            // this subscription through the override below.
                            this@PermissionAuthActivity.setResult(Activity.RESULT_OK)
                            this@PermissionAuthActivity.finish()
                        } else {

                            // With no error text, the generic message is shown: the number has no
                            // permission and the user should contact an administrator.
                            if (TextUtils.isEmpty(error)) {
                                ToastUtil.showCustomView(
                                    this@PermissionAuthActivity, "该手机号无使用权限\n" +
                                            "请联系管理员"
                                )
                            } else {

                                // Here "error" is read as a string holding JSON, whereas
                                // invokeGetInvalidataNum reads "error" as a nested object.
                                val errorJSONObject = JSONObject(error)

                                // Only code "5001" shows text_error_code. afterTextChanged hides
                                // it again on the next edit.
                                if ("5001" == errorJSONObject.optString("code")) {
                                    findViewById<TextView>(R.id.text_error_code).visibility =
                                        View.VISIBLE
                                }

                                ToastUtil.showCustomView(
                                    this@PermissionAuthActivity,
                                    errorJSONObject.optString("description")
                                )
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showCustomView(
                        this@PermissionAuthActivity, "网络异常，请检查网络"
                    )
                }

                override fun onComplete() {
                }
            })
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_permission_auth
    }

    //登录按钮状态
    fun loginButtonCanClick(): Boolean {
        setInvalidataNumViewState()
        return canLogin()
    }

    fun resetLoginButtonState(ok: Boolean) {
        // The same drawable gets one hue, and only its alpha changes to mark the enabled state.
        val loginButtonBg = ContextCompat.getDrawable(this, R.drawable.login_button_bg2) as GradientDrawable

        if (!ok) {
            // An alpha of 0x80 gives the half-transparent disabled look; the alpha ff below makes
            // the button fully opaque.
            loginButtonBg.setColor(Color.parseColor("#8035C5CE"))
        } else {
            loginButtonBg.setColor(Color.parseColor("#ff35C5CE"))
        }

        findViewById<Button>(R.id.bt_login).background = loginButtonBg
        // Being not clickable is what actually blocks checkSms; the colour is only visual.
        findViewById<Button>(R.id.bt_login).isClickable = ok
    }

    //获取验证码状态
    fun setInvalidataNumViewState() {
        // The active styling applies only while the label is this idle text. During the countdown
        // the label shows seconds instead, so the else branch keeps the button greyed out.
        if (findViewById<TextView>(R.id.tv_get_verification_code).text.toString() == "获取验证码") {
            var verificationCodeBg = findViewById<TextView>(R.id.tv_get_verification_code).background as GradientDrawable
            // -1 is opaque white (0xFFFFFFFF). 0xFFFFFF has zero alpha, so an invalid number
            // leaves the button fill transparent.
            val bgC = if (Utility.isMobileNO(findViewById<EditText>(R.id.et_phone).text.toString())) {
                (-1)
            } else {
                0xFFFFFF
            }
            val borderColor = if (Utility.isMobileNO(findViewById<EditText>(R.id.et_phone).text.toString())) {
                //可用
                Color.parseColor("#ffE41D1D")
            } else {
                //不可用
                Color.parseColor("#ffe8e8e8")
            }

            val textColor = if (Utility.isMobileNO(findViewById<EditText>(R.id.et_phone).text.toString())) {
                //可用
                Color.parseColor("#ffE41D1D")
            } else {
                //不可用
                Color.parseColor("#ff999999")
            }

            verificationCodeBg.setColor(bgC)
            verificationCodeBg.setStroke(resources.getDimension(R.dimen.dimen1).toInt(), borderColor)
            findViewById<TextView>(R.id.tv_get_verification_code).background = verificationCodeBg
            findViewById<TextView>(R.id.tv_get_verification_code).setTextColor(textColor)

            findViewById<TextView>(R.id.tv_get_verification_code)
                .setEnabled(
                    Utility.isMobileNO(findViewById<EditText>(R.id.et_phone).text.toString())
                )
        } else {
            // Countdown styling: grey border and text, a transparent fill, and the button disabled
            // whatever the phone text is.
            try {
                var verificationCodeBg = findViewById<TextView>(R.id.tv_get_verification_code).background as GradientDrawable
                val borderColor = Color.parseColor("#ffe8e8e8")
                val textColor = Color.parseColor("#ff999999")
                verificationCodeBg.setColor(0xFFFFFF)
                verificationCodeBg.setStroke(resources.getDimension(R.dimen.dimen1).toInt(), borderColor)
                findViewById<TextView>(R.id.tv_get_verification_code).background = verificationCodeBg
                findViewById<TextView>(R.id.tv_get_verification_code).setTextColor(textColor)
                findViewById<TextView>(R.id.tv_get_verification_code).setEnabled(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    //获取动态验证码的方法
    fun invokeGetInvalidataNum() {
        // The button is locked and the countdown started before the request goes out, so repeated
        // taps cannot send again while the request is pending.
        findViewById<TextView>(R.id.tv_get_verification_code).isClickable = false
        countDownTimer.start()
        var mobile: String? = findViewById<EditText>(R.id.et_phone).text.toString()
        try {
            mobile = RSAUtils.encrypt(findViewById<EditText>(R.id.et_phone).text.toString(),
                resources.getString(R.string.rsa_public_key))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The map is filled only when the mobile value is non-null. It also carries the device
        // flag and this build's pack_app_id.
        val paramMap = HashMap<String, String>()
        mobile?.run {
            paramMap["mobile"] = this
            val info = DeviceInfo.getDeviceInfo(this@PermissionAuthActivity).deviceInfo4Server
            paramMap["device_id"] = info.device_flag
            paramMap["pack_app_id"] = resources.getString(R.string.pack_app_id)
        }

        DataInvokeUtil.getLanmeLorApi().getAuthSms(paramMap).compose(RxUtils.schedulersTransformer<JSONObject>())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables?.add(d)
                }

                override fun onNext(t: JSONObject) {

                    if (!TextUtils.isEmpty(t.toString())) {

                        val state: Boolean = t.optBoolean("state")
                        // A missing or non-object "error" gives null, and that leads to the
                        // network-error toast below.
                        var error: JSONObject? = t.optJSONObject("error")

                        var description = if (error != null) {
                            error.optString("description")
                        } else {
                            null
                        }

                        if (state) {
                            ToastUtil.showCustomView(this@PermissionAuthActivity, "发送成功")
                        } else {
                            if (description.isNullOrEmpty()) {
                                ToastUtil.showCustomView(
                                    this@PermissionAuthActivity, "网络异常，请检查网络"
                                )
                            } else {
                                ToastUtil.showCustomView(this@PermissionAuthActivity, description)
                            }
                        }

                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showCustomView(
                        this@PermissionAuthActivity, "网络异常，请检查网络"
                    )
                }

                override fun onComplete() {
                }
            })

    }

    /**
     * Restores the idle label and makes the button clickable again. It is enabled only if the
     * phone field is non-empty, and the number's validity is not checked here.
     */
    fun resetGetInvalidataBtn() {
        findViewById<TextView>(R.id.tv_get_verification_code).setText(R.string.getvalidatenum)
        if (findViewById<EditText>(R.id.et_phone).text.length > 0) {
            findViewById<TextView>(R.id.tv_get_verification_code).isEnabled = true
        }
        findViewById<TextView>(R.id.tv_get_verification_code).isClickable = true
    }

    /**
     * Needs a number accepted by Utility.isMobileNO and a code of exactly 6 characters. The length
     * test already rules out an empty code.
     */
    fun canLogin(): Boolean {
        val account = findViewById<EditText>(R.id.et_phone).text.toString()
        val pwd = findViewById<EditText>(R.id.et_code).text.toString()
        return Utility.isMobileNO(account) && !TextUtils.isEmpty(pwd)
                && findViewById<EditText>(R.id.et_code).text.toString().length == 6
    }

    /**
     * Runs after every edit to either field. It restyles both buttons and hides the error-code
     * hint shown for a 5001 reply.
     */
    override fun afterTextChanged(s: Editable?) {
        resetLoginButtonState(loginButtonCanClick())
        findViewById<TextView>(R.id.text_error_code).visibility = View.INVISIBLE
    }


    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Drives the code button's label once per second for the given duration and restores the
     * button when it ends.
     */
    inner class CountDown(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000L) {

        override fun onTick(l: Long) {
            // Integer division truncates, so for example 59,980 ms left shows as 59.
            val time = (l / 1000).toInt()
            val reget = resources.getString(R.string.reget);
            findViewById<TextView>(R.id.tv_get_verification_code).text = time.toString() + reget
            findViewById<TextView>(R.id.tv_get_verification_code)
                .drawingCacheBackgroundColor = resources.getColor(R.color.darkgrey)
            // Because the label no longer matches the idle text, this keeps the button in its
            // greyed, disabled state on every tick.
            setInvalidataNumViewState()
        }

        override fun onFinish() {
            resetGetInvalidataBtn()
        }
    }


    //  验证码
    inner class GetMobileCaptchaCallBack : DataInvokeCallBack<BaseMessageReciver> {
        /**
         * A successful reply shows data.description when it has one, and the default success
         * string otherwise.
         */
        override fun success(result: BaseMessageReciver) {
            if (result.state) {
                var description: String? = null
                try {
                    val obj = result.orginData.getJSONObject("data")
                    description = obj.optString("description")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var toastString =
                    if (TextUtils.isEmpty(description)) resources.getString(R.string.getinvalidatanum_success) else description
                ToastUtil.show(this@PermissionAuthActivity, toastString)
            } else {
                val error = result.orginData.optJSONObject("error")
                var errorString = getString(R.string.getinvalidatanum_failed)
                if (error != null) {
                    // The server's description replaces the default failure text when the error
                    // object has one.
                    errorString = error.optString("description", errorString)
                }
                // A reply with error code 4020 fails silently, with no toast, but the countdown is
                // still cancelled and the button reset.
                if (error == null || error.optInt("code") != 4020) {
                    Utility.showToast(this@PermissionAuthActivity, errorString)
                }
                // Stopping the timer early and resetting the button right away lets the user ask
                // for a code again without waiting out the 60 seconds.
                countDownTimer.cancel()
                resetGetInvalidataBtn()
                Log.w(TAG, result.orginData.toString())
            }
        }

        /**
         * A transport fault gets the same recovery as a failed reply: a toast, the timer stopped,
         * and the button restored.
         */
        override fun fault(data: Any) {
            ToastUtil.show(this@PermissionAuthActivity, R.string.getinvalidatanum_failed)
            countDownTimer.cancel()
            resetGetInvalidataBtn()
        }
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * Cancels the timer and disposes each subscription before the activity closes, so that no
     * later tick or reply updates the finished activity. Exceptions from dispose are ignored so
     * the remaining subscriptions still get disposed.
     */
    override fun finish() {

        try {
            countDownTimer.cancel()
            disposables?.forEach {
                try {
                    it.dispose()
                } catch (e: Exception) {
                }
            }
            disposables?.clear()
            // Setting this to null makes later onSubscribe calls and a second finish into no-ops
            // through the safe calls.
            disposables = null
        } catch (e: java.lang.Exception) {
        }
        super.finish()
    }
}
