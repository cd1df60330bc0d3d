package com.fenralia.app.appfactory.activity.sign

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.al.open.OnInputListener
import com.al.open.SplitEditTextView
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.InvitationCodeDataInvoker
import com.fenralia.app.assembly.util.ConfiguRation
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.model.CatalogResult
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.DeviceInfo
import com.fenralia.app.user.utils.RxUtils
import com.utils.ToastUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Invite-code step after sign-in. Both submitting a valid code and skipping end in setNextPage()
 * and finish().
 */
class InviteCodeNewActivity : BaseSignActivity(), DataInvokeCallBack<BaseMessageReciver>, View.OnClickListener {
    private lateinit var etVerificationCode: SplitEditTextView
    private lateinit var btnCommit: Button
    private lateinit var tvSkipStep: TextView
    private var token: String? = null
    private var userid: String? = null
    private var platform: String? = null
    private var invitationCodeDataInvoker: InvitationCodeDataInvoker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        getNetData()
        tracking()
    }

    private fun tracking() {
        DataInvokeUtil.getLanmeLorApi()?.tracking()?.compose(TransUtils.fastJSonTransform(CatalogResult::class.java))?.compose(RxUtils.schedulersTransformer())?.subscribe(object : Observer<CatalogResult> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(result: CatalogResult) {

            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {
            }
        })
    }

    private fun initView() {
        try {
            val intent = intent
            // getStringExtra returns null for a missing extra, and casting null to String throws.
            // The remaining extras are then not read, and token or userid reach invitationCode as
            // null.
            token = intent.getStringExtra("token") as String
            userid = intent.getStringExtra("userid") as String
            platform = intent.getStringExtra("platform") as String
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "get intent params error")
        }
        etVerificationCode = findViewById(R.id.et_invite_code_verification_code)
        btnCommit = findViewById(R.id.btn_invite_code_commit)
        tvSkipStep = findViewById(R.id.tv_invite_code_skip_step)

        //初始化
        invitationCodeDataInvoker = InvitationCodeDataInvoker(this)
        // These listeners are set before resetLoginButtonState(false), because setOnClickListener
        // makes the view clickable again.
        btnCommit.setOnClickListener(this)
        tvSkipStep.setOnClickListener(this)

        //登录设置button状态
        resetLoginButtonState(false)

        //设置监听
        etVerificationCode.setOnInputListener(object : OnInputListener {
            override fun onInputFinished(content: String?) {
                // This enables the button without a length check, unlike onInputChanged.
                resetLoginButtonState(true)

                //收起键盘
                hideKeyBroad()
            }

            override fun onInputChanged(text: String?) {

                // The button stays clickable only when exactly 6 characters are entered.
                if (text != null && text.length == 6) {
                    resetLoginButtonState(true)
                } else {
                    resetLoginButtonState(false)
                }
            }

        })

    }

    private fun resetLoginButtonState(ok: Boolean) {
        val drawable = ContextCompat.getDrawable(this,
                R.drawable.login_button_bg)?.mutate() as GradientDrawable?
        if (ok) drawable!!.setColor(-1162937)
        else drawable!!.setColor(-878437)
        btnCommit.background = drawable
        btnCommit.isClickable = ok
    }

    private fun getNetData() {

        //获取用户信息
        try {
            val userInfo = UserInfo.getUserInfo(this)

            val map: MutableMap<String, String> = HashMap()
            map["type"] = "register"

            //获取设备id
            val deviceId = DeviceInfo.getDeviceInfo(this).getMobileIMEI()
            map["deviceId"] = deviceId

            //获取用户id
            val userId = userInfo.userid
            map["registerId"] = userId

            //获取用户名
            val nickName = userInfo.nickname
            map["registerName"] = nickName

            //获取用户注册渠道
            val registChannel = StringUtils.getRegisterChannel(userInfo.platform)
            map["registerChannel"] = registChannel
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "get intent params error")
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_invite_code_new
    }

    override fun success(data: BaseMessageReciver?) {
        // Throws if the callback delivers null. When state is false, the server message is shown
        // and the screen stays open.
        if (!data!!.state) {
            ToastUtil.showToastCenter(this, data.message)
        } else {
            setNextPage()
            finish()
        }
    }

    /**
     * Failures show a network error and the screen stays open.
     */
    override fun fault(data: Any?) {
        ToastUtil.showToastCenter(this, R.string.signmodule_faulttips)
    }


    /**
     * No system-window fitting plus a transparent status bar lets the layout draw under the status
     * bar.
     */
    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    private fun setNextPage() {
        // The follow screen opens only when needInterestLabels is on. Callers finish this screen
        // either way.
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needInterestLabels) {
            setFollowActivity()
        }
    }

    private fun setFollowActivity() {
        if (UserInfo.isLogin(this)) {
            val userInfo = UserInfo.getUserInfo(this)
            val mConfiguration = ConfiguRation(this)
            //从配置文件里面读取值
            //关键字FOLLOW_ + 登录用户的id 标记是否选过兴趣
            val isfollow = mConfiguration.getShardBoolean("FOLLOW_" + userInfo.userid, false)
            if (!isfollow) {
                val sign = Intent()
                // Started by class name string, so renaming that activity breaks this without a
                // compile error.
                sign.setClassName(this, "com.fenralia.app.newsmodule.activity.FollowActivity")
                sign.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(sign)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_invite_code_commit) {
            //邀请码
            val invitationCode = etVerificationCode.text.toString()
            // An empty code shows a toast and sends no request.
            if (!TextUtils.isEmpty(invitationCode)) {
                invitationCodeDataInvoker?.invitationCode(
                        token,
                        userid,
                        invitationCode)
            } else {
                com.fenralia.app.newsmodule.utils.ToastUtil.show(this, R.string.invitation_code_is_not_null)
            }
        } else if (v?.id == R.id.tv_invite_code_skip_step) {
            setNextPage()
            finish()
        }
    }

}
