/*
 * A static page shown under a white status bar. It inflates its layout, and the back button in the
 * title bar closes it.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.ui

import android.graphics.Color
import android.os.Bundle

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.SwipeBackFragmentActivity

import kotlinx.android.synthetic.main.activity_cash_server.*

class CashServerActivity : SwipeBackFragmentActivity() {
    override fun getLayoutResID(): Int {
        return R.layout.activity_cash_server
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        live_title_back.setOnClickListener {
            finish()
        }
    }

    override fun getStatusBarColor(): Int = Color.WHITE
}
