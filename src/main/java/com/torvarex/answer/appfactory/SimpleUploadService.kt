/*
 * A bound Android service that uploads local media files described by MediaPack objects. Images
 * are sent as a multipart form to the spider_cms upload endpoint inside a coroutine, and
 * SimpleUploadUtils handles the reply. Video and audio go through a Retrofit call from CrmsApi,
 * whose callback fills in the pack's remote path, poster and id and then tells uploadListener.
 * Clients bind, get the instance through the binder, set uploadListener, and then call upload or
 * reUpload. Base addresses and the tenant id live in the companion object, so every instance
 * shares them.
 */
package com.torvarex.answer.appfactory

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log

import com.torvarex.richeditor.MediaPack
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.VMSApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.MulFileUpload
import com.fenralia.app.assembly.util.Utility

import java.io.File
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

import org.jetbrains.anko.runOnUiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SimpleUploadService : Service() {
    companion object {
        // a trailing slash is dropped when the address is read
        var spider_cms = "http://spidercms.example"
                get() = if (field.endsWith("/")) field.substring(0, field.length - 1) else field


        var vms = "http://vms.example/vms/"
                get() = if (field.endsWith("/")) field.substring(0, field.length - 1) else field
        var tenantId = "default"
        private final val TAG = "SimpleUploadService"
    }

    override fun onBind(intent: Intent?): IBinder {
        return SimpleUploadServiceBinder()
    }

    /**
     * Every call on it goes through ?., so when no listener is set, success and failure reports
     * are dropped.
     */
    var uploadListener: SimpleUploadListener? = null
    var uploadList: MutableMap<String?, MediaPack> = HashMap()

    inner class SimpleUploadServiceBinder : Binder() {
        fun getService() = this@SimpleUploadService
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    private fun uploadImage(mediaPack: MediaPack) {
        // The first pack stored for a taskId is kept, and a later pack with the same id is
        // uploaded without replacing it in the map.
        if (uploadList[mediaPack.taskId] == null) {
            uploadList[mediaPack.taskId] = mediaPack
        }
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val file = File(mediaPack.localPath)
        builder.addFormDataPart(
                "file",
                "${SimpleUploadUtils.md5(file.name)}.${SimpleUploadUtils.fileSuffix(file.absolutePath)}",
                RequestBody.create(MediaType.parse("application/octet-stream"), file)
        )
        val body = builder.build()
        // Because the getter strips one trailing slash, a base ending in a slash still yields
        // exactly one slash before api.
        val url = spider_cms + "/api/politics/uploadImages"
        Log.i(TAG, "Api request:$url")
        // The request runs on Dispatchers.IO, and its result goes back through runOnUiThread to
        // SimpleUploadUtils.onImageUploaded together with the pack; GlobalScope is not tied to the
        // service's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) { SimpleUploadUtils.requestUploadImages(url, body) }
            runOnUiThread { SimpleUploadUtils.onImageUploaded(response, this@SimpleUploadService, mediaPack) }
        }
    }

    private fun uploadVideoOrAudio(mediaPack: MediaPack) {
        val list = ArrayList<File>().apply { add(File(mediaPack.localPath)) }
        val map: MutableMap<String, RequestBody?> = HashMap()
        getString(R.string.tenantid)
        // The file list holds only this one file, and the part map sent with it is empty; enqueue
        // runs the call asynchronously.
        CrmsApi.getCrmsApi(this).revealFileUpload(map, VMSApi.filesToMultipartBodyParts(list))
                .enqueue(object : Callback<MulFileUpload> {
                    override fun onResponse(call: Call<MulFileUpload>, response: Response<MulFileUpload>) {
                        var mulFileUpload: MulFileUpload? = null
                        try {
                            mulFileUpload = response.body()
                            // Success needs a non-null body and state 200. A non-2xx HTTP reply
                            // gives a null body and reaches the else branch, which shows the toast
                            // but does not call the listener.
                            if (mulFileUpload != null && mulFileUpload.state == 200) {//vms上传成功
                                // Only the first entry is used, and its parts are concatenated
                                // with no separator. Any exception here, including an empty list,
                                // shows the failure toast and reports the upload failed.
                                val dataBeans = mulFileUpload.data
                                //微服务器回调返回的数据
                                mediaPack.remotePath = dataBeans[0].previewDomain + dataBeans[0].storageId + dataBeans[0].resourceUrl
                                // The poster uses the same prefix as the remote path but ends with
                                // keyFrame instead of resourceUrl.
                                mediaPack.poster = dataBeans[0].previewDomain + dataBeans[0].storageId + dataBeans[0].keyFrame
                                mediaPack.videoAudioId = dataBeans[0].contentSourceId
                                uploadListener?.onUploadSuccess(mediaPack)
                            } else {
                                Utility.showToast(this@SimpleUploadService, getString(R.string.baoliao_upload_video_fail))
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Upload response handling failed", e)
                            Utility.showToast(this@SimpleUploadService, getString(R.string.baoliao_upload_video_fail))
                            uploadListener?.onUploadFail(mediaPack)
                        }
                    }

                    // Network errors reach this point, and only the toast is shown.
                    override fun onFailure(call: Call<MulFileUpload>, t: Throwable) {
                        Utility.showToast(this@SimpleUploadService, getString(R.string.baoliao_upload_video_fail))
                    }
                })
    }

    private fun videoBitRateConvert(mediaPack: MediaPack) {
        // toString turns a null value into the text null, and form encoding turns a title such as
        // a b&c into a+b%26c.
        val remotePath = URLEncoder.encode(mediaPack.remotePath.toString(), "UTF-8")
        val title = URLEncoder.encode(mediaPack.mediaName.toString(), "UTF-8")
        // anything other than a video is transcoded as audio
        val url: String = if (mediaPack.mediaType == MediaPack.TYPE_VIDEO) {
            spider_cms + "/api/video/videoTranscode?tenantId=" + tenantId + "&videoUrl=" + remotePath + "&title=" + title
        } else spider_cms + "/api/audio/audioTranscode?tenantId=" + tenantId + "&audioUrl=" + remotePath + "&title=" + title
        val request = Request.Builder().url(url).build()
        Log.i(TAG, "Api request 音视频转码:$url")
        GlobalScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) { SimpleUploadUtils.requestVideoBitRate(request) }
            runOnUiThread { SimpleUploadUtils.onVideoBitRateConverted(response, this@SimpleUploadService, mediaPack) }
        }
    }

    fun reUpload(taskId: String) {
        // Within this class only uploadImage adds to uploadList, so a taskId that was never stored
        // gives null, the when matches no branch, and nothing happens.
        val mediaPack = uploadList[taskId]
        when (mediaPack?.mediaType) {
            MediaPack.TYPE_IMAGE -> {
                uploadImage(mediaPack)
            }
            MediaPack.TYPE_AUDIO -> {
                uploadVideoOrAudio(mediaPack)
            }
            MediaPack.TYPE_VIDEO -> {
                uploadVideoOrAudio(mediaPack)
            }
        }
    }

    /**
     * Every mediaType other than TYPE_IMAGE takes the video/audio path. reUpload instead ignores types
     * outside 0–2.
     */
    fun upload(mediaPack: MediaPack) {
        if (mediaPack.mediaType == MediaPack.TYPE_IMAGE) {
            uploadImage(mediaPack)
        } else {
            uploadVideoOrAudio(mediaPack)
        }
    }

    /**
     * Each pack starts on its own without waiting for the previous one, and an empty list does
     * nothing.
     */
    fun upload(mediaPackList: ArrayList<MediaPack>) {
        mediaPackList.forEach {
            if (it.mediaType == MediaPack.TYPE_IMAGE) {
                uploadImage(it)
            } else {
                uploadVideoOrAudio(it)
            }
        }
    }


    fun cancelAllTask() {
        // Queued calls are cancelled first so that none of them moves to running while the running
        // calls are being cancelled.
        SimpleUploadUtils.getInstance().dispatcher().queuedCalls().forEach { it.cancel() }
        SimpleUploadUtils.getInstance().dispatcher().runningCalls().forEach { it.cancel() }
    }


}
