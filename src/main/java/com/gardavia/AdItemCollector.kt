/*
 * Gathers the XAdItem entries from an RxJava combiner's result array into the supplied list,
 * logging each one and skipping other objects.
 */
package com.gardavia

import android.util.Log
import com.zalsatia.media.player.utils.XAdItem
import io.reactivex.functions.Function

internal class AdItemCollector(private val adItems: MutableList<XAdItem>) : Function<Array<Any>, MutableList<XAdItem>> {
    override fun apply(objects: Array<Any>): MutableList<XAdItem> {
        for (obj in objects) {
            if (obj is XAdItem) {
                Log.w("ZALSATIA", " " + obj.position + " " + obj.duration + " " + obj.path)
                adItems.add(obj)
            }
        }
        // Returns the caller's list itself, so repeated calls keep adding to it.
        return adItems
    }
}
