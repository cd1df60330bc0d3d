/*
 * Shows the user agreement or the privacy policy: an int extra picks the type, the title changes
 * only for the privacy policy, and a UserAgreementFragment for that type fills the content frame.
 */
package com.fenralia.app.appfactory.activity.sign

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.user.agreement.UserAgreementFragment

/**
 *    用户协议/隐私政策页面
 */
class StartUserAgreementDetailActivity : AppCompatActivity() {
    var tvTitle: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar colour can only be set from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
        }
        //禁止截屏，录屏
        if ("0" == resources.getString(R.string.can_screen_shot)) {
            // This flag is applied only when the can_screen_shot resource equals "0"; any other
            // value leaves capture allowed.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        setContentView(R.layout.activity_start_user_agreement_detail)
        findViewById<View>(R.id.image_back).setOnClickListener { finish() }
        tvTitle = findViewById(R.id.new_detail_title)
        // A missing extra falls back to the user agreement, which keeps the layout's default
        // title.
        val mType = this.intent.getIntExtra(type, TYPE_USER_AGREEMENT)
        if (mType == TYPE_PRIVACY_POLICY) {
            tvTitle?.text = "用户隐私政策"
        }
        val fragment: Fragment = UserAgreementFragment.getInstance(mType)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frame_content, fragment)
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // transaction may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * This is public so the title can be changed after onCreate; it does nothing before tvTitle
     * has been found.
     */
    fun setTitle(title: String) {
        tvTitle?.text = title
    }

    companion object {
        const val TYPE_USER_AGREEMENT = 0
        const val TYPE_PRIVACY_POLICY = 1
        /**
         * Intent extra key; it shares its name with the type parameter of startActivity, which is
         * why the reference there is qualified.
         */
        const val type = "type"

        @JvmStatic
        fun startActivity(context: Context, type: Int, activityClass: Class<*> =StartUserAgreementDetailActivity::class.java) {
            val intent = Intent(context, activityClass)
            intent.putExtra(StartUserAgreementDetailActivity.type, type)
            context.startActivity(intent)
        }


    }
}
