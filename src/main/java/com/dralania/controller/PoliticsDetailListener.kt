package com.dralania.controller

import com.dralania.model.detail.PoliticsDetailResult

/** Answer of a politics detail request. */
interface PoliticsDetailListener {
    fun getPoliticDetailResult(data: PoliticsDetailResult)
    fun getPoliticDetailError(msg: String)
}
