/*
 * Shows a non-draggable bottom sheet that asks the user to bind WeChat. The close icon only
 * dismisses it, while the bind action dismisses it and then notifies the optional listener set by
 * the host. If no listener is assigned before the tap, the sheet just closes.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.fragment.LBottomSheetFragment

class BindWechatBottomSheet: LBottomSheetFragment() {

    override fun onViewCreated(mRootView: View) {
    }

    /**
     * Implemented by the host to learn that the user chose to bind. Only the bind action calls it.
     */
    interface BindWechatListener {
        fun onBindWechatSheetClicked()
    }

    var listener: BindWechatListener? = null

    override fun onLayoutRes(): Int = R.layout.bottom_sheet_bind_wechat

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireView().findViewById<View>(R.id.cancelIV) as ImageView).setOnClickListener {
            dismiss()
        }
        (requireView().findViewById<View>(R.id.bindActionTv) as TextView).setOnClickListener {
            dismiss()
            listener?.onBindWechatSheetClicked()
        }
    }

    override fun draggable(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
