/*
 * Renders the user's certification cards. For each card, auditStatus picks between a fixed role
 * card with a review message and a personal card with avatar, nickname and a works entry. Role "1"
 * colours the card yellow as a correspondent, and any other role colours it blue as an anchor.
 * Every bind also attaches a click on the background image, and that click only navigates for
 * approved cards.
 */
package com.fenralia.app.appfactory.adaptor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.drama.AnchorHeatRankList
import com.fenralia.app.newsmodule.drama.CommunityReporterList
import com.utils.RxUtils
import com.lanmelor.utils.ActUtil

class StationauthentinformationAdapter :
    BaseQuickAdapter<CommunityReporterList.DataBean, BaseViewHolder>(R.layout.item_stationauthentinformation) {
    override fun convert(helper: BaseViewHolder, data: CommunityReporterList.DataBean?) {

            // auditStatus other than "1" shows a fixed role card with no avatar, nickname or arrow;
            // status "1" shows the user's nickname, avatar and works entry.
            if (!"1".equals(data?.auditStatus)) {

                helper.getView<ImageView>(R.id.img_more)?.visibility = View.INVISIBLE


                 // Role is compared with "1" as a string, so a null or unknown role falls to the
                 // anchor style.
                 if ("1".equals(data?.role)){
                     helper.getView<ImageView>(R.id.view_bg)?.setImageResource(R.color.yellow)
                     helper.getView<ImageView>(R.id.img_avatar)?.setImageResource(R.drawable.activity_stationauthentinformation_icon1)
                     helper.getView<TextView>(R.id.tv_title)?.text = "通讯员"
                     helper.getView<TextView>(R.id.tv_content)?.text = "Correspondent"

                 }else{
                     helper.getView<ImageView>(R.id.view_bg)?.setImageResource(R.color.blue)
                     helper.getView<ImageView>(R.id.img_avatar)?.setImageResource(R.drawable.activity_stationauthentinformation_icon0)
                     helper.getView<TextView>(R.id.tv_title)?.text = "主播"
                     helper.getView<TextView>(R.id.tv_content)?.text = "Anchor"
                 }
                // "0" means still under review; any other non-"1" status, including null, asks the
                // user to certify again. So a null item shows the anchor card with the re-certify
                // tip.
                if ("0".equals(data?.auditStatus)) {
                    helper.getView<TextView>(R.id.tv_tip)?.text = "认证中"
                } else {
                    helper.getView<TextView>(R.id.tv_tip)?.text = "请重新认证"
                }
            } else {
                helper.getView<ImageView>(R.id.img_more)?.visibility = View.VISIBLE
                if ("1".equals(data?.role)){
                    helper.getView<ImageView>(R.id.view_bg)?.setImageResource(R.color.yellow)
                    helper.getView<TextView>(R.id.tv_content)?.text = "通讯员"
                }else{
                    helper.getView<ImageView>(R.id.view_bg)?.setImageResource(R.color.blue)
                    helper.getView<TextView>(R.id.tv_content)?.text = "主播"
                }
                // Approved cards swap the roles of the two text views: tv_title holds the nickname
                // and tv_content the role name.
                helper.getView<TextView>(R.id.tv_tip)?.text = "作品集"
                helper.getView<TextView>(R.id.tv_title)?.text = data?.nickname
                helper.getView<ImageView>(R.id.img_avatar)?.let {
                    it.loadX(data?.avatar,2,false,null,null)
                }
            }

        // The listener is set on every bind but checks auditStatus again when tapped, so only
        // approved cards open the works screen, passing the row item cast to
        // AnchorHeatRankList.ListBean.
        RxUtils.rxClick(helper.getView<ImageView>(R.id.view_bg)) {
            if ("1".equals(data?.auditStatus)) {
                ActUtil.startAudioAnchorWorks(
                    helper.getView<ImageView>(R.id.view_bg).context, data as AnchorHeatRankList.ListBean?
                );
            }
        };
    }

}
