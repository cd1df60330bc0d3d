/*
 * Offers two dialogs: MarkingDialog itself only widens its window to full width on show, while the
 * nested Builder collects a context, title, message and click listener and assembles a separate
 * CommonDialog from the dialog_marking layout. Builder.builder must be given a non-null context
 * before create, which dereferences it with !!. The built dialog closes on an outside touch, and a
 * tap on its root layout dismisses it and then forwards the tapped view to the listener.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenralia.app.newsmodule.R
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog

class MarkingDialog(context: Context) :
        Dialog(context, R.style.CustomCommonDialogX) {
    override fun show() {
        super.show()
        val window: Window? = window
        // window!! throws if the dialog has no window.
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽度
        window.attributes = lp
    }

    /**
     * Each setter returns the same Builder for chaining, and nothing is checked until create.
     */
    class Builder {
        private var context:Context? = null
        private var title: String? = null
        private var message: String? = null
        private var clickListener: android.view.View.OnClickListener? = null

        fun builder(context: Context?): Builder {
            this.context = context
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setMsg(msg: String?): Builder {
            message = msg
            return this
        }

        fun setClick(click: android.view.View.OnClickListener?): Builder {
            clickListener = click
            return this
        }

        fun create(): CommonDialog {
            // Throws if builder() was never called or was given null.
            val dialog = CommonDialog(context!!, R.style.CustomCommonDialogX)
            val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_marking, null)
            // Must run before setContentView, because Android rejects feature requests once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(true)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // These margins are raw pixels, not dp, so the visible gap changes with screen
            // density.
            layoutParams.leftMargin = 45
            layoutParams.rightMargin = 45
            dialog.setContentView(view, layoutParams)
            // A transparent window background leaves only the layout's own shape visible.
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val tv_title = view.findViewById<TextView>(R.id.tv_title)
            val tv_msg = view.findViewById<TextView>(R.id.tv_msg)
            val dialogLayout = view.findViewById<RelativeLayout>(R.id.dialogLayout)
            tv_msg.text = message
            tv_title.text = title
            // The whole root layout acts as the button. Dismiss runs before the listener, and with
            // a null listener the tap only closes the dialog.
            dialogLayout.setOnClickListener { v ->
                dialog.dismiss()
                clickListener?.onClick(v)
            }
            return dialog
        }
    }
}
