/*
 * Shows a short centred toast whose content is a padded white text view. It returns without
 * showing anything when given an Activity that is finishing or destroyed. The toast is created
 * from the application context, while the text view uses the given context.
 */
package com.zalsatia.media.player

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

object PlayerTool {

    fun toastCenter(context: Context, msg: String) {

        // Contexts that are not an Activity skip this check and always show the toast.
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) return;
        }

        var v = TextView(context).apply {
            text = msg
            val padding = resources.getDimensionPixelOffset(R.dimen.dimen12)
            setPaddingRelative(padding, 0, padding, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.dimen16).toFloat())
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.fontsize_change_toastbg)
            gravity = Gravity.CENTER
        }

        // Centred with no offset, and the custom v replaces the standard view that makeText set
        // up.
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).run {
            setText(msg)
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
            view = v
            show()
        }
    }
}
