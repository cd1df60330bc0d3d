/*
 * Removes a single logo-style row from the logo style container when its delete icon is clicked;
 * unlike the other remove listeners, it changes no manuscript data.
 */
package com.talberio.assistantwrite.ui.settings

import android.view.View
import android.widget.LinearLayout
import com.talberio.assistantwrite.R

internal class LogoStyleRemoveClickListener(
    private val activity: NextSettingActivity,
    private val itemView: View,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.findViewById<LinearLayout>(R.id.logoStyleContainer).removeView(itemView)
    }
}
