/*
 * Fetches and decrypts the hotfix strategy, uploads reports as JSON files to storage, and opens
 * patch downloads. getStrategy reads the strategy text through Api's shared service, hex-decodes
 * it, AES-decrypts it with the UTF-8 bytes of the config's secret key, and parses the BaseData
 * envelope. getStrategy and sendReport read SMFBase's config, so SMFBase.init must run first.
 * getStrategy turns the resulting exception into null, while sendReport lets it escape.
 * downloadStream blocks on the network, so it belongs off the main thread.
 */
package com.ixnevex.smf.hotfix.internal

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixnevex.smf.platform.base.SMFBase
import com.ixnevex.smf.platform.log.SMFLog
import com.ixnevex.smf.platform.security.AESSecurity
import com.ixnevex.smf.platform.storage.uploadJson
import com.ixnevex.smf.platform.utils.Hex
import com.ixnevex.smf.platform.utils.getDeviceUUID
import com.ixnevex.smf.upgrade.internal.Api
import com.ixnevex.smf.upgrade.internal.pojo.BaseData
import com.ixnevex.smf.upgrade.internal.pojo.Report
import com.ixnevex.smf.upgrade.internal.pojo.Strategy
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import okhttp3.OkHttpClient
import okhttp3.Request
import patch.hotfix.HotfixInfo

/** The hotfix data: strategies from the smf server, reports to its storage, patch downloads. */
internal class HotfixRepository {

    private val client by lazy { OkHttpClient() }

    /** Null on any failure or a code other than 200, as for upgrade strategies. */
    suspend fun getStrategy(): Strategy? = try {
        val config = SMFBase.getConfig()
        val response = Api.ApiService.getInstance().getHotfixStrategy(config.appKey, config.appId)
        // An odd-length or non-hex body makes Hex.decode throw, and the catch below turns that
        // into null. A bad key or bad data makes decrypt return null, which is handled next.
        val decrypted = AESSecurity().decrypt(Hex.decode(response.string()), config.secretKey.toByteArray())
        if (decrypted == null) null else {
            val baseData: BaseData<HotfixInfo> = Gson().fromJson(String(decrypted), object : TypeToken<BaseData<HotfixInfo>>() {}.type)
            // A null code, or any code other than 200, yields null even when data is present.
            if (baseData.code == 200) baseData.data else null
        }
    } catch (e: Exception) {
        SMFLog.e("Hotfix.HotfixRepository", "获取补丁策略失败:$e")
        null
    }

    suspend fun sendReport(context: Context, data: BaseData<Report>): Boolean {
        val config = SMFBase.getConfig()
        val date = SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE).format(Date())
        // The random UUID is upper-cased with its dashes removed, giving 32 characters. Each
        // report therefore lands in its own file inside one folder per day and device.
        val name = UUID.randomUUID().toString().uppercase(Locale.getDefault()).replace("-", "")
        val path = "smf/data/${config.appKey}/hotfix/${config.appId}/android/hotfix_reporter/$date/${getDeviceUUID(context)}/$name.json"
        // Success means only that uploadJson returned the object's address.
        return uploadJson(context, path, Gson().toJson(data)) != null
    }

    /** The patch body, or null when the download fails; the caller closes it. */
    fun downloadStream(url: String): InputStream? = try {
        val response = client.newCall(Request.Builder().url(url).build()).execute()
        // On success the body stream stays open for the caller. Otherwise the response is closed
        // to free its connection. A missing body also yields null.
        if (response.isSuccessful) response.body()?.byteStream() else {
            response.close()
            null
        }
    } catch (e: Exception) {
        // Covers network errors and URLs that Request.Builder rejects.
        null
    }
}
