/*
 * Gathers app, OS, hardware, network and SIM details into a PhoneInfo, and supplies a per-install
 * identifier. getPhoneInfo calls the other helpers in turn and turns the Wi-Fi flag and SIM code
 * into display labels. getDeviceUUID keeps its value both in private SharedPreferences and in the
 * file-level deviceId field. The network and SIM helpers fall back to false or a default code when
 * the system service or active network is missing.
 */
package com.ixnevex.smf.platform.utils

import android.app.Service
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.UUID

/**
 * Process-wide cache for getDeviceUUID. It is null until the first call, then holds the stored or
 * newly generated ID, so later calls skip SharedPreferences.
 */
private var deviceId: String? = null

private const val UUID_SP_NAME = "sp_id"

private const val DEVICE_UUID = "device_uuid"

fun getPhoneInfo(context: Context): PhoneInfo {
    val versionName = getVersionName(context)
    val sysVersion = getSysVersion()
    // Any state other than Wi-Fi, including having no active network at all, gets the mobile-data
    // label.
    val networkType = if (isWifiConnected(context)) "WiFi" else "数据流量"
    val phoneBrand = getDeviceBrand()
    val phoneModel = getPhoneModel()
    // Turns getSimOperator's codes 0, 1 and 2 into carrier labels. The fallback -2, or any other
    // value, gives an empty string.
    val telOperator = when (getSimOperator(context)) {
        0 -> "中国移动"
        1 -> "中国联通"
        2 -> "中国电信"
        else -> ""
    }
    return PhoneInfo(
        deviceType = "Android",
        appVersion = versionName,
        deviceSystemVersion = sysVersion,
        deviceBrand = phoneBrand,
        deviceModel = phoneModel,
        deviceTelCarrier = telOperator,
        deviceNetworkType = networkType
    )
}

fun getDeviceUUID(context: Context):String {
    if (deviceId != null) {
        return deviceId!!
    }
    val preferences = context.getSharedPreferences(UUID_SP_NAME, Context.MODE_PRIVATE)
    var uuid = preferences.getString(DEVICE_UUID, null)
    // An ID is generated only when none is stored, so it stays the same across restarts until app
    // data is cleared. A random UUID becomes 32 uppercase hex characters with no hyphens.
    if (uuid == null) {
        uuid = UUID.randomUUID().toString().uppercase(Locale.getDefault()).replace("-", "")
        val editor = preferences.edit()
        editor?.putString(DEVICE_UUID, uuid)
        editor?.apply()
    }
    deviceId = uuid
    return uuid
}

fun getVersionCode(context: Context): Long? {
    val packageManager = context.packageManager
    val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
    // longVersionCode exists only from API 28. Older versions widen the int versionCode instead.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        packageInfo?.longVersionCode
    } else {
        packageInfo?.versionCode?.toLong()
    }
}

fun getVersionName(context: Context): String? {
    val packageManager = context.packageManager
    return packageManager.getPackageInfo(context.packageName, 0)?.versionName
}

fun getSysVersion(): String? {
    val version = Build.VERSION.RELEASE
    if (version.isNullOrEmpty()) {
        return null
    }
    // Keeps at most major.minor. For example, "11.0.1" splits into three parts and gives "11.0",
    // while "13" gives "13".
    val split = version.split("\\.".toRegex()).toTypedArray()
    return if (split.size >= 2) {
        split[0] + "." + split[1]
    } else if (split.isNotEmpty()) {
        split[0]
    } else {
        version
    }
}

fun getPhoneModel(): String? {
    return Build.MODEL?.uppercase(Locale.getDefault())
}

fun getDeviceBrand(): String? {
    return Build.BRAND?.uppercase(Locale.getDefault())
}

fun isWifiConnected(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Service.CONNECTIVITY_SERVICE) as? ConnectivityManager
    // With no manager or no active network, capabilities is null and the function returns false.
    val capabilities =
        connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
    return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
}

fun isConnected(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Service.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val capabilities =
        connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
    // Only Wi-Fi, cellular or Ethernet transports count as connected; any other transport returns
    // false.
    return (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        ?: false) || (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        ?: false) || (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        ?: false)
}

/**
 * Returns 0, 1 or 2 when the SIM operator code starts with one of the listed prefixes. Otherwise
 * it returns -2, including when there is no telephony service or the code is null or empty.
 */
fun getSimOperator(context: Context): Int {
    val tm = context.getSystemService(Service.TELEPHONY_SERVICE) as? TelephonyManager
    val operator = tm?.simOperator
    if (!operator.isNullOrEmpty()) {
        if (operator.startsWith("46000") || operator.startsWith("46002") ||
            operator.startsWith("46004") || operator.startsWith("46007") ||
            operator.startsWith("46008")
        ) {
            //中国移动
            return 0
        } else if (operator.startsWith("46001") || operator.startsWith("46006") ||
            operator.startsWith("46009") || operator.startsWith("46010")
        ) {
            //中国联通
            return 1
        } else if (operator.startsWith("46003") || operator.startsWith("46005") ||
            operator.startsWith("46011") || operator.startsWith("46012")
        ) {
            //中国电信
            return 2
        }
    }
    return -2
}
