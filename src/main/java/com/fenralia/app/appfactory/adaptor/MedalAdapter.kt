/*
 * Shows a grid of medal cells in one of two modes picked by showType. In mode 1 each item is a
 * medal group from the medal wall, and in mode 0 each item is a rank level entry. convert reduces
 * either kind to a name, an awarded flag, a formatted award time and an icon URL, then renders
 * them the same way. Medals that are not yet awarded are greyed out with a shared colour filter
 * built once in init.
 */
package com.fenralia.app.appfactory.adaptor

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.home.MedalBean
import com.fenralia.app.appfactory.model.AllRankLevelInfo
import com.fenralia.app.appfactory.model.MemberMedalWall
import com.fenralia.app.newsmodule.utils.load

class MedalAdapter(var showType: Int) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_medal_detail) {

    /** 已获得勋章个数  */
    var rankLevelTotal = 0
    /**
     * Created once and reused for every not-yet-awarded cell, so no new matrix is built per bind.
     */
    var filter: ColorMatrixColorFilter?

    init {
        //去色滤镜
        val saturationMatrix = ColorMatrix()
        // Saturation 0 maps every colour to grey, which gives the dimmed look for unearned medals.
        saturationMatrix.setSaturation(0F)
        filter = ColorMatrixColorFilter(saturationMatrix)
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        var medalName: String? = null
        var memberAwarded = false
        var medalTime: String? = null
        var medalIcon: String? = null
        if (showType == 1 && item != null && item is MemberMedalWall.DataBean.MedalGroupsBean) {
            //勋章墙
            var tempBean: MedalBean? = null
            // The first medal stands for the group unless one or more are awarded; the loop keeps
            // overwriting, so for medals [no, yes, yes] the third is shown. An empty or null list
            // leaves tempBean null and the cell blank.
            if (item.run { medals != null && medals.size > 0 }) {
                tempBean = item.medals[0]
                for (i in 0..item.medals.size - 1) {
                    if ("1" == item.medals[i].memberAwarded) {
                        tempBean = item.medals[i]
                    }
                }
            }
            medalName = tempBean?.medalName
            memberAwarded = "1" == tempBean?.memberAwarded
            // The timestamp is reformatted from "yyyy-MM-dd HH:mm" to "yyyy.MM.dd"; any exception
            // is swallowed and medalTime stays null, which later prints an empty time.
            try {
                medalTime = TimeUtils.millis2String(
                    TimeUtils.string2Millis(tempBean?.awardDate, "yyyy-MM-dd HH:mm"),
                    "yyyy.MM.dd"
                )
            } catch (ignored: Exception) {
            }
            medalIcon = tempBean?.medalIcon
        } else if (showType == 0 && (item == null || item is AllRankLevelInfo.DataBean)) {
            //勋章详情
            val bean = item as AllRankLevelInfo.DataBean?
            medalName = bean?.rankLevelTitle
            // In detail mode a rank level counts as earned only when createTime is non-empty; a
            // null item is allowed and renders as unearned.
            memberAwarded = !TextUtils.isEmpty(bean?.createTime)
            try {
                medalTime = TimeUtils.millis2String(
                    TimeUtils.string2Millis(
                        item?.createTime,
                        "yyyy-MM-dd HH:mm"
                    ), "yyyy.MM.dd"
                )
            } catch (ignored: Exception) {
            }
            medalIcon = bean?.rankLevelIcon
        }
        val adapterPosition = helper.adapterPosition
        headerLayoutCount
        val ivMedal = helper.getView<ImageView>(R.id.ivMedal)
            helper.setText(R.id.tvMedalName, medalName)
            // An item matching neither mode arrives here with a null name and memberAwarded false,
            // so it renders as an unlit medal.
            if (memberAwarded) {
                //已获得，显示对应勋章名称，并显示点亮时间
                ivMedal.clearColorFilter()
                helper.getView<View>(R.id.tvMedalName).isSelected = true
                helper.getView<View>(R.id.tvMedalTime).isSelected = true
                if (!TextUtils.isEmpty(medalTime)) {
                    helper.setText(R.id.tvMedalTime, "${medalTime}点亮")
                } else {
                    helper.setText(R.id.tvMedalTime, "")
                }
            } else {
                //未获得，显示未点亮
                helper.getView<View>(R.id.tvMedalName).isSelected = false
                helper.getView<View>(R.id.tvMedalTime).isSelected = false
                helper.setText(R.id.tvMedalTime, "待点亮")
                ivMedal.setColorFilter(filter)
            }
            // The icon loads after the filter is set or cleared, so the new image shows in the
            // right colour state.
            load(ivMedal, medalIcon, 0, null, null)
    }
}
