package com.torvarex.answer.appfactory

import com.google.gson.Gson
import com.torvarex.richeditor.MediaPack

import java.security.MessageDigest

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The HTTP side of SimpleUploadService: one shared client (cancelAllTask empties its dispatcher),
 * the blocking image upload and transcode requests (called off the main thread, answers parsed
 * with Gson, null when a request fails), and what their answers do to the medium.
 */
object SimpleUploadUtils {
    private val client = OkHttpClient()
    private val gson = Gson()

    @JvmStatic
    fun getInstance(): OkHttpClient = client

    /** The MD5 of a text as 32 lower-case hex digits. */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** What follows the last dot of a file path, "" when there is none. */
    fun fileSuffix(path: String): String = path.substringAfterLast('.', "")

    fun requestUploadImages(url: String, body: RequestBody): ImageResponse? =
        execute(Request.Builder().url(url).post(body).build(), ImageResponse::class.java)

    fun requestVideoBitRate(request: Request): VideoBitRateConvertResponse? =
        execute(request, VideoBitRateConvertResponse::class.java)

    private fun <T> execute(request: Request, type: Class<T>): T? = try {
        client.newCall(request).execute().use { response -> response.body()?.string()?.let { gson.fromJson(it, type) } }
    } catch (e: Exception) {
        null
    }

    /** State 200 with the image's address: the medium is uploaded there; any other answer is a failed upload. */
    fun onImageUploaded(response: ImageResponse?, service: SimpleUploadService, mediaPack: MediaPack) {
        val url = response?.data?.url
        if (response?.state == 200 && url != null) {
            mediaPack.remotePath = url
            service.uploadListener?.onUploadSuccess(mediaPack)
        } else {
            service.uploadListener?.onUploadFail(mediaPack)
        }
    }

    /** State 200: the server took the medium for transcoding; any other answer is a failed conversion. */
    fun onVideoBitRateConverted(response: VideoBitRateConvertResponse?, service: SimpleUploadService, mediaPack: MediaPack) {
        if (response?.state == 200) {
            service.uploadListener?.onUploadSuccess(mediaPack)
        } else {
            service.uploadListener?.onBitRateConvertFail(mediaPack)
        }
    }
}
