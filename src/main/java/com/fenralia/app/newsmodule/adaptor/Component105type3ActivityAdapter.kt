/*
 * Ranks anchors by heat in a list whose row number comes from the holder's position after header
 * rows are removed. convert fills the rank number and its colour, then the avatar, nickname,
 * formatted heat and main work title. Clicking the row root opens the anchor's works through
 * ActUtil with the bound item. hotData is the only helper, and convert calls it for the heat text.
 */
package com.fenralia.app.newsmodule.adaptor

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.drama.AnchorHeatRankList
import com.utils.RxUtils
import com.lanmelor.utils.ActUtil

class Component105type3ActivityAdapter : BaseQuickAdapter<AnchorHeatRankList.ListBean, BaseViewHolder>
    (R.layout.item_component105type3activity) {

    override fun convert(helper: BaseViewHolder, data: AnchorHeatRankList.ListBean?) {


        // Header rows are subtracted so that the first data row counts as rank 1. A negative
        // result is clamped to 0, so it also shows rank 1. For example, adapterPosition 4 with one
        // header gives currentPosition 3 and index 4.
        val currentPosition: Int = helper.adapterPosition - headerLayoutCount
        val index = 1 + if (currentPosition>=0)currentPosition else 0
        val  tv_no = helper.getView<TextView>(R.id.tv_no)
        tv_no.text = "${index}"
            // Ranks 1, 2 and 3 each get their own colour, and every other rank shares the fallback
            // colour.
            when(index){
                1->helper.getView<TextView>(R.id.tv_no).setTextColor(Color.parseColor("#35C5CE"))
                2->helper.getView<TextView>(R.id.tv_no).setTextColor(Color.parseColor("#FE4A45"))
                3->helper.getView<TextView>(R.id.tv_no).setTextColor(Color.parseColor("#FF8E28"))
                else->helper.getView<TextView>(R.id.tv_no).setTextColor(Color.parseColor("#999999")) }

        helper.getView<ImageView>(R.id.img_avatar)?.let {
           it.loadX(data?.avatar,2,false,null,null)
        }
        helper.getView<TextView>(R.id.tv_name)?.let {
            it.text = data?.nickname
        }
        helper.getView<TextView>(R.id.tv_hot)?.let {
            it.text  = hotData(data?.articleHeat)
        }
        helper.getView<TextView>(R.id.tv_content)?.let {
            // A null or empty main title leaves the line blank, so a recycled row never keeps an
            // old title.
            it.setText(if (TextUtils.isEmpty(data?.mainArticleTitle)){
                ""
            } else{
                StringBuilder().append("代表作:").append(data?.mainArticleTitle).toString()
            } )

            }

        // The listener captures this bind's data, so a recycled row opens the item it was last
        // bound to.
        RxUtils.rxClick(helper.getView<View>(R.id.root_view)) {
            ActUtil.startAudioAnchorWorks(helper.getView<View>(R.id.root_view).context,data)
        }


    }


    /**
     * Parses heat as a Long and shortens values of 10000 and above into tens of thousands with one
     * decimal: "9999" stays "9999", and "25000" becomes "2.5w".
     */
    private  fun hotData(str:String?): String? {

        return try {
            // A null input skips the let block below and returns null. A non-numeric string throws
            // here and is returned unchanged by the catch.
            var heat:Long? = str?.toLong()
            heat?.let {
                // This return leaves hotData itself, not only the let block.
                if (it < 10000)return it.toString()
                String.format("%.1f", it / 10000f) + "w"
            }
        }catch (e:Exception){
            str
        }



    }

}
