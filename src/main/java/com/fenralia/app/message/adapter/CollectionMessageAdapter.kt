/*
 * Binds CollectionMeta entries into item_message_collection rows, showing the title, the summary
 * and, when present, the logo. convert shows or hides the image, then setLayout moves the divider
 * view's top anchor so that it sits under the logo or under the content text.
 */
package com.fenralia.app.message.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.collection.CollectionMeta

class CollectionMessageAdapter: BaseQuickAdapter<CollectionMeta, BaseViewHolder>(R.layout.item_message_collection) {

    override fun convert(helper: BaseViewHolder, item: CollectionMeta) {
        val view = helper.getView<ImageView>(R.id.img_logo)
        val textTitle = helper.getView<TextView>(R.id.text_title)
        val textContent = helper.getView<TextView>(R.id.text_content)
        val line = helper.getView<View>(R.id.line)
        textTitle.text = item.title
        textContent.text = item.summary
        // TextUtils.isEmpty treats a null logo and an empty logo the same way, so both hide the
        // image. Both branches set visibility and the anchor explicitly because recycled rows keep
        // the state of the previous item.
        if(TextUtils.isEmpty(item.logo)) {
            view.visibility = View.GONE
            setLayout(false, line)
        }else {
            view.visibility = View.VISIBLE
            view.loadX(item.logo, 1, 1, false, null)
            setLayout(true, line)
        }
    }

    fun setLayout(hasLogo: Boolean, line: View){
        // The line view must be a direct child of a ConstraintLayout, or this cast throws
        // ClassCastException. Assigning layoutParams back requests a new layout with the changed
        // constraint.
        val params  = line.layoutParams as ConstraintLayout.LayoutParams
        if(hasLogo){
            params.topToBottom = R.id.img_logo
        }else{
            params.topToBottom = R.id.text_content
        }
        line.layoutParams = params
    }
}
