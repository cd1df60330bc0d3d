package com.gardavia

import com.fenralia.app.admode.IAdResultItem
import com.fenralia.app.admode.ssp.bean.SSPAdModel
import com.zalsatia.media.player.utils.XAdItem
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Turns one ad JSON into an XAdItem placed by position: 3 gives POSITION_START, 4 gives
 * POSITION_MIDDLE, and anything else gives POSITION_END.
 */
internal class AdItemParser(private val position: Int, private val duration: Ref.LongRef) : Function<JSONObject, XAdItem> {
    override fun apply(jsonObject: JSONObject): XAdItem? {
        val adModel = com.alibaba.fastjson.JSONObject.parseObject(
                jsonObject.toString(), SSPAdModel::class.java)
        var item: XAdItem? = null
        if (adModel != null && !adModel.adResults.isNullOrEmpty()) {
            when (position) {
                3 -> item = XAdItem(XAdItem.POSITION_START, (adModel.adResults[0] as IAdResultItem).srcUrl, (adModel.adResults[0] as IAdResultItem).clickJumpUrl)
                4 -> item = XAdItem(XAdItem.POSITION_MIDDLE, (adModel.adResults[0] as IAdResultItem).srcUrl, (adModel.adResults[0] as IAdResultItem).clickJumpUrl)
                else -> item = XAdItem(XAdItem.POSITION_END, (adModel.adResults[0] as IAdResultItem).srcUrl, (adModel.adResults[0] as IAdResultItem).clickJumpUrl)
            }
            // Every item gets the shared duration, read from the ref when apply runs.
            item!!.duration = duration.element
        }
        // Null when fastjson yields no model or the model has no results.
        return item
    }
}
