/*
 * Renders a component as a ViewPager of titled pages, each holding a vertical list of articles.
 * setData parses the component's element string as a JSON array of page objects, builds one
 * C91PagerItem per object, then installs ViewPageAdaper and a page-change listener. The adapter
 * inflates each page, turns its content_list into ArticleItems for a Component97Adapter, and
 * appends that list to dataList. getExposureArticles later indexes dataList by the current page.
 * The listener reports impressions for the selected page's items and adjusts the pager's end
 * margin while scrolling.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.annotation.SuppressLint
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.Spider
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.stx.xhb.androidx.entity.BaseBannerInfo
import org.json.JSONArray
import org.json.JSONObject

class Component97Holder(view: View) : ComponentHolder(view), IExposure {

    /**
     * The pager whose current page drives both the end-margin logic and the exposure lookup.
     */
    private val banner: ViewPager = itemView.findViewById(R.id.xBanner)
    /**
     * Raw page array from the last setData; tab names and the more button's orginDataObject are
     * read from it by pager position.
     */
    var jsonArray: JSONArray? = null
    /**
     * One article list per instantiated page, appended in the order instantiateItem runs.
     */
    var dataList = mutableListOf<MutableList<ArticleItem>>()

    @SuppressLint("StaticFieldLeak")
    override fun setData(componentItem: ComponentItem?) {

        // Cleared first so lists from a component previously bound to this recycled holder are not
        // mixed with the new ones.
        dataList.clear()

        val element = componentItem?.element
        // A malformed element string makes the JSONArray constructor throw; the catch below only
        // prints it, so the pager keeps its previous adapter.
        try {

            jsonArray = JSONArray(element)
            val itemCount = jsonArray!!.length()
            var pagerList = ArrayList<C91PagerItem>()

            for (i in 0 until itemCount) {
                val jsonObject = jsonArray!!.optJSONObject(i)

                // Entries that are not JSON objects are skipped, so pagerList can be shorter than
                // jsonArray.
                if(jsonObject != null){
                    // optInt gives 0 when show_more is absent, which hides the more button.
                    val showMore = jsonObject.optInt("show_more")
                    val title = jsonObject.optString("title", "")
                    val contentList = jsonObject.optJSONArray("content_list")
                    val navigate = jsonObject.optJSONObject("navigate")

                    pagerList.add(C91PagerItem(title, showMore, navigate, contentList))
                }
            }

            banner.adapter = ViewPageAdaper(pagerList)
            // Setting the offscreen limit to the page count keeps every page instantiated rather
            // than destroying distant ones.
            banner.offscreenPageLimit = pagerList.size

            // Clearing first keeps listeners from earlier setData calls on this holder from piling
            // up.
            banner.clearOnPageChangeListeners()
            banner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Layout params are recomputed and reassigned on every scroll callback; with 3
                // pages the margin is 0 while currentItem is 2 and 50dp otherwise.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    val layoutParams = banner.layoutParams
                    // The cast requires the pager's parent to be a ConstraintLayout; any other
                    // parent throws ClassCastException.
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    // Keep an end margin so the next page peeks in, except on the last page
                    if (banner.currentItem == pagerList.size - 1) {
                        params.marginEnd = Utility.dpToPx(context, 0f)
                    } else {
                        params.marginEnd = Utility.dpToPx(context, 50f)
                    }

                    banner.layoutParams = params
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

                // Rebuilds the selected page's ArticleItems from its content_list the same way
                // instantiateItem does, then reports an impression for each one with the page
                // title as the tab name.
                override fun onPageSelected(position: Int) {

                    // Any failure, such as a missing content_list or a non-numeric type, silently
                    // ends reporting for that page.
                    try {
                        val itemCount = pagerList[position].content_list!!.length()
                        for (i in 0 until itemCount) {
                            val jsonObject = pagerList[position].content_list!!.optJSONObject(i)

                            val articleItem = ArticleItem()
                            articleItem.appCustomParams = jsonObject.optString("appCustomParams")
                            articleItem.id = jsonObject.optLong("id")
                            articleItem.hitCount = jsonObject.optLong("hitCount")
                            // type arrives as a string; an empty or non-numeric value makes toInt
                            // throw NumberFormatException.
                            articleItem.type = jsonObject.optString("type").toInt()
                            articleItem.title = jsonObject.optString("title")
                            articleItem.logo = jsonObject.optString("logo")
                            articleItem.prop4 = jsonObject.optString("prop4")
                            articleItem.prop1 = jsonObject.optString("prop1")
                            articleItem.author = jsonObject.optString("Author")
                            articleItem.appCustomParams =
                                jsonObject.optJSONObject("AppCustomParams").toString()
                            articleItem.publishdate_format =
                                jsonObject.optString("publishdate")

                            // spider_user is created only when the key is present, so
                            // Component97Adapter shows no nickname for items without it.
                            if (jsonObject.has("spider_user")) {
                                articleItem.spider_user = Spider()
                                articleItem.spider_user?.userNickName =
                                    jsonObject.optJSONObject("spider_user")
                                        .optString("userNickName")
                            }

                            // positionInList records the item's index within its own page.
                            articleItem.positionInList = i

                            // The tab name is read from the raw jsonArray at the selected pager
                            // position.
                            val tabName =
                                this@Component97Holder.jsonArray!!.optJSONObject(position)
                                    .optString("title")
                            TXReportManager.getInstance()
                                .app_jhapp_radio_content_imp(articleItem, tabName)
                        }
                    }catch (e : Exception){

                    }
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Page model holding the title, the show_more flag, the navigate object used by the more
     * button, and the raw content_list; as BaseBannerInfo it exposes navigate as the banner URL
     * and title as the banner title.
     */
    class C91PagerItem(
        val title: String?,
        val show_more: Int?,
        val navigate: JSONObject?,
        val content_list: JSONArray?
    ) : BaseBannerInfo {
        override fun getXBannerUrl(): Any? {
            return navigate
        }

        override fun getXBannerTitle(): String? {
            return title
        }
    }

    /**
     * Declared inner so pages can reach holder members such as jsonArray and dataList.
     */
    inner class ViewPageAdaper(
        val pageList: ArrayList<C91PagerItem>,
    ) : PagerAdapter() {
        override fun getCount(): Int {
            return pageList.size
        }

        /**
         * Pages are keyed by the root view that instantiateItem returns, so an identity comparison
         * is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView: View? = LayoutInflater.from(container.context)
                .inflate(R.layout.component97_page_item, container, false)

            val titleView = itemView?.findViewById<TextView>(R.id.title)
            val titleRight = itemView?.findViewById<TextView>(R.id.top_more)
            val recyclerView = itemView?.findViewById<RecyclerView>(R.id.recyclerView)

            // The last page gets no end padding and every other page gets 8dp, mirroring the
            // pager's own end-margin rule.
            if(pageList.size -1 == position){
                itemView?.setPadding(0,0,0,0)
            }else{
                itemView?.setPadding(0,0,Utility.dpToPx(context, 8f),0)
            }

            titleView?.text = pageList[position].title

            titleRight?.visibility = if(pageList[position].show_more != null && pageList[position].show_more == 1)  View.VISIBLE else View.GONE

            // The more button builds a ComponentItem from navigate's id, category, style and name;
            // navigate must be non-null here, or the !! throws.
            titleRight?.setOnClickListener {
                // Does nothing while the holder's componentItem is null.
                if (componentItem == null) return@setOnClickListener

                var item = ComponentItem()
                item.navigate_id = pageList[position].navigate!!.optInt("id")
                item.category = pageList[position].navigate!!.optInt("category")
                item.style = pageList[position].navigate!!.optInt("style")
                item.orginDataObject = jsonArray!!.optJSONObject(position)
                item.title = pageList[position].navigate!!.optString("name")

                TXReportManager.getInstance().subtab_more_clk(titleView?.text.toString())

                ComponentClickUtils.OpenItemComponent(container.context, item,null)
            }

            recyclerView?.layoutManager =
                LinearLayoutManager(container.context, LinearLayoutManager.VERTICAL, false)
            val adapter = Component97Adapter()
            recyclerView?.adapter = adapter

            // The same list object is added to the holder's dataList and passed to setNewData, and
            // the click handler below mutates it.
            val dataList = ArrayList<ArticleItem>()

            // content_list must be present; otherwise the !! throws out of instantiateItem.
            val itemCount = pageList[position].content_list!!.length()

            for (i in 0 until itemCount) {
                val jsonObject = pageList[position].content_list!!.optJSONObject(i)

                val articleItem = ArticleItem()
                articleItem.appCustomParams = jsonObject.optString("appCustomParams")
                articleItem.id = jsonObject.optLong("id")
                articleItem.hitCount = jsonObject.optLong("hitCount")
                articleItem.type = jsonObject.optString("type").toInt()
                articleItem.title = jsonObject.optString("title")
                articleItem.logo = jsonObject.optString("logo")
                articleItem.prop4 = jsonObject.optString("prop4")
                articleItem.prop1 = jsonObject.optString("prop1")
                articleItem.author = jsonObject.optString("Author")
                articleItem.appCustomParams =
                    jsonObject.optJSONObject("AppCustomParams").toString()
                articleItem.publishdate_format =
                    jsonObject.optString("publishdate")

                if (jsonObject.has("spider_user")) {
                    articleItem.spider_user = Spider()
                    articleItem.spider_user?.userNickName =
                        jsonObject.optJSONObject("spider_user").optString("userNickName")
                }

                dataList.add(articleItem)
            }

            this@Component97Holder.dataList.add(dataList)

            adapter.setNewData(dataList)

            // Here position is the row index within the page, shadowing the page position. A click
            // bumps the row's hitCount by one (999 becomes 1000) and redraws that row before
            // opening it and reporting the click.
            adapter.setOnItemClickListener { adapter, view, position ->

                dataList[position].hitCount = dataList[position].hitCount + 1
                adapter.notifyItemChanged(position)

                NewsItemClickUtils.OpenItemNewsHandle(
                    context, dataList[position].type,
                    dataList[position] as Parcelable, catalogItem
                )

                (adapter.data[position] as? ArticleItem)?.let {
                    TXReportManager.getInstance().app_jhapp_radio_content_interact(it,"点击播放", componentItem, catalogItem)
                }
            }

            container.addView(itemView)
            return itemView!!
        }
    }

    class C91ListItem(val title: String?, val logo: String?, val hitCount: Int?, val author: String?) {}

    /**
     * Returns the current page's list only while TXReportManager.getVisibility reports the pager
     * visible; an index beyond dataList's size is caught and yields null.
     */
    override fun getExposureArticles(): List<ArticleItem>? {
        if (TXReportManager.getVisibility(banner)){
            try {
                return dataList[banner.currentItem]
            }catch (e : Exception){

            }
        }
        return null
    }

    /**
     * No component-level exposure item is reported; this always returns null.
     */
    override fun getExposureComponentItem(): ComponentItem? {
        return null
    }
}
