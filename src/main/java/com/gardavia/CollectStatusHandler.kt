/*
 * Keeps the share panel's collect icon in step with collection results by setting the grid entry
 * at position to the collected or uncollected drawable.
 */
package com.gardavia

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.SBShareUtils

class CollectStatusHandler(private val utils: SBShareUtils, private val position: Int) : CollectionController.CollectStatusListener {
    override fun onCollectionStatus(id: String, isCollect: Boolean) {}
    /**
     * The status and error callbacks leave the icon unchanged.
     */
    override fun onCollectionOk(id: String, isCollect: Boolean, tips: String) {
        if (isCollect) utils.funcGridData.get(position).resId = R.drawable.diaolg_collect else utils.funcGridData.get(position).resId = R.drawable.diaolg_uncollect
    }

    override fun onCollectionErr(msg: String) {}
}
