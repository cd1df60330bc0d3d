/*
 * Describes one item as a Kotlin data class whose properties Gson fills from JSON keys of the same
 * names given by @SerializedName. It holds the item's author details, catalog and source ids,
 * publish date, title, type and a list of video entries from the player library's model.
 */
package com.fenralia.app.newsmodule.fragment.simulcast

import com.google.gson.annotations.SerializedName
import com.tencent.liteav.demo.superplayer.model.entity.VideoSimpleDtos

/**
 * dateTime and duration are var while every other property is val, so only those two can be
 * reassigned after the object is built.
 */
data class SimulcastV2Bean(
        @SerializedName("dateTime")
        var dateTime: String,
        @SerializedName("appCustomParams")
        val appCustomParams: String,
        @SerializedName("author")
        val author: String,
        @SerializedName("authorAvatar")
        val authorAvatar: String,
        @SerializedName("authorId")
        val authorId: String,
        @SerializedName("authorNickName")
        val authorNickName: String,
        @SerializedName("catalogId")
        val catalogId: Int,
        @SerializedName("duration")
        var duration: String,
        @SerializedName("id")
        val id: Long,
        @SerializedName("logo")
        val logo: String,
        @SerializedName("publishDate")
        val publishDate: String,
        @SerializedName("referSourceId")
        val referSourceId: Int,
        @SerializedName("resourceType")
        val resourceType: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("type")
        val type: Int,
        @SerializedName("videoSimpleDtos")
        val videoSimpleDtos: List<VideoSimpleDtos>,
        @SerializedName("referName")
        val referName: String
)
