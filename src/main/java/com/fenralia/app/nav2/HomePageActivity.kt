/*
 * Home screen activity that hands its layout to the base class and, in initDefaultStyle, attaches
 * a page adapter to the pager before calling loadTabels.
 */
package com.fenralia.app.nav2

import android.os.Bundle

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.HomeActivityBase
import com.fenralia.app.appfactory.adaptor.HomePageAdapter
import kotlinx.android.synthetic.main.activity_home_page.*

class HomePageActivity: HomeActivityBase() {

    // Built on first access, which happens in initDefaultStyle, so one adapter is tied to this
    // activity.
    private val pageAdapter: HomePageAdapter by lazy {
        HomePageAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_home_page
    }
    override fun initDefaultStyle() {
        viewPager2.adapter = pageAdapter
        loadTabels()
    }

}
