package com.talberio.assistantwrite.fragment

import com.baidu.mapapi.search.core.PoiInfo

/** The host of MapFragment: told the place the user picked. */
interface OnLocationPickedListener {
    fun onPicked(poiInfo: PoiInfo)
}
