/*
 * A bottom sheet built in code with no layout file: a white vertical column of three centered
 * rows. The first row is a gray prompt with no click action. The second is the apply row, which
 * calls the listener that setSureClickListener last stored and does not dismiss the sheet itself.
 * The third is the cancel row, which only dismisses.
 */
package com.fenralia.app.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Asks an uncertified user whether to apply for the author certification before writing:
 * "申请认证" runs the sure listener, "取消" closes.
 */
class CertificationBottomSheetDialog(context: Context) : BottomSheetDialog(context) {
    /**
     * Null until setSureClickListener runs, and read only when the apply row is tapped. The
     * listener can therefore be set after construction; a tap before that does nothing.
     */
    private var sure: (() -> Unit)? = null

    fun setSureClickListener(listener: () -> Unit) {
        sure = listener
    }

    init {
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        fun item(text: String, color: Int, size: Float, action: (() -> Unit)?) {
            val tv = TextView(context)
            tv.text = text
            tv.textSize = size
            tv.setTextColor(color)
            tv.gravity = Gravity.CENTER
            // 52 dp in pixels, e.g. density 3.0 gives 156 px; toInt truncates.
            tv.height = (52 * density).toInt()
            if (action != null) tv.setOnClickListener { action() }
            root.addView(tv)
        }
        item("认证后即可发布作品，是否申请认证？", Color.parseColor("#666666"), 14f, null)
        item("申请认证", Color.parseColor("#D32F2F"), 16f) { sure?.invoke() }
        item("取消", Color.parseColor("#333333"), 16f) { dismiss() }
        setContentView(root)
    }
}
