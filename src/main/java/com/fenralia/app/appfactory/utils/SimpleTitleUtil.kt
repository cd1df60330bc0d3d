package com.fenralia.app.appfactory.utils

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.fenralia.app.appfactory.R

/**
 * Sets up the plain title bar of a screen (layout_simple_title): back closes the screen, the title
 * shows title, and a non-empty rightText shows a right-hand action that runs onRightClick.
 */
class SimpleTitleUtil(activity: Activity, title: String?, rightText: String?, onRightClick: (() -> Unit)?) {
    init {
        activity.findViewById<View>(R.id.simple_title_back)?.setOnClickListener { activity.finish() }
        activity.findViewById<TextView>(R.id.simple_title_text)?.text = title
        activity.findViewById<TextView>(R.id.simple_title_right)?.apply {
            text = rightText
            visibility = if (rightText.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { onRightClick?.invoke() }
        }
    }
}
