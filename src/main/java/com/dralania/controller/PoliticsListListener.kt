package com.dralania.controller

import com.dralania.model.list.PoliticListListResult

/** Answer of a politics list request. */
interface PoliticsListListener {
    fun getPoliticListResult(result: PoliticListListResult)
    fun getPoliticListError(msg: String)
}
