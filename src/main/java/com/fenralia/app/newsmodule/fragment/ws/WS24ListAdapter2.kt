/*
 * Binds a mixed timeline list for a multi-type quick adapter. The init block maps view types 0 to
 * 3 to layouts, and convert picks a branch from the holder's view type. It casts the item to
 * TimeLineItem for types 0, 2 and 3, or to WSDateItem otherwise. Every news row fills its title,
 * logo, time texts and separator, and colors the title from a per-id boolean in the default MMKV
 * store. Video rows (2 and 3) also wire the XPlayer: tapping the play icon starts it, playback
 * state toggles the cover views, and a view tag keeps one listener per player.
 */
package com.fenralia.app.newsmodule.fragment.ws

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R
import com.tencent.mmkv.MMKV
import com.zalsatia.media.player.XPlayer
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * Rows of type 1 are expected to be WSDateItem, whose getItemType always returns 1; the other
 * three types expect TimeLineItem, and a mismatched item fails with a ClassCastException at the
 * cast in convert.
 */
class WS24ListAdapter2(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Title color for items whose id is flagged true in the default MMKV store;
     * WS24VideoListAdapter.onClick sets that flag when a row is opened.
     */
    val color1 = Color.parseColor("#666666")
    /**
     * Title color for items without that flag, including ids never stored, since the lookup
     * defaults to false.
     */
    val color2 = Color.parseColor("#222222")

    /**
     * Each view type is paired with its layout here, so the numbers must match the itemType values
     * the items report.
     */
    init {
        addItemType(0, R.layout.item_ws24_2)
        addItemType(1, R.layout.item_ws24_title)
        addItemType(2, R.layout.item_ws24_big_video)
        addItemType(3, R.layout.item_ws24_small_video)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        when (helper.itemViewType) {
            0 -> {
                item as TimeLineItem
                val title = helper.getView<TextView>(R.id.title)
                val logo = helper.getView<ImageView>(R.id.logo)
                val time = helper.getView<TextView>(R.id.time)
                val timeInner = helper.getView<TextView>(R.id.timeInner)
                val v0 = helper.getView<View>(R.id.v0)
                val playIcon = helper.getView<ImageView>(R.id.iv_play_tag)
                val tvNewsTipV2 = helper.getView<TextView>(R.id.tvNewsTipV2)
                title.text = item.title
                logo.loadX(item.logo, 1, 1, true)
                // v0 is made INVISIBLE, keeping its space, on the first item of a group and
                // VISIBLE on the rest; both branches are set because the view may be recycled from
                // a row in the other state.
                if (item.isGroupFirst) {
                    v0.visibility = View.INVISIBLE
                } else {
                    v0.visibility = View.VISIBLE
                }
                time.text = item.timeTitleTx
                timeInner.text = item.timeInnerTx
                // The key is the item's id as a string, so an id of 42 reads the boolean stored
                // under "42".
                if (MMKV.defaultMMKV().getBoolean(item.id.toString(), false)) {
                    title.setTextColor(color1)
                } else {
                    title.setTextColor(color2)
                }
            }
            2 -> {
                item as TimeLineItem
                val title = helper.getView<TextView>(R.id.bigTitle)
                val logo = helper.getView<ImageView>(R.id.logo)
                val time = helper.getView<TextView>(R.id.time)
                val timeInner = helper.getView<TextView>(R.id.timeInner)
                val v0 = helper.getView<View>(R.id.v0)
                val player = helper.getView<XPlayer>(R.id.player)
                val playIcon = helper.getView<View>(R.id.iv_play_tag)
                val tvNewsTipV2 = helper.getView<TextView>(R.id.tvNewsTipV2)
                tvNewsTipV2.text = item.prop4
                // These views are reset to visible on every bind because a recycled view may come
                // from a row whose video reached the prepared state and hid them.
                logo.visibility = View.VISIBLE
                playIcon.visibility = View.VISIBLE
                tvNewsTipV2.visibility = View.VISIBLE
                title.text = item.title
                logo.loadX(item.logo, 1, 1, true)
                if (item.isGroupFirst) {
                    v0.visibility = View.INVISIBLE
                } else {
                    v0.visibility = View.VISIBLE
                }
                time.text = item.timeTitleTx
                timeInner.text = item.timeInnerTx
                if (MMKV.defaultMMKV().getBoolean(item.id.toString(), false)) {
                    title.setTextColor(color1)
                } else {
                    title.setTextColor(color2)
                }

                player.hideTitleMoreView()
                player.hideTitleBackViewWhenInNormalState()
                // A new click listener replaces the previous one on each bind, so the icon always
                // starts this holder's player.
                playIcon.setOnClickListener {
                    player.start()
                }

                // The prepared state hides the cover, play icon and tip so the video shows; completion
                // brings them back; other states leave them unchanged.
                (player.getTag(R.id.player) as? BaseVideoView.OnStateChangeListener)?.let { player.removeOnStateChangeListener(it) }
                // The previous listener, kept in the player's tag under R.id.player, is removed
                // first, and the new one is stored back through also; without this, each rebind of
                // a recycled view would stack another listener on the same player.
                player.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
                    override fun onPlayStateChanged(playState: Int) {
                        when (playState) {
                            VideoView.STATE_PREPARED -> {
                                logo.visibility = View.INVISIBLE
                                playIcon.visibility = View.GONE
                                tvNewsTipV2.visibility = View.GONE
                            }
                            VideoView.STATE_PLAYBACK_COMPLETED -> {
                                logo.visibility = View.VISIBLE
                                playIcon.visibility = View.VISIBLE
                                tvNewsTipV2.visibility = View.VISIBLE
                            }
                            else -> {

                            }
                        }
                    }

                    // Player-level state changes, as opposed to play state, are ignored.
                    override fun onPlayerStateChanged(playerState: Int) {

                    }

                }.also { player.setTag(R.id.player, it) })
            }
            3 -> {
                item as TimeLineItem
                val title = helper.getView<TextView>(R.id.title)
                val logo = helper.getView<ImageView>(R.id.logo)
                val time = helper.getView<TextView>(R.id.time)
                val timeInner = helper.getView<TextView>(R.id.timeInner)
                val v0 = helper.getView<View>(R.id.v0)
                val player = helper.getView<XPlayer>(R.id.player)
                val playIcon = helper.getView<View>(R.id.iv_play_tag)
                // Type 3 repeats the big-video binding without the tip text, again resetting the
                // logo and play icon to visible for recycled views.
                logo.visibility = View.VISIBLE
                playIcon.visibility = View.VISIBLE
                title.text = item.title
                logo.loadX(item.logo, 1, 1, true)
                if (item.isGroupFirst) {
                    v0.visibility = View.INVISIBLE
                } else {
                    v0.visibility = View.VISIBLE
                }
                time.text = item.timeTitleTx
                timeInner.text = item.timeInnerTx
                if (MMKV.defaultMMKV().getBoolean(item.id.toString(), false)) {
                    title.setTextColor(color1)
                } else {
                    title.setTextColor(color2)
                }

                player.hideTitleMoreView()
                player.hideTitleBackViewWhenInNormalState()
                playIcon.setOnClickListener {
                    player.start()
                }

                (player.getTag(R.id.player) as? BaseVideoView.OnStateChangeListener)?.let { player.removeOnStateChangeListener(it) }
                // This row uses the same tag swap as the big-video row: remove the listener stored
                // under R.id.player, then add and store a new one, so each player keeps a single
                // listener.
                player.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
                    override fun onPlayStateChanged(playState: Int) {
                        when (playState) {
                            // Prepared hides the cover and play icon so the video shows;
                            // completion brings both back; other states change nothing.
                            VideoView.STATE_PREPARED -> {
                                logo.visibility = View.INVISIBLE
                                playIcon.visibility = View.GONE
                            }
                            VideoView.STATE_PLAYBACK_COMPLETED -> {
                                logo.visibility = View.VISIBLE
                                playIcon.visibility = View.VISIBLE
                            }
                            else -> {

                            }
                        }
                    }

                    override fun onPlayerStateChanged(playerState: Int) {

                    }

                }.also { player.setTag(R.id.player, it) })
            }
            else -> {
                // Any view type not matched above, in practice type 1, lands here and is treated
                // as a date header.
                item as WSDateItem
                helper.getView<TextView>(R.id.dateTv).apply {
                    // The header is hidden when it is the adapter's first row and shown everywhere
                    // else; both branches matter because views are recycled.
                    if (helper.absoluteAdapterPosition == 0) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                    }
                    text = item.title
                }
            }
        }
    }
}
