package com.gardavia.bean

/**
 * The seats (anchor positions) of a micro live room, as the seat list call returns them.
 */
data class MircoSeatData(
    val pageRecords: MutableList<ListData>
)
