package com.fenralia.app.appfactory.activity.map

import com.baidu.mapapi.map.offline.MKOLUpdateElement
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the offline-map city list: a section title or a city with its download state.
 */
class OfflineMapData(private val type: Int) : MultiItemEntity {

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_ITEM = 1
    }

    var cityID: Int = 0
    var cityName: String? = null
    var dataSize: Long = 0
    var cityType: Int = 0
    var cityUpdateInfo: MKOLUpdateElement? = null

    override fun getItemType(): Int = type
}
