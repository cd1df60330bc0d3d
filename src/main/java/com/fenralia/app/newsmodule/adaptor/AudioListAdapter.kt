/*
 * Binds AudioListItem rows in a BaseQuickAdapter: each item's logo goes into audio_logo and its
 * title into audio_title, in the layout given to the constructor.
 */
package com.fenralia.app.newsmodule.adaptor

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.kt.AudioListItem
import com.fenralia.app.newsmodule.R

/**
 * The audio programmes of the chosen broadcast channel, as a grid: cover and title.
 */
class AudioListAdapter(layoutResId: Int) : BaseQuickAdapter<AudioListItem, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: AudioListItem?) {
        // A null item leaves the recycled row showing whatever it showed before.
        if (item == null) return
        helper.getView<ImageView>(R.id.audio_logo).loadX(item.logo, 1, 0, false)
        helper.getView<TextView>(R.id.audio_title).text = item.title
    }
}
