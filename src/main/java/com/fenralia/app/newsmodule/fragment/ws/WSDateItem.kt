/*
 * Date header row for the timeline lists, always reporting view type 1.
 */
package com.fenralia.app.newsmodule.fragment.ws

import com.chad.library.adapter.base.entity.MultiItemEntity

data class WSDateItem(val title: String): MultiItemEntity {
    override fun getItemType(): Int = 1
}
