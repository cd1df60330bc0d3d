/*
 * Verifies the signed-in user with an SMS code before account logout. The user's mobile number is
 * RSA-encrypted and sent through GetMobileCaptchaDataInvoker, which reports back through success
 * or fault on this activity. Requesting a code starts a one-second Timer countdown that keeps the
 * request button disabled. timeCount is shared between that timer thread and faultInit on the main
 * thread. Once at least four characters are typed, submitting forwards the code to
 * UserLogoutSureActivity under the "verify" extra and closes this screen.
 */
package com.fenralia.app.appfactory.activity.sign

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.GetMobileCaptchaDataInvoker
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.utils.RSAUtils

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_user_logout.*
import org.jetbrains.anko.textColor

class UserLogoutActivity : BaseSignActivity(), DataInvokeCallBack<BaseMessageReciver> {


    /**
     * Replaced on each code request, because a cancelled Timer cannot be scheduled again.
     */
    private var timer = Timer()


    override fun getLayoutResID(): Int {
        return R.layout.activity_user_logout
    }

    private var progressDialog: SimpleDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private val invoker = GetMobileCaptchaDataInvoker(this)

    private fun initView() {

        // 询问用户先登录
        val userInfo = UserInfo.getUserInfo(this)
        if (!userInfo.isLogin) {
            toast(this, "您未登录不能进行该操作！")
            finish()
        }

        tv_common_title.text = "身份验证"
        iv_common_back.setOnClickListener {
            finish()
        }
        new_detail_title.text = "身份验证"
        new_detail_title.visibility = View.VISIBLE
        val params = new_detail_title.layoutParams as ViewGroup.MarginLayoutParams
        params.marginEnd = resources.getDimensionPixelSize(R.dimen.dimen146)
        new_detail_title.layoutParams = params
        progressDialog = SimpleDialog(this)
        progressDialog?.setCancelable(true)
        tv_tip_phone.text = "验证码将发送至：" + userInfo.mobile
        // 验证码输入
        ed_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Length is the only check on the code, and the enabled or disabled look is
                // re-applied on every edit.
                tv_submit.isClickable = ed_code.text.length >= 4 // 最低4位
                resetLoginButtonState(tv_submit.isClickable)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        tv_get_verification_code.setOnClickListener {
            // 发送验证码
            var str = ""
            try {
                // If encryption throws, str stays empty and that empty value is still sent.
                str = RSAUtils.encrypt(userInfo.mobile, resources.getString(R.string.rsa_public_key))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            invoker.getMobileCaptcha(str, "9")
            progressDialog?.updateText(R.string.isgetinvalidatanum_wait)
            progressDialog?.show()

            // The button stays unclickable until the countdown ends or faultInit runs, so no
            // second request or timer can start while one counts down.
            tv_get_verification_code.isClickable = false
            // 验证码倒计时
            timeCount = 60
            timer = Timer()
            // Delay 0 and period 1000 ms make the first tick run at once: 60 becomes 59 and the
            // button shows "59s后重发". The tick about 59 seconds later brings the count to 0, which
            // cancels the timer and restores the button.
            timer.schedule(object :TimerTask() {
                override fun run() {
                    timeCount-- //记录自定义变量计数
                    if (timeCount <= 0) {
                        timer.cancel()
                        // Ticks run on the Timer thread, so view changes are posted to the UI
                        // thread.
                        tv_get_verification_code.post {
                            tv_get_verification_code.text = "获取验证码"
                            tv_get_verification_code.isClickable = true
                            tv_get_verification_code.textColor = Color.parseColor("#35C5CE")
                            tv_get_verification_code.background = ContextCompat.getDrawable(this@UserLogoutActivity, R.drawable.red_dp5_empty_border)
                        }
                    } else {
                        tv_get_verification_code.post {
                            tv_get_verification_code.text = timeCount.toString() + "s后重发"
                            tv_get_verification_code.textColor = Color.parseColor("#999999")
                            tv_get_verification_code.background = ContextCompat.getDrawable(this@UserLogoutActivity, R.drawable.red_dp5_empty_border_un)
                        }
                    }
                }
            }, 0, 1000)
        }

        tv_submit.setOnClickListener {
            val intent = Intent(this, UserLogoutSureActivity::class.java)
            // The typed code is handed on unchecked, and this screen finishes after starting the
            // next one.
            intent.putExtra("verify", ed_code.text.toString())
            startActivity(intent)
            finish()
        }
        tv_submit.isClickable = false
        resetLoginButtonState(false)
    }

    var timeCount = 60

    /**
     * Both states recolor the same login_button_bg2 drawable, the disabled one at 0x80 alpha.
     * Clickability is set in the same call as the look, so the two change together.
     */
    fun resetLoginButtonState(flag: Boolean) {
        val drawable = ContextCompat.getDrawable(this, R.drawable.login_button_bg2) as GradientDrawable
        if (!flag) {
            drawable.setColor(Color.parseColor("#8035C5CE"))
        } else {
            drawable.setColor(Color.parseColor("#ff35C5CE"))
        }
        tv_submit.background = drawable
        tv_submit.isClickable = flag
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from posting to this activity's views once it is destroyed.
        timer.cancel()
    }

    override fun success(data: BaseMessageReciver?) {
        progressDialog?.dismiss()
        // A null reply or a false state is handled the same way as fault.
        if (data != null && data.state) {
            // 发送成功
            toast(this, "发送验证码成功")
        } else {
            toast(this, "网络异常，请检查网络")
            faultInit()
        }
    }

    override fun fault(data: Any?) {
        progressDialog?.dismiss()
        toast(this, "网络异常，请检查网络")
        faultInit()
    }

    private fun faultInit() {
        // Resets the countdown so the user can ask for a code again at once. The submit state is
        // re-derived from whatever code is already typed.
        timeCount = 60
        timer.cancel()
        tv_get_verification_code.isClickable = true
        tv_get_verification_code.text = "获取验证码"
        tv_get_verification_code.textColor = Color.parseColor("#35C5CE")
        tv_get_verification_code.background = ContextCompat.getDrawable(this, R.drawable.red_dp5_empty_border)
        resetLoginButtonState(ed_code.text.length >= 4)
    }


}
