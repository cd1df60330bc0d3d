/*
 * Holds the device and app details that getPhoneInfo collects. Every field except deviceType may
 * be null.
 */
package com.ixnevex.smf.platform.utils

data class PhoneInfo(
    val deviceType: String,
    val appVersion: String?,
    val deviceSystemVersion: String?,
    val deviceBrand: String?,
    val deviceModel: String?,
    val deviceTelCarrier: String?,
    val deviceNetworkType: String?
) {
    /**
     * Only deviceType is quoted. Nullable fields print bare, so a missing value shows as null.
     */
    override fun toString(): String {
        return "PhoneInfo(deviceType='$deviceType', appVersion=$appVersion, deviceSystemVersion=$deviceSystemVersion, deviceBrand=$deviceBrand, deviceModel=$deviceModel, deviceTelCarrier=$deviceTelCarrier, deviceNetworkType=$deviceNetworkType)"
    }
}
