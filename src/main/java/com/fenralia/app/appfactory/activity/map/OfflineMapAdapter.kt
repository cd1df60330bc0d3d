/*
 * Binds OfflineMapData rows for the offline city list, picking one of two layouts by itemType: a
 * title row that shows only its text, or a city row whose icon and labels reflect the download
 * status. City rows first hide the tips, finished label and status icon, then show only what the
 * current status needs, so a recycled view never keeps another row's state. The status icon is
 * registered as a child click target, and the activity's item-child listener reacts to it.
 */
package com.fenralia.app.appfactory.activity.map

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R

class OfflineMapAdapter(data: List<OfflineMapData>) : BaseMultiItemQuickAdapter<OfflineMapData, BaseViewHolder>(data) {

    init {
        addItemType(OfflineMapData.TYPE_TITLE, R.layout.item_offline_map_title)
        addItemType(OfflineMapData.TYPE_ITEM, R.layout.item_offline_map)

    }

    override fun convert(helper: BaseViewHolder, item: OfflineMapData) {
        when (item.itemType) {
            OfflineMapData.TYPE_TITLE -> {
                helper.setText(R.id.tv_title, item.cityName)
            }
            else -> {
                helper.setText(R.id.tv_city, item.cityName)
                helper.getView<View>(R.id.tv_tips).visibility = View.GONE
                helper.getView<View>(R.id.tv_finish).visibility = View.GONE
                helper.getView<View>(R.id.img_status).visibility = View.GONE

                // Registering the icon is what routes its taps to the activity's
                // setOnItemChildClickListener.
                helper.addOnClickListener(R.id.img_status)
                val updateInfo = item.cityUpdateInfo
                // Missing update info is treated as status 0, the same as in the activity's click
                // handler.
                when (updateInfo?.status ?: 0) {
                    1 -> {
                        helper.setVisible(R.id.img_status, true)
                        helper.setImageResource(R.id.img_status, R.drawable.ic_offline_map_downloading)
                    }
                    0 -> {
                        helper.setVisible(R.id.img_status, true)
                        helper.setImageResource(R.id.img_status, R.drawable.ic_offline_map_normal)
                    }
                    // Statuses 0, 2 and 3 all show the normal icon, so a row the activity paused
                    // (status 3) looks the same as one not yet started.
                    2, 3 -> {
                        helper.setVisible(R.id.img_status, true)
                        helper.setImageResource(R.id.img_status, R.drawable.ic_offline_map_normal)
                    }

                    // 4 and 10 show only the finished label and leave the icon hidden, so these
                    // rows have no visible tap target.
                    4, 10 -> {
                        helper.setVisible(R.id.tv_finish, true)
                    }
                    else -> {
                        helper.setVisible(R.id.img_status, true)
                        helper.setVisible(R.id.tv_tips, true)
                        helper.setImageResource(R.id.img_status, R.drawable.ic_offline_map_error)
                    }

                }
            }
        }
    }

}
