/*
 * Base holder for component list rows. setViewHolderData skips an item equal to the current one,
 * sets the root background from other_field.back_transparency and then calls the subclass's
 * setData. Subclasses supply setData and may read fm, playClickListener and otherData set by the
 * owner.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentManager
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener

/**
 * A null catalogItem is replaced by a new empty CatalogItem before reaching BaseViewHolder.
 */
abstract class ComponentHolder(view: View?, catalogItem: CatalogItem?) :
    BaseViewHolder(view, catalogItem ?: CatalogItem()) {

    constructor(view: View) : this(view, null)

    @JvmField
    var componentItem: ComponentItem? = null
    @JvmField
    var fm: FragmentManager? = null
    var playClickListener: PlayClickListener? = null
    /** The list's fragment name (set by ComponentListItemStyleAdaptor); table clicks pass it on as their action. */
    @JvmField
    var otherData: String? = null

    open fun setViewHolderData(componentItem: ComponentItem?) {
        // Uses equals, not identity, so rebinding an equal item leaves the views and background
        // untouched.
        if (this.componentItem == componentItem) {
            return
        }
        this.componentItem = componentItem
        val orgeDataObj = componentItem?.orginDataObject
        val otherFieldObj = orgeDataObj?.optJSONObject("other_field")
        // A back_transparency of 1 gives a transparent background and any other value gives white;
        // without other_field the background is left unchanged.
        if (otherFieldObj != null) {
            if (otherFieldObj.optInt("back_transparency") == 1) {
                rootView.setBackgroundColor(Color.TRANSPARENT)
            } else {
                rootView.setBackgroundColor(Color.WHITE)
            }
        }
        setData(componentItem)
    }

    /**
     * 根据给定的条目信息设置
     */
    protected abstract fun setData(componentItem: ComponentItem?)

    /**
     * Returns null when the root view is null or has no view with that id.
     */
    fun <T : View> findViewById(id: Int): T? {
        val rootView = this.rootView
        return rootView?.findViewById(id)
    }
}
