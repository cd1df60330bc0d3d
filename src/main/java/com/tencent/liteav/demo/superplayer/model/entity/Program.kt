package com.tencent.liteav.demo.superplayer.model.entity

/**
 * One program of a TV series.
 */
data class Program(
    val id: Long,
    val name: String?)
