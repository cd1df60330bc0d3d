/*
 * Binds a component item to a single card that shows its first element's title, logo and ad badge,
 * plus an optional "more" footer. setData defers all view work to a Runnable posted on itemView,
 * where it first passes the component to the inner XAbsComponentHolder and then rebuilds
 * articleItem and element. The card and footer click listeners read those two fields, as does
 * getExposureArticles, so until the posted binding runs they still hold the previous item's
 * values. Title and logo come either from fixed values in other_field or from the element itself,
 * depending on two string flags.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.getLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.reslib.util.HomeTab

import java.util.ArrayList

import org.json.JSONObject

class Component81Holder(view: View):ComponentHolder(view),IExposure {
    var footerMoreTv2: TextView =view.findViewById<TextView>(R.id.footerMoreTv2)
    var titleTv: TextView =view.findViewById<TextView>(R.id.titleTv)
    var logoIv: ImageView =view.findViewById<ImageView>(R.id.logoIv)
    var adLabel: ImageView =view.findViewById<ImageView>(R.id.adLabel)

    var articleItem:ArticleItem?=null
    var element:JSONObject?=null
    /**
     * Wraps the same view; setData hands it the component. Its onClick returns early when no
     * component is bound, otherwise runs onMoreClick and opens the component without element data;
     * any exception is printed and swallowed.
     */
    var holder  = object : XAbsComponentHolder(view) {
        override fun isDetail(): Boolean {
            return false
        }
        override fun onClick(it: View?) {
            try {
                if (this@Component81Holder.componentItem == null) return

                onMoreClick(it)

                ComponentClickUtils.OpenItemComponent(view.context, this@Component81Holder.componentItem,null)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    init{
        // The footer opens the component with a null element, unlike the card click below, which
        // passes the first element's raw JSON.
        footerMoreTv2.setOnClickListener {
            ComponentClickUtils.OpenItemComponent(context,componentItem,null)
        }

        // element is null when nothing is bound yet or the element list is empty, so the open call
        // can get a null third argument.
        view.setOnClickListener {
            ComponentClickUtils.OpenItemComponent(context, componentItem,element)
            // The interaction report is sent only when on the home tab and the first tab's name
            // equals this fixed string; articleItem may be null here.
            if (HomeTab.isAtHome()&&  TXReportManager.getInstance().firstTabInfo.tabName=="首页"){
                TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情",componentItem?.orginDataObject?.optString("title"),"","","","","","",articleItem)
            }
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        // Posting means the binding runs after the current message, so any click or exposure check
        // in between still sees the old articleItem and element.
        itemView.post(Runnable {
            holder.setComponent(componentItem)
            val componentItemNew=componentItem?.componentItemNew
            try {

                val elementTypeAs=componentItemNew?.elementTypeAs
                // Only the first element is shown. With an empty or null list, the title, logo and
                // ad label are cleared.
                articleItem=null
                element=null
                titleTv.text=""
                logoIv.setImageDrawable(null)
                adLabel.visibility= View.GONE
                if (elementTypeAs!=null&& elementTypeAs.size>0){
                    val typeA=elementTypeAs[0]
                    if (typeA!=null){
                        // Copies only the fields needed for reporting; the rest of ArticleItem
                        // keeps its defaults.
                        articleItem= ArticleItem().also {
                            it.id=typeA.id
                            it.title=typeA.title
                            it.type=typeA.type
                            it.publishdate_format=typeA.publishdate_format
                            it.hitCount_format=typeA.hitCount_format
                            it.hitCount=typeA.hitCount
                            it.referName=typeA.referName
                        }
                        element=typeA.orginDataObject

                        val isAutoContentTitle=componentItemNew.other_field?.is_auto_content_title
                        // Only the exact string "0" selects the configured content_title; null or
                        // any other value falls back to the element's title, e.g. a null flag
                        // shows typeA.title.
                        if (isAutoContentTitle=="0"){
                            titleTv.text=componentItemNew.other_field?.content_title
                        }else{
                            titleTv.text = typeA.title
                        }
                        val isAutoContentPic=componentItemNew.other_field?.is_auto_content_pic
                        // Same rule as the title: "0" uses the configured content_pic, anything
                        // else uses the element's own logo.
                        if (isAutoContentPic=="0"){
                            val firstTabPic=componentItemNew.other_field?.content_pic
                            logoIv.loadX(firstTabPic, 3, 0, false)
                        }else{
                            logoIv.loadX(getLogoUrl(4, 3, typeA.logo, typeA.logoImgSize), 3, 0, false)
                        }

                        // type 41 marks an advertisement
                        if (typeA.type==41){
                            adLabel.visibility= View.VISIBLE
                        }else{
                            adLabel.visibility= View.GONE

                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Runs outside the try, so the footer is updated even if element binding throws; when
            // other_field is null the footer keeps its visibility from the previous bind.
            componentItemNew?.other_field?.let {
                if (it.is_show_bottom_more==1){
                    footerMoreTv2.setText(it.bottom_more_name)
                    footerMoreTv2.visibility=View.VISIBLE
                }else{
                    footerMoreTv2.visibility=View.GONE
                }

            }

        })
    }

    /**
     * Returns a one-item list only when an article is bound and the root view is reported visible;
     * every other case returns null, not an empty list.
     */
    override fun getExposureArticles(): MutableList<ArticleItem>? {
        var exposureArticles=ArrayList<ArticleItem>()
        val flag = TXReportManager.getVisibility(rootView)
        articleItem?.let {
            if (flag) {
                exposureArticles.add(it)
                return exposureArticles
            }
        }
        return null
    }

    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }

}
