/*
 * Shows a ComponentView32 block and handles its "more" tap. setData passes the component to both
 * the inner click holder and the view. The holder's onClick builds a CatalogItem from the
 * component's raw JSON, opens either the small-video grid or the generic component route, and then
 * calls onMoreClick.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.view.View
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.SmallVideoGridActivity
import com.fenralia.app.newsmodule.utils.ComponentClickUtils

class Component32HolderNew(itemView: View) : ComponentHolder(itemView), IEvent {
    val view32: ComponentView32 = itemView.findViewById(R.id.componment32View)
    var dataList = ArrayList<ArticleItem>()
    var mShowSwitch: ShowSwitch = ShowSwitch()
    var titleName: String? = null
    var moreIcon: String? = null
    var article_show_style = 0
    /**
     * The navigate id and name fill catid and catname. An other_field.element_cover equal to "1"
     * sets catalogStyle to 4. Otherwise the CatalogItem keeps its defaults, and with no raw JSON
     * every field stays unset.
     */
    var holder: XAbsComponentHolder = object :
        XAbsComponentHolder(itemView) {
        override fun isDetail(): Boolean {
            return false
        }

        override fun onClick(v: View) {
            val catalogItem = CatalogItem()
            if (componentItem != null) {
                val jsonObject = componentItem!!.orginDataObject
                if (jsonObject != null) {
                    val jsonObjectNav = jsonObject.optJSONObject("navigate")
                    if (jsonObjectNav != null) {
                        catalogItem.catid = jsonObjectNav.optString("id")
                        catalogItem.catname = jsonObjectNav.optString("name")
                    }

                    val otherField = jsonObject.optJSONObject("other_field")
                    otherField?.let {
                        val showStyle = otherField.optString("element_cover")
                        if (showStyle == "1") {
                            catalogItem.catalogStyle = 4
                        }
                    }
                }
            }
            // With article_show_style at its default of 0, the grid opens with the component title
            // as its heading. It falls back to titleName, and then to an empty string when both
            // are empty or null.
            if (article_show_style == 0) {
                val title = if (TextUtils.isEmpty(componentItem?.title)) {
                    titleName ?: ""
                } else {
                    componentItem?.title ?: ""
                }
                SmallVideoGridActivity.startActivity(
                    itemView.context, title,
                    catalogItem.catid, catalogItem
                )
            } else {
                ComponentClickUtils.OpenItemComponent(context, componentItem, null)
            }
            onMoreClick(v)
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        holder.setComponent(componentItem)
        view32.bindData(componentItem)
    }

    override fun destroy() {

    }
}
