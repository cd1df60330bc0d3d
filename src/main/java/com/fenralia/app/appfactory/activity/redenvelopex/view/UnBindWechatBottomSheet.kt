/*
 * Shows a non-draggable bottom sheet that confirms unbinding a WeChat account and displays the
 * account name passed in the fragment arguments. The close icon and the cancel text only dismiss
 * the sheet. Only the confirm text also calls the optional listener, after dismissing.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.fragment.LBottomSheetFragment

class UnBindWechatBottomSheet: LBottomSheetFragment() {

    override fun onViewCreated(mRootView: View) {
    }

    interface UnBindWechatListener {
        fun onUnBindWechatSheetClicked()
    }

    var listener: UnBindWechatListener? = null

    override fun onLayoutRes(): Int = R.layout.bottom_sheet_bind_cancel_wechat

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val WeChatNameTV = requireView().findViewById<View>(R.id.wechat_number) as TextView
        // Reads the WECHAT_NAME argument. With no arguments or no such key the text is set to
        // null, which a TextView shows as empty, so the caller must put the name in the arguments
        // bundle before showing the sheet.
        WeChatNameTV.text = arguments?.getString("WECHAT_NAME")
        (requireView().findViewById<View>(R.id.cancelIV) as ImageView).setOnClickListener {
            dismiss()
        }
        (requireView().findViewById<View>(R.id.cancelTV) as TextView).setOnClickListener {
            dismiss()
        }
        (requireView().findViewById<View>(R.id.confirmTV) as TextView).setOnClickListener {
            dismiss()
            listener?.onUnBindWechatSheetClicked()
        }
    }

    override fun draggable(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
