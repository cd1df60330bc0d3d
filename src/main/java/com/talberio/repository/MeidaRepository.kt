package com.talberio.repository

import android.content.Context
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File

/** The writing module's pictures sent to the file storage of the spider service. */
object MeidaRepository {
    private val client = OkHttpClient()

    /**
     * The file storage's answer to an upload: success and state 200 when it kept the file; data
     * holds the kept file's address first. id is the upload id the caller gave.
     */
    class UploadResult(val success: Boolean, val state: Int, var id: String?, val data: List<Any>)

    /** Uploads file to url for the user (accessToken) under the caller's upload id; blocks, so call it inside load { }. */
    fun upload(context: Context, url: String, accessToken: String, file: File, id: String): UploadResult = try {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user", accessToken)
            .addFormDataPart("id", id)
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
            .build()
        client.newCall(Request.Builder().url(url).post(body).build()).execute().use { response ->
            val answer = response.body()?.string()
            val result = if (answer.isNullOrEmpty()) null else Gson().fromJson(answer, UploadResult::class.java)
            (result ?: UploadResult(false, response.code(), id, emptyList())).apply { this.id = id }
        }
    } catch (e: Exception) {
        UploadResult(false, -1, id, emptyList())
    }
}
