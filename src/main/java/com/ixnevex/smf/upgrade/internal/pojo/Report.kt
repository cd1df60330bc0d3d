/*
 * Builds the JSON record a device sends after taking a strategy, with the Gson field names set by
 * SerializedName.
 */
package com.ixnevex.smf.upgrade.internal.pojo

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.ixnevex.smf.platform.utils.PhoneInfo
import com.ixnevex.smf.platform.utils.getDeviceUUID
import com.ixnevex.smf.platform.utils.getPhoneInfo

/** What a device reports once it has taken a strategy (shown an upgrade, installed a patch). */
class Report(
  @SerializedName("guid") val guid: String,
  @SerializedName("all") val all: String?,
  @SerializedName("update_id") val updateId: String?,
  @SerializedName("task_id") val taskId: String?,
  @SerializedName("regular_push") val regularPush: Int?,
  @SerializedName("phone_info") val phoneInfo: PhoneInfo,
  @SerializedName("time") val time: Long
) {
  companion object {
    /**
     * Fills in the device id and phone info from the context and stamps the time in epoch
     * milliseconds at the moment of the call. The strategy fields pass through unchanged, nulls
     * included.
     */
    fun build(context: Context, all: String?, updateId: String?, taskId: String?, regularPush: Int?): Report =
      Report(getDeviceUUID(context), all, updateId, taskId, regularPush, getPhoneInfo(context), System.currentTimeMillis())
  }
}
