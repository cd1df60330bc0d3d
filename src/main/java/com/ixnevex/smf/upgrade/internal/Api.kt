/*
 * Declares the Retrofit endpoints for the upgrade and hotfix strategies and builds one shared
 * service lazily. Both endpoints return the raw body, because callers hex-decode and decrypt the
 * text themselves.
 */
package com.ixnevex.smf.upgrade.internal

import com.ixnevex.smf.platform.base.SMFBase
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

/** The smf strategy server (SMFBase's serverUrl); strategies come as hex text of AES data. */
object Api {

    interface ApiService {

        @GET("smf/data/{appKey}/upgrade/{appId}/android/strategy")
        suspend fun getStrategy(@Path("appKey") appKey: String, @Path("appId") appId: String): ResponseBody

        @GET("smf/data/{appKey}/hotfix/{appId}/android/strategy")
        suspend fun getHotfixStrategy(@Path("appKey") appKey: String, @Path("appId") appId: String): ResponseBody

        companion object {
            @Volatile
            private var instance: ApiService? = null

            /**
             * Double-checked locking: the volatile read skips the lock once the service exists,
             * and the second check stops two threads from building two services. The base URL is
             * read only once.
             */
            fun getInstance(): ApiService = instance ?: synchronized(this) {
                // trimEnd followed by "/" leaves exactly one trailing slash, which Retrofit
                // requires of a base URL.
                instance ?: Retrofit.Builder()
                    .baseUrl(SMFBase.getConfig().serverUrl.trimEnd('/') + "/")
                    .build()
                    .create(ApiService::class.java)
                    .also { instance = it }
            }
        }
    }
}
