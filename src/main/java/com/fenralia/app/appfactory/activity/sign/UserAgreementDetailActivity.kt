/*
 * Shows one legal text chosen by an int passed in the launching intent. The screen title comes
 * from server-side config names, with built-in fallbacks. The body is a UserAgreementFragment
 * created for the same int and placed in frame_content. Callers launch it through startActivity,
 * which stores the int under the "type" key that onCreate reads back.
 */
package com.fenralia.app.appfactory.activity.sign

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.user.agreement.UserAgreementFragment
import com.fenralia.app.model.SafeNotify
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

import org.greenrobot.eventbus.EventBus

class UserAgreementDetailActivity : BaseSignActivity() {

    var agreementType = 0

    var tvTitle: TextView? = null

    companion object {
        const val TYPE_USER_AGREEMENT = 0
        const val TYPE_PRIVACY_POLICY = 1
        const val TYPE_LOGOUT_ACCOUNT = 2

        /**
         * Intent extra key shared by startActivity and onCreate. Inside startActivity the
         * parameter of the same name hides it, so the key is reached as this.type.
         */
        const val type = "type"

        @JvmStatic
        fun startActivity(
            context: Context,
            type: Int,
            activityClass: Class<*> = UserAgreementDetailActivity::class.java
        ) {
            // activityClass lets a caller open another activity class with the same extra; it
            // defaults to this one.
            val intent = Intent(context, activityClass)
            intent.putExtra(this.type, type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_user_agreement_detail
    }

    /**
     * 异常数据填充
     */
    val errorContent = "<div style=\" text-align:center;\">加载数据出错，请退出重新进入查看</div>"

    var startTime = System.currentTimeMillis() / 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A SafeNotify event is posted to the default EventBus on every creation, before any view
        // is looked up.
        EventBus.getDefault().post(SafeNotify())

        tvTitle = findViewById(R.id.tv_title)

        agreementType = intent.getIntExtra(type, TYPE_USER_AGREEMENT)
        val intExtra = intent.getIntExtra(type, TYPE_USER_AGREEMENT)
        // Values other than the three constants leave the title as the layout set it, but the
        // fragment is still created with that value.
        when (intExtra) {
            TYPE_USER_AGREEMENT -> {
                val name = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.statement_name
                if (TextUtils.isEmpty(name)) {
                    tvTitle?.text = "用户服务协议"
                } else {
                    tvTitle?.text = name
                }
            }
            TYPE_PRIVACY_POLICY -> {
                val name = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.privacy_name
                if (TextUtils.isEmpty(name)) {
                    tvTitle?.text = "隐私政策"
                } else {
                    tvTitle?.text = name
                }
            }
            TYPE_LOGOUT_ACCOUNT -> {
                tvTitle?.text = "注销须知"
            }
        }

        val fragment = UserAgreementFragment.getInstance(intExtra)
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.frame_content, fragment)
        // commitAllowingStateLoss commits even after the activity state has been saved, avoiding
        // the IllegalStateException that commit would throw there.
        beginTransaction.commitAllowingStateLoss()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
