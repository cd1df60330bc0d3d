/*
 * Confirms and submits account cancellation for the logged-in user. On creation it reads the
 * stored UserInfo, sets up a progress dialog and the title, and tints the submit button. Clicking
 * submit calls the logoff API with the user id, the stored mobile and the "verify" intent extra,
 * each phone value RSA-encrypted with the bundled public key. On success it reports the event,
 * posts ClearAccount on EventBus and closes after a delay. Any other outcome only hides the dialog
 * and shows a toast.
 */
package com.fenralia.app.appfactory.activity.sign

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.ResponseData
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.ClearAccount
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.utils.RSAUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

class UserLogoutSureActivity : BaseSignActivity(){
    /**
     * Shown on submit and shared with the observer callbacks; each outcome path in the click
     * handler dismisses it.
     */
    private var progressDialog: SimpleDialog? = null
    override fun getLayoutResID(): Int {
        return  R.layout.activity_user_logout_sure
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        val userInfo = UserInfo.getUserInfo(this)
        if (!userInfo.isLogin()) {
            toast("您未登录不能进行该操作！")
            finish()
        }
        progressDialog = SimpleDialog(this)
        progressDialog?.setCancelable(true)
        progressDialog?.updateText("注销中，请稍后...")

        new_detail_title.setText("注销确认")

        // Changing the margin in place is not enough on its own; reassigning layoutParams makes
        // the title lay out again.
        val marginLayoutParams = new_detail_title.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.dimen146)
        new_detail_title.layoutParams = marginLayoutParams
        new_detail_title.visibility = View.VISIBLE

        // May be null if the caller did not supply the extra; it is encrypted and sent as the
        // third logoff argument.
        val mobile=intent.getStringExtra("verify")

        var drawable = ContextCompat.getDrawable(this, R.drawable.party_sumbit_btn)
        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // users of the same resource.
        drawable = drawable?.mutate()
        drawable = Utility.tintDrawable(DefaultBgUtil.getTintColor(this), drawable)
        findViewById<TextView>(R.id.tv_submit).background = drawable

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            progressDialog?.show()
            // The catch only covers failures thrown while building the request, such as
            // encryption. Failures after subscribing arrive through onError instead.
            try {
                DataInvokeUtil.getLanmeLorApi().logoff(userInfo.userid,RSAUtils.encrypt(userInfo.mobile,resources.getString(R.string.rsa_public_key)),RSAUtils.encrypt(mobile,resources.getString(R.string.rsa_public_key)))
                    .compose(RxUtils.schedulersTransformer())
                    .compose(TransUtils.fastJSonTransform(ResponseData::class.java))
                    .subscribe(object:Observer<ResponseData>{
                        override fun onSubscribe(d: Disposable) {

                        }
                        override fun onNext(t: ResponseData) {
                            // A response with isState false gets the same network-error toast as
                            // onError.
                            if(t.isState){
                                val info = UserInfo.getUserInfo(this@UserLogoutSureActivity)
                                TXReportManager.getInstance().app_jhapp_logoff(info.username,info.userid,info.mobile);
                                EventBus.getDefault().post(ClearAccount());
                                toast("注销成功")
                                // The one-second delay keeps the dialog up while the success toast
                                // is shown, then closes the screen.
                                findViewById<TextView>(R.id.tv_submit).postDelayed({
                                    progressDialog?.dismiss()
                                    finish()
                                },1_000)
                            }else{
                                progressDialog?.dismiss()
                                toast("网络异常，请检查网络")
                            }
                        }
                        override fun onError(e: Throwable) {
                            progressDialog?.dismiss()
                            toast("网络异常，请检查网络")
                        }

                        override fun onComplete() {
                        }
                    })
            }catch (ex:Exception){
                ex.printStackTrace()
                progressDialog?.dismiss()
                toast("注销失败，请稍后重试")
            }
        }
    }
}
