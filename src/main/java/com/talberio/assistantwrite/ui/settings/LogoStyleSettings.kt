/*
 * Builds the logo-style and cover-ratio parts of the settings screen from a logo-style response.
 * Each style whose code equals the manuscript's logo type becomes a removable row in the logo
 * style container. When refreshRadio is set, the cover adapter and radio group are cleared and
 * rebuilt. Each style with a supported code then yields one radio button, one sizeTag entry and
 * one CoverFragment, all at the same position. A failed response changes nothing.
 */
package com.talberio.assistantwrite.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.bean.LogoStyle
import com.talberio.assistantwrite.fragment.CoverFragment
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage
import com.zalsatia.photo.manager.utils.Utils

internal fun NextSettingActivity.applyLogoStyles(
    message: ResponseMessage<Meta<List<LogoStyle>>>,
    refreshRadio: Boolean,
) {
    if (message.state) {
        val result = message.data!!.meta
        result.forEach { style ->
            if (style.code == manuscript.logo_type) {
                findViewById<LinearLayout>(R.id.logoStyleContainer).visibility = View.VISIBLE
                // The row is inflated with no parent, so its full-width, 50 dp height is applied
                // through the LayoutParams at addView. Rows are appended to those already in the
                // container, not put in their place.
                val itemCatalog = LayoutInflater.from(this)
                    .inflate(R.layout.catalog_wechat_selected_item, null)
                (itemCatalog.findViewById<View>(R.id.catalog_wechat_title) as TextView).text = style.desc
                (itemCatalog.findViewById<View>(R.id.catalog_wechat_delete) as ImageView)
                    .setOnClickListener(LogoStyleRemoveClickListener(this, itemCatalog))
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(this, 50f)
                )
                findViewById<LinearLayout>(R.id.logoStyleContainer)
                    .addView(itemCatalog, params)
            }
        }
        if (refreshRadio) {
            // Clearing the adapter and group first makes positions start again at zero, matching
            // the sizeTag keys that are written again below.
            mCoverAdapter.clear()
            findViewById<RadioGroup>(R.id.coverGroup).removeAllViews()
            val margin = Utils.dip2px(this, 16f)
            // index counts accepted styles from 1 and advances only past a supported code, so
            // skipped codes leave no gap. For codes 0, 3, 2, 7: position 0 is 4_3 with
            // imageRatio1, position 1 is 1_1 with imageRatio2, and position 2 is 16_9 with
            // imageRatio3.
            var index = 1
            for (style in result) {
                // Only these codes come with a cover ratio
                if (style.code == 0 || style.code == 1 || style.code == 2 || style.code == 4 || style.code == 7) {
                    val radioButton = LayoutInflater.from(this)
                        .inflate(R.layout.check_radio_view, null) as RadioButton
                    radioButton.isEnabled = true
                    val layoutParams = RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.setMargins(0, 0, margin, 0)
                    findViewById<RadioGroup>(R.id.coverGroup).addView(radioButton, layoutParams)
                    // Each branch stores the ratio tag at index - 1 and builds the fragment with
                    // width over height as a float, for example 12f / 5f = 2.4.
                    when (style.code) {
                        0 -> {
                            radioButton.text = "4:3"
                            sizeTag.put(index - 1, "4_3")
                            mCoverAdapter.add(CoverFragment.newInstance(index - 1, 4f / 3f))
                        }
                        1 -> {
                            radioButton.text = "12:5"
                            sizeTag.put(index - 1, "12_5")
                            mCoverAdapter.add(CoverFragment.newInstance(index - 1, 12f / 5f))
                        }
                        2 -> {
                            radioButton.text = "1:1"
                            sizeTag.put(index - 1, "1_1")
                            mCoverAdapter.add(CoverFragment.newInstance(index - 1, 1f))
                        }
                        4 -> {
                            radioButton.text = "9:2"
                            sizeTag.put(index - 1, "9_2")
                            mCoverAdapter.add(CoverFragment.newInstance(index - 1, 9f / 2f))
                        }
                        7 -> {
                            sizeTag.put(index - 1, "16_9")
                            radioButton.text = "16:9"
                            mCoverAdapter.add(CoverFragment.newInstance(index - 1, 16f / 9f))
                        }
                    }
                    // Only the first five accepted buttons receive one of these ids; a sixth or
                    // later button gets none of them.
                    when (index) {
                        1 -> radioButton.id = R.id.imageRatio1
                        2 -> radioButton.id = R.id.imageRatio2
                        3 -> radioButton.id = R.id.imageRatio3
                        4 -> radioButton.id = R.id.imageRatio4
                        5 -> radioButton.id = R.id.imageRatio5
                    }
                    index += 1
                }
            }
        }
    }
}
