/*
 * Models an upgrade strategy for Gson. Each nullable var is bound to a snake_case JSON key through
 * @SerializedName, so a key that is absent leaves its field null. UpgradeUseCase reads url,
 * updateId, targetBuild, force, regularPush and the display fields from it. Codes such as force
 * and regularPush are Ints, while build numbers stay Strings that callers parse themselves.
 */
package com.ixnevex.smf.upgrade.internal.pojo

import com.google.gson.annotations.SerializedName

open class Strategy {
  // push_object
  @SerializedName("push_object")
  var pushObject: PushObject? = null

  // update_id
  @SerializedName("update_id")
  var updateId: String? = null

  // task_id
  @SerializedName("task_id")
  var taskId: String? = null

  // version_policy
  @SerializedName("version_policy")
  var versionPolicy: Int? = null

  // version_policy_build
  @SerializedName("version_policy_build")
  var versionPolicyBuild: String? = null

  // system_version
  @SerializedName("system_version")
  var systemVersion: String? = null

  // regular_push
  @SerializedName("regular_push")
  var regularPush: Int? = null

  // wifi
  @SerializedName("wifi")
  var wifi: String? = null

  // isp
  @SerializedName("isp")
  var isp: String? = null

  // force
  @SerializedName("force")
  var force: Int? = null

  // url
  @SerializedName("url")
  var url: String? = null

  // title
  @SerializedName("title")
  var title: String? = null

  // content
  @SerializedName("content")
  var content: String? = null

  // target_build
  @SerializedName("target_build")
  var targetBuild: String? = null

  // target_version
  @SerializedName("target_version")
  var targetVersion: String? = null

  /**
   * Renders all fifteen fields, with pushObject formatted by its own toString.
   */
  override fun toString(): String {
    return "Strategy(pushObject=$pushObject, updateId=$updateId, taskId=$taskId, versionPolicy=$versionPolicy, versionPolicyBuild=$versionPolicyBuild, systemVersion=$systemVersion, regularPush=$regularPush, wifi=$wifi, isp=$isp, force=$force, url=$url, title=$title, content=$content, targetBuild=$targetBuild, targetVersion=$targetVersion)"
  }

}
