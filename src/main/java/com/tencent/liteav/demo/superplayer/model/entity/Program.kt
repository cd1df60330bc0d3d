package com.tencent.liteav.demo.superplayer.model.entity

/**
 * 电视剧的一集（SeriesDto.programList 的元素）；接口字段由 JSON 解析填入，本模块不读取。
 */
class Program
