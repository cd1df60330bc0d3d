/*
 * Binds a list row to the first article in the component's JSON "element" array and handles its
 * two taps. setData clears the row, parses that article into articleItem and fills the title,
 * formatted publish date and logo. A tap on the row passes articleItem to NewsItemClickUtils. A
 * tap on tv_more builds a CatalogItem from the "navigate" object and starts
 * MilitaryCalendarActivity. Both listeners are set once in init and read articleItem when tapped,
 * so they act on whatever the latest setData call parsed.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.military.MilitaryCalendarActivity
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import org.json.JSONObject

// Shows the first article of the component; "more" opens the military calendar
class Component75HolderX(itemView: View) : ComponentHolder(itemView) {
    var titleTv: TextView = itemView.findViewById(R.id.titleTv)

    var publishDateTv: TextView = itemView.findViewById(R.id.publish_date_tv)

    var logoIv: ImageView = itemView.findViewById(R.id.logoIv)

    var tv_more: LinearLayout = itemView.findViewById(R.id.tv_more)

    var articleItem: ArticleItem? = null
    var mComponentItem: ComponentItem? = null

    /**
     * Every view and articleItem is cleared before parsing, so a reused holder does not keep the
     * previous component's article when the new data has no usable first element.
     */
    override fun setData(componentItem: ComponentItem?) {
        rootView.setBackgroundColor(Color.TRANSPARENT)
        mComponentItem = componentItem
        articleItem = null
        titleTv.text = null
        publishDateTv.text = null
        logoIv.setImageDrawable(null)

        // Only the first entry of the "element" array is shown. A missing component or data object
        // gives null, and the views stay empty.
        val jsonArray = if (componentItem != null && componentItem.orginDataObject != null) componentItem.orginDataObject.optJSONArray("element") else null

        var jsonObject: JSONObject? = null
        if (jsonArray != null && jsonArray.length() > 0) {
            jsonObject = jsonArray.optJSONObject(0)

            if (jsonObject != null) {
                articleItem = ArticleItem.parse(jsonObject)
                titleTv.text = articleItem?.title
                publishDateTv.text = if (articleItem != null) articleItem!!.publishdate_format else null
                logoIv.loadX(getArticleLogoUrl(16, 9, articleItem), 2, 0, true)
            }
        }
    }

    init {
        // Reads the inherited componentItem, not mComponentItem. Any exception while building or
        // starting the intent is printed and the tap is dropped.
        tv_more.setOnClickListener {
            try {
                if (componentItem == null) {
                    return@setOnClickListener
                } else if (componentItem?.orginDataObject != null) {
                    if (componentItem?.orginDataObject?.optJSONObject("navigate") == null) {
                        return@setOnClickListener
                    } else {
                        val `object` = componentItem!!.orginDataObject.optJSONObject("navigate")

                        var catalogItem = CatalogItem()
                        // optString returns an empty string for a missing key, so catid and
                        // catalog_type are empty rather than null when navigate lacks id or
                        // category.
                        catalogItem.catid=(`object`.optString("id"))
                        catalogItem.catalog_type=(`object`.optString("category"))

                        val intent = Intent(itemView.context, MilitaryCalendarActivity::class.java)
                        // DATA is attached only if setData parsed an article, while catalogItem is
                        // always attached once navigate exists.
                        if (articleItem != null) {
                            intent.putExtra("DATA", articleItem)
                        }
                        intent.putExtra("catalogItem", catalogItem)
                        // background_pic is added only when navigate.other_arr.header_background
                        // is present.
                        val otherArr = `object`.optJSONObject("other_arr")
                        if (otherArr != null) {
                            val jsonObject = otherArr.optJSONObject("header_background")
                            if (jsonObject != null) {
                                intent.putExtra("background_pic", jsonObject.optString("background_pic"))
                            }
                        }
                        itemView.context.startActivity(intent)

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // A tap before any article has been parsed does nothing.
        itemView.setOnClickListener {
            if (articleItem != null) {
                NewsItemClickUtils.OpenItemNewsHandle(itemView.context, articleItem!!.type, articleItem, catalogItem)
            }
        }
    }
}
