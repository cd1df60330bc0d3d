/*
 * Opens a bottom pop-up pre-filled with a library item's title, tags and description, showing the
 * description only for videos. On confirm it passes the edited texts and the item's id to the
 * fragment's submit. A blank title is refused with a toast and leaves the pop-up open; cancel
 * closes it without submitting.
 */
package com.talberio.assistantwrite.ui.window

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.fragment.BaseMaterialLibraryFragment
import com.zalsatia.photo.manager.bean.NetMediaMeta

/** Edits a library item's title and tags (and a video's description), then submits them. */
class MaterialEditWin(private val fragment: BaseMaterialLibraryFragment) {

    /**
     * The pop-up is placed at the bottom of anchor's window rather than under anchor; anchor also
     * supplies the context used for inflating and for the toast.
     */
    fun showAsDropDown(anchor: View, video: Boolean, meta: NetMediaMeta) {
        val view = LayoutInflater.from(anchor.context).inflate(R.layout.pop_material_edit, null)
        val title = view.findViewById<EditText>(R.id.videoTitleEditText).apply { setText(meta.title) }
        val tags = view.findViewById<EditText>(R.id.videoKeyWordEditText).apply { setText(meta.tags) }
        val description = view.findViewById<EditText>(R.id.videoSummaryEditText).apply {
            setText(meta.description)
            // Hidden for pictures, but its text is still passed to submit and holds whatever
            // meta.description was.
            visibility = if (video) View.VISIBLE else View.GONE
        }
        val pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        pop.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        view.findViewById<TextView>(R.id.action_candel).setOnClickListener { pop.dismiss() }
        view.findViewById<TextView>(R.id.makeSure).setOnClickListener {
            // A title of only spaces also counts as blank.
            if (title.text.isBlank()) {
                Toast.makeText(anchor.context, "标题不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Dismissed before submit, so the pop-up is gone whatever submit then does.
            pop.dismiss()
            fragment.submit(meta.id, title.text.toString(), tags.text.toString(), description.text.toString())
        }
        pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }
}
