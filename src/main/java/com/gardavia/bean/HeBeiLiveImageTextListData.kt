/*
 * Immutable wrapper pairing a Data payload with a message and a state code.
 */
package com.gardavia.bean

data class HeBeiLiveImageTextListData(
    val data: Data,
    val message: String,
    val state: Int
)
