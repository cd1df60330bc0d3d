/*
 * Fills one attachment cell in a reply grid. The logo is loaded into a SimpleDraweeView through
 * the Fresco helper, and a video badge is shown only for mediaType 1.
 */
package com.fenralia.app.message.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.newsmodule.R
import com.dralania.model.RichMedia

class MsgReplayimageAdapter : BaseQuickAdapter<RichMedia, BaseViewHolder>(R.layout.item_message_reply_media) {

    override fun convert(helper: BaseViewHolder, item: RichMedia) {
        var imageIV=helper.getView<SimpleDraweeView>(R.id.image)
        var videoImage = helper.getView<View>(R.id.videoIconlb)
        item.let {
            // Any other mediaType, null included, hides the badge; setting both states keeps
            // recycled cells correct.
            if(it.mediaType==1){
                videoImage.visibility = View.VISIBLE
            }else{
                videoImage.visibility = View.GONE
            }
            imageIV.loadByFresco(it.logo)
        }
    }
}
