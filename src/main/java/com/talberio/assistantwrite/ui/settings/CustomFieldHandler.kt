package com.talberio.assistantwrite.ui.settings

import android.widget.CompoundButton
import com.talberio.assistantwrite.bean.CustomField
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage

/** Hands the fetched field switches to the settings screen. */
internal class CustomFieldHandler(private val activity: NextSettingActivity) :
        (ResponseMessage<Meta<CustomField>>) -> Unit {
    override fun invoke(message: ResponseMessage<Meta<CustomField>>) = activity.applyCustomField(message)
}

/** The copyright notice switch: sets the manuscript's copy_right_flag (1 on, 0 off). */
internal class CustomFieldCopyrightListener(private val activity: NextSettingActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        activity.manuscript.copy_right_flag = if (isChecked) 1 else 0
    }
}

/** The original work switch: sets the manuscript's first_pub (1 on, 0 off). */
internal class CustomFieldOriginalListener(private val activity: NextSettingActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        activity.manuscript.first_pub = if (isChecked) 1 else 0
    }
}
