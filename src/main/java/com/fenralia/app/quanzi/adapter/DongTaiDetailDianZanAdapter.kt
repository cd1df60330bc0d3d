/*
 * Lists the users who liked a post, binding each PraiseUserInfo to an avatar, a nickname and a
 * formatted time. The user-info block is registered as a child click target, so taps reach the
 * host's child-click listener with the row position.
 */
package com.fenralia.app.quanzi.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.PraiseUserInfo
import com.utils.TimeUtils

/**
 * desc   :动态点赞用户adapter
 */
class DongTaiDetailDianZanAdapter :
    BaseQuickAdapter<PraiseUserInfo, BaseViewHolder>(R.layout.item_huati_detail_dianzan) {

    override fun convert(helper: BaseViewHolder, item: PraiseUserInfo) {
        val civ_head = helper.getView<ImageView>(R.id.civ_head)
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val tv_number = helper.getView<TextView>(R.id.tv_number)
        // Font padding is turned off on both text views, which trims the extra space above and
        // below the glyphs in this row.
        tv_name.includeFontPadding = false
        tv_number.includeFontPadding = false
        // An empty or null logo skips loading and sets the default avatar at once. Otherwise loadX
        // gets that same drawable, and the !! throws if the resource cannot be resolved.
        if (TextUtils.isEmpty(item.userLogo)) {
            civ_head.setImageResource(R.drawable.new_user_logo_login)
        } else {
            civ_head.loadX(item.userLogo, 0, false, ContextCompat.getDrawable(mContext, R.drawable.new_user_logo_login)!!, null)
        }
        tv_name.text = item.userNickName
        helper.addOnClickListener(R.id.clayout_user_info)
        // addTime is run through TimeUtils.toFormat with the two format constants, and the result
        // is shown as the row's time text.
        tv_number.text= TimeUtils.toFormat(item.addTime, TimeUtils.DEFAULT_FORMAT_V2, TimeUtils.DEFAULT_FORMAT)
    }
}
