/*
 * Shows one news component as a two-column RecyclerView grid of articles, with the layout picked
 * by the essence_id value from the component's otherField. setData reads the component through
 * BaseComponentHolder, copies its settings into Adapter, adds or removes the spacing decoration,
 * and then passes the element list to Adapter.setData. Adapter.setData splits that list into
 * dateList and listViewData. Adapter maps essence to view types and span sizes, so essence must be
 * set before the list is. Row clicks resolve their article from the position stored in the view
 * tag, and exposure reporting reads adapter.dateList.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecorationX
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.view.NewInfoView
import com.fenralia.app.reslib.util.HomeTab
import com.utils.getLiveStatus
import com.utils.read.ReadPlayView2

/**
 * Component holder that reports item clicks and exposure, and rebinds its grid on every setData
 * call.
 */
class Component6HolderX(view: View): ComponentHolder(view), IEvent, IExposure {

    /**
     * Parses the bound component; setData reads otherField, componentItem and the element list
     * from it.
     */
    private var holder: BaseComponentHolder = BaseComponentHolder(view, R.layout.component_type6x)
    /**
     * Two spans per row; the adapter's span lookup gives each item either 2 spans (full width) or
     * 1 span (half width).
     */
    val layoutManager: GridLayoutManager = GridLayoutManager(view.context, 2)
    private var recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
    private var adapter = Adapter(view.context)
    /**
     * Assigned in init and kept as one instance, so removeItemDecoration in setData can find it
     * again.
     */
    private var decoration: GridSpacingItemDecorationX

    init {
        val verticalSpacing = context.resources.getDimensionPixelSize(R.dimen.dimen8)
        val horizontalSpacing = context.resources.getDimensionPixelSize(R.dimen.dimen12)
        // The column count 2 matches the layout manager's span count.
        decoration =  GridSpacingItemDecorationX(2, verticalSpacing, horizontalSpacing, false)
        // The layout manager is set before the adapter because attaching the adapter runs
        // onAttachedToRecyclerView at once, and the span lookup is only installed when a
        // GridLayoutManager is already present.
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    /**
     * The order matters: essence, ratio and flags must reach the adapter before adapter.setData,
     * which splits the list by essence and refreshes the rows.
     */
    override fun setData(componentItem: ComponentItem?) {
        adapter.setComponentItem1(componentItem)
        holder.setComponent(componentItem)
        // With no otherField, essence falls back to 2, the plain two-column grid.
        val essence: Int = holder.otherField?.optInt("essence_id") ?: 2
        val showSummary = holder.otherField?.optString("show_summary")
        val showTag = holder.otherField?.optString("show_tag")
        adapter.catalogItem = catalogItem
        // This is set before adapter.setData because that call and getItemCount both branch on
        // essence.
        adapter.essence = essence
        // avoid stacking the same spacing decoration on every rebind
        recyclerView.removeItemDecoration(decoration)
        // Only the plain grid (essence 2) gets spacing between cells.
        if (essence == 2) {
            recyclerView.addItemDecoration(decoration)
        }
        // The component's width and height set the image ratio of grid cells, for example 16 and 9
        // for a 16:9 picture.
        adapter.width = holder.componentItem?.width!!
        adapter.height = holder.componentItem?.height!!
        // Empty values leave the adapter's previous value in place, which starts as "0".
        if(!TextUtils.isEmpty(showSummary)){
            adapter.showSummary = showSummary!!
        }

        if(!TextUtils.isEmpty(showTag)){
            adapter.showTag = showTag!!
        }
        // In essence 1, adapter.setData removes the first element from this same list.
        adapter.setData(holder.getElementList())
    }

    /**
     * Holds two lists: dateList for rows bound one by one, and listViewData for the rows that one
     * embedded list view draws in essence 1.
     */
    class Adapter(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener,
        AdapterView.OnItemClickListener{

        /**
         * 1 is a big header plus a list, 2 is the plain grid, 3 is a header plus grid cells, 5 is
         * full-width info rows; other values are treated like 2.
         */
        var essence: Int = 2
        /**
         * Default image ratio 16:9, replaced by the component's size in setData.
         */
        var width: Int = 16
        var height: Int = 9
        /**
         * Only "1" shows the summary line in grid cells.
         */
        var showSummary: String = "0"
        /**
         * Only "1" shows the album tag on type-30 cells.
         */
        var showTag: String = "0"
        var catalogItem: CatalogItem? =null
        var componentItem: ComponentItem? =null
        /**
         * Rows after the header in essence 1, all drawn by one Holder1.
         */
        val listViewData: MutableList<ArticleItem> = ArrayList()
        /**
         * Articles indexed directly by adapter position for Holder0, Holder2 and Holder5, for
         * clicks and for exposure.
         */
        var dateList: MutableList<ArticleItem> = ArrayList()

        fun setComponentItem1(componentItem: ComponentItem?) {
            this.componentItem = componentItem
        }

        /**
         * In essence 1, five items give one header in dateList and four rows in listViewData. In
         * every other essence, all items go to dateList.
         */
        fun setData(items: MutableList<ArticleItem>) {
            listViewData.clear()
            dateList.clear()
            if (essence == 1) {
                if (items.size > 0) {
                    // 取一个作为大图展示
                    dateList.add(items.removeAt(0))
                }
                listViewData.addAll(items)
            } else {
                dateList.clear()
                dateList.addAll(items)
            }
            notifyDataSetChanged()
        }

        /**
         * 0 is the big header, 1 is the embedded list, 2 is a grid cell and 5 is an info row. In
         * essence 3 the header is dateList[0] and grid cells follow from index 1.
         */
        override fun getItemViewType(position: Int): Int {
            return when (essence) {
                1 -> if (position == 0) 0 else 1
                2 -> 2
                3 -> if (position == 0) 0 else 2
                5 -> 5
                else -> 2
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is GridLayoutManager) {
                // In essence 3 with five items, item 0 fills a row, then items 1–2 share a row and
                // items 3–4 share a row. Essences 1 and 5 make every row full width.
                layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        getItemViewType(position)
                        return when(essence) {
                            1 -> 2
                            2 -> 1
                            3 -> if (position == 0) 2 else 1
                            5 -> 2
                            else -> 1
                        }
                    }
                })
            }
        }

        /**
         * Unknown view types fall back to the grid cell layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when(viewType) {
                0 -> {
                    val view: View = LayoutInflater.from(context).inflate(R.layout.item_component_6_0, parent, false);
                    return Holder0(view)
                }
                1->{
                    val view: View = LayoutInflater.from(context).inflate(R.layout.item_component_6_1, parent, false);
                    return Holder1(view)
                }
                2->{
                    val view: View = LayoutInflater.from(context).inflate(R.layout.item_component_6_2, parent, false);
                    return Holder2(view)
                }
                5->{
                    val view: View = LayoutInflater.from(context).inflate(R.layout.item_component_6_5, parent, false);
                    return Holder5(view)
                }
                else -> {
                    val view: View = LayoutInflater.from(context).inflate(R.layout.item_component_6_2, parent, false);
                    return Holder2(view)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if(holder is Holder0) {
                val item = dateList[position]
                // The header always requests a 16:9 logo, whatever the component's width and
                // height.
                holder.logoIv.loadX(getArticleLogoUrl(16, 9, item), 3, 1, true, null)
                // Type 41 shows the ad label. Visibility is set in both branches because holders
                // are recycled.
                if (item.type == 41) {
                    holder.adLabel.visibility = View.VISIBLE
                } else {
                    holder.adLabel.visibility = View.GONE
                }
                // Essence 3 uses the second title view; both views are set so a recycled header
                // shows only one title.
                if(essence==3){
                    holder.titleTv1.visibility = View.GONE
                    holder.titleTv2.visibility = View.VISIBLE
                    holder.titleTv2.text = item.title
                }else{
                    holder.titleTv1.visibility = View.VISIBLE
                    holder.titleTv2.visibility = View.GONE
                    holder.titleTv1.text = item.title
                }
            }else if(holder is Holder1){
                // The whole listViewData goes to one list view, so this row draws every remaining
                // article.
                holder.listView.setData(listViewData,catalogItem)
            }else if(holder is Holder2){
                val item = dateList[position]
                // The logo URL uses the component ratio, and the pre-draw listener below sizes the
                // view to that same ratio.
                holder.logoIv.loadX(getArticleLogoUrl(width, height, item), 2, 1, true, null)
                // The listener removes itself first so it runs once per bind. It sets the height
                // from the measured width, for example 500 × 9 / 16 gives 281.
                holder.logoIv.getViewTreeObserver().addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
                        override fun onPreDraw(): Boolean {
                            holder.logoIv.getViewTreeObserver().removeOnPreDrawListener(this);
                            holder.logoIv.getLayoutParams().height = ((holder.logoIv.getMeasuredWidth() * height.toDouble()) / width.toDouble()).toInt();
                            holder.logoIv.requestLayout();
                            return true;
                        }
                    });

                holder.titleTv.text = item.title
                holder.subTitleTv.text = item.summary
                holder.subTitleTv.visibility = if (showSummary=="1") View.VISIBLE else View.GONE
                if (item.type == 41) {
                    holder.adLabel.visibility = View.VISIBLE
                } else {
                    holder.adLabel.visibility = View.GONE
                }
                // When the article has no referName, the app name is shown instead.
                holder.text_author.text = if (TextUtils.isEmpty(item.referName))context.resources.getString(R.string.app_name) else item.referName
                holder.text_hitcount.text = item.getHitCount_format()
                // Hidden by default on every bind, so only a type-30 cell can show it.
                holder.videoStatus.visibility = View.GONE
                when (item.type) {
                    // Live status "0", "1" and "3" show an icon. "2" sets the ended icon but hides
                    // it, and null or any other value hides the icon.
                    3, 10, 12, 15 -> {
                        val status = getLiveStatus(item)
                        if (status != null) {
                            when (status) {
                                "0" -> {
                                    holder.statusIv.setImageResource(R.drawable.icon_live_small_pre)
                                    holder.statusIv.visibility = View.VISIBLE
                                }
                                "1" -> {
                                    // The playing icon is loaded through Glide rather than set
                                    // directly like the other states.
                                    Glide.with(context).load(R.drawable.icon_live_small_playing)
                                        .into(holder.statusIv)
                                    holder.statusIv.visibility = View.VISIBLE
                                }
                                "2" -> {
                                    holder.statusIv.setImageResource(R.drawable.icon_live_small_end)
                                    holder.statusIv.visibility = View.GONE
                                }
                                "3" -> {
                                    holder.statusIv.setImageResource(R.drawable.icon_back_state_right_zhi)
                                    holder.statusIv.visibility = View.VISIBLE
                                }
                                else -> holder.statusIv.visibility = View.GONE
                            }
                        } else {
                            holder.statusIv.visibility = View.GONE
                        }
                    }
                    30->{
                        holder.statusIv.visibility = View.GONE
                        holder.videoStatus.text = item.albumTag
                        holder.videoStatus.visibility = if (showTag=="1") View.VISIBLE else View.GONE
                    }
                    else -> {
                        holder.statusIv.visibility = View.GONE
                    }
                }
            }else if(holder is Holder5){
                // Only the title is set here; NewInfoView fills the rest from the article and the
                // item view.
                val item = dateList[position]
                holder.newsTitle.text = item.title
                holder.infoView.handleArticle(holder.itemView, item)
            }
            // The embedded list row gets no click listener here. Other rows store their position
            // in the tag, which onClick reads back as an index into dateList.
            if(holder !is Holder1) {
                holder.itemView.tag = position
                holder.itemView.setOnClickListener(this)
            }
        }

        /**
         * In essence 1 there are two rows when any list rows exist; otherwise the count is
         * dateList.size, which is 0 or 1. One item, for example, gives 1.
         */
        override fun getItemCount(): Int {
            if (essence == 1) {
                return if (listViewData.size > 0) {
                    2;
                } else {
                    dateList.size;
                }
            } else {
                return dateList.size
            }
        }

        /**
         * The tag gives the index into dateList. A catalog_type of "7" replaces the article type
         * before reporting and opening. The home sub-tab event is sent only at home while the
         * first tab name equals the fixed string.
         */
        override fun onClick(v: View?) {
            val index = v?.tag as Int
            val item = dateList[index]
            item.positionInList = index
            if ("7" == catalogItem?.catalog_type) {
                item.type = 100862;
            }
            TXReportManager.getInstance().onFourChannelTabEvent(componentItem?.id?.toString(), componentItem?.title)
            TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看", item, index, componentItem?.title)

            if(HomeTab.isAtHome() && TXReportManager.getInstance().firstTabInfo.getTabName() == "首页"){
                TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情",catalogItem?.name,catalogItem?.name,"","","","","",item)
            }
            NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, catalogItem);
        }

        /**
         * Follows the same report-then-open flow as onClick, but indexes listViewData and does not
         * set positionInList.
         */
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val item = listViewData[position];
            if ("7" == catalogItem?.catalog_type) {
                item.type = 100862;
            }
            TXReportManager.getInstance().onFourChannelTabEvent(componentItem?.id?.toString(), componentItem?.title)
            TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看", item, position, componentItem?.title)

            if(HomeTab.isAtHome() && TXReportManager.getInstance().firstTabInfo.getTabName() == "首页"){
                TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情",catalogItem?.name,catalogItem?.name,"","","","","",item)
            }
            NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item , catalogItem);
        }
    }

    /**
     * Nothing is held that needs releasing.
     */
    override fun destroy() {
    }

    class Holder0(itemView: View): RecyclerView.ViewHolder(itemView) {
        val titleTv1: TextView = itemView.findViewById(R.id.titleTv1)
        val titleTv2: TextView = itemView.findViewById(R.id.titleTv2)
        val logoIv: ImageView = itemView.findViewById(R.id.logoIv)
        val adLabel: ImageView = itemView.findViewById(R.id.adLabel)
    }
    /**
     * Wraps the embedded list view that draws all listViewData rows in essence 1.
     */
    class Holder1(itemView: View): RecyclerView.ViewHolder(itemView) {
        val listView: ComponentListViewType6 = itemView.findViewById(R.id.listView)
    }

    /**
     * Grid cell views; onBindViewHolder sets the visibility of each optional view on every bind.
     */
    class Holder2(itemView: View): RecyclerView.ViewHolder(itemView){
        val titleTv: TextView = itemView.findViewById(R.id.titleTv)
        val logoIv = itemView.findViewById<ImageView>(R.id.logoIv)
        val adLabel = itemView.findViewById<ImageView>(R.id.adLabel)
        val statusIv: ImageView = itemView.findViewById(R.id.statusIv)
        val videoStatus: TextView = itemView.findViewById(R.id.videoStatus)
        val subTitleTv: TextView = itemView.findViewById(R.id.subTitleTv)
        val tipsTv: TextView = itemView.findViewById(R.id.tipsTv)
        val text_author: TextView = itemView.findViewById(R.id.text_author)
        val text_hitcount: TextView = itemView.findViewById(R.id.text_hitcount)
    }

    class Holder5(itemView: View): RecyclerView.ViewHolder(itemView) {
        val infoView: NewInfoView = itemView.findViewById(R.id.infoView)
        val newsTitle: TextView = itemView.findViewById(R.id.newsTitle)
        val stateLayout = itemView.findViewById<View>(R.id.stateLayout)
        val readPlayView: ReadPlayView2 = itemView.findViewById(R.id.readPlayView)
        val stateText: TextView = itemView.findViewById(R.id.stateText)
    }

    /**
     * Only dateList is passed, so in essence 1 the rows held in listViewData are not part of it.
     */
    override fun getExposureArticles(): MutableList<ArticleItem>? {
        return TXReportManager.getExposureArticles(recyclerView, adapter.dateList);
    }

    /**
     * Returns the component inherited from ComponentHolder, the one last bound.
     */
    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }
}
