/*
 * A bottom sheet built in code with four full-width rows, each 52 dp tall. Each tap first
 * dismisses the sheet, then runs its row's action, which calls the matching FunCallBack method if
 * setCall provided one.
 */
package com.fenralia.app.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 底部“写作”选择：个人创作、机构创作、我的草稿，另有取消；选中一项后关闭并回调。
 */
class WriteBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    interface FunCallBack {
        fun onCpy()
        fun onPgc()
        fun onPublish()
    }

    /**
     * Read only when a row is tapped, so it can be set or replaced at any time before then. When
     * it is null, a tap just closes the sheet.
     */
    private var call: FunCallBack? = null

    fun setCall(call: FunCallBack?) {
        this.call = call
    }

    init {
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        fun item(text: String, color: Int, action: () -> Unit) {
            val tv = TextView(context)
            tv.text = text
            tv.textSize = 16f
            tv.setTextColor(color)
            tv.gravity = Gravity.CENTER
            tv.height = (52 * density).toInt()
            tv.setOnClickListener {
                dismiss()
                action()
            }
            root.addView(tv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        item("个人创作", Color.parseColor("#333333")) { call?.onCpy() }
        item("机构创作", Color.parseColor("#333333")) { call?.onPgc() }
        item("我的草稿", Color.parseColor("#333333")) { call?.onPublish() }
        // The empty action means cancel only dismisses.
        item("取消", Color.parseColor("#999999")) {}
        setContentView(root)
    }
}
