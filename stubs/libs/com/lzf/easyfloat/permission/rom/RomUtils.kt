// Stand-in for EasyFloat (com.lzf.easyfloat): tells the phone maker's ROM.
package com.lzf.easyfloat.permission.rom

import android.os.Build

object RomUtils {
    fun checkIsHuaweiRom(): Boolean = Build.MANUFACTURER.contains("huawei", ignoreCase = true)

    fun checkIsMiuiRom(): Boolean = Build.MANUFACTURER.contains("xiaomi", ignoreCase = true)
}
