package com.talberio.assistantwrite.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtil {
    /** A short message in the middle of the screen. */
    @JvmStatic
    fun showCustomView(context: Context, text: String) {
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }
}
