/*
 * Binds the shared header of a news list component from a ComponentItem's raw JSON: a text, image
 * or icon-plus-text title, and a "more" link placed at the top or bottom. It also turns the
 * component's element array into ArticleItem objects. The header views are looked up once in init.
 * setComponent then fills element, otherField and componentItem, so showTitle and getElementList
 * see empty data until it has run. Subclasses supply onClick for the more link and may override
 * isDetail or set moreListener before binding to change how the link and title behave.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.GlobalSwitch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The class does not implement View.OnClickListener.onClick, so each concrete subclass must supply
 * it; setComponent installs this holder on the more link whenever moreListener is null.
 */
abstract class V2XAbsComponentHolder(val itemView: View) : View.OnClickListener {

    companion object {
        /**
         * Compared with componentItem.text_align; any other value leaves the title start-aligned.
         */
        const val ALIGN_CENTER = 1
        /**
         * Values matched against componentItem.title_type in setComponent; NONE, null or any
         * unlisted value takes the else branch and calls hideTitleView.
         */
        const val TITLE_TYPE_NONE = 0
        const val TITLE_TYPE_TEXT = 1
        const val TITLE_TYPE_IMG = 2
        const val TITLE_TYPE_ALL = 4
    }

    private var mContext: Context? = null

    /**
     * Unlike the other views, rootTitle is used without safe calls, so the layout must contain
     * R.id.root_title; every other view may be missing, and updates to a missing one are skipped.
     */
    private var rootTitle: View
    private var topSpaceView: View? = null
    private var bottomSpaceView: View? = null

    var titleNameText: TextView? = null
    var titleMoreTv: TextView? = null
    private var footerMoreTv: TextView? = null
    private var anchorView: ImageView? = null
    private var bottomLineView: View? = null //小组件标题底部分割线

    private var imageTitle: ImageView? = null
    var img_icon_title: ImageView? = null


    init {
        // 初始化通用的 View
        mContext = itemView?.context

        rootTitle = itemView.findViewById(R.id.root_title)
        topSpaceView = itemView?.findViewById(R.id.topSpaceView)
        bottomSpaceView = itemView?.findViewById(R.id.bottomSpaceView)

        titleNameText = itemView?.findViewById(R.id.titleNameText)
        titleMoreTv = itemView?.findViewById(R.id.moreText)
        footerMoreTv = itemView?.findViewById(R.id.footerMoreTv)
        anchorView = itemView?.findViewById(R.id.line_title)
        bottomLineView= itemView?.findViewById(R.id.bottomLineView)
        imageTitle = itemView?.findViewById(R.id.imageTitile)
        img_icon_title = itemView?.findViewById(R.id.img_icon_title)
    }


    // hide TitleView
    fun hideTitleView() {
        // 隐藏目标 View
        imageTitle?.visibility = View.GONE
        // Only the inner title parts collapse: rootTitle stays visible, and footerMoreTv,
        // bottomLineView and img_icon_title keep their current state.
        anchorView?.visibility = View.GONE
        titleNameText?.visibility = View.GONE
        // 隐藏底部间隔
        bottomSpaceView?.visibility = View.GONE
        // 隐藏更多
        titleMoreTv?.visibility = View.GONE
    }

    // hide TopSpaceView
    fun hideTopSpaceView() {
        // 隐藏目标 View
        topSpaceView?.visibility = View.GONE
    }

    // show TitleView
    fun showTitleView() {
        //整个标题显示
        rootTitle.visibility = View.VISIBLE
    }

    // hide MoreView
    fun hideMoreView() {
        // 隐藏更多
        titleMoreTv?.visibility = View.GONE
        // Unlike hideTitleView, this also hides the footer link.
        footerMoreTv?.visibility = View.GONE
    }

    /**
     * Filled from the "element" key on every setComponent call; showTitle and getElementList read
     * it.
     */
    var element: JSONArray? = null  //数据

    var otherField: JSONObject? = null

    /**
     * Read only inside setComponent, so it must be assigned before binding; when it is null the
     * holder itself handles the click.
     */
    var moreListener: View.OnClickListener? = null
    var componentItem: ComponentItem? = null

    /**
     * Reads other_field, places the more link, then lays out the title by title_type; it calls
     * V2CMPKit.showLine before the title branches, and those branches use its result.
     */
    open fun setComponent(componentItem: ComponentItem?) {
        this.componentItem = componentItem

        var showSeeMore = 0
        var moreText: String?= ""
        var title_icon = ""
        // These defaults apply only when other_field is absent; if other_field exists but lacks
        // width_as_screen, optInt returns 1 instead, so the two cases give different image widths.
        var widthAsScreen = 0
        var ratioX = 0
        var ratioY = 0
        var isVisi = false

        this.element = componentItem?.orginDataObject?.optJSONArray("element")
        otherField = componentItem?.orginDataObject?.optJSONObject("other_field")
        otherField?.apply {
            showSeeMore = optInt("more_position", 0)  // 更多位置 (1-原底部，0-原顶部)
            title_icon = optString("title_icon")
            // The string resource is the fallback only when more_name is missing from other_field.
            moreText = optString("more_name",mContext?.getString(R.string.Jinghua_seeMore))
            widthAsScreen = optInt("width_as_screen",1)
            ratioX = optInt("ratio_x", 0)
            ratioY = optInt("ratio_y", 0)
            //根据配置显示标题线
            isVisi = V2CMPKit.showLine(titleNameText, anchorView, bottomLineView, this, componentItem, isDetail())
        }

        // 点击监听
        if (componentItem?.show_more == 0) { //0:不显示，1：显示
            // Only an explicit 0 hides the link; a null componentItem or any other show_more value
            // reaches the else branch and shows one.
            titleMoreTv?.visibility = View.GONE
            // 隐藏更多
            footerMoreTv?.visibility = View.GONE
        } else {
            // more_position 1 puts the link at the bottom; any other value, including a missing
            // key, keeps it in the title row.
            if (showSeeMore == 1) { //底部显示
                titleMoreTv?.visibility = View.GONE
                footerMoreTv?.visibility = View.VISIBLE
                footerMoreTv?.text = moreText

                // The same choice is made in both branches, so a custom listener replaces this
                // holder's onClick on whichever link is visible.
                if (moreListener == null) {
                    footerMoreTv?.setOnClickListener(this)
                }else{
                    footerMoreTv?.setOnClickListener(moreListener)
                }

            }else{                              //顶部显示
                titleMoreTv?.visibility = View.VISIBLE
                titleMoreTv?.text = moreText
                footerMoreTv?.visibility = View.GONE

                if (moreListener == null) {
                    titleMoreTv?.setOnClickListener(this)
                }else{
                    titleMoreTv?.setOnClickListener(moreListener)
                }

            }
        }

        //整个标题显示
        rootTitle.visibility = View.VISIBLE


        // This writes into the ComponentItem itself, so the left alignment stays on that object
        // after this bind.
        if (isDetail() && componentItem != null) {  //详情中需要居左显示
            componentItem.text_align = 0
        }

        // The icon is hidden up front, so only the TITLE_TYPE_ALL branch shows it again.
        img_icon_title?.visibility = View.GONE
        when (componentItem?.title_type ) {
            TITLE_TYPE_TEXT -> { // 组件标题-样式（1 文字标题）
                // 隐藏目标 View
                imageTitle?.visibility = View.GONE
                // 显示组件大标题
                titleNameText?.visibility = View.VISIBLE
                // 显示底部间隔
                bottomSpaceView?.visibility = View.VISIBLE

                titleNameText?.text = componentItem?.title
                var layoutParams = titleNameText?.layoutParams as ConstraintLayout.LayoutParams?
                val padding = if(isVisi) mContext?.resources?.getDimensionPixelSize(R.dimen.dimen26) ?: 78 else {
                    mContext?.resources?.getDimensionPixelSize(R.dimen.dimen14) ?: 42
                }
                titleNameText?.setPadding(padding, 0, padding, 0)
                // This clears the icon anchor that a TITLE_TYPE_ALL bind may have left on a reused
                // holder, so the text starts at the parent edge again.
                layoutParams?.startToEnd = ConstraintLayout.LayoutParams.UNSET
                layoutParams?.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                // Centering constrains both ends to the parent; with endToEnd unset only the start
                // is constrained, so the text sits at the start.
                if (componentItem?.text_align == ALIGN_CENTER) { //居中显示
                    layoutParams?.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    layoutParams?.endToEnd = ConstraintLayout.LayoutParams.UNSET
                }
                titleNameText?.layoutParams = layoutParams

                // The divider's margins match the title padding so the line spans the same width
                // as the text; this is done only when showLine left the divider visible.
                if(bottomLineView?.visibility == View.VISIBLE) {
                    var mlayoutParams =
                        bottomLineView?.layoutParams as ViewGroup.MarginLayoutParams?
                    mlayoutParams?.marginStart = padding
                    mlayoutParams?.marginEnd = padding
                    bottomLineView?.layoutParams = mlayoutParams
                }
            }

            TITLE_TYPE_IMG -> { // 组件标题-样式（2 标题图片）
                //隐藏titleNameText
                titleNameText?.visibility = View.GONE
                //隐藏图片上方anchorView
                anchorView?.visibility = View.GONE
                //隐藏横线
                bottomLineView?.visibility = View.GONE
                //显示组件图片
                imageTitle?.visibility = View.VISIBLE
                // Here componentItem.title is passed to Glide as the image source, not shown as
                // text.
                if (mContext != null && imageTitle != null) {
                    // 使用 Glide 加载图片
                    Glide.with(mContext!!).load(componentItem?.title).into(imageTitle!!)
                }

                var layoutParams = imageTitle?.layoutParams as ConstraintLayout.LayoutParams?
                if (widthAsScreen == 1) {
                    // With width_as_screen 1 the image spans the full screen width with no side
                    // margins.
                    layoutParams?.marginStart = 0
                    layoutParams?.marginEnd = 0
                    layoutParams?.width = Utility.getScreenWidth(mContext)
                }else{
                    // Each side gets dimen12; for example, a 1080 px screen with a 30 px margin
                    // gives a width of 1080 − 60 = 1020 px.
                    var marginEnd = mContext?.resources?.getDimensionPixelSize(R.dimen.dimen12) ?: 36
                    layoutParams?.marginStart = marginEnd
                    layoutParams?.marginEnd = marginEnd
                    layoutParams?.width = Utility.getScreenWidth(mContext) - marginEnd * 2
                }

                // The ratio is applied only when both parts are non-zero; the "H," prefix tells
                // ConstraintLayout to derive the height from the width.
                if (ratioX != 0 && ratioY != 0) {
                    // 设置宽高比
                    layoutParams?.dimensionRatio = "H," + ratioX + ":" + ratioY
                }
                imageTitle?.layoutParams = layoutParams
            }

            TITLE_TYPE_ALL ->{
                // 隐藏目标 View
                imageTitle?.visibility = View.GONE
                // 显示组件大标题
                titleNameText?.visibility = View.VISIBLE
                // 显示组件图标
                img_icon_title?.visibility = View.VISIBLE
                // The anchor line is hidden because the icon takes its place.
                anchorView?.visibility = View.GONE

                img_icon_title?.let {
                    it.loadX(title_icon,2,0,false,null)
                }

                titleNameText?.text = componentItem?.title
                var layoutParams = titleNameText?.layoutParams as ConstraintLayout.LayoutParams?
                val padding = mContext?.resources?.getDimensionPixelSize(R.dimen.dimen4) ?: 42
                titleNameText?.setPadding(padding, 0, padding, 0)

                // When the title is not centered, its start is attached to the icon's end, so the
                // text follows the icon.
                if (componentItem?.text_align == ALIGN_CENTER) { //居中显示
                    layoutParams?.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams?.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    layoutParams?.endToEnd = ConstraintLayout.LayoutParams.UNSET
                    layoutParams?.startToStart = ConstraintLayout.LayoutParams.UNSET
                    layoutParams?.startToEnd = R.id.img_icon_title
                }
                titleNameText?.layoutParams = layoutParams

                if(bottomLineView?.visibility == View.VISIBLE) {
                    var mlayoutParams =
                        bottomLineView?.layoutParams as ViewGroup.MarginLayoutParams?
                    mlayoutParams?.marginStart = padding
                    mlayoutParams?.marginEnd = padding
                    bottomLineView?.layoutParams = mlayoutParams
                }
            }

            else -> {
                // 隐藏目标 View
                hideTitleView()
            }
        }

    }

    // 是否有数据
    open fun showTitle(): Boolean {
        // This is true only when element holds at least one entry; a null element counts as zero.
        return (element?.length() ?: 0) > 0
    }


    /**
     * Builds a new list on each call. Entries that are not JSON objects are skipped. If parsing
     * throws, the items added before the failure are returned.
     */
    fun getElementList(): List<ArticleItem> {
        var articleList: MutableList<ArticleItem> = ArrayList()
        try {
            element?.let { 
                var count = it.length()
                for(index in 0 until count) {
                    val map: JSONObject = it.optJSONObject(index) ?: continue
                    val item = ArticleItem.parse(map)
                    componentItem?.apply {
                        // The visibility switches are resolved once and cached on the
                        // ComponentItem; later calls reuse them, so later GlobalSwitch changes do
                        // not reach this component.
                        if (mShowSwitch == null) {
                            orginDataObject?.optJSONObject("show_switch")?.let { showSwitch ->
                                mShowSwitch = ShowSwitch()
                                mShowSwitch?.apply {
                                    // A flag is on only when its value is exactly 1; a missing key
                                    // reads as 0, which is off.
                                    allowShowHitCount = showSwitch.optInt("show_hit_count", 0) == 1
                                    allowShowInteractionCount =
                                        showSwitch.optInt("show_interaction_count", 0) == 1
                                    allowShowPublishDate =
                                        showSwitch.optInt("show_publish_date", 0) == 1
                                    allowShowSource = showSwitch.optInt("show_source", 0) == 1
                                    allowShowComment = showSwitch.optInt("show_comment", 0) == 1
                                }
                            }
                            // The global switches are used only when the component JSON has no
                            // show_switch object.
                            if (mShowSwitch == null) {
                                mShowSwitch = ShowSwitch()
                                mShowSwitch?.apply {
                                    //全局开关
                                    allowShowHitCount = GlobalSwitch.allowShowHitCount
                                    allowShowInteractionCount =
                                        GlobalSwitch.allowShowInteractionCount
                                    allowShowPublishDate = GlobalSwitch.allowShowPublishDate
                                    allowShowSource = GlobalSwitch.allowShowSource
                                    allowShowComment = GlobalSwitch.allowShowComment
                                }
                            }

                        }

                        // Every article of the component shares this single ShowSwitch instance.
                        item.mShowSwitch = componentItem?.mShowSwitch
                    }

                    // The logo is read from the raw JSON entry and set after parsing.
                    item.setLogo(map.optString("logo"))
                    articleList.add(item)
                }
            }
        }catch (e: Exception) {
            // Errors are only printed, so callers get a partial or empty list rather than an
            // exception.
            e.printStackTrace()
        }
        return articleList
    }

    /**
     * A report is sent only for the top link (R.id.moreText), using the current title text; any
     * other view id is ignored.
     */
    fun onMoreClick(v: View?) {
        v?.apply {
            if (id == R.id.moreText) {
                TXReportManager.getInstance().subtab_more_clk(titleNameText?.text.toString())
            }
        }
    }

    /**
     * Subclasses return true to force a start-aligned title; the same value is passed to
     * V2CMPKit.showLine.
     */
    open fun isDetail(): Boolean {
        return false
    }
}
