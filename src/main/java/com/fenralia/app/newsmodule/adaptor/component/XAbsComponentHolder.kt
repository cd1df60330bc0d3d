/*
 * Base for list-item holders that draw a shared title bar: the constructor looks up the title,
 * "more" and divider views once, and setComponent configures them on each bind. setComponent reads
 * layout settings from the item's typed other_field when present, otherwise from the raw
 * "other_field" JSON. It then places the "more" link in the title row or the footer, and picks one
 * of three title styles (text, image, icon plus text) or hides the bar. Subclasses supply
 * isDetail, which turns off centring, and must implement onClick, because the holder itself is the
 * fallback "more" listener.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.text.TextUtils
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
import com.fenralia.app.newsmodule.R
import org.json.JSONObject

abstract class XAbsComponentHolder(val itemView: View) : View.OnClickListener{

    /**
     * These title_type values are compared in setComponent; any other value, including null, hides
     * the whole title bar.
     */
    companion object{
        const val TITLE_TYPE_NONE = 0
        const val TITLE_TYPE_TEXT = 1
        const val TITLE_TYPE_IMG = 2
        const val TITLE_TYPE_ALL = 4
    }

    private var mContext: Context?
    var otherField: JSONObject? =null
    /**
     * Read only inside setComponent, so it must be set before that call to replace the holder as
     * the "more" handler.
     */
    var moreListener: View.OnClickListener? = null
    var rootTitle: View?
    var titleNameText: TextView? = null
    var titleMoreTv: TextView? = null
    private var footerMoreTv: TextView? = null
    var titleLine: ImageView? = null
    var bottomLineView: View?=null
    var imageTitle: ImageView? = null
    var img_icon_title: ImageView? = null
    /**
     * findViewById returns null for ids the item layout lacks, so every view field is nullable and
     * reached with ?.
     */
    init {
        mContext = itemView.getContext();
        rootTitle = itemView.findViewById(R.id.root_title)
        titleNameText = itemView.findViewById(R.id.titleNameText)
        titleMoreTv = itemView.findViewById(R.id.moreText)
        footerMoreTv = itemView.findViewById(R.id.footerMoreTv)
        titleLine = itemView.findViewById(R.id.line_title)
        bottomLineView = itemView.findViewById(R.id.bottomLineView)
        imageTitle = itemView.findViewById(R.id.imageTitile)
        img_icon_title = itemView.findViewById(R.id.img_icon_title)
    }

    fun hideTitleView() {
        rootTitle?.visibility = View.GONE
    }

    fun showTitleView() {
        rootTitle?.visibility = View.VISIBLE
    }

    /**
     * A later setComponent with show_more other than 0 makes one of these views visible again.
     */
    fun neverShowMore(){
        titleMoreTv?.visibility = View.GONE;
        footerMoreTv?.visibility = View.GONE;
    }

    open fun setComponent(componentItem: ComponentItem?){
        var moreText = ""
        var more_position=0;
        var title_icon=""
        var show_line: Boolean = false
        var width_as_screen = 0
        var ratio_x = 0
        var ratio_y = 0

        // On the typed path the link text falls back from more_name to the localized "see more"
        // string, then to a literal.
        if(componentItem?.componentItemNew?.other_field!=null){
            componentItem?.componentItemNew?.other_field?.let {
                more_position = it.more_position
                title_icon = it.title_icon?:""
                moreText = if(!TextUtils.isEmpty(it.more_name)){
                    it.more_name
                }else{
                    if(!TextUtils.isEmpty(mContext?.getString(R.string.Jinghua_seeMore))){
                        mContext?.getString(R.string.Jinghua_seeMore)!!
                    }else{
                        "查看全部"
                    }
                }
                width_as_screen = it.width_as_screen
                ratio_x = it.ratio_x
                ratio_y = it.ratio_y
                show_line = CMPKit.showLine(titleNameText, titleLine, bottomLineView, it, componentItem, isDetail())//常规组件展示
            }?:run {
                moreText = ""
                more_position = 0
                width_as_screen = 0
                ratio_x = 0
                ratio_y = 0
            }
        }else{
            // optInt and optString give the stated defaults only when a key is missing; optString
            // without a default yields "" for title_icon.
            otherField = componentItem?.orginDataObject?.optJSONObject("other_field")
            otherField?.let { it ->
                more_position=it.optInt("more_position", 0)
                title_icon=it.optString("title_icon")
                moreText =it.optString("more_name", mContext?.getString(R.string.Jinghua_seeMore))
                width_as_screen=it.optInt("width_as_screen", 0)
                ratio_x=it.optInt("ratio_x", 0)
                ratio_y=it.optInt("ratio_y", 0)
                show_line  = CMPKit.showLine(titleNameText, titleLine, bottomLineView, it, componentItem, isDetail())//常规组件展示
            }?:run {
                more_position = 0
                show_line = false
                width_as_screen = 0
                ratio_x = 0
                ratio_y = 0
            }

        }

        // With a null item this test is false, so the right-hand "more" view shows with empty
        // text; the title_type checks then hide the whole bar.
        if(componentItem?.show_more==0){
            titleMoreTv?.visibility = View.GONE;
            footerMoreTv?.visibility = View.GONE;
        }else{
            // Only more_position 1 moves the link to the footer; every other value keeps it at the
            // right of the title.
            if(more_position==1){//漂浮
                titleMoreTv?.visibility = View.GONE;
                footerMoreTv?.visibility = View.VISIBLE;
                footerMoreTv?.setText(moreText)
                if(moreListener==null){
                    footerMoreTv?.setOnClickListener(this)
                }else{
                    footerMoreTv?.setOnClickListener(moreListener);
                }
            }else{//展示right
                titleMoreTv?.visibility = View.VISIBLE;
                titleMoreTv?.setText(moreText)
                footerMoreTv?.visibility = View.GONE;

                if(moreListener==null){
                    titleMoreTv?.setOnClickListener(this)
                }else{
                    titleMoreTv?.setOnClickListener(moreListener);
                }
            }
        }

        // Shown first so that only the final else branch can hide the bar.
        rootTitle?.visibility = View.VISIBLE
        // This writes into the passed item, so later readers of text_align also see 0.
        if(isDetail() && componentItem!=null){//详情页组件不居中
            componentItem.text_align = 0
        }
        if(componentItem?.title_type==TITLE_TYPE_TEXT){
            imageTitle?.visibility = View.GONE
            img_icon_title?.visibility = View.GONE
            titleNameText?.visibility = View.VISIBLE
            titleNameText?.setText(componentItem?.title)
            // The cast requires titleNameText to exist and to have ConstraintLayout params,
            // otherwise it throws.
            val layoutParams = titleNameText?.layoutParams as ConstraintLayout.LayoutParams
            // With a divider the padding is dimen26 (78 with no context), otherwise dimen14 (42);
            // the same pm becomes the divider margins so the line matches the text edges.
            var pm = if (show_line) mContext?.resources?.getDimensionPixelSize(R.dimen.dimen26)?: 78 else mContext?.resources?.getDimensionPixelSize(R.dimen.dimen14)?:42
            titleNameText?.setPadding(pm, 0, pm, 0)
            // Constraining both ends to the parent centres the text; unsetting the end leaves it
            // start-aligned.
            layoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
            // Clearing startToEnd above also drops the anchor to img_icon_title that the icon
            // branch may have left on a reused view.
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            if (componentItem.text_align == 1) {
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
            }
            titleNameText?.layoutParams = layoutParams
            //分割线同步设置
            if(bottomLineView?.visibility == View.VISIBLE) {
                val marginLayoutParams: ViewGroup.MarginLayoutParams? =
                    bottomLineView?.layoutParams as ViewGroup.MarginLayoutParams?
                marginLayoutParams?.marginStart = pm
                marginLayoutParams?.marginEnd = pm
                bottomLineView?.layoutParams = marginLayoutParams
            }
        }else if(componentItem?.title_type==TITLE_TYPE_IMG){
            imageTitle?.visibility = View.VISIBLE
            // The load is posted to run after the current layout pass and uses componentItem.title
            // as the image source.
            imageTitle?.post {
                if (mContext != null && imageTitle != null) {
                    Glide.with(mContext!!).load(componentItem?.title).into(imageTitle!!)
                }
            }

            val layoutParams = imageTitle?.layoutParams as ConstraintLayout.LayoutParams
            // Full-bleed uses the whole screen width; otherwise, e.g. a 1080 px screen with
            // dimen15 = 45 gives margins of 45 and width 1080 - 90 = 990.
            if (width_as_screen == 1) {
                layoutParams.marginStart = 0
                layoutParams.marginEnd = 0
                layoutParams.width = Utility.getScreenWidth(mContext) // 设置宽度
            } else {
                var padding = mContext?.resources?.getDimensionPixelSize(R.dimen.dimen15) ?: 45
                layoutParams.marginStart = padding
                layoutParams.marginEnd = padding
                layoutParams.width = Utility.getScreenWidth(mContext) - padding * 2 // 设置宽度
            }
            // For ratio_x 16 and ratio_y 9 this sets "H,16:9", making height the side derived from
            // the width; if either is 0 the earlier ratio stays in the params.
            if (ratio_x != 0 && ratio_y != 0) {
                layoutParams.dimensionRatio =
                    "H," + ratio_x + ":" + ratio_y;
            }
            imageTitle?.layoutParams = layoutParams
            titleNameText?.visibility = View.GONE
        }else if (componentItem?.title_type == TITLE_TYPE_ALL) {
            imageTitle?.visibility = View.GONE
            titleNameText?.visibility = View.VISIBLE
            img_icon_title?.visibility = View.VISIBLE
            titleLine?.visibility = View.GONE
            img_icon_title?.loadX(title_icon, 2, 0, false, null)
            titleNameText?.setText(componentItem?.title)
            val layoutParams = titleNameText?.layoutParams as ConstraintLayout.LayoutParams
            // Padding here is dimen4, or 42 when there is no context, and is reused for the
            // divider margins below.
            var pm = mContext?.resources?.getDimensionPixelSize(R.dimen.dimen4) ?: 42
            titleNameText?.setPadding(pm, 0, pm, 0)
            // Align 1 centres the text between the parent edges; otherwise it starts right after
            // the icon.
            if (componentItem.text_align == 1) {
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
                layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
                layoutParams.startToEnd = R.id.img_icon_title
            }
            titleNameText?.layoutParams = layoutParams
            //分割线同步设置
            if(bottomLineView?.visibility == View.VISIBLE) {
                val marginLayoutParams: ViewGroup.MarginLayoutParams? =
                    bottomLineView?.layoutParams as ViewGroup.MarginLayoutParams?
                marginLayoutParams?.marginStart = pm
                marginLayoutParams?.marginEnd = pm
                bottomLineView?.layoutParams = marginLayoutParams
            }
        }else {
            // The title line is hidden here as well, because the text branch may have shown it on
            // a reused view.
            titleNameText?.visibility = View.GONE
            titleLine?.visibility = View.GONE
            imageTitle?.visibility = View.GONE

            rootTitle?.visibility = View.GONE
        }
    }

    /**
     * Reports only clicks on the title-row "more" view (R.id.moreText), not the footer one, and
     * sends a fixed service name when the title equals that literal.
     */
    fun onMoreClick(v: View?){
        if (v != null && v.id == R.id.moreText) {
            if("公益宣传" == titleNameText?.text){
                TXReportManager.instance.app_jhapp_explore_service_imp(
                    "公益宣传", titleNameText?.text.toString()
                )
                TXReportManager.instance.app_jhapp_explore_func_ck("公益宣传","公益宣传","成功","成功")
            }else{
                TXReportManager.instance.app_jhapp_explore_service_imp(
                    TXReportManager.instance.thirdTabName, titleNameText?.text.toString()
                )
                TXReportManager.instance.subtab_more_clk(titleNameText?.text.toString())
            }
        }
    }

    /**
     * True passes detail mode to CMPKit.showLine and forces text_align to 0 in setComponent.
     */
    abstract fun isDetail():Boolean
}
