/*
 * Puts each image URL from the adapter's list into one row's ImageView using Glide. The feedback
 * details screen supplies the URLs through setNewData.
 */
package com.fenralia.app.msg

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R

class MsgFeedBackImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_msg_feedback_detail_img) {
  override fun convert(helper: BaseViewHolder, item: String?) {
    val ivImg: ImageView = helper.getView(R.id.item_msg_feedback_detail_iv_img)
    Glide.with(mContext).load(item).into(ivImg)
  }
}
