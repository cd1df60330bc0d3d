/*
 * Handles the server side of upgrades. getStrategy requests the strategy using the configured
 * appKey and appId, hex-decodes the body, AES-decrypts it with the secretKey bytes and parses it
 * with Gson as BaseData<Strategy>. It returns data only for code 200, and any exception is printed
 * and turns into null. report serializes a BaseData<Report> to JSON and uploads it under a
 * per-day, per-device path, returning whether the upload gave a non-null result.
 */
package com.ixnevex.smf.upgrade.internal

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixnevex.smf.platform.base.SMFBase
import com.ixnevex.smf.platform.security.AESSecurity
import com.ixnevex.smf.platform.storage.uploadJson
import com.ixnevex.smf.platform.utils.Hex
import com.ixnevex.smf.platform.utils.getDeviceUUID
import com.ixnevex.smf.upgrade.internal.pojo.BaseData
import com.ixnevex.smf.upgrade.internal.pojo.Report
import com.ixnevex.smf.upgrade.internal.pojo.Strategy

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * ////////////////////////////////
 * 数据仓库
 * ////////////////////////////////
 */
class UpgradeRepository {
    suspend fun getStrategy(): Strategy? {
        try {
            val response = Api.ApiService.getInstance().getStrategy(SMFBase.getConfig().appKey, SMFBase.getConfig().appId)

            val key: ByteArray = SMFBase.getConfig().secretKey.toByteArray()
            val data = Hex.decode(response.string())
            // Decryption or parse failures are thrown as IOException, which the outer catch turns
            // into a null return.
            val decryptData = AESSecurity().decrypt(data, key) ?: throw IOException("数据非法")
            val decrypted = String(decryptData)

            val baseData: BaseData<Strategy> = try {
                Gson().fromJson(decrypted, object : TypeToken<BaseData<Strategy>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                throw IOException("数据异常")
            }

            if (baseData.code == null || 200 != baseData.code) {
                return null
            }
            return baseData.data
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    suspend fun report(context: Context, data: BaseData<Report> ): Boolean {
        val appKey = SMFBase.getConfig().appKey
        val appId = SMFBase.getConfig().appId

        // The "yyyy/MM/dd" pattern makes the date become three folder levels in the upload path.
        val dataString = SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE).format(Date(System.currentTimeMillis()))
        val deviceUUID = getDeviceUUID(context)

        // The random UUID, uppercased and without dashes, gives each report its own file name, so
        // reports from the same device on the same day do not share a path.
        val path = "smf/data/$appKey/upgrade/$appId/android/upgrade_reporter/$dataString/$deviceUUID/${UUID.randomUUID().toString().uppercase(Locale.getDefault()).replace("-", "")}.json"
        val gsontData = Gson().toJson(data)
        val result = uploadJson(context, path, gsontData)

        return result != null
    }
}
