/*
 * Drives a password reset screen for the logged-in user, whose mobile number is read from UserInfo
 * and shown partly masked. A captcha request goes through GetMobileCaptchaDataInvoker; when it
 * succeeds, the code button is disabled and a 60-step Handler countdown runs before it is
 * re-enabled. The new password is typed on a custom on-screen keyboard rather than the system one.
 * Both text fields feed the reset button's enabled look. resetPassword validates the input,
 * RSA-encrypts every value and passes them to FindpswDate with this activity as the callback. A
 * successful reply logs the user out everywhere and closes the screen.
 */
package com.fenralia.app.appfactory.activity.sign

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.FindpswDate
import com.fenralia.app.appfactory.utils.GetMobileCaptchaDataInvoker
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.OnClosePersonalPage
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.view.WebBrowserCookie
import com.fenralia.app.nav2.noLoginUI
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.UserAdditional
import com.fenralia.app.sb.live.sdk.AppFacLiveModule
import com.fenralia.app.sdk.model.sdk_activity.SDKUserTransfer
import com.fenralia.app.user.broad.LoginBroadcast
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.KeyBoardEditText
import com.fenralia.app.view.MyKeyboardView
import com.utils.RSAUtils
import com.utils.RxUtils

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the DataInvokeCallBack for the reset request. Its onViewClick receives clicks from the
 * three views registered through RxUtils.rxClick in initView.
 */
class RetrievePasswordActivity : BaseBackActivity(), RxUtils.OnClickInterf,
    DataInvokeCallBack<BaseMessageReciver?> {

    /**
     * Created in initInvoker. The btn_code branch of onViewClick dereferences it with !!, which
     * relies on onCreate having run.
     */
    private var getMobileCaptchaDataInvoker: GetMobileCaptchaDataInvoker? = null
    private var phoneNumber: String? = null

    /**
     * Seconds left on the captcha countdown. handleMessage decrements it and resets it to 60 when
     * it reaches zero.
     */
    public var time = 60

    // 验证码倒计时
    var handler: Handler = object : Handler() {


        // Each message with time at 60 down to 1 shows "Ns后重新获取" and schedules the next one a
        // second later. When time reaches 0, the value is reset and the button is re-enabled
        // instead of rescheduling, so the button stays locked for about 60 seconds after the first
        // message.
        override fun handleMessage(msg: Message) {
            if (time == 0) {
                time = 60
                findViewById<TextView>(R.id.btn_code).isEnabled = true
                findViewById<TextView>(R.id.btn_code).text = "获取验证码"
                return
            }
            findViewById<TextView>(R.id.btn_code).text = "${time}s后重新获取"
            time--
            sendEmptyMessageDelayed(1, 1000L)
        }
    }
    /**
     * Built in initInvoker. resetPassword calls it with !!.
     */
    var findpswDate: FindpswDate? = null

    /**
     * Turns the title bar white as a side effect and returns the color string the base class asks
     * for.
     */
    override fun getContent_show_top_color(): String {
        mTitileBar.setBackgroundColor(Color.WHITE)
        return "#333333"
    }

    /**
     * Supplies the layout to BaseBackActivity, which is expected to inflate it before the
     * findViewById calls in onCreate run.
     */
    override fun getLayoutResID(): Int {
        return R.layout.activity_retrieve_password
    }

    /**
     * The order matters here. The keyboard and listeners are wired first, then initView fills the
     * fields and attaches watchers, and finally initInvoker creates the request objects that click
     * handlers dereference.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the "title" extra is missing or empty, the title falls back to "修改密码".
        var stringExtra = intent.getStringExtra("title")
        setTitle(
            if (TextUtils.isEmpty(stringExtra)) "修改密码" else stringExtra
        )

        findViewById<KeyBoardEditText>(R.id.onePassword).setVisibility(View.VISIBLE)
        findViewById<MyKeyboardView>(R.id.keyboard).setGoBtnText("确认")

        // Binds the password field to the in-layout keyboard container and keyboard view, so
        // typing goes through MyKeyboardView.
        findViewById<KeyBoardEditText>(R.id.onePassword).setKeyboardType(
            findViewById<ConstraintLayout>(
                R.id.keyboard_layout
            ), findViewById<MyKeyboardView>(R.id.keyboard), false
        )


        findViewById<KeyBoardEditText>(R.id.onePassword).setOnFocusChangeListener(object :
            View.OnFocusChangeListener {
            // On focus gain, this shows the custom keyboard and explicitly hides the system IME so
            // that the two never appear together. On focus loss, onFinishClick lets the field
            // close its keyboard.
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    Log.e("requestFocus", "true")
                    findViewById<ConstraintLayout>(R.id.keyboard_layout).setVisibility(View.VISIBLE)
                    findViewById<MyKeyboardView>(R.id.keyboard).setVisibility(View.VISIBLE)
                    if (findViewById<KeyBoardEditText>(R.id.onePassword).mListener != null) {
                        findViewById<KeyBoardEditText>(R.id.onePassword).mListener!!.show()
                    }
                    hideSoftInput(findViewById<KeyBoardEditText>(R.id.onePassword))
                } else {
                    Log.e("requestFocus", "false")
                    findViewById<KeyBoardEditText>(R.id.onePassword).onFinishClick()
                }
            }
        })

        // Tapping a field that already has focus does not fire onFocusChange, so the keyboard is
        // shown here as well.
        findViewById<KeyBoardEditText>(R.id.onePassword).setOnClickListener { view: View? ->
            findViewById<ConstraintLayout>(R.id.keyboard_layout).setVisibility(View.VISIBLE)
            findViewById<MyKeyboardView>(R.id.keyboard).setVisibility(View.VISIBLE)

        }

        findViewById<ImageView>(R.id.close).setOnClickListener { view: View? ->
            findViewById<KeyBoardEditText>(R.id.onePassword).onFinishClick()
        }


        // Combined with hideSoftInput above, this keeps the system keyboard from opening for this
        // field.
        findViewById<KeyBoardEditText>(R.id.onePassword).setShowSoftInput(false)
        findViewById<KeyBoardEditText>(R.id.onePassword).mListener = object :
            KeyBoardEditText.OnKeyboardStateChangeListener {
            override fun show() {}
            override fun hide() {}
            // Fires from the keyboard's go key, which is relabelled "确认" above. The reset runs
            // only when isFastClick() returns true, the same guard used by the reset button.
            override fun login() {
                if (isFastClick()) resetPassword()
            }
        }

        initView()
        val viewById: View? = findViewById(R.id.top_layout)
        viewById?.let {
            viewById.setBackgroundColor(Color.WHITE)
        }
        initInvoker()

    }


    /**
     * Flag 0 asks the InputMethodManager to hide the IME unconditionally for the window that owns
     * the given view.
     */
    fun hideSoftInput(view: View) {
        val inputmanger = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 初始化界面用户信息
     */
    private fun initView() {
        // The notice takes characters 0–2 and 7–10 and masks the middle with "****". For example,
        // 13812345678 becomes 138****5678. A number shorter than 11 characters makes substring
        // throw; that exception is caught below and leaves the notice text unchanged.
        phoneNumber = UserInfo.getUserInfo(this).mobile
        try {
            findViewById<TextView>(R.id.text_notice).text =
                "您正在修改手机号为" + phoneNumber?.substring(
                    0,
                    3
                ) + "****" + phoneNumber?.substring(
                    7,
                    11
                ) + "的账号密码"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        RxUtils.rxClick(findViewById<TextView>(R.id.btn_code), this)
        RxUtils.rxClick(findViewById<Button>(R.id.btn_reset_password), this)
        RxUtils.rxClick(findViewById<ImageView>(R.id.image_back), this)
        findViewById<ImageView>(R.id.image_share).visibility = View.GONE
        // The button starts in the disabled look until both fields have text.
        resetLoginButtonState(false)

        //新密码内容监听
        findViewById<KeyBoardEditText>(R.id.onePassword).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Both fields are re-read here rather than using s, so the button is enabled only
            // while the password and the captcha are both non-empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(findViewById<KeyBoardEditText>(R.id.onePassword).getText()) && !TextUtils.isEmpty(
                        findViewById<EditText>(R.id.edit_verify).getText()
                    )
                ) {
                    resetLoginButtonState(true)
                } else {
                    resetLoginButtonState(false)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        //填写验证码监听
        findViewById<EditText>(R.id.edit_verify).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Mirrors the password watcher, so editing either field re-evaluates the same
            // two-field condition.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(findViewById<KeyBoardEditText>(R.id.onePassword).getText()) && !TextUtils.isEmpty(
                        findViewById<EditText>(R.id.edit_verify).getText()
                    )
                ) {
                    resetLoginButtonState(true)
                } else {
                    resetLoginButtonState(false)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        setInvalidataNumViewState()
    }

    //验证码界面设置
    private fun setInvalidataNumViewState() {
        // Assumes btn_code's background is a GradientDrawable; any other drawable type throws
        // ClassCastException here.
        val drawable: GradientDrawable =
            findViewById<TextView>(R.id.btn_code).background as GradientDrawable
        drawable.setColor(Color.WHITE)
        drawable.setStroke(
            resources.getDimension(R.dimen.dimen1).toInt(),
            0x59CCCCCC
        )
        findViewById<TextView>(R.id.btn_code).background = drawable
        findViewById<TextView>(R.id.btn_code).setTextColor(-0x666667)
    }

    private fun initInvoker() {
        getMobileCaptchaDataInvoker = GetMobileCaptchaDataInvoker(object :
            DataInvokeCallBack<BaseMessageReciver> {
            // data.state decides the outcome. On true, a toast is shown, the button is locked and
            // the countdown starts with message 1.
            override fun success(data: BaseMessageReciver) {
                if (data.state) {
                    ToastUtil.showCustomView(this@RetrievePasswordActivity, R.string.getinvalidatanum_success)
                    findViewById<TextView>(R.id.btn_code).isEnabled = false
                    handler.sendEmptyMessage(1)
                } else {
                    findViewById<TextView>(R.id.btn_code)?.let {
                        findViewById<TextView>(R.id.btn_code).isEnabled = true
                    }
                    // optJSONObject yields null when there is no "error" object. In that case, and
                    // when it has no "description", the generic failure string is shown.
                    var msg = data.orginData.optJSONObject("error")
                    var msgs = getString(R.string.getinvalidatanum_failed)
                    msgs = msg?.optString("description", msgs) ?: msgs
                    msg?.optInt("code")
                    ToastUtil.showCustomView(this@RetrievePasswordActivity, msgs)
                    Log.w(TAG, data.orginData.toString())
                }
            }

            // A transport-level failure only re-enables the button and shows the generic failure
            // text. No countdown is started.
            override fun fault(data: Any) {
                findViewById<TextView>(R.id.btn_code)?.let {
                    findViewById<TextView>(R.id.btn_code).isEnabled = true
                }
                ToastUtil.showCustomView(this@RetrievePasswordActivity, R.string.getinvalidatanum_failed)
            }
        })
        findpswDate = FindpswDate(this)
    }

    /**
     * Removing pending message 1 stops the countdown chain, so handleMessage no longer reaches
     * this activity's views after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(1)
    }

    /**
     * mutate() gives this button its own drawable state, so recoloring does not change other views
     * sharing login_button_bg. isClickable follows the same flag as the color.
     */
    fun resetLoginButtonState(state: Boolean) {
        val drawable =
            ContextCompat.getDrawable(this, R.drawable.login_button_bg)?.mutate() as GradientDrawable?
        if (!state) {
            // 按钮不可用
            drawable!!.setColor(Color.parseColor("#8035C5CE"))
        } else {
            //按钮可用
            drawable!!.setColor(Color.parseColor("#FF35C5CE"))
        }
        findViewById<Button>(R.id.btn_reset_password).background = drawable
        findViewById<Button>(R.id.btn_reset_password).isClickable = state
    }

    /**
     * 点击事件
     */
    override fun onViewClick(v: View) {
        // Click routing for views registered through RxUtils.rxClick in initView.
        when (v.getId()) {
            // The number is RSA-encrypted with the public key from resources. The button is
            // disabled before the request so it cannot be pressed again while the call is pending;
            // the callbacks in initInvoker re-enable it or start the countdown.
            R.id.btn_code -> {
                var phone = phoneNumber
                try {
                    phone = RSAUtils.encrypt(phone, resources.getString(R.string.rsa_public_key))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                findViewById<TextView>(R.id.btn_code)?.let {
                    findViewById<TextView>(R.id.btn_code).isEnabled = false
                }
                // The second argument "2" is passed unchanged to getMobileCaptcha.
                getMobileCaptchaDataInvoker!!.getMobileCaptcha(phone, "2")
            }
            R.id.btn_reset_password -> {
                if (isFastClick()) resetPassword()
            }
            R.id.image_back -> {
                finish()
            }
        }

    }

    /**
     * Checks run in a fixed order: captcha non-empty, then both password strings non-empty, then
     * length within the resource bounds and equality, then StringUtils.isLetterDigit. Each failure
     * shows a toast and returns before anything is sent.
     */
    private fun resetPassword() {
        var newPassword = findViewById<KeyBoardEditText>(R.id.onePassword).getText().toString()
        var onePassword = findViewById<KeyBoardEditText>(R.id.onePassword).getText().toString()
        var verify = findViewById<EditText>(R.id.edit_verify).getText().toString()
        if (TextUtils.isEmpty(verify)) {
            ToastUtil.showCustomView(this,"验证码不能为空")
            return
        }
        val min_password_len = resources.getInteger(R.integer.min_password_len)
        val max_password_len = resources.getInteger(R.integer.max_password_len)
        // 判断输入框字符串非空
        if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(onePassword)) {
            // The range is inclusive of both resource values, so a length equal to either bound is
            // accepted.
            if (newPassword.length in min_password_len .. max_password_len && newPassword == onePassword) {

                if (!StringUtils.isLetterDigit(newPassword)) {
                    ToastUtil.showCustomView(this,"密码必须包含数字和字母")
                    return
                }
                // Every value sent to FindpswDate is RSA-encrypted with the same resource key. Any
                // exception aborts the reset with modify_faield instead of sending partly
                // encrypted data.
                try {
                    newPassword =
                        RSAUtils.encrypt(newPassword, resources.getString(R.string.rsa_public_key))
                    onePassword =
                        RSAUtils.encrypt(onePassword, resources.getString(R.string.rsa_public_key))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ToastUtil.showCustomView(this, R.string.modify_faield)
                    return
                }
                var moblie: String? = phoneNumber
                try {
                    moblie =
                        RSAUtils.encrypt(moblie, resources.getString(R.string.rsa_public_key))
                    verify =
                        RSAUtils.encrypt(verify, resources.getString(R.string.rsa_public_key))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ToastUtil.showCustomView(this, R.string.modify_faield)
                    return
                }
               // Passing this routes the reply to success or fault below.
               findpswDate!!.Findpsw(moblie, newPassword, onePassword, verify, this)
            } else {
                ToastUtil.showCustomView(this,"密码长度必须为6-18位，并且包含数字和字母")
            }
        } else {
            ToastUtil.showCustomView(this,"密码不能为空")
        }

    }

    /**
     * 重置密码结果
     */
    override fun success(data: BaseMessageReciver?) {

        // Success is judged only by the presence of a "data" object in the raw response. A missing
        // object, a null data or a null orginData all lead to the modify_faield toast.
        val data_json = data?.orginData?.optJSONObject("data")
        if (data_json != null){
            this.startActivity(Intent(this, ReSetPasswordSuccessActivity::class.java))
            EventBus.getDefault().post(OnClosePersonalPage())
            // This reads the user info before UserInfo.loginOut runs two lines later, so it
            // receives the values as they stood before that call.
            AppFacLiveModule.loginOutReLogin(this, UserInfo.getUserInfo(this), false)
            UserAdditional.loginOut(this)
            UserInfo.loginOut(this)
            WebBrowserCookie.clearCookie(this)
            noLoginUI()
            EventBus.getDefault().post(LoginEvent())

            //mofun 登出回调
            SDKUserTransfer.mofunLoginOut()
            // Broadcasts the login status with a freshly constructed UserInfo rather than the
            // stored one.
            LoginBroadcast.sendLoginStatusBorad(UserInfo(), this, true)
            this.finish()
        }else{
            ToastUtil.showCustomView(this,R.string.modify_faield)

        }
    }

    /**
     * Any failure of the reset request shows the same generic failure message.
     */
    override fun fault(data: Any?) {
        ToastUtil.showCustomView(this,R.string.modify_faield)
    }

    /**
     * The main and status bar colors are both white, matching the white title bar and top layout
     * set up in onCreate.
     */
    override fun getMainColor(): Int {
        return Color.WHITE
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}
