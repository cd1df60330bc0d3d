/*
 * Acts as a plain function object that forwards a fetched list-style answer to
 * NextSettingActivity.applyLogoStyles, along with the refreshRadio flag fixed when the handler was
 * made.
 */
package com.talberio.assistantwrite.ui.settings

import com.talberio.assistantwrite.bean.LogoStyle
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage

/** Hands the fetched list styles to the settings screen. */
internal class LogoStyleHandler(private val activity: NextSettingActivity, private val refreshRadio: Boolean) :
        (ResponseMessage<Meta<List<LogoStyle>>>) -> Unit {
    override fun invoke(message: ResponseMessage<Meta<List<LogoStyle>>>) =
        activity.applyLogoStyles(message, refreshRadio)
}
