/*
 * Decides whether a fetched upgrade strategy applies to this device and network. checkStrategy
 * throttles calls using the shared lastCheckTime, runs the supplied block, and drops any result
 * that lacks url or updateId. It then passes the strategy through matchObject (version code, SDK
 * range, device targeting) and matchNetEnv (Wi-Fi state and operator), in that order. A null from
 * any step means no upgrade is offered.
 */
package com.ixnevex.smf.upgrade.internal

import android.content.Context
import android.os.Build

import com.ixnevex.smf.platform.utils.getDeviceUUID
import com.ixnevex.smf.platform.utils.getPhoneModel
import com.ixnevex.smf.platform.utils.getVersionCode
import com.ixnevex.smf.platform.utils.isWifiConnected
import com.ixnevex.smf.upgrade.internal.pojo.Strategy
import smf.upgrade.NetworkUtils

/**
 * 版本更新策略的判断逻辑
 *
 * @property lastCheckTime Long
 */
class StrategyUseCaseImpl : StrategyUseCase {

    /**
     * 防止过度频繁请求更新
     */
    private var lastCheckTime = 0L

    /**
     * Throttling example: with interval 60000, a last check at 100000 and now 130000, the gap is
     * 30000 < 60000, so null is returned without calling block. An interval of zero or less
     * disables throttling.
     */
    override suspend fun checkStrategy(context: Context, interval: Long, block: suspend () -> Strategy?): Strategy? {
        val current = System.currentTimeMillis()
        if (interval > 0L && current - lastCheckTime < interval) {
            return null
        }
        // The timestamp is stored before block runs, so a fetch that fails or returns null still
        // starts a new waiting interval.
        lastCheckTime = current

        val strategy = block() ?: return null
        if (strategy.url == null) return null
        if (strategy.updateId == null) return null
        if (!matchObject(context, strategy)) return null
        if (!matchNetEnv(context, strategy)) return null

        return strategy
    }

    /**
     * ///////////////////////////////////////////////
     * 根据版本更新策略校验对象
     * ///////////////////////////////////////////////
     * @param context Context
     * @param strategy Strategy
     * @return Boolean 是否匹配
     */
    override fun matchObject(context: Context, strategy: Strategy): Boolean {
        var policyBuild: Long? = null
        try {
            if (strategy.versionPolicyBuild != null) {
                policyBuild = strategy.versionPolicyBuild!!.toLong()
            }
        } catch (ignored: java.lang.Exception) {
        }

        val policyBuildNumber = policyBuild ?: return false
        val versionCode = getVersionCode(context) ?: return false
        if (versionCode < 0) {
            return false
        }
        // Policies 1 to 5 mean equal, at least, above, at most and below the build number. For
        // example, with versionCode 120 and build 100, policy 3 passes and policy 4 fails. Any
        // other value rejects.
        when (strategy.versionPolicy) {
            1 -> if (versionCode != policyBuildNumber) {
                return false
            }

            2 -> if (versionCode < policyBuildNumber) {
                return false
            }

            3 -> if (versionCode <= policyBuildNumber) {
                return false
            }

            4 -> if (versionCode > policyBuildNumber) {
                return false
            }

            5 -> if (versionCode >= policyBuildNumber) {
                return false
            }

            else -> {
                return false
            }
        }

        // A value like "21-30" accepts SDK levels 21 to 30 inclusive. If it has fewer than two
        // parts or a part is not numeric, the exception is only printed and the SDK check is
        // skipped, not failed.
        val systemVersions = strategy.systemVersion?.split("-")
        if (systemVersions != null && systemVersions.size >= 2) {
            try {
                val versionFrom = systemVersions[0].toInt()
                val versionTo = systemVersions[1].toInt()

                if (!(versionFrom <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= versionTo)) {
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 设备级别判断
        val pushObject = strategy.pushObject ?: return false

        // When all equals 1, the guid, model and build ID lists are not checked.
        if (pushObject.all?.toIntOrNull() == 1) {
            return true
        }

        // Each non-empty list narrows the target, while an absent or empty list adds no limit.
        // Entries are comma-separated and compared without regard to case.
        if (!pushObject.guid.isNullOrEmpty()) {
            val guids = pushObject.guid?.split(",")?.filter { it.isNotEmpty() }
            if (!guids.isNullOrEmpty() && !guids.containsIgnoreCase(getDeviceUUID(context))) {
                return false
            }
        }

        if (!pushObject.phoneModel.isNullOrEmpty()) {
            val phoneModels = pushObject.phoneModel?.split(",")?.filter { it.isNotEmpty() }
            if (!phoneModels.isNullOrEmpty()) {
                val model = getPhoneModel()
                if (model == null || !phoneModels.containsIgnoreCase(model)) {
                    return false
                }
            }
        }

        if (!pushObject.buildId.isNullOrEmpty()) {
            val buildIds = pushObject.buildId?.split(",")?.filter { it.isNotEmpty() }
            // The build ID list is matched against the version code written as a decimal string.
            if (!buildIds.isNullOrEmpty() && !buildIds.containsIgnoreCase(versionCode.toString())) {
                return false
            }
        }

        return true
    }

    /**
     * ///////////////////////////////////////////////
     * 根据版本更新策略校验网络环境
     * ///////////////////////////////////////////////
     * @param context Context
     * @param strategy Strategy
     * @return Boolean
     */
    override fun matchNetEnv(context: Context, strategy: Strategy): Boolean {
        // In the wifi list, "1" allows a Wi-Fi connection and "2" allows a non-Wi-Fi one, and
        // having both allows either. With neither the strategy is rejected. For example, "1" while
        // on mobile data gives false.
        val wifiList = strategy.wifi?.split(",")
        val wifi = wifiList?.contains("1") ?: false
        val noWifi = wifiList?.contains("2") ?: false
        if (!wifi && !noWifi) {
            return false
        }
        if (wifi && !noWifi && !isWifiConnected(context)) {
            return false
        }
        if (!wifi && noWifi && isWifiConnected(context)) {
            return false
        }

        val ispList = strategy.isp?.split(",")?.filter { it.isNotEmpty() }
        // The current operator must appear in the isp list, so an absent or empty list rejects the
        // strategy.
        return ispList?.containsIgnoreCase(NetworkUtils.getOperator(context)) == true
    }


    private fun List<String>.containsIgnoreCase(content: String): Boolean {
        return this.any { item -> content.equals(item, ignoreCase = true) }
    }
}
