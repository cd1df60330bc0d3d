/*
 * A bottom-anchored, full-width dialog that offers a navigation option and a cancel button.
 * Tapping the navigation option reports platform 0 through the callback given to setCallback and
 * then dismisses. Cancel only dismisses. Without a callback, the navigation tap just closes the
 * dialog.
 */
package com.fenralia.app.appfactory.activity.map

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenralia.app.appfactory.R

class RouteNaviTipsDialog(context: Context) : Dialog(context, R.style.MyDialogStyleBottom), View.OnClickListener {


    private var callback: RouteNaviCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_route_navi_tips)
        // Sizes the window to full width and content height, then pins it to the bottom edge.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.tv_baidu_navi).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }


    fun setCallback(callback: RouteNaviCallback) {
        this.callback = callback
    }

    override fun onClick(v: View?) {
        // Each tap is matched by looking the views up again. 0 is the only platform value this
        // dialog ever sends.
        if (v == findViewById<TextView>(R.id.tv_baidu_navi)) {
            callback?.routeNavi(0)
            dismiss()
        } else if (v == findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }

    interface RouteNaviCallback {
        fun routeNavi(platform: Int)
    }
}
