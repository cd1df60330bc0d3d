/*
 * Confirms a login from a new device with an SMS code. On creation it reads the NewDeviceHintInfo
 * extra, shows the masked mobile number and at once requests a code. sendSMSForSmsVerify posts
 * member, device and location data, and on success starts a 60-second countdown driven by handler
 * and time. Typing a code brightens the verify button, and smsVerifyNewDeVice submits the code;
 * success sets RESULT_OK and finishes. A matching NewDeviceVerifyEvent, delivered on the main
 * thread through EventBus, can close the screen the same way, and both finish and onDestroy
 * unregister from the bus and cancel pending countdown messages.
 */
package com.fenralia.app.appfactory.activity.sign

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.cloudist.acplibrary.ACProgressFlower

import com.blankj.utilcode.util.GsonUtils
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.bean.NewDeviceVerifyReuslt
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.NewDeviceHintInfo
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.appcloud.project.gxapp.model.event.NewDeviceVerifyEvent
import com.utils.ClickUtils
import com.utils.DeviceUtils
import com.utils.KeyBoardUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Serves as the click listener for both buttons; onClick picks the action by view id.
 */
class SMSVerifyNewDeviceActivity : BaseBackActivity(), View.OnClickListener {
    /**
     * The dialog and its builder are created together by showProgressDialog and both set back to
     * null by dismissProgressDialog, so the next show builds a fresh dialog.
     */
    var mProgressDialog: ACProgressFlower? = null
    var mProgressDialogBuilder: ACProgressFlower.Builder? = null
    /**
     * Assigned once in initView from the intent extra; if it is null, the request maps send empty
     * strings for memberId and mobile.
     */
    var newDeviceHintInfo: NewDeviceHintInfo? = null

    /**
     * loginAddress, deviceId and deviceName are refreshed by updateDeviceInfoAndLocationInfo
     * before each code request.
     */
    var loginAddress = ""
    var deviceId: String? = null
    var deviceName: String? = null
    override fun getLayoutResID(): Int {
        return R.layout.activity_sms_verify_new_device
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setTitle("设备验证")
        initView()
    }

    /**
     * Re-reads the device id, brand and model, and the city from the global location on every
     * call, then turns null or empty values into "" so the request maps never carry null for these
     * keys. When no location is set, loginAddress keeps its previous value, which starts as "".
     */
    fun updateDeviceInfoAndLocationInfo() {
        deviceId = DeviceUtils.getUuid(this, false)
        deviceName = DeviceUtils.getBuildBrandModel()
        var location = AppFactoryGlobalConfig.location
        if (location != null) {
            loginAddress = location.city
        }
        if (TextUtils.isEmpty(this.deviceId)) {
            this.deviceId = ""
        }
        if (TextUtils.isEmpty(this.deviceName)) {
            this.deviceName = ""
        }
        if (TextUtils.isEmpty(this.loginAddress)) {
            loginAddress = ""
        }
    }

    private fun initView() {
        if (mTitileBar != null) {
            mTitileBar!!.setBackgroundColor(Color.WHITE)
        }
        var newDeviceHintInfo =
            intent.getParcelableExtra("newDeviceHintInfo") as NewDeviceHintInfo?
        this.newDeviceHintInfo = newDeviceHintInfo
        UserInfo.getUserInfo(this)

        try {
            // An 11-digit mobile such as 13812345678 is shown as 138****5678. A shorter number
            // makes substring throw; the catch swallows this, and the notice keeps its layout
            // text.
            findViewById<TextView>(R.id.text_notice).text =
                "向您的手机号" + newDeviceHintInfo?.mobile?.substring(
                    0,
                    3
                ) + "****" + newDeviceHintInfo?.mobile?.substring(7, 11) + "发送短信"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<TextView>(R.id.btn_code).setOnClickListener(this)
        findViewById<Button>(R.id.btn_sms_vertify).setOnClickListener(this)
        // The verify button starts in its faded state until the code field has text.
        resetLoginButtonState(false)
        findViewById<EditText>(R.id.edit_verify).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Non-empty text makes the button opaque and empty text fades it again, but the
                // button stays clickable; smsVerifyNewDeVice checks for empty input itself.
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edit_verify).getText())) {
                    resetLoginButtonState(true)
                } else {
                    resetLoginButtonState(false)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        setInvalidataNumViewState()
        updateDeviceInfoAndLocationInfo()
        // performClick goes through onClick, so the first code is requested as soon as the screen
        // opens.
        findViewById<TextView>(R.id.btn_code).performClick()
    }

    /**
     * mutate() gives this drawable its own state, so setColor does not recolor other views that
     * use login_button_bg. A new drawable is built on every call. Both colors have the same RGB;
     * alpha 80 gives the half-transparent off look and ff the opaque on look.
     */
    fun resetLoginButtonState(on: Boolean) {
        var bg_down = ContextCompat.getDrawable(
            this,
            R.drawable.login_button_bg
        )?.mutate() as GradientDrawable?
        if (!on) {
            bg_down!!.setColor(Color.parseColor("#8035C5CE"))
        } else {
            bg_down!!.setColor(Color.parseColor("#ff35C5CE"))
        }
        findViewById<Button>(R.id.btn_sms_vertify).background = (bg_down)
    }

    override fun getContent_show_top_color(): String {
        return "#ff222222"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_code -> sendSMSForSmsVerify()
            R.id.btn_sms_vertify -> {
                ClickUtils.delayClickable(view)
                smsVerifyNewDeVice()
            }
        }
    }

    /**
     * content is applied only when the builder is first created; while a dialog already exists,
     * any new content is ignored.
     */
    fun showProgressDialog(content: String?=null) {
        if (mProgressDialogBuilder == null) {
            mProgressDialogBuilder = ACProgressFlower.Builder(this).direction(
                100
            ).themeColor(Color.WHITE).bgColor(-0xaaaaab).bgAlpha(0.9f)
                .fadeColor(Color.DKGRAY).sizeRatio(0.2f)
            mProgressDialogBuilder?.text(content)
            mProgressDialog = mProgressDialogBuilder?.build()
            mProgressDialog?.setCanceledOnTouchOutside(false)
        }

        // Shows the dialog only if it is not already visible, so repeated calls do not stack
        // dialogs.
        if (mProgressDialog != null && !mProgressDialog!!.isShowing()) {
            mProgressDialog!!.show()
        }
    }

    fun dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
        mProgressDialog = null
        mProgressDialogBuilder = null
    }

    /**
     * 每秒刷新一次重发倒计时，归零后恢复获取验证码按钮
     */
    var handler: Handler = object : Handler() {
        // Trace: after a successful send, time is 60, so the first message shows "60s后重发" and sets
        // time to 59. Once-per-second messages count down until time is 0. The next message then
        // resets time to 60 and re-enables the button with its original label. Message what 1 is
        // the one that finish and onDestroy remove.
        override fun handleMessage(msg: Message) {
            if (time == 0) {
                time = 60
                findViewById<TextView>(R.id.btn_code).setEnabled(true)
                findViewById<TextView>(R.id.btn_code).text = ("获取验证码")
            } else {
                findViewById<TextView>(R.id.btn_code).text = (time.toString() + "s后重发")
                time--
                sendEmptyMessageDelayed(1, 1000)
            }
        }
    }
    /**
     * Shared with handler and read only when a message is handled, so declaring it after handler
     * is fine.
     */
    var time = 60

    /**
     * An empty code is rejected with a toast before any network call; otherwise a progress dialog
     * covers the request.
     */
    private fun smsVerifyNewDeVice() {
        val verify_str = findViewById<EditText>(R.id.edit_verify).text.toString()
        if (TextUtils.isEmpty(verify_str)) {
            ToastUtil.showToastCenter(this, "请输入短信验证码")
            return
        }
        showProgressDialog()
        var hashMap = HashMap<String?, Any?>()
        hashMap.put("memberId", newDeviceHintInfo?.memberId ?: "")
        hashMap.put("verifyCode", verify_str)
        hashMap.put("mobile", newDeviceHintInfo?.mobile ?: "")
        MemberApi.getMemberApi().smsVerifyNewDeVice(hashMap).compose(
            RxUtils.schedulersTransformer()
        ).subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(jsonObject: JSONObject) {
                // Callbacks can arrive after the screen has closed, so they stop before touching
                // views or the dialog.
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissProgressDialog()
                var newDeviceVerifyReuslt: NewDeviceVerifyReuslt? = null
                // If parsing fails, the result stays null and falls into the failure branch with
                // the generic network message.
                try {
                    newDeviceVerifyReuslt =
                        GsonUtils.fromJson(jsonObject.toString(), NewDeviceVerifyReuslt::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Only an explicit success closes the screen with RESULT_OK. Otherwise the server
                // description is shown, or the default text when it is empty, and the user can try
                // again.
                if (newDeviceVerifyReuslt != null && newDeviceVerifyReuslt.success) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    var errMsg = newDeviceVerifyReuslt?.description
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = "网络异常，请检查网络"
                    }
                    ToastUtil.showCustomView(this@SMSVerifyNewDeviceActivity, errMsg)
                }
            }

            override fun onError(e: Throwable) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissProgressDialog()
                ToastUtil.showCustomView(this@SMSVerifyNewDeviceActivity, "网络异常，请检查网络")
            }

            override fun onComplete() {}
        })
    }

    private fun setInvalidataNumViewState() {
        // Requires btn_code's background to be a GradientDrawable. It is painted with a white
        // fill, a light gray stroke one dimen1 wide, and gray text.
        val gradientDrawable = findViewById<TextView>(R.id.btn_code).getBackground() as GradientDrawable?
        gradientDrawable!!.setColor(Color.WHITE)
        gradientDrawable.setStroke(
            resources.getDimension(R.dimen.dimen1).toInt(),
            Color.parseColor("#59cccccc")
        )
        findViewById<TextView>(R.id.btn_code).background = (gradientDrawable)
        findViewById<TextView>(R.id.btn_code).setTextColor(Color.parseColor("#ff999999"))
    }

    fun sendSMSForSmsVerify() {
        // Made unclickable during the request so repeated taps do not send several codes; onNext
        // and onError both restore it.
        findViewById<TextView>(R.id.btn_code).isClickable = false
        updateDeviceInfoAndLocationInfo()
        var hashMap = HashMap<String?, Any?>()
        hashMap.put("memberId", newDeviceHintInfo?.memberId ?: "")
        hashMap.put("deviceId", deviceId ?: "")
        hashMap.put("deviceName", deviceName ?: "")
        hashMap.put("loginAddress", loginAddress)
        hashMap.put("mobile", newDeviceHintInfo?.mobile ?: "")
        MemberApi.getMemberApi().sendSMSForSmsVerify(hashMap).compose(
            RxUtils.schedulersTransformer()
        ).subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(jsonObject: JSONObject) {
                if (isFinishing || isDestroyed) {
                    return
                }
                // Clickable is restored even on success, but the isEnabled false set below still
                // blocks taps until the countdown re-enables the button.
                findViewById<TextView>(R.id.btn_code).isClickable = true
                var newDeviceVerifyReuslt: NewDeviceVerifyReuslt? = null
                try {
                    newDeviceVerifyReuslt =
                        GsonUtils.fromJson(jsonObject.toString(), NewDeviceVerifyReuslt::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                when {
                    newDeviceVerifyReuslt != null && newDeviceVerifyReuslt.success -> {
                        ToastUtil.showCustomView(
                            this@SMSVerifyNewDeviceActivity,
                            R.string.getinvalidatanum_success
                        )
                        findViewById<TextView>(R.id.btn_code).isEnabled = (false)
                        // Starts the countdown at once; handleMessage then schedules each next
                        // tick itself.
                        handler.sendEmptyMessage(1)
                    }
                    else -> {
                        var errMsg = newDeviceVerifyReuslt?.description
                        if (TextUtils.isEmpty(errMsg)) {
                            // Same fallback as the verify flow, but here it uses the string
                            // resource for a failed code request.
                            errMsg = getString(R.string.getinvalidatanum_failed)
                        }
                        ToastUtil.showCustomView(this@SMSVerifyNewDeviceActivity, errMsg)
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (isFinishing || isDestroyed) {
                    return
                }
                findViewById<TextView>(R.id.btn_code).isClickable = true
                ToastUtil.showCustomView(this@SMSVerifyNewDeviceActivity, "网络异常，请检查网络")
            }

            override fun onComplete() {}
        })
    }

    override fun whenOfflineFinishPage(): Boolean {
        return true
    }

    /**
     * Cleans up here as well as in onDestroy, so the countdown stops and the keyboard and dialog
     * close as soon as the screen finishes. The isRegistered checks make the second unregister
     * harmless.
     */
    override fun finish() {
        super.finish()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        handler.removeMessages(1)
        KeyBoardUtils.hideSoftInput(this@SMSVerifyNewDeviceActivity);
        dismissProgressDialog()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        handler.removeMessages(1)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDeviceVerifyEvent(newDeviceVerifyEvent: NewDeviceVerifyEvent?) {
        if (isFinishing || isDestroyed) {
            return
        }
        // Only scan-type events with scanStatus 2 close the screen with RESULT_OK; every other
        // event is ignored.
        if (newDeviceVerifyEvent != null && newDeviceVerifyEvent.newDeviceVerifyType == NewDeviceVerifyEvent.VERTIFY_TYPE_SCAN && (newDeviceVerifyEvent.scanStatus == 2)
        ) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
