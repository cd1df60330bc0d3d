/*
 * Binds a row to the first article in the component's "element" array. It shows a header that is
 * either text or an image, the title, the publish date split into year.month and day, and a logo.
 * setData first runs setMode to set up the header from title_type, then parses the article into
 * articleItem. As an IExposure, it reports that article only while TXReportManager.getVisibility
 * says the row is visible. The listeners set in init either open MilitaryCalendarActivity from the
 * "navigate" object or open the article itself, and both taps can send interaction reports through
 * TXReportManager, reading articleItem at the time of the tap.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.military.MilitaryCalendarActivity
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.utils.ClickUtils
import org.jetbrains.anko.textColor
import org.json.JSONObject

// Shows the first article of the component with a split publish date and reports exposure and clicks
class Component75HolderXX(itemView: View) : ComponentHolder(itemView), IExposure {
    var titleTv: TextView = itemView.findViewById(R.id.titleTv)

    var titleTopIv: TextView = itemView.findViewById(R.id.titleTopIv)

    var titleIv: ImageView = itemView.findViewById(R.id.titleIv)

    var publishDateTv: TextView = itemView.findViewById(R.id.publish_date_tv)

    var tv_day: TextView = itemView.findViewById(R.id.tv_day)

    var logoIv: ImageView = itemView.findViewById(R.id.logoIv)

    var tv_more: ViewGroup = itemView.findViewById(R.id.tv_more)

    var articleItem: ArticleItem? = null
    var mComponentItem: ComponentItem? = null

    override fun setData(componentItem: ComponentItem?) {
        rootView.setBackgroundColor(Color.TRANSPARENT)
        setMode(componentItem)
        mComponentItem = componentItem
        // articleItem is cleared before parsing, so exposure and taps see no stale article when
        // the array is empty or its first entry is not an object.
        articleItem = null

        val jsonArray = if (componentItem != null && componentItem.orginDataObject != null) componentItem.orginDataObject.optJSONArray("element") else null

        var jsonObject: JSONObject? = null
        if (jsonArray != null && jsonArray.length() > 0) {
            jsonObject = jsonArray.optJSONObject(0)
            if (jsonObject != null) {
                articleItem = ArticleItem.parse(jsonObject)
                titleTv.text = articleItem?.title
                // "yyyy-MM-dd HH:mm:ss" -> "yyyy.MM" and "dd"
                var array = articleItem?.publishdate?.split(" ")

                if (array != null) {
                    if (array.isNotEmpty()) {
                        array = array[0].split("-")
                        // Fewer than three dash-separated parts leave publishDateTv and tv_day as
                        // they were. Any parts after the third are ignored.
                        if (array.size > 2) {
                            publishDateTv.text = array[0] + "." + array[1]
                            tv_day.text = array[2]
                        }
                    }
                }

                logoIv.loadX(getArticleLogoUrl(1, 1, articleItem), 2, 1, true)
            }
        }
    }

    // title_type 1 shows the title as text, 2 loads the title as an image url
    private fun setMode(componentItem: ComponentItem?) {
        // Only title_type 1 and 2 show a header. Any other value, or a null component, hides both
        // header views in the last branch.
        if (componentItem != null && componentItem.title_type == 1) {
            titleIv.visibility = View.INVISIBLE
            titleTopIv.visibility = View.VISIBLE
            titleTopIv.text = componentItem.title
            val textAlign = componentItem.text_align
            if (componentItem.orginDataObject != null) {
                val jsonObject = componentItem.orginDataObject.optJSONObject("other_field")
                if (jsonObject != null) {
                    // title_color_type "0" takes the theme tint. Any other value hands a non-empty
                    // title_color to Color.parseColor, which throws IllegalArgumentException for an
                    // unparsable string.
                    if ("0" == jsonObject.optString("title_color_type")) {
                        titleTopIv.textColor = DefaultBgUtil.getTintColor(itemView.context)
                    } else if (jsonObject.optString("title_color").isNotEmpty()) {
                        titleTopIv.textColor = Color.parseColor(jsonObject.optString("title_color"))
                    }

                }
            }
            // text_align 1 centres the text header. In a ConstraintLayout it pins both start and
            // end to the parent with no start margin, and in a FrameLayout it uses centre gravity.
            // Other values leave the layout params unchanged.
            if (textAlign == 1) {
                if (titleTopIv.layoutParams is ConstraintLayout.LayoutParams) {
                    val layoutParams = titleTopIv.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginStart = 0
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    titleTopIv.layoutParams = layoutParams
                } else if (titleTopIv.layoutParams is FrameLayout.LayoutParams) {
                    val layoutParams = titleTopIv.layoutParams as FrameLayout.LayoutParams
                    layoutParams.gravity = Gravity.CENTER
                    titleTopIv.layoutParams = layoutParams
                }
            }
        } else if (componentItem != null && componentItem.title_type == 2) {
            titleTopIv.visibility = View.INVISIBLE
            titleIv.visibility = View.VISIBLE
            try {
                // The load runs in a posted block and is skipped when the context is an Activity
                // that is destroyed or finishing, because Glide refuses to start a load for a
                // destroyed Activity.
                titleIv.post {
                    val context = itemView.context ?: return@post
                    if (context is Activity) {
                        if (!context.isDestroyed && !context.isFinishing) {
                            Glide.with(context).load(if(componentItem!=null) componentItem.title else null).into(titleIv)
                        }
                    } else {
                        Glide.with(context).load(if(componentItem!=null) componentItem.title else null).into(titleIv)
                    }
                }
            } catch (exception: java.lang.Exception) {
            }
        } else {
            // titleTopIv goes GONE and stops taking layout space, while titleIv is only INVISIBLE
            // and keeps its space.
            titleIv.visibility = View.INVISIBLE
            titleTopIv.visibility = View.GONE
        }
    }

    /**
     * Returns a one-element list only when the row is visible and an article was parsed. Otherwise
     * it returns null, not an empty list.
     */
    override fun getExposureArticles(): List<ArticleItem>? {
        if (TXReportManager.getVisibility(itemView)) {
            val list = ArrayList<ArticleItem>()
            if (articleItem != null) {
                list.add(articleItem!!)
                return list;
            }
        }

        return null;
    }

    override fun getExposureComponentItem(): ComponentItem? {
        // Returns the inherited componentItem, not the mComponentItem field that setData assigns.
        return componentItem
    }

    init {
        // Besides the null and navigate checks, this tap does nothing unless show_more is exactly
        // 1.
        tv_more.setOnClickListener {
            try {
                if (componentItem == null) {
                    return@setOnClickListener
                } else if (componentItem!!.show_more != 1) {
                    return@setOnClickListener
                } else if (componentItem != null && componentItem!!.orginDataObject != null) {
                    if (componentItem!!.orginDataObject.optJSONObject("navigate") == null) {
                        return@setOnClickListener
                    } else {
                        val `object` = componentItem!!.orginDataObject.optJSONObject("navigate")

                        var catalogItem = CatalogItem()
                        catalogItem.catid=(`object`.optString("id"))
                        catalogItem.catalog_type=(`object`.optString("category"))

                        val intent = Intent(itemView.context, MilitaryCalendarActivity::class.java)
                        if (articleItem != null) {
                            intent.putExtra("DATA", articleItem)
                        }
                        intent.putExtra("catalogItem", catalogItem)
                        val otherArr = `object`.optJSONObject("other_arr")
                        if (otherArr != null) {
                            val jsonObject = otherArr.optJSONObject("header_background")
                            if (jsonObject != null) {
                                intent.putExtra("background_pic", jsonObject.optString("background_pic"))
                            }
                        }
                        itemView.context.startActivity(intent)

                        // The report is sent only after startActivity returns. If an exception is
                        // thrown before this point, the report is skipped and the catch below
                        // prints the error. The navigate name is passed for both name arguments.
                        TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击更多日期", `object`.optString("name"), `object`.optString("name"),"","","","","",articleItem)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        itemView.setOnClickListener { v: View ->
            ClickUtils.delayClickable(v)
            if (articleItem != null) {
                NewsItemClickUtils.OpenItemNewsHandle(itemView.context, articleItem!!.type, articleItem, catalogItem)
            }
            // This report does not depend on the article. It is sent whenever the first tab's name
            // equals the literal below and navigate exists, even if articleItem is null and
            // nothing was opened.
            val firstTabInfo = TXReportManager.getInstance().firstTabInfo
            if (firstTabInfo.tabName == "首页") {
                if (componentItem != null && componentItem!!.orginDataObject != null) {
                    if (componentItem!!.orginDataObject.optJSONObject("navigate") != null) {
                        val `object` = componentItem!!.orginDataObject.optJSONObject("navigate")
                        TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情", `object`.optString("name"), `object`.optString("name"),"","","","","",articleItem)
                    }
                }
            }
        }
    }
}
