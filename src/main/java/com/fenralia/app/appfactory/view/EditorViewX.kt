/*
 * Extends EditorView so that, when a media item is deleted, its taskId attribute is sent to
 * editorCallback.
 */
package com.fenralia.app.appfactory.view

import android.content.Context
import android.util.AttributeSet
import com.torvarex.richeditor.EditorView
import org.wordpress.aztec.AztecAttributes

/**
 * 扩展EditorView
 * 删除媒体后以 taskId 回调
 */
open class EditorViewX : EditorView {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?) : super(context)

    override fun onMediaDeleted(attrs: AztecAttributes) {
        editorCallback?.let {
            // Nothing is reported when no callback is set or the deleted media has no taskId
            // attribute.
            attrs.getValue("taskId")?.let { taskId ->
                it.onMediaDeleted(taskId)
            }
        }
    }
}
