/*
 * Retrofit callback that continues a NeedToAskingPoliticsFragment's video upload chain for
 * SubmitVideoReturnData responses, writing into the fragment's shared fields. Each success appends
 * data[0].url to interactionInfoVideoUrl and data[0] to interactionInfoFileNameList. It then
 * advances the videoLoadLocalMedia queue and starts the next request through
 * submitVideoAudioSingle, or sets videoOk and calls addAskingPolitics once images are also done.
 * Unlike the fragment's own video callback, it does not update videoUrlJson.
 */
package com.dralania.fragment

import android.text.TextUtils

import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.SubmitVideoReturnData

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmitVideoCallback(private val fragment: NeedToAskingPoliticsFragment) :
  Callback<SubmitVideoReturnData> {
  override fun onResponse(
    call: Call<SubmitVideoReturnData>, response:
    Response<SubmitVideoReturnData>
  ) {
    // The response is ignored once the fragment has no activity.
    if (fragment.activity == null) return
    try {
      val result = response.body()
      // Success means a body whose boolean isState is true; otherwise, or on any exception, the
      // failure toast shows and the dialog is dismissed, ending the chain.
      if (result != null && result.isState) {
        val data = result.data
        if (TextUtils.isEmpty(fragment.interactionInfoVideoUrl)) {
          fragment.interactionInfoVideoUrl = data[0].url
        } else {
          fragment.interactionInfoVideoUrl += ("," + data[0].url)
        }
        fragment.interactionInfoFileNameList.add(data[0])
        if (fragment.videoLoadLocalMedia.size > 0) {
          fragment.videoLoadLocalMedia.removeAt(0)
        }

        if (fragment.videoLoadLocalMedia.size > 0) {
          fragment.videoFileList.clear()
          fragment.videoProgressMap.clear()
          fragment.videoProgressMap[fragment.videoLoadLocalMedia[0]] =
            fragment.Progress(fragment.videoLoadLocalMedia[0])
          // Same head-file choice as the fragment: compressPath if compressed, else androidQToPath
          // when non-empty, else realPath.
          if (fragment.videoLoadLocalMedia[0].localMedia.isCompressed) {
            fragment.videoFileList[fragment.videoLoadLocalMedia[0]] =
              File(fragment.videoLoadLocalMedia[0].localMedia.compressPath)
          } else {
            val path: String =
              if (TextUtils.isEmpty(fragment.videoLoadLocalMedia[0].localMedia.androidQToPath)) {
                fragment.videoLoadLocalMedia[0].localMedia.realPath
              } else {
                fragment.videoLoadLocalMedia[0].localMedia.androidQToPath
              }
            fragment.videoFileList[fragment.videoLoadLocalMedia[0]] = File(path)
          }
          fragment.submitVideoAudioSingle()
        } else {
          fragment.videoOk = true
        }
        // Only the chain that finishes second sees both flags true and sends the form.
        if (fragment.imageOk && fragment.videoOk) {
          fragment.addAskingPolitics()
        }
      } else {
        Utility.showToast(fragment.activity, fragment.getString(R.string.baoliao_upload_video_fail))
        fragment.dialog?.dismiss()
      }
    } catch (e: Exception) {
      Utility.showToast(fragment.activity, fragment.getString(R.string.baoliao_upload_video_fail))
      fragment.dialog?.dismiss()
    }
  }

  override fun onFailure(call: Call<SubmitVideoReturnData>, t: Throwable) {
    if (fragment.activity == null) return
    Utility.showToast(fragment.activity, fragment.getString(R.string.baoliao_upload_video_fail))
    fragment.dialog?.dismiss()
  }
}
