// Stand-in for EasyFloat (com.lzf.easyfloat): checks and asks for the "draw over other apps" permission.
package com.lzf.easyfloat.permission

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.lzf.easyfloat.interfaces.OnPermissionResult

object PermissionUtils {
    private const val REQUEST_CODE = 0xF10A

    /**
     * Checking and requesting both use only the standard overlay setting of Android 6.0 and later.
     * EasyFloat also sends older systems and Huawei, MIUI and other ROMs to their own checks and
     * permission pages.
     */
    @JvmStatic
    fun checkPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** Opens the system overlay-permission screen and reports, once the user is back, whether it is granted. */
    @JvmStatic
    fun requestPermission(activity: Activity, result: OnPermissionResult) {
        if (checkPermission(activity)) {
            result.permissionResult(true)
            return
        }
        val fragment = PermissionFragment().also { it.result = result }
        activity.fragmentManager.beginTransaction().add(fragment, "EasyFloatPermission").commitAllowingStateLoss()
    }

    @Suppress("DEPRECATION")
    class PermissionFragment : Fragment() {
        internal var result: OnPermissionResult? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
            startActivityForResult(intent, REQUEST_CODE)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CODE) return
            result?.permissionResult(checkPermission(activity))
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
