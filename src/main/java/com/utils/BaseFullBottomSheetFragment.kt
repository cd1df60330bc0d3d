/*
 * Sizes the sheet in onStart, once the dialog's views exist: the sheet container is made
 * MATCH_PARENT tall, its peek height set to the screen height, and its state set to expanded.
 */
package com.utils

import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that opens at its full height (the height of the screen) and fully expanded.
 */
open class BaseFullBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onStart() {
        super.onStart()
        // Returns early when the dialog is not a BottomSheetDialog or the container view is
        // missing.
        val sheet = (dialog as? BottomSheetDialog)
            ?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val height = resources.displayMetrics.heightPixels
        sheet.layoutParams = sheet.layoutParams.apply { this.height = ViewGroup.LayoutParams.MATCH_PARENT }
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.peekHeight = height
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
