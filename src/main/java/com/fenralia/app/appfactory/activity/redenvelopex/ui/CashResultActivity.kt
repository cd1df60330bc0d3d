/*
 * Shows the result of a cash-out. It displays the amount passed in the OUT_WAY_MONEY extra under a
 * white status bar, and the submit button closes the screen.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.ui

import android.graphics.Color
import android.os.Bundle

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.SwipeBackFragmentActivity

import kotlinx.android.synthetic.main.activity_cash_result.*

class CashResultActivity : SwipeBackFragmentActivity() {
    override fun getLayoutResID(): Int {
        return R.layout.activity_cash_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, getStringExtra returns null and the text view shows no text.
        outwayMoneyTv.text = intent.getStringExtra("OUT_WAY_MONEY")
        submitButton.setOnClickListener {
            finish()
        }
    }

    override fun getStatusBarColor(): Int = Color.WHITE
}
