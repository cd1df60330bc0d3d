/*
 * Removes one catalog row from the column container and drops its matching CatalogMeta from the
 * manuscript's catalog list; if that list is null, only the row is removed.
 */
package com.talberio.assistantwrite.ui.settings

import android.view.View
import android.widget.LinearLayout
import com.talberio.assistantwrite.R
import com.talberio.repository.model.meta.CatalogMeta

internal class CatalogRemoveClickListener(
    private val itemView: View,
    private val meta: CatalogMeta,
    private val activity: NextSettingActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.findViewById<LinearLayout>(R.id.columnContainer).removeView(itemView)
        activity.manuscript.articleCatalogs?.remove(meta)
    }
}
