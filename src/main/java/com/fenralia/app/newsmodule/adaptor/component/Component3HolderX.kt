/*
 * Shows a component's articles as a non-scrolling grid inside a list cell and reports clicks on
 * them. setData reads componentItemNew and sets the span count, image ratio, spacing, side padding
 * and title-over-image options on the layout manager, the shared decoration and the nested
 * Adapter. It fills a missing ShowSwitch from GlobalSwitch, turns each element into an
 * ArticleItem, and calls setNewData last, so convert reads options that are already set. The click
 * listener in init indexes the raw "element" JSON array and adapter.data with the same position.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.GDI
import com.fenralia.app.reslib.enums.GlobalSwitch
import com.fenralia.app.reslib.util.HomeTab
import org.json.JSONObject

class Component3HolderX(view: View) : ComponentHolder(view), IExposure {

    /**
     * Gets the component before any grid settings are applied in setData.
     */
    private val holder = V2BaseComponentHolder(view, R.layout.component_type3x)
    /**
     * Starts with one column until setData copies componentItem.col into it. Vertical scrolling is
     * off, so all rows lay out at full height inside the outer list.
     */
    val layoutManager = object : GridLayoutManager(view.context, 1){

        override fun canScrollVertically(): Boolean {
            return false
        }
    }
    private val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
    private val adapter = Adapter(view.context)
    /**
     * One decoration is kept for the life of the holder. setData rewrites its span count and
     * spacing on every bind.
     */
    private val decoration = GDI(1, 0, 0, false)
    private var temp_category_name: String? = null

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = this@Component3HolderX.adapter
        // Position i is used both in the raw "element" array and in adapter.data, so the two must
        // be in the same order for the reported article to match the opened one.
        adapter.setOnItemClickListener { adapter, view, i ->
            val json = componentItem?.orginDataObject?.optJSONArray("element")?.optJSONObject(i)
            // optJSONObject returns the object stored in orginDataObject, so the index is written
            // into the component's own data before it goes to OpenItemComponent.
            json?.put("positionInList", i)

            // Uses the component title when it is non-empty, and otherwise the clicked element's
            // own title.
            TXReportManager.getInstance().app_jhapp_explore_service_imp(
                TXReportManager.getInstance().thirdTabName,
                if (!TextUtils.isEmpty(componentItem?.title)) componentItem?.title else json?.optString("title")
            )
            TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看",
                adapter.data[i] as ArticleItem,i,componentItem?.title)
            ComponentClickUtils.OpenItemComponent(context, componentItem, json)
            // The item has already been opened above, so an exception from these home-tab reports
            // is dropped without affecting navigation.
            try {
                // Both branches need the first tab to be "首页". HomeTab.isAtHome picks the subtab
                // report when true and the "more content" report when false.
                if (HomeTab.isAtHome() && TXReportManager.getInstance().firstTabInfo.tabName.equals("首页")) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact(
                        "点击查看详情",
                        componentItem?.orginDataObject?.optString("title"), "", "", "", "", "",
                        "", adapter.data[i] as ArticleItem
                    );
                } else if ("首页" == TXReportManager.getInstance().firstTabInfo.tabName && !HomeTab.isAtHome()) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点击查看详情",
                        adapter.data[i] as ArticleItem);
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        holder.setComponent(componentItem)
        val componentItemNew= componentItem?.componentItemNew
        // Height comes before width, e.g. height 9 and width 16 give "W,9:16", the same as the
        // adapter's default.
        adapter.dimensionRatio = "W,${componentItemNew?.height}:${componentItemNew?.width}"

        val spanCount = componentItem?.col

        // A null col keeps the span count from the holder's previous bind.
        if (spanCount != null){
            layoutManager.spanCount = spanCount
            adapter.spanCount = spanCount
        }

        // Spacing stays 0 when other_field is absent.
        var verticalSpace = 0;
        var horizontalSpace = 0;

        componentItemNew?.other_field?.apply {
            verticalSpace = vertical_space
            horizontalSpace = horizontal_space

            adapter.overPicPos = over_pic_pos
            adapter.overPicAlign = over_pic_align
            adapter.isTitleOverPic = is_title_over_pic
            adapter.overPicSize = over_pic_size
            //1：出血 ，2：非出血
            if(is_spreadfull==1){
                // Full-bleed drops side padding; otherwise dimen15 is applied on left and right.
                // Without other_field the padding from the last bind remains.
                recyclerView.setPadding(0, 0, 0, 0)

            } else {
                recyclerView.setPadding(context.resources.getDimensionPixelSize(R.dimen.dimen15), 0, context.resources.getDimensionPixelSize(R.dimen.dimen15), 0)

            }

        }

        // Spacing values in other_field are treated as dp and converted to pixels here.
        verticalSpace = ScreenUtil.dip2px(context, verticalSpace.toFloat())
        horizontalSpace = ScreenUtil.dip2px(context, horizontalSpace.toFloat());
        if (spanCount != null){
            decoration.spanCount = spanCount
        }
        decoration.vertical = verticalSpace
        decoration.horizontal = horizontalSpace
        // The holder is recycled, so the decoration is added only on the first bind; later binds
        // only change its fields above.
        if (recyclerView.itemDecorationCount == 0){
            recyclerView.addItemDecoration(decoration)
        }

        // The defaults are stored on componentItemNew, so later binds of the same item reuse this
        // switch rather than reading GlobalSwitch again.
        if (componentItemNew != null && componentItemNew.getmShowSwitch() == null) {
            ShowSwitch().also { showSwitch ->
                showSwitch.allowShowHitCount = GlobalSwitch.allowShowHitCount
                showSwitch.allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount
                showSwitch.allowShowPublishDate = GlobalSwitch.allowShowPublishDate
                showSwitch.allowShowSource = GlobalSwitch.allowShowSource
                showSwitch.allowShowComment = GlobalSwitch.allowShowComment
                componentItemNew.setmShowSwitch(showSwitch)
            }
        }

        // Each element becomes an ArticleItem carrying the component's switch. setNewData then
        // replaces the list and rebinds every cell with the settings assigned above.
        val list = ArrayList<ArticleItem>()
        componentItemNew?.elementTypeAs?.forEach {
            it.autoParseArticle.apply {
                this.setmShowSwitch(componentItemNew.getmShowSwitch())
                list.add(this)
            }
        }
        adapter.setNewData(list)
    }

    override fun getExposureArticles(): MutableList<ArticleItem>? {
        // Hands the visible RecyclerView and its current items to the report manager, which
        // decides which articles count as exposed.
        return TXReportManager.getExposureArticles(recyclerView, adapter.data)
    }

    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }


    /**
     * Holds per-component display settings that the holder must assign before setNewData. titleTv
     * points at whichever cell's title was bound last.
     */
    class Adapter(val context: Context): BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component3){
        var otherField: JSONObject? = null
        var dimensionRatio: String = "W,9:16"
        var spanCount = 1
        var overPicPos :String?=null
        var overPicAlign :String?=null
        var isTitleOverPic :String?=null
        var overPicSize :String?=null
        var titleTv:TextView?=null
        override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
            val imageView = helper.getView<ImageView>(R.id.logoIv)
            val view = helper.getView<ImageView>(R.id.adLabel)
            // Only type 41 shows the ad label; a null item hides it.
            if (item != null && item.type == 41) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
           // The second loadX argument depends on columns: 3 for one, 2 for two, and 1 for three
           // or more.
           when(spanCount){
              1 ->{imageView.loadX(item?.icon, 3, 1, true, null)}
               2 -> {imageView.loadX(item?.icon, 2, 1, true, null)}
               else ->{imageView.loadX(item?.icon, 1, 1, true, null)}
           }
            // Applied on every bind so a recycled cell picks up the current component's ratio.
            imageView.layoutParams = (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = this@Adapter.dimensionRatio
            }

            titleTv = helper.getView(R.id.titleTv)
            // The cast requires the title's parent to be a ConstraintLayout.
            val layoutParams1 = titleTv?.layoutParams as ConstraintLayout.LayoutParams
            if (item != null) {
                // A recycled cell keeps the constraints, colour and padding of its last bind, so
                // the title starts again from the layout's unconstrained white text.
                layoutParams1.topToTop = ConstraintLayout.LayoutParams.UNSET
                layoutParams1.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                layoutParams1.topToBottom = ConstraintLayout.LayoutParams.UNSET
                layoutParams1.startToStart = ConstraintLayout.LayoutParams.UNSET
                layoutParams1.endToEnd = ConstraintLayout.LayoutParams.UNSET
                titleTv!!.setTextColor(Color.WHITE)
                titleTv!!.setPadding(0, 0, 0, 0)

                // overPicSize is read as sp, e.g. "14" gives 14sp; null or empty gives 16sp.
                titleTv!!.setTextSize(if (TextUtils.isEmpty(overPicSize)) 16f else overPicSize!!.toFloat())

                // "1" draws the title on the image.
                if (TextUtils.equals(isTitleOverPic,"1")) {
                    titleTv!!.visibility = View.VISIBLE
                    titleTv!!.text = item.title
                    // An unrecognised position leaves both vertical constraints unset.
                    when (overPicPos) {
                        "top" -> {
                            layoutParams1.topToTop = R.id.logoIv
                            // "top" pins the title to the image's top edge only.
                            layoutParams1.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        }
                        "mid" -> {
                            layoutParams1.topToTop = R.id.logoIv
                            layoutParams1.bottomToBottom = R.id.logoIv
                        }
                        "bottom" -> {
                            layoutParams1.topToTop = ConstraintLayout.LayoutParams.UNSET
                            layoutParams1.bottomToBottom = R.id.logoIv
                        }
                    }
                    // An unrecognised alignment leaves the horizontal constraints unset.
                    when (overPicAlign) {
                        "right" -> {
                            layoutParams1.endToEnd = R.id.logoIv
                        }
                        "left" -> {

                            layoutParams1.startToStart = R.id.logoIv

                        }
                        "mid" -> {
                            layoutParams1.startToStart = R.id.logoIv
                            layoutParams1.endToEnd = R.id.logoIv
                        }
                    }

                } else if (TextUtils.equals(isTitleOverPic,"2")) {
                    titleTv!!.visibility = View.VISIBLE
                    titleTv!!.text = item.title
                    layoutParams1.topToBottom = R.id.logoIv
                    titleTv!!.setTextColor(Color.parseColor("#222222"))
                    titleTv!!.setPadding(0,
                        Utility.dpToPx(context, 5F), 0, 0)
                    when (overPicAlign) {
                        "right" -> {
                            layoutParams1.endToEnd = R.id.logoIv
                        }
                        "left" -> {

                            layoutParams1.startToStart = R.id.logoIv

                        }
                        "mid" -> {
                            layoutParams1.startToStart = R.id.logoIv
                            layoutParams1.endToEnd = R.id.logoIv
                        }
                    }

                } else {
                    // Any other value, including null, hides the title.
                    titleTv!!.visibility = View.GONE
                }
            }
            // Reassigning the params makes the constraint changes take effect; for a null item
            // they go back unchanged.
            titleTv!!.setLayoutParams(layoutParams1)

        }

    }
}
