/*
 * Hosts the rankings list fragment in R.id.fl_bangdan_home and sets the title bar text.
 */
package com.fenralia.app.quanzi

import android.os.Bundle
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R

/**
 * 趣味排行榜首页: the circle's rankings list (BangDanHomeListFragment) under a back title bar.
 */
class BangDanHomeActivity : BaseBackActivity() {

    override fun getLayoutResID(): Int = R.layout.activity_bangdan_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitlebar_name?.text = getString(R.string.quanzi_bangdan_home)
        // After a recreation the fragment manager restores the existing fragment, so adding it
        // again would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_bangdan_home, BangDanHomeListFragment())
                .commit()
        }
    }
}
