/*
 * Wraps one full-screen, focusable PopupWindow around the notice layout. Cancel only dismisses it;
 * OK dismisses it and then calls the listener from setListener, or does nothing when none is set.
 */
package com.torvarex.moudle_live.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.torvarex.moudle_live.R

/** Asks the user to confirm a step of the live manager (delete, start streaming); OK tells the listener. */
class LiveNoticePop(context: Context) {
    interface OkListener {
        fun onOk()
    }

    private var listener: OkListener? = null
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.pop_live_notice, null)
    /**
     * Passing focusable as true lets the window take touches and the back key, so it can also be
     * closed without either button.
     */
    private val popupWindow = PopupWindow(
        contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
    )

    init {
        contentView.findViewById<TextView>(R.id.liveNoticeCancel).setOnClickListener { popupWindow.dismiss() }
        contentView.findViewById<TextView>(R.id.liveNoticeOk).setOnClickListener {
            popupWindow.dismiss()
            listener?.onOk()
        }
    }

    fun setListener(listener: OkListener) {
        this.listener = listener
    }

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        popupWindow.showAtLocation(parent, gravity, x, y)
    }
}
