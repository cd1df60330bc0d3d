/*
 * Holds an album's display data and keeps its hit count in step with a multi-process MMKV cache of
 * FacadeBean entries keyed by id. Reading the count through gethitCount syncs it first, so the
 * cache and this object both end with the larger value.
 */
package com.tencent.liteav.demo.superplayer.model.entity

import com.fenralia.app.model.FacadeBean
import com.tencent.mmkv.MMKV

class VideoAlbumNew {
    var albumId: Long?  = 0
    var title: String?  = ""
    val videoCount: Int?  = 0
    var continuousFlag: Int?  = 0
    var isSelected: Boolean?  = false
    var videoArticleList:List<ChildDto>?  = arrayListOf()

    var hitCount:Long?  = 0

    var id: String  = ""

    var logo: String?  = ""
    var publishDate: String?  = ""


    /**
     * Refreshes the hit count from the facade cache and returns it.
     */
    fun gethitCount():Long? {

        freshHitCount()
        return hitCount
    }

    /**
     * Syncs the hit count with the cached facade entry; returns true when the cached count is lower.
     */
    fun freshHitCount(): Boolean {

        var needNotifyDataSetChanged = false;
        try {
            // The key wraps id in a fixed prefix and a trailing brace, and the encode below uses
            // the same form.
            val facade = MMKV.mmkvWithID("FACADE_CACHE_MMKV",MMKV.MULTI_PROCESS_MODE)
                .decodeParcelable(
                    "FACADE_CACHE_MMKV" + id + "}",
                    FacadeBean::class.java
                )
            if (facade != null) {
                // Cached 5 and local 8 writes 8 back and returns true, while cached 9 copies 9
                // here; a null hitCount throws, and the catch then returns false.
                if (facade.hitCount < hitCount!!) {
                    facade.hitCount = hitCount!!
                    MMKV.mmkvWithID("FACADE_CACHE_MMKV",MMKV.MULTI_PROCESS_MODE)
                        .encode("FACADE_CACHE_MMKV" + id + "}", facade)
                    needNotifyDataSetChanged = true
                } else {
                    hitCount = facade.hitCount
                }
            }
        } catch (ex: java.lang.Exception) {
        }
        return needNotifyDataSetChanged
    }
}
