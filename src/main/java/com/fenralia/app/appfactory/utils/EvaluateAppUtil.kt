/*
 * Checks for an installed vendor app store and opens this app's store listing. Both installed
 * checks share isAppStoreInstalled, which needs a recognised ROM as well as the package.
 */
package com.fenralia.app.appfactory.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.lzf.easyfloat.permission.rom.RomUtils

object EvaluateAppUtil {
     private const val PACKAGE_HUAWEI_APP_STORE = "com.huawei.appmarket"
     private const val PACKAGE_XIAOMI_APP_STORE = "com.xiaomi.market"

    fun isHuaweiAppStoreInstalled(context: Context): Boolean {
        return isAppStoreInstalled(context, PACKAGE_HUAWEI_APP_STORE)
    }

    fun isXiaomiAppStoreInstalled(context: Context): Boolean {
        return isAppStoreInstalled(context, PACKAGE_XIAOMI_APP_STORE)
    }

    private fun isAppStoreInstalled(context: Context, appStorePkg: String): Boolean {
        // Returns true only when RomUtils reports one of the two ROMs and the given package is
        // installed; the ROM need not match the store being asked about.
        if (RomUtils.checkIsHuaweiRom()
            && SDPackageUtil.isAppInstalled(context, appStorePkg)
        ) {
            // 华为设备手机，检测应用商店是否安装
            return true
        } else if (RomUtils.checkIsMiuiRom()
            && SDPackageUtil.isAppInstalled(context, appStorePkg)
        ) {
            // 小米设备手机，检测应用商店是否安装
            return true
        }
        return false
    }

    fun jumpToAppStore(context: Context) {

        // A failed start, such as when no app handles the URI, is printed and swallowed.
        try {
            val uri =
                Uri.parse("market://details?id=" + context.packageName)
            val intent =
                Intent(Intent.ACTION_VIEW, uri)
            // When checkIsHuaweiRom is true the intent is pinned to PACKAGE_HUAWEI_APP_STORE;
            // otherwise the system picks the market handler.
            if (RomUtils.checkIsHuaweiRom()) {
                intent.setPackage(PACKAGE_HUAWEI_APP_STORE)
            }

            // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK together with
            // it clears any existing task for the store activity first.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
