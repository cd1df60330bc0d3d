package com.tencent.liteav.demo.superplayer.model.entity

/**
 * 音频的一种格式（AudioSimpleDtos.formats 的元素）；接口字段由 JSON 解析填入，本模块不读取。
 */
class Formats
