package patch.hotfix

import com.google.gson.annotations.SerializedName
import com.ixnevex.smf.upgrade.internal.pojo.Strategy

/** A hotfix strategy: the patch at url with its md5, or action 1 to go back to the base package. */
class HotfixInfo : Strategy() {
  @SerializedName("action")
  var action: Int? = null

  @SerializedName("md5")
  var md5: String? = null

  override fun toString(): String = "HotfixInfo(action=$action, md5=$md5, ${super.toString()})"
}
