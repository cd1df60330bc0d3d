/*
 * Builds and shows a system AlertDialog whose buttons come from ChoseItem entries, mapped in order
 * onto the negative, positive and neutral slots. Button colours are set only after show, once the
 * buttons exist.
 */
package com.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * 选择弹窗：标题（可无）、说明，和一至三个选项；每项有文字、颜色和点击后的动作，点任一项弹窗关闭。
 */
object PopKit {

    class ChoseItem(val text: String, val color: Int, val action: (ChoseItem) -> Unit)

    @JvmStatic
    fun chose(context: Context, title: String?, message: String?, vararg items: ChoseItem): AlertDialog {
        val builder = AlertDialog.Builder(context)
        if (title != null) builder.setTitle(title)
        builder.setMessage(message)
        // 第一项在左（取消类），第二项在右（确定类），第三项居中
        val slots = intArrayOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL)
        /**
         * Items past the third are dropped. With no items the dialog has just its message and
         * optional title.
         */
        items.take(slots.size).forEachIndexed { i, item ->
            val listener = DialogInterface.OnClickListener { _, _ -> item.action(item) }
            when (slots[i]) {
                DialogInterface.BUTTON_NEGATIVE -> builder.setNegativeButton(item.text, listener)
                DialogInterface.BUTTON_POSITIVE -> builder.setPositiveButton(item.text, listener)
                else -> builder.setNeutralButton(item.text, listener)
            }
        }
        val dialog = builder.show()
        /**
         * getButton is null-checked, so a slot without a button is skipped.
         */
        items.take(slots.size).forEachIndexed { i, item -> dialog.getButton(slots[i])?.setTextColor(item.color) }
        return dialog
    }
}
