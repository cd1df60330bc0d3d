/*
 * Binds a radio-station row. setViewHolderData registers the holder in RadioStationManager under
 * its navigate id and calls start(). start() acts only when that id equals
 * RadioStationManager.currentNid: it plays audio, pulses effectView and shows the floating audio
 * window. The play button either stops playback or calls start() again.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import com.torvarex.audioserver.APSHelper
import com.torvarex.audioserver.MusicEntity
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.utils.read.AudioFloatManager

class RadioStationHolder(itemView: View) : BaseViewHolder(itemView) {

    //占位背景
    val effectView: View = itemView.findViewById(R.id.effectView)

    //播放按钮
    val playIv: View = itemView.findViewById(R.id.playIv)

    //电台name
    val radioNameTv: TextView = itemView.findViewById(R.id.radioNameTv)

    //节目name
    val programTv: TextView = itemView.findViewById(R.id.programTv)

    var componentItem: ComponentItem? = null

    fun setViewHolderData(componentItem: ComponentItem) {
        this.componentItem = componentItem
        // A recycled view can be bound to an id that already has a registered holder; clearing the
        // old holder's animation keeps the stale view from pulsing before this holder replaces it
        // in the map.
        catalogItem.navigate?.let {
            val radioStationHolder = RadioStationManager.radioStations[it.id]
            radioStationHolder?.effectView?.clearAnimation()
            RadioStationManager.radioStations[it.id] = this
        }
        start()
        playIv.setOnClickListener {
            // The selection is flipped first, so the new state decides between stopping and
            // restarting.
            playIv.isSelected = !playIv.isSelected
            if (!playIv.isSelected) {
                effectView.clearAnimation()
                KillMusicUtils.stopAPS(context)
            } else {
                start()
            }
        }
    }

    fun start() {
        if (RadioStationManager.currentNid == catalogItem.navigate?.id) {
            //停止其他的播放状态
            RadioStationManager.stopOthers()
            //添加一个动画
            effectView.post {
                val animation = ScaleAnimation(
                    0.96f, 1f, 0.96f, 1f,
                    (effectView.width / 2).toFloat(),
                    (effectView.height / 2).toFloat()
                )
                // Each half of the 96%↔100% pulse takes 300 ms, and REVERSE with INFINITE repeats
                // makes a 600 ms cycle that runs until clearAnimation.
                animation.duration = 300
                animation.repeatMode = Animation.REVERSE
                animation.repeatCount = Animation.INFINITE
                effectView.startAnimation(animation)
            }
            playIv.isSelected = true
            APSHelper.play(
                context, "${componentItem?.id}", MusicEntity(
                    "测试音频${componentItem?.id}",
                    "https://radio.stream.example/live/channel.m3u8"
                )
            )
            //展示悬浮框
            val articleItem = ArticleItem()
            articleItem.title = "测试音频${componentItem?.id}"
            // componentItem must already be set by setViewHolderData, or the !! throws here.
            articleItem.id = componentItem!!.id.toLong()
            AudioFloatManager.getInstance(context).article = articleItem
            AudioFloatManager.getInstance(context)
                .catalogItem = catalogItem
            AudioFloatManager.getInstance(context).show()
        }
    }
}
