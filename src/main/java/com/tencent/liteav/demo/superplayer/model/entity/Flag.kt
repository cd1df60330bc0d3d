package com.tencent.liteav.demo.superplayer.model.entity

/**
 * 专辑标签（RecommentAlbumList.logoFlag）；接口字段由 JSON 解析填入，本模块不读取。
 */
class Flag
