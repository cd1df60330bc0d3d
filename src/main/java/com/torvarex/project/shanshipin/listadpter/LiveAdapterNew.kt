/*
 * Binds live list rows from ArticleItem, treating items of type 10 as audio and all others as
 * video. The poster URL is read from the poster field of the item's audio or video JSON. Audio
 * rows also show a background image loaded from live_bitmap. getTestUrl maps a list position to a
 * fixed sample video URL.
 */
package com.torvarex.project.shanshipin.listadpter

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.load

import org.json.JSONObject

class LiveAdapterNew(layoutResId: Int) : BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {
    var navigateId = 0
    /**
     * Loaded into audioBg for every type 10 row, so it has to be set before those rows bind.
     */
    var live_bitmap:String = ""
    var poster: String  = ""

    var isFirst =true
    override fun convert(helper: BaseViewHolder, item: ArticleItem) {
        val contentparams = helper.itemView.findViewById<ConstraintLayout>(R.id.content_container).layoutParams  as RecyclerView.LayoutParams
        val audioBg = helper.getView<ImageView>(R.id.audioBg)
        val videoStr = if (item.type == 10){
                item.audio
            }else{
                item.video
            }
        videoStr?.let {
            // Skips empty text and "[]", which is an array rather than an object. Any JSON that
            // fails to parse is swallowed, and the poster view is loaded with an empty URL.
            if (it.isNotEmpty() && it!="[]") {
                val posterView = helper.getView<CornerBlurView>(R.id.posterView)
                try {
                    val posterUrl = JSONObject(it).optString("poster")
                    posterView.load(posterUrl)
                }catch (e:Exception){
                    posterView.load("")
                }
            }
        }

        if (item.type == 10) {
            run {
                audioBg.visibility = View.VISIBLE
                audioBg.load(live_bitmap, false, null, null)
            }
        }else{
            // Non-audio rows hide the background again, since a recycled holder may last have
            // shown an audio row.
            audioBg.visibility = View.GONE
        }
    }

    /**
     * Positions 0, 1 and 2 each get their own URL; every other position, negatives included, gets
     * the last one.
     */
    fun getTestUrl(pos: Int): String {
        return when (pos) {
            0 -> "http://vfx.mtime.cn/Video/2019/02/04/mp4/190204084208765161.mp4"
            1 -> "https://media.example/b92d429b70dab52b830d99124d908f73.mp4"
            2 -> "https://media.example/3f4a65314ae666962dd1870d4d390d56.mp4"
            else -> "https://media.example/f2cd4ce84bc6c8948198c93d74856ffb.mp4"
        }
    }
}
