package com.ixnevex.smf.upgrade.pojo

/** An upgrade offered to the user: where to get it, whether it is forced, and what to show. */
data class UpgradeInfo(
  val url: String,
  val force: Boolean,
  val targetVersion: String?,
  val targetBuild: String?,
  val title: String?,
  val content: String?,
  val all: String?,
  val regularPush: Int?,
  val updateId: String?,
  val taskId: String?
)
