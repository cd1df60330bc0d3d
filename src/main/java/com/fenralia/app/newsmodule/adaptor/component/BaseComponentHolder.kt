/*
 * Hosts one news component: its body layout goes into the holder's FrameLayout container, and
 * setComponent caches the component and its "element" JSON array. onClick and getElementList both
 * work from those two fields, so setComponent has to run first. A click picks a destination from
 * the widget value, may first stamp the component title onto the first element, and always ends in
 * onMoreClick. getElementList turns each element object into an ArticleItem and attaches one
 * ShowSwitch, built once per component from its "show_switch" JSON or, failing that, from the
 * global switches.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.MoreVideoCollectionListActivity
import com.fenralia.app.newsmodule.adaptor.AdapterPreInflateHelper
import com.fenralia.app.newsmodule.fragment.activity.MagezineActivity
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.reslib.enums.GlobalSwitch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BaseComponentHolder(val view: View,layoutId:Int?): XAbsComponentHolder(view) {

    var componentItem: ComponentItem? = null
    var element:JSONArray? = null
    /**
     * When true, or when the widget is 9999127, onClick writes the component title into the first
     * element before routing.
     */
    var moreOpenDetail = false
    val container = view.findViewById<FrameLayout>(R.id.container)
    init {

        // A null layoutId leaves the container empty; any other layout ends up attached to the
        // container.
        layoutId?.let {
            if (it != R.layout.component_type1) {
                LayoutInflater.from(view.context).inflate(it, container, true)
            } else {
                // try a pre-inflated view first, inflate only if none is available
                var childView = AdapterPreInflateHelper.getInstance(view.context).getView(it, 666662, 0)
                // Only a view returned by the helper is added by hand; the inflate fallback
                // attaches itself because attachToRoot is true.
                if (childView != null) {
                    container?.addView(childView)
                } else {
                    LayoutInflater.from(view.context).inflate(it, container, true)
                }
            }
        }
    }
    override fun setComponent(component: ComponentItem?) {
        super.setComponent(component)
        this.componentItem = component
        // Stays null when the component, its origin data or the "element" key is missing;
        // getElementList then returns an empty list.
        element = component?.orginDataObject?.optJSONArray("element")


    }

    override fun onClick(v: View) {
        var firstNode: JSONObject? = null
        if (moreOpenDetail ||componentItem?.widget == 9999127) {

            element?.let {
                if (it.length() > 0) {
                    firstNode = it.optJSONObject(0)
                    firstNode?.let {
                        try {
                            // put changes the JSONObject held inside element itself, so later
                            // getElementList calls also see this title.
                            it.put("title", componentItem?.title)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        // Widget 9999102 opens MagezineActivity, 9999127 picks between the video collection list
        // and the generic opener, and every other value goes to ComponentClickUtils.
        if (componentItem?.widget == 9999102) {
            val intent = Intent(view.context, MagezineActivity::class.java)
            try {
                var navigate = componentItem?.orginDataObject?.optJSONObject("navigate")
                // Without a "navigate" object no activity starts, yet onMoreClick below still
                // runs.
                navigate?.let {
                    val id = it.optString("id")
                    intent.putExtra("catalogID", id)
                    intent.putExtra("title", componentItem?.title)

                    view.context.startActivity(intent)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        } else if(componentItem?.widget == 9999127) {
            // firstNode is non-null only if element held at least one object; optInt gives 0 for a
            // missing "type", which falls through to the generic opener.
            if (firstNode != null && firstNode!!.optInt("type") == 39) {
                val intent = Intent(view.context, MoreVideoCollectionListActivity::class.java)
                intent.putExtra("id", componentItem?.navigate_id.toString())
                intent.putExtra("title", componentItem?.title)
                view.context.startActivity(intent)
            } else {
                ComponentClickUtils.OpenItemComponent(view.context, componentItem, null)
            }
        } else {
            ComponentClickUtils.OpenItemComponent(view.context, componentItem, null)
        }
        onMoreClick(v)
    }

    /**
     * Builds a fresh list on every call; entries that are not JSON objects are skipped.
     */
    fun getElementList(): MutableList<ArticleItem> {
        var list = ArrayList<ArticleItem>()
        try {
            if (element != null) {
                for (i in (0 until element!!.length())) {
                    var e = element?.optJSONObject(i)
                    if (e != null) {
                        var article = ArticleItem.parse(e)
                        if (componentItem!= null) {

                            // The switch is resolved only once per component and cached in
                            // mShowSwitch, so later elements and later calls reuse that same
                            // instance.
                            if (componentItem?.mShowSwitch == null) {
                                // switches configured on the component itself
                                componentItem?.orginDataObject?.let {
                                    var jsonObject = it.optJSONObject("show_switch")
                                    jsonObject?.let {
                                        componentItem!!.mShowSwitch = ShowSwitch()
                                        // Each flag is true only for the value 1; a missing key
                                        // reads as 0, so {"show_source":1} enables the source
                                        // alone.
                                        componentItem!!.mShowSwitch?.allowShowHitCount = it.optInt("show_hit_count", 0) == 1
                                        componentItem!!.mShowSwitch?.allowShowInteractionCount = it.optInt("show_interaction_count", 0) == 1
                                        componentItem!!.mShowSwitch?.allowShowPublishDate = it.optInt("show_publish_date", 0) == 1
                                        componentItem!!.mShowSwitch?.allowShowSource = it.optInt("show_source", 0) == 1
                                        componentItem!!.mShowSwitch?.allowShowComment = it.optInt("show_comment", 0) == 1

                                    }
                                }
                                // Also reached when orginDataObject or its "show_switch" object is
                                // absent.
                                if (componentItem!!.mShowSwitch == null) {
                                    // fall back to the global switches
                                    componentItem!!.mShowSwitch = ShowSwitch()
                                    componentItem!!.mShowSwitch?.allowShowHitCount = GlobalSwitch.allowShowHitCount
                                    componentItem!!.mShowSwitch?.allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount
                                    componentItem!!.mShowSwitch?.allowShowPublishDate = GlobalSwitch.allowShowPublishDate
                                    componentItem!!.mShowSwitch?.allowShowSource = GlobalSwitch.allowShowSource
                                    componentItem!!.mShowSwitch?.allowShowComment = GlobalSwitch.allowShowComment
                                }
                            }
                            // Every article gets the same ShowSwitch object, so a change made
                            // through one article shows in all of them.
                            article.mShowSwitch = componentItem!!.mShowSwitch
                        }
                        // logo is set from the raw element after ArticleItem.parse has run.
                        article.logo = e.optString("logo")
                        list.add(article)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    override fun isDetail() = false
}
