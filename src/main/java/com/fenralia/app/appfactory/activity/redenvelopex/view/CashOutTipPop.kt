/*
 * The popup sizes itself to its layout and has a transparent background. The ok button and any
 * touch outside it close it.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.fenralia.app.appfactory.R

/** Tells the user the balance has not reached the amount that can be cashed out. */
class CashOutTipPop(context: Context) : PopupWindow(context) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_cash_out_tip, null, false)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // ColorDrawable(0) is fully transparent, so only the inflated layout shows; with the two
        // flags above, a touch outside closes the popup.
        setBackgroundDrawable(ColorDrawable(0))
        view.findViewById<TextView>(R.id.cash_tip_ok).setOnClickListener { dismiss() }
    }
}
