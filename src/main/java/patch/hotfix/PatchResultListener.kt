/*
 * Single-method callback that receives a Tinker PatchResult, so a Kotlin lambda can implement it.
 */
package patch.hotfix

import com.tencent.tinker.lib.service.PatchResult

fun interface PatchResultListener {

    fun onPatchResult(patchResult: PatchResult)

}
