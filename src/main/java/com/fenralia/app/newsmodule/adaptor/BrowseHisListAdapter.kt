/*
 * Binds a sectioned browse-history list into a RecyclerView, with header rows showing a header
 * text and item rows showing a title, time, cover image, a type-dependent tip and a checkbox in
 * edit mode. Checked rows are tracked as adapter positions in checkBoxUserIdList; every checkbox
 * change updates the item's select flag and passes the whole list to selectedListener, and
 * getSelectData returns the same list. A row click either toggles the checkbox, when it is
 * visible, or turns the bean into an ArticleItem and hands it to NewsItemClickUtils. For full rows
 * a one-shot layout listener moves the time view based on how many lines the title takes.
 */
package com.fenralia.app.newsmodule.adaptor

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.buildUrl
import com.fenralia.app.assembly.util.getLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.HistorySectionBean
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.utils.ClickUtils
import com.fenralia.app.util.TimeUtils
import com.fenralia.appcloud.project.gxapp.view.defindview.Utils
import org.json.JSONException

class BrowseHisListAdapter(
    layoutResId: Int,
    onlyTitleLayoutResId: Int,
    sectionHeadResId: Int,
    data: MutableList<HistorySectionBean>
) : BaseSectionMultiItemQuickAdapter<HistorySectionBean, BaseViewHolder>(sectionHeadResId, data) {

    /**
     * Holds adapter positions, not bean fields, so it is only meaningful while positions stay as
     * they were when the boxes were checked.
     */
    private val checkBoxUserIdList: ArrayList<Int> = ArrayList()
    /**
     * Property initializers run before the init block, so initLayout registers the values 1 and 2;
     * reassigning these later does not re-register layouts but does change the TYPE_ALL check in
     * convert.
     */
    var TYPE_ALL = 1 //有图片
    var TYPE_ONLY_TITLE = 2 //仅标题
    var selectedListener: SelectedListener? = null

    init {
        initLayout(layoutResId, onlyTitleLayoutResId)
    }

    private fun initLayout(layoutResId: Int, onlyTitleLayoutResId: Int) {
        // Rows with itemType 1 inflate layoutResId and rows with itemType 2 inflate
        // onlyTitleLayoutResId; header rows use sectionHeadResId passed to the base class.
        this.addItemType(TYPE_ALL, layoutResId)
        this.addItemType(TYPE_ONLY_TITLE, onlyTitleLayoutResId)
    }

    override fun convertHead(helper: BaseViewHolder?, item: HistorySectionBean?) {
        // A null helper or missing view skips the update; a null item sets the header text to
        // null.
        val moduleTitle: TextView? = helper?.itemView?.findViewById(R.id.browseHeader)
        moduleTitle?.text = item?.header
    }

    /**
     * Binds one item row: margins and checkbox, the tip and video badge, the image, the checked
     * state and listener, the time, the click handler and, for full rows, the time-view
     * constraints.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: HistorySectionBean?) {
        helper.itemView.findViewById<TextView>(R.id.title).text = item?.t?.title
        // The same LayoutParams object is edited below and set back on the view afterwards so the
        // new end margin takes effect.
        val params = helper.itemView.findViewById<LinearLayout>(R.id.rl_item)
            .layoutParams as LinearLayout.LayoutParams

        //编辑或非编辑状态下 控制CheckBox和图片的marginEnd
        if (!TextUtils.isEmpty(item?.t?.logo)) {
            // With a logo, edit mode gives a negative end margin of -50 (via Utils.dip2px) and
            // normal mode 12; without a logo the margin stays 12 whichever mode is on.
            if (item?.t?.isEdit() == true) {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.VISIBLE
                params.marginEnd = Utils.dip2px(mContext, -50f)
            } else {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.GONE
                params.marginEnd = Utils.dip2px(mContext, 12f)
            }
        } else {
            if (item?.t?.isEdit() == true) {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<CheckBox>(R.id.cb).visibility = View.GONE
            }
            params.marginEnd = Utils.dip2px(mContext, 12f)
        }
        helper.itemView.findViewById<LinearLayout>(R.id.rl_item).layoutParams = params

        // Types "5" and "36" take the else branch, which shows videoLogo and a plain prop4 tip;
        // each other branch hides videoLogo. Every branch sets both views because holders are
        // reused between rows.
        if (item?.t?.type != "5" && item?.t?.type != "36") {
            when {
                item?.t?.type == "2" -> {
                    helper.itemView.findViewById<ImageView>(R.id.videoLogo).visibility = GONE
                    // Example: image_counts "6" shows the tip "6图" with the image icon; an empty
                    // or null count hides the tip.
                    if (!TextUtils.isEmpty(item.t?.source_detail?.image_counts)) {
                        helper.itemView.findViewById<TextView>(R.id.tvNewsTip).visibility =
                            VISIBLE
                        helper.itemView.findViewById<TextView>(R.id.tvNewsTip).text =
                            item.t?.source_detail?.image_counts + "图"
                        helper.itemView.findViewById<TextView>(R.id.tvNewsTip)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(
                                    helper.itemView.findViewById<TextView>(R.id.tvNewsTip).context,
                                    R.drawable.icon_image_model_img
                                ), null, null, null
                            )
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.tvNewsTip).visibility = GONE
                    }
                }
                // For type "35" or "11" the tip shows source_detail.prop4 with the audio icon, and
                // is hidden when source_detail is null or prop4 is empty.
                item?.t?.type == "35" || item?.t?.type == "11" -> {
                    helper.itemView.findViewById<ImageView>(R.id.videoLogo).visibility = GONE
                    if (item.t?.source_detail != null) {
                        if (!TextUtils.isEmpty(item.t?.source_detail!!.prop4)) {
                            helper.itemView.findViewById<TextView>(R.id.tvNewsTip).visibility =
                                VISIBLE
                            helper.itemView.findViewById<TextView>(R.id.tvNewsTip).text =
                                item.t?.source_detail!!.prop4
                            helper.itemView.findViewById<TextView>(R.id.tvNewsTip)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    ContextCompat.getDrawable(
                                        helper.itemView.findViewById<TextView>(R.id.tvNewsTip).context,
                                        R.drawable.icon_image_model_audio
                                    ), null, null, null
                                )
                        } else {
                            helper.itemView.findViewById<TextView>(R.id.tvNewsTip).visibility = GONE
                        }
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.tvNewsTip).visibility = GONE
                    }
                }
                else -> {
                    helper.itemView.findViewById<ImageView>(R.id.videoLogo).visibility = GONE
                    helper.itemView.findViewById<TextView>(R.id.tvNewsTip).visibility = GONE
                }
            }
        } else {
            helper.itemView.findViewById<ImageView>(R.id.videoLogo).visibility = VISIBLE
            if (!TextUtils.isEmpty(item?.t?.source_detail?.prop4)) {
                helper.itemView.findViewById<TextView>(R.id.tvNewsTip).visibility = VISIBLE
                helper.itemView.findViewById<TextView>(R.id.tvNewsTip).text =
                    item?.t?.source_detail?.prop4
                // Clears any icon left by an earlier bind of this holder, so the prop4 text shows
                // without a drawable.
                helper.itemView.findViewById<TextView>(R.id.tvNewsTip)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvNewsTip).visibility = GONE
            }
        }

        // Both branches build the same logo URL; only the placeholder drawable differs,
        // universal_24h for URLs containing "linkType=earthMap" and cctv7_loading_img_v otherwise.
        if (item?.t?.url != null && item.t?.url?.contains("linkType=earthMap") == true) {
            helper.itemView.findViewById<ImageView>(R.id.image).loadX(
                buildUrl(
                    0,
                    getLogoUrl(
                        4,
                        3,
                        item.t?.logo,
                        item.t?.other?.logoImgSize
                    )
                ),
                1,
                false,
                ContextCompat.getDrawable(mContext, R.drawable.universal_24h),
                null
            )
        } else {
            helper.itemView.findViewById<ImageView>(R.id.image).loadX(
                buildUrl(
                    0,
                    getLogoUrl(
                        4,
                        3,
                        item?.t?.logo,
                        item?.t?.other?.logoImgSize
                    )
                ),
                1,
                false,
                ContextCompat.getDrawable(mContext, R.drawable.cctv7_loading_img_v),
                null
            )
        }

        val checkBox = helper.getView<CheckBox>(R.id.cb)
        // The tag keeps the bind-time position for the listener's contains checks, while the add
        // and remove calls read helper.adapterPosition when the change happens.
        checkBox.tag = helper.adapterPosition //记录位置，选中回调里通过tag读取

        if (checkBoxUserIdList != null) {
            // The checked state is restored from the shared list, so a reused holder shows the box
            // of its current position.
            checkBox.isChecked = checkBoxUserIdList.contains(helper.adapterPosition)
        } else {
            checkBox.isChecked = false
        }

        // Example: checking rows 3 then 5 gives [3, 5]; unchecking 3 leaves [5]. The listener gets
        // the list after every change, even when nothing was added or removed.
        checkBox.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                if (!checkBoxUserIdList?.contains(checkBox.tag as Int)!!) { //判断是否已存在
                    checkBoxUserIdList.add(helper.adapterPosition) //不存在再添加进去
                    item?.t?.select = true
                }
            } else {
                if (checkBoxUserIdList?.contains(checkBox.tag as Int)!!) {
                    // On an ArrayList<Int> Kotlin's remove takes the element, so this removes the
                    // value equal to the position, not the entry at that index.
                    checkBoxUserIdList.remove(helper.adapterPosition) //从“已选”集合删除
                    item?.t?.select = false
                }
            }
            selectedListener?.haveSelected(checkBoxUserIdList)
        }

        // When t is null the time text is not set for this bind.
        item?.t?.let {
            helper.itemView.findViewById<TextView>(R.id.addTime).text =
                TimeUtils.originalTimeToEndDay(it.created_at)
        }

        // In edit mode the checkbox is visible, so a click toggles it and the checked-change
        // listener above does the bookkeeping; otherwise the row opens the article.
        helper.getView<View>(R.id.rl_item).setOnClickListener { it ->
            ClickUtils.delayClickable(it)
            if (!item?.isHeader!!) {
                if (checkBox.visibility == View.VISIBLE) {
                    checkBox.isChecked = !(checkBox.isChecked)
                } else {
                    try {
                        val articleItem = ArticleItem()
                        // An empty or null type falls back to 4; a type that is not numeric makes
                        // toInt throw, which the outer catch turns into the unknown-type toast.
                        if (TextUtils.isEmpty(item.t?.type)) {
                            articleItem.type = 4
                        } else {
                            articleItem.type = item.t?.type!!.toInt()
                        }
                        if (item?.t != null && item.t?.other != null) {
                            try {
                                // isEPaper is true only when isFromEpaper is exactly "1"; a null
                                // value compares unequal and gives false.
                                articleItem.isEPaper =
                                    "1" == item.t?.other?.isFromEpaper
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        articleItem.title = item?.t!!.title
                        articleItem.summary = item.t!!.summary
                        articleItem.url = item.t!!.url
                        articleItem.logo = item.t!!.logo
                        // A missing source_id gives id 0.
                        articleItem.id = item.t?.source_id?.toLong() ?: 0
                        articleItem.logoImgSize = item.t?.logoImgSize

                        // Example: type "1" with resourceType "40" passes 100864 as the type,
                        // while type "1" with any other resourceType passes 1, the parsed article
                        // type.
                        if (item?.t?.type=="1"  && item.t?.source_detail != null   && item.t?.source_detail!!.resourceType=="40") {
                            NewsItemClickUtils.OpenItemNewsHandle(
                                checkBox.context,
                                100864, articleItem, CatalogItem()
                            )
                        } else {
                            NewsItemClickUtils.OpenItemNewsHandle(
                                checkBox.context,
                                articleItem.type, articleItem, CatalogItem()
                            )
                        }

                    } catch (e: Exception) {
                        toastCenter(mContext, "文稿类型未知", false)
                        e.printStackTrace()
                    }
                }
            }
        }

        // These views are captured by the layout listener below, which runs after the title has
        // been laid out and its lineCount is known.
        var addTimeView = helper.itemView.findViewById<TextView>(R.id.addTime)
        var titleView = helper.itemView.findViewById<TextView>(R.id.title)

        // Only full rows with an image adjust the time view; title-only rows keep their layout's
        // constraints.
        if (item?.itemType == TYPE_ALL)
            titleView.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                @SuppressLint("UseRequireInsteadOfGet")
                override fun onGlobalLayout() {


                    //根据标题行数调整时间控件的约束
                    val layoutParams =
                        addTimeView.layoutParams as ConstraintLayout.LayoutParams
                    // Under 3 title lines the time lines up with the image bottom, at exactly 3 it
                    // sits below the image, and above 3 it sits below the title. Unsetting the other
                    // vertical constraint keeps the two from conflicting.
                    if (titleView.lineCount < 3) {
                        // Example: a two-line title pins the time bottom to the image bottom and
                        // clears topToBottom.
                        layoutParams.bottomToBottom = R.id.imageLayout
                        layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET

                    } else if (titleView.lineCount == 3) {
                        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET

                        layoutParams.topToBottom = R.id.imageLayout
                    } else {
                        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        layoutParams.topToBottom = R.id.title
                    }
                    // The time view starts at the parent's start.
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID

                    // The time view's end lines up with the image's end in all three cases.
                    layoutParams.endToEnd = R.id.imageLayout

                    addTimeView.layoutParams = layoutParams

                    // Setting new layout params starts another layout pass, so the listener
                    // removes itself and only adjusts constraints once per bind.
                    titleView.viewTreeObserver.removeGlobalOnLayoutListener(this)

                }
            })

    }

    /**
     * Receives the adapter's own list of checked positions, not a copy, after each checkbox
     * change.
     */
    interface SelectedListener {
        fun haveSelected(selectedIds: ArrayList<Int>)
    }


    /**
     * Returns the live list, so changes a caller makes also change the adapter's selection.
     */
    fun getSelectData(): ArrayList<Int> {
        return checkBoxUserIdList
    }
}
