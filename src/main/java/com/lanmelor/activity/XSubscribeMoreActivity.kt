/*
 * Hosts the subscribe-more fragment, hands it the launch intent's flags as arguments, and forwards
 * tab selection to it.
 */
package com.lanmelor.activity

import android.os.Bundle
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R

/**
 * The "more media accounts" screen: hosts XSubscribeMoreFragment with the launching intent's
 * "fromMySubscribe" and "entrance_name"; selectTag switches its tab.
 */
class XSubscribeMoreActivity : BaseBackActivity() {
    private lateinit var fragment: XSubscribeMoreFragment

    override fun getLayoutResID(): Int = R.layout.activity_x_subscribe_more

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.attention_more_public_number)
        // After recreation the fragment manager already holds the fragment. Reusing it avoids
        // stacking a second copy and still sets the lateinit field.
        val restored = supportFragmentManager.findFragmentById(R.id.subscribe_more_container) as? XSubscribeMoreFragment
        if (restored != null) {
            fragment = restored
            return
        }
        fragment = XSubscribeMoreFragment()
        fragment.arguments = Bundle().apply {
            putBoolean("fromMySubscribe", intent.getBooleanExtra("fromMySubscribe", false))
            // A missing entrance name becomes an empty string, so the argument is never null.
            putString("entrance_name", intent.getStringExtra("entrance_name") ?: "")
        }
        // commitNow attaches the fragment before onCreate returns. AllowingStateLoss avoids a
        // throw if state was already saved.
        supportFragmentManager.beginTransaction().add(R.id.subscribe_more_container, fragment).commitNowAllowingStateLoss()
    }

    /**
     * Only valid after onCreate, because reading the lateinit fragment earlier throws.
     */
    fun selectTag(position: Int) {
        fragment.selectTab(position)
    }

    override fun whenOfflineFinishPage(): Boolean = true
}
