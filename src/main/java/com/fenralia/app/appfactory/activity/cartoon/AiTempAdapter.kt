/*
 * Binds each FaceTemp to an item_ai_temp row, loading its Url into tempImg and showing gxImg only
 * while isSelect is true.
 */
package com.fenralia.app.appfactory.activity.cartoon

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.bean.FaceTemp
import com.fenralia.app.assembly.util.loadX

class AiTempAdapter : BaseQuickAdapter<FaceTemp, BaseViewHolder>(R.layout.item_ai_temp) {
    override fun convert(helper: BaseViewHolder, item: FaceTemp?) {
        val tempImg = helper.getView<ImageView>(R.id.tempImg)
        val gxImg = helper.getView<ImageView>(R.id.gxImg)
        // Unselected rows use GONE rather than INVISIBLE, so gxImg takes no layout space.
        if (item?.isSelect!!){
            gxImg?.visibility = View.VISIBLE
        }else{
            gxImg?.visibility = View.GONE
        }
        tempImg.loadX(item?.Url, 1, 1, false, null)
    }
}
