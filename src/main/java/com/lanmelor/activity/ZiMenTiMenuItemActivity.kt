/*
 * Shows a single LanmeLorMenuItemFragment for one author menu item passed in through the intent.
 * onCreate hides the loading and empty views, takes the title from the "data" extra's name, and
 * adds the fragment built from that item and the "user_id" extra.
 */
package com.lanmelor.activity

import android.os.Bundle
import android.view.View

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.lanmelor.details.been.menu.AuthorMenuItem
import com.lanmelor.fragment.LanmeLorMenuItemFragment

class ZiMenTiMenuItemActivity : BaseBackActivity() {

    override fun getLayoutResID(): Int {
        return R.layout.aappfactory_navigate_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.mLoadingView).visibility = View.GONE
        findViewById<View>(R.id.mEmptyContent).visibility = View.GONE

        val dataExtra = intent.getParcelableExtra<AuthorMenuItem>("data")
        title = dataExtra?.name

        val userId = intent.getStringExtra("user_id")
        // The title line tolerates a missing "data" extra, but here either missing extra throws
        // NullPointerException through !!.
        val lanmelorMenuItemFragment = LanmeLorMenuItemFragment.newInstance(dataExtra!!, userId!!)
        supportFragmentManager.beginTransaction()
            .add(R.id.navigateContent, lanmelorMenuItemFragment)
            .commitNowAllowingStateLoss()
    }
}
