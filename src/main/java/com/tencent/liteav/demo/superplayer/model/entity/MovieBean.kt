package com.tencent.liteav.demo.superplayer.model.entity

/**
 * 节目的一个片源（ProgramSimpleBean.movieList 的元素）；接口字段由 JSON 解析填入，本模块不读取。
 */
class MovieBean
