/*
 * Shows the withdrawal rules, with the withdrawal threshold from the MONEY extra written into the
 * rule text. The back button in the title bar closes the screen.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.ui

import android.graphics.Color
import android.os.Bundle

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.SwipeBackFragmentActivity

import kotlinx.android.synthetic.main.activity_cash_rule.*

class CashRuleActivity : SwipeBackFragmentActivity() {
    override fun getLayoutResID(): Int {
        return R.layout.activity_cash_rule
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val money = intent.getStringExtra("MONEY")
        if (money != null) {
            // Each "#" in the layout's rule text is replaced, case-sensitively, with the amount.
            // For example, "over # yuan" with MONEY "50.0" becomes "over 50.0 yuan". Without the
            // extra, the text stays as it is.
            info.text = info.text.toString().replace("#", money, false)
        }
        live_title_back.setOnClickListener {
            finish()
        }
    }

    override fun getStatusBarColor(): Int = Color.WHITE
}
