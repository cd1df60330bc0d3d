package com.talberio.assistantwrite.bean.response

import com.google.gson.annotations.SerializedName

/** Whether the user may publish: data.is_publish 1 yes, else no. */
class PublishPowerResponse(@SerializedName("state") val isState: Boolean, val data: Data) {
    class Data(val is_publish: Int)
}
