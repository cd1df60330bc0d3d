/*
 * Inflates an optional layout into this holder's container FrameLayout. A tap runs onMoreClick and
 * then opens the component through ComponentClickUtils.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils

import org.json.JSONException
import org.json.JSONObject

class V2BaseComponentHolder(val view: View, layoutId: Int?) : V2XAbsComponentHolder(view) {
    val container = view.findViewById<FrameLayout>(R.id.container)

    init {
        if (layoutId != null) {
            LayoutInflater.from(view.context)
                .inflate(layoutId, container, true)
        }
    }

    override fun onClick(v: View?) {
        var value: JSONObject? = null
        // The first element is sent, with the component title added, only when moreOpenDetail is
        // set and element is non-empty; otherwise null is passed.
        if (moreOpenDetail && this.element?.length() ?: 0 > 0) {
            value = element?.optJSONObject(0)
            try {
                value?.put("title", componentItem?.title)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        onMoreClick(v)
        ComponentClickUtils.OpenItemComponent(view.context, componentItem, value)
    }

    var moreOpenDetail: Boolean = false
}
