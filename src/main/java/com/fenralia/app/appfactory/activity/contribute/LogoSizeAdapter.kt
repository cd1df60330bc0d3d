/*
 * Binds LogoSize items to item_logo_size rows, each shown as a QMUIButton. A selected item gets
 * the cctv7_red background with white text. Any other item gets c_f8f8f8 with black text.
 */
package com.fenralia.app.appfactory.activity.contribute

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.qmuiteam.qmui.layout.QMUIButton
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.textColorResource

class LogoSizeAdapter : BaseQuickAdapter<LogoSize, BaseViewHolder>(R.layout.item_logo_size) {

    /**
     * A null item leaves the recycled button as it was. Otherwise both colors are set in each
     * branch, so a reused row never keeps the previous item's selection styling.
     */
    override fun convert(helper: BaseViewHolder, item: LogoSize?) {
        val view = helper.getView<QMUIButton>(R.id.btn_size)
        if (item != null) {
            view.setText(item.text)
            if (item.isSelected) {
                view.backgroundColorResource = R.color.cctv7_red
                view.textColorResource = R.color.white
            } else {
                view.backgroundColorResource = R.color.c_f8f8f8
                view.textColorResource = R.color.black
            }
        }
    }

}
