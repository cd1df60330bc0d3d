/*
 * Builds full-screen, focusable PopupWindows from layouts and shows them as soon as they are
 * built. input shows an editable text and returns the window; chose shows a title and message with
 * cancel and ok buttons. buildPopupWindow can dim the host activity by lowering its window alpha,
 * and its overridden dismiss restores full opacity. Each button dismisses first and only then
 * calls the callback, so the dimming is undone before caller code runs.
 */
package com.tencent.qcloud.ugckit.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.tencent.qcloud.ugckit.R

object PopUtil {

    interface ActionListener {
        fun onConfirm()
        fun onCancel()
    }

    interface OnWordInputCallback {
        fun onInputSure(text: String)
        fun onInputCancel()
    }

    fun input(context: Context, content: String?, callback: OnWordInputCallback): PopupWindow {
        val contentView = LayoutInflater.from(context).inflate(R.layout.ugckit_fragment_input_word, null)
        // 0.6f leaves the activity 60% opaque behind the input popup until dismiss resets it to
        // 1.0.
        val dialog = buildPopupWindow(context, contentView, 0.6f)

        val editText = contentView.findViewById<EditText>(R.id.word_et_content)
        // A null content leaves the field empty, because TextView treats null text as "".
        editText.setText(content)
        val button = contentView.findViewById<View>(R.id.word_tv_done)
        button.setOnClickListener {
            // Dismissing before the callback restores the activity alpha before onInputSure runs.
            dialog.dismiss()
            callback.onInputSure(editText.text.toString())
        }
        return dialog
    }


    /**
     * Uses the default alpha of 1.0, so no dimming happens. No window is returned, so only the two
     * buttons or an outside touch close it.
     */
    fun chose(context: Context, title: String, content: String, call: ActionListener?) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_chose_layout, null)
        val dialog = buildPopupWindow(context, contentView)

        val mTxTitle = contentView.findViewById<TextView>(R.id.tx_title)
        mTxTitle.setText(title);
        val mTxContent = contentView.findViewById<TextView>(R.id.tx_content)
        mTxContent.setText(content);

        val mTxCancel = contentView.findViewById<View>(R.id.tx_cancel)
        val mTxOk = contentView.findViewById<View>(R.id.tx_ok)
        mTxCancel.setOnClickListener {
            dialog.dismiss()
            // With a null listener the buttons still dismiss the popup.
            call?.onCancel()
        }
        mTxOk.setOnClickListener {
            dialog.dismiss()
            call?.onConfirm()
        }
    }


    private fun buildPopupWindow(context: Context, view: View, alpha: Float = 1.0f, onDismissListener: PopupWindow.OnDismissListener? = null): PopupWindow {
        // Overriding dismiss covers every close path, including outside touches and back, which
        // PopupWindow routes through dismiss.
        val dialog = object : PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            override fun dismiss() {
                super.dismiss()
                if (alpha != 1.0f) alpha(context, 1.0f)
                onDismissListener?.onDismiss()
            }
        }
        // Anchors to the activity's decor view, or to the popup's own view when the context is not
        // an Activity.
        dialog.showAtLocation((context as? Activity)?.window?.decorView ?: view, Gravity.CENTER, 0, 0)
        if (alpha != 1.0f) alpha(context, alpha)
        dialog.isOutsideTouchable = true
        dialog.isFocusable = true
        // A background drawable is set because PopupWindow on older Android versions needs one for
        // outside touches to dismiss it.
        dialog.setBackgroundDrawable(ColorDrawable())
        return dialog
    }

    fun alpha(context: Context, alpha: Float) {
        // Only an Activity's window changes; other contexts are left untouched. Assigning the
        // attributes back is what applies the new alpha.
        if (context is Activity) {
            val lp: WindowManager.LayoutParams = context.window.attributes
            lp.alpha = alpha
            context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            context.window.attributes = lp
        }
    }
}
