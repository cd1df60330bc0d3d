/*
 * After a collect toggle, sets the collect icon of one share-grid entry to match the new state.
 * The error and status callbacks take no action.
 */
package com.torvarex.moudle_live

import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.SBShareUtils

class LivePlayCollectionListener(
        private val utils: SBShareUtils,
        private val position: Int
) : CollectionController.CollectStatusListener{
    override fun onCollectionOk(sourceId: String, collected: Boolean, msg: String) {
        if(collected){
            // Only the grid's data model changes here, and position must be a valid index into
            // funcGridData. This class does not redraw the grid.
            utils.funcGridData[position].resId = com.fenralia.app.newsmodule.R.drawable.diaolg_collect
        }else{
            utils.funcGridData[position].resId = com.fenralia.app.newsmodule.R.drawable.diaolg_uncollect
        }
    }

    override fun onCollectionErr(msg: String) {
    }

    override fun onCollectionStatus(sourceId: String, collected: Boolean) {
    }

}
