package com.ixnevex.smf.upgrade.internal.pojo

import com.google.gson.annotations.SerializedName

/** The envelope of every smf message: a code (200 is success) and its data. */
class BaseData<T> {
  @SerializedName("code")
  var code: Int? = null

  @SerializedName("data")
  var data: T? = null
}
