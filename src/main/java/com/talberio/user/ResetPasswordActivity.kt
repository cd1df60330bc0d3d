/*
 * Runs a two-step password reset inside one container. ResetPasswordFragment is added first. When
 * it calls onSwitch, NewPasswordFragment is added on top with the tag "newpassword" and a
 * back-stack entry. The toolbar back button and the system back key both look for that tag to
 * choose between popping back to the first step, with its title restored, and closing the
 * activity. Colours come from the app config.
 */
package com.talberio.user

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.talberio.user.fragment.NewPasswordFragment
import com.talberio.user.fragment.OnFragmentInteractionListener
import com.talberio.user.fragment.ResetPasswordFragment

class ResetPasswordActivity : AppConvergentActivity(), OnFragmentInteractionListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        // The first fragment is added only on first creation, because after recreation the
        // fragment manager restores it and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = ResetPasswordFragment()
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.container, fragment)
            fragmentTransaction.commitAllowingStateLoss()
        }

        findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            // Same logic as onBackPressed; keep both in step when changing either.
            val fragmentNewPassword =  supportFragmentManager.findFragmentByTag("newpassword")
            if (fragmentNewPassword != null) {
                supportFragmentManager.popBackStack()
                findViewById<TextView>(R.id.titleView).setText(R.string.title_reset_password)
            } else {
                this.finish()
            }
        }

        findViewById<TextView>(R.id.titleView).setText(R.string.title_reset_password)

        val appConfig = AppConfigManager.getInstance().get()

        val bgColor = Color.parseColor(appConfig.theme.color)

        findViewById<LinearLayout>(R.id.content).setBackgroundColor(bgColor)
        findViewById<LinearLayout>(R.id.u_toolbar).setBackgroundColor(bgColor)

        val topbarColor = Color.parseColor(appConfig.theme.topbarColor)

        findViewById<TextView>(R.id.titleView).setTextColor(topbarColor)
        findViewById<ImageButton>(R.id.backButton).imageTintList = Utils.getEnabledColorStateList(topbarColor, 0xFF)

        window.statusBarColor = bgColor
    }

    /**
     * The incoming bundle becomes NewPasswordFragment's arguments unchanged, so whatever the first
     * step puts in it reaches the second.
     */
    override fun onSwitch(code: Int, data: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText(R.string.title_new_password)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = NewPasswordFragment()
        fragment.arguments = data
        // Only enter and exit animations are given, so popping this fragment runs without
        // animation.
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit)
        fragmentTransaction.add(R.id.container, fragment, "newpassword")
                .addToBackStack("")
        fragmentTransaction.commit()
    }

    override fun onBackPressed() {
        val fragmentNewPassword =  supportFragmentManager.findFragmentByTag("newpassword")
        if (fragmentNewPassword != null) {
            supportFragmentManager.popBackStack()
            // The pop does not restore the title, so it is set back by hand here.
            findViewById<TextView>(R.id.titleView).setText(R.string.title_reset_password)
        } else {
            super.onBackPressed()
        }
    }
}
