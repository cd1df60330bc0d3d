/*
 * Shows a live-tab header row with a subscribe image and a search bar. Tapping the image opens an
 * appointment dialog, which is built on the first tap and reused after that. Tapping the search
 * bar opens a search activity with the `isLiveTab` extra set. `setData` only reloads the image.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.view.AppointmentLiveDialog

class Component133Holder(itemview:View):ComponentHolder(itemview) {

    var img_subscribe: ImageView=itemview.findViewById(R.id.img_subscribe)
    val layout_search:LinearLayout=itemview.findViewById(R.id.layout_search)


    /**
     * Because of `lazy`, the dialog needs a valid `context`, and it is only built when the image
     * is first clicked.
     */
    val dialog by lazy { AppointmentLiveDialog(context) }

    init {
        img_subscribe.setOnClickListener { dialog.show() }
        layout_search.setOnClickListener {
            val intent = Intent()
            // The activity is named by a string, so the class is looked up only when the intent is
            // resolved at launch.
            intent.setClassName(context, "com.fenralia.app.appfactory.activity.search.SearchActivity")
            intent.putExtra("isLiveTab",true)
            context.startActivity(intent)
        }

    }

    override fun setData(componentItem: ComponentItem?) {
        Log.e("e","11")
        // The item's title string is passed to `loadX` as the image source. When the item is null,
        // `loadX` receives null.
        img_subscribe.loadX(componentItem?.title, 1, 0, false)
    }



}
