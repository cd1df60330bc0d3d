package com.ixnevex.smf.platform.storage

import android.content.Context
import com.ixnevex.smf.platform.base.SMFBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

private val client by lazy { OkHttpClient() }

/**
 * Puts json at path in the smf storage (SMFBase's storageUrl). Returns the object's address, or
 * null when the upload failed.
 */
suspend fun uploadJson(context: Context, path: String, json: String): String? = withContext(Dispatchers.IO) {
    val url = SMFBase.getConfig().storageUrl.trimEnd('/') + "/" + path
    try {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        client.newCall(Request.Builder().url(url).put(body).build()).execute().use { response ->
            if (response.isSuccessful) url else null
        }
    } catch (e: Exception) {
        null
    }
}
