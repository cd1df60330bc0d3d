package com.talberio.assistantwrite.fragment

import android.app.Dialog
import android.view.View

/** Cancel of the delete sheet: closes it, nothing deleted. */
internal class AudioDeleteCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.dismiss()
}
