package com.talberio.assistantwrite.ui.settings

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.bean.CustomField
import com.talberio.assistantwrite.utils.ConfigFromAppFac
import com.talberio.repository.model.ArticleClassify
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage

internal fun NextSettingActivity.applyCustomField(message: ResponseMessage<Meta<CustomField>>) {
    if (message.state) {
        // Assumes data is non-null whenever state is true; the !! throws otherwise.
        val customField = message.data!!.meta
        findViewById<LinearLayout>(R.id.linear_copyright_notice).visibility =
            if (customField.articleCopyright == 1) View.VISIBLE else View.GONE
        findViewById<Switch>(R.id.switch_copyright_notice).isChecked =
            manuscript.copy_right_flag == 1
        findViewById<Switch>(R.id.switch_copyright_notice)
            .setOnCheckedChangeListener(CustomFieldCopyrightListener(this))

        // The source label follows the flag alone. The container showing the stored source appears
        // only when the flag is 1 and a source is stored, and a flag of 0 hides both.
        if (customField.articleSource == 1) {
            findViewById<TextView>(R.id.tv_source).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(manuscript.source)) {
                findViewById<LinearLayout>(R.id.linear_source_container).visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.tv_source).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_source_container).visibility = View.GONE
        }
        // The source text is written only here, under the same two conditions, so an empty source
        // leaves the container's visibility as it was.
        if (!manuscript.source.isNullOrEmpty() && customField.articleSource == 1) {
            findViewById<LinearLayout>(R.id.linear_source_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_show_source).text = manuscript.source
        }

        findViewById<Switch>(R.id.switch_original).isChecked = manuscript.first_pub == 1
        findViewById<Switch>(R.id.switch_original)
            .setOnCheckedChangeListener(CustomFieldOriginalListener(this))
        findViewById<LinearLayout>(R.id.linear_original).visibility =
            if (customField.articleOriginalogo == 1) View.VISIBLE else View.GONE

        // Both time sections need their flag at 1 and simple mode off. The stored date is still
        // written into its label whenever the flag is 1, even while simple mode keeps the section
        // hidden.
        findViewById<LinearLayout>(R.id.linear_time_publish_container).visibility =
            if (customField.timePublish == 1 && !ConfigFromAppFac.appWriteIsSimple)
                View.VISIBLE else View.GONE
        if (!manuscript.publish_date.isNullOrEmpty() && customField.timePublish == 1) {
            findViewById<TextView>(R.id.tv_show_time_publish).text = manuscript.publish_date
        }

        findViewById<LinearLayout>(R.id.linear_time_offline_container).visibility =
            if (customField.timeDown == 1 && !ConfigFromAppFac.appWriteIsSimple)
                View.VISIBLE else View.GONE
        if (!manuscript.archive_date.isNullOrEmpty() && customField.timeDown == 1) {
            findViewById<TextView>(R.id.tv_show_time_offline).text = manuscript.archive_date
        }
        findViewById<TextView>(R.id.summary).visibility =
            if (customField.articleSummary == 1) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tv_news_classify).visibility = if (customField.articleClassify == 1) View.VISIBLE else View.GONE
        // The classify container is shown whenever the manuscript has stored classify entries,
        // whatever the articleClassify flag is. Each entry is wrapped in an ArticleClassify and
        // passed to addArticleClassify.
        if (!manuscript.articleClassifys.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.linear_news_classify_container).visibility = View.VISIBLE
            manuscript.articleClassifys!!.forEach {
                val articleClassify  = ArticleClassify("", "", it, "", false)
                addArticleClassify(articleClassify)
            }
        }

    } else {
        // A failed response hides all nine optional views, including the classify container, which
        // the success path only ever makes visible.
        findViewById<LinearLayout>(R.id.linear_copyright_notice).visibility = View.GONE
        findViewById<TextView>(R.id.tv_source).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linear_source_container).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linear_original).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linear_time_publish_container).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linear_time_offline_container).visibility = View.GONE
        findViewById<TextView>(R.id.summary).visibility = View.GONE
        findViewById<TextView>(R.id.tv_news_classify).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linear_news_classify_container).visibility = View.GONE
    }
}
