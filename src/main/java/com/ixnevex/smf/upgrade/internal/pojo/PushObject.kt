package com.ixnevex.smf.upgrade.internal.pojo

import com.google.gson.annotations.SerializedName

/**
 * The devices a strategy is pushed to: all == "1" means every device, otherwise the comma lists
 * of device ids, phone models and app builds narrow it.
 */
class PushObject {
  @SerializedName("all")
  var all: String? = null

  @SerializedName("guid")
  var guid: String? = null

  @SerializedName("phone_model")
  var phoneModel: String? = null

  @SerializedName("build_id")
  var buildId: String? = null

  override fun toString(): String {
    return "PushObject(all=$all, guid=$guid, phoneModel=$phoneModel, buildId=$buildId)"
  }
}
