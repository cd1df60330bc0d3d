/*
 * Immutable wrapper pairing a ListData payload with a message and a state code.
 */
package com.gardavia.bean

data class HeBeiLiveDetail(
        val data: ListData,
        val message: String,
        val state: Int
)
