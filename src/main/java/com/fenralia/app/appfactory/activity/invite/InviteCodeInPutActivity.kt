/*
 * Lets a signed-in user submit an invitation code, and once the server accepts it, refreshes the
 * stored login and closes. Each of the two input widgets enables the commit button when it is
 * filled and disables it on any edit. A click sends etCode's content, with the cached token and
 * user id, through InvitationCodeDataInvoker, which reports back to this activity as its
 * DataInvokeCallBack. On success the device fields are normalized, then passed to
 * SignInController.refreshLoginInfo; a rejected code only shows the server message.
 */
package com.fenralia.app.appfactory.activity.invite

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.al.open.OnInputListener
import com.al.open.SplitEditTextView
import com.github.belnonor.verifyedittextlibrary.OnPutListener
import com.github.belnonor.verifyedittextlibrary.VerifyEditText
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.InvitationCodeDataInvoker
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.controller.SignInController
import com.fenralia.app.user.model.UserInfo
import com.utils.DeviceUtils
import com.utils.ToastUtil

class InviteCodeInPutActivity : BaseBackActivity(), DataInvokeCallBack<BaseMessageReciver>, View.OnClickListener {
    //邀请码输入框
    private lateinit var etVerificationCode: SplitEditTextView
    //验证码输入框
    private lateinit var etCode: VerifyEditText
    //提交按钮
    private var btnCommit: Button? = null
    //顶部导航栏返回按钮
    var back: ImageView? = null

    //设备 Id
    var deviceId: String? = null
    //设备名称
    var deviceName: String? = null
    //设备当前定位
    var loginAddress: String? = ""
    //登录和注册，获取当前用户信息和Token
    private lateinit var userInfo: UserInfo
    //InvitationCodeDataInvoker
    private var invitationCodeDataInvoker: InvitationCodeDataInvoker? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_invite_code_in_put
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        etVerificationCode = findViewById(R.id.et_invite_code_verification_code)
        etCode = findViewById(R.id.et_code)
        btnCommit = findViewById(R.id.btn_invite_code_commit)
        // setOnClickListener makes a view clickable again, so it is attached before the button is
        // reset to disabled below; in the other order the button would be tappable from the start.
        btnCommit?.setOnClickListener(this)

        back = findViewById(R.id.iv_invite_code_title_bar_back)
        back?.setOnClickListener { v -> finish() }
        resetLoginButtonState(false)

        //获取登录账号
        userInfo = UserInfo.getUserInfo(this)
        //初始化 DataInvoker
        invitationCodeDataInvoker = InvitationCodeDataInvoker(this)

        // 设置邀请码输入框监听输入事件
        etVerificationCode.setOnInputListener(object: OnInputListener {
            // Finishing either input field enables the commit button, but the value sent on click
            // is always taken from etCode.
            override fun onInputFinished(content: String) {
                // 邀请码已填入完成
                resetLoginButtonState(true)
                hideKeyBroad()
            }

            // Any edit disables the commit button until the input is finished again.
            override fun onInputChanged(text: String) {
                resetLoginButtonState(false)
            }
        })

        // 设置验证码输入框输入类型
        etCode.setInputType(InputType.TYPE_CLASS_TEXT)

        // 设置验证码输入框监听输入事件
        etCode.setOnInputListener(object: OnPutListener() {
            override fun onInputFinished(content: String) {
                // 验证码已填入完成
                resetLoginButtonState(true)
                hideKeyBroad()
            }

            // text is nullable here, unlike in the split field's listener, but it is not read.
            override fun onInputChanged(text: String?) {
                resetLoginButtonState(false)
            }
        })

    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    /**
     * The window needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS before it paints its own status bar
     * colour; the colour resource is resolved against the current theme.
     */
    private fun setWindowStatusBarColor(colorResId: Int) {
        val window: Window = getWindow()
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(colorResId, theme)
    }

    /**
     * Reads device id, model and city just before they are sent, turning null or empty values into
     * empty strings; loginAddress keeps its earlier value when AppFactoryGlobalConfig.location is
     * null.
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

    /**
     * Request failures are ignored: no message is shown and the button keeps its state.
     */
    public override fun fault(data: Any?) {}

    override fun success(data: BaseMessageReciver) {

        // Runs first so refreshLoginInfo below receives current, non-null device strings.
        updateDeviceInfoAndLocationInfo()

        if (data.state) {
            val signInController = SignInController()

            // Uses the token, user id and platform read once in onCreate, so later changes to the
            // stored user are not seen here.
            signInController.refreshLoginInfo(
                userInfo.token,//token
                userInfo.userid,//用户id
                userInfo.platform,//用户平台
                false,
                deviceId,//当前用户设备id
                deviceName, //当前用户设备名称
                loginAddress, //当前定位地址
                null
            )
            // Reached only when state is true; on rejection the activity stays open so the code
            // can be corrected.
            finish()
        } else {
            ToastUtil.showToastCenter(this, data.message)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_invite_code_commit -> {
                // 邀请码输入
                val code = etCode.content
                //判断邀请码是否为空
                if (!TextUtils.isEmpty(code)) {
                    //数据提交
                    invitationCodeDataInvoker?.invitationCode(userInfo.token, userInfo.userid, code)
                } else {
                    // Uses the news module's ToastUtil with a string resource, not the centered
                    // toast used in success.
                    com.fenralia.app.newsmodule.utils.ToastUtil.show(
                        this,
                        R.string.invitation_code_is_not_null
                    )
                }
            }
        }
    }

    /**
     * 重置登录按钮状态
     * @param enabled
     */
    private fun resetLoginButtonState(enabled:Boolean){
        // mutate gives this drawable its own state, so recolouring it does not change other views
        // that use login_button_bg.
        val loginButtonDrawable = ContextCompat.getDrawable(this, R.drawable.login_button_bg)!!.mutate() as GradientDrawable
        if (!enabled) {
            // 提交按钮浅红色显示
            loginButtonDrawable.setColor(-0xd6765)
        } else {
            // 提交按钮红色显示
            loginButtonDrawable.setColor(-0x11beb9)
        }
        btnCommit?.background = loginButtonDrawable
        // Clickability follows the same flag, so a disabled button ignores taps rather than only
        // looking faded.
        btnCommit?.isClickable = enabled
    }
}
