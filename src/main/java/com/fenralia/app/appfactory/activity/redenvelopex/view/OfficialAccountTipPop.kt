/*
 * Two buttons each close the popup first and then call the listener, if one is set. "Go" calls
 * onGoAction and "done" calls refreshUserInfo. The sizing and background work as in the cash-out
 * tip.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.fenralia.app.appfactory.R

/**
 * Tells the user that cashing out needs the official account followed: "go" opens it, "done"
 * has the user's state fetched again.
 */
class OfficialAccountTipPop(context: Context) : PopupWindow(context) {

    /**
     * Implemented by the screen that shows the popup, which handles opening the account and
     * fetching the user again.
     */
    interface OfficialAccountTipPopListener {
        fun onGoAction()
        fun refreshUserInfo()
    }

    /**
     * Until setListener is called, both buttons only close the popup.
     */
    private var listener: OfficialAccountTipPopListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_official_account_tip, null, false)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        view.findViewById<TextView>(R.id.official_tip_go).setOnClickListener {
            // Dismissing before the callback means a callback that opens another screen or popup
            // finds this one already closed.
            dismiss()
            listener?.onGoAction()
        }
        view.findViewById<TextView>(R.id.official_tip_done).setOnClickListener {
            dismiss()
            listener?.refreshUserInfo()
        }
    }

    fun setListener(listener: OfficialAccountTipPopListener) {
        this.listener = listener
    }
}
