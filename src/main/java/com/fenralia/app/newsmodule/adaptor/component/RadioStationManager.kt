/*
 * Shared registry for radio rows: currentNid picks the station that should play, and radioStations
 * maps each id to the holder bound to it. switchRadioStation sets that id, then starts its holder.
 */
package com.fenralia.app.newsmodule.adaptor.component

object RadioStationManager {

    //正在播放的组件ID
    var currentNid: String? = null

    val radioStations: MutableMap<String, RadioStationHolder> = HashMap()

    fun stopOthers() {
        radioStations.forEach {
            val value = radioStations[it.key]
            value?.effectView?.clearAnimation()
            value?.playIv?.isSelected = false
        }
    }

    //点击电台 正在播放的ID
    fun switchRadioStation(nid: String) {
        currentNid = nid
        val value = radioStations[currentNid]
        value?.start()
    }
}
