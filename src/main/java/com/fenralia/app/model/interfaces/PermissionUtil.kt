/*
 * Wraps Android runtime permission requests and the prompts around them for activities. Each
 * invoke* entry picks a permission array and a key string, then hands both to invokePermission.
 * That method either reports already-held permissions at once, or shows a PermissionDialog chosen
 * by the key and then requests through RxPermissions. Results flow back through IPermissionsAgree:
 * hasPermissions when the permissions were already held, onAgree or onRefuse after a request,
 * while a permanent denial only clears a per-key boolean in the default MMKV store. getLocation
 * chains the location permission flow into LocationKit and caches a successful fix in
 * AppFactoryGlobalConfig.location, and the popup helpers build centered PopupWindows that lead to
 * the app or location settings pages.
 */
package com.fenralia.app.model.interfaces

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.PopupWindow.OnDismissListener
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

import com.baidu.location.BDLocation
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.FragmentActivityBase
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.view.PermissionDialog
import com.fenralia.location.LocationKit
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV

import permissions.dispatcher.PermissionUtils

object PermissionUtil {


    //启动页普通权限集合
    val splashNormalPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
        Manifest.permission.READ_PHONE_STATE
    )

    //UGC 的权限集合
    val ugcPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA
    )

    //定位的权限集合
    val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
    )

    //存储的权限集合
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    /**
     * Storage plus camera, requested by invokeTakePhotoPermission under the camera key.
     */
    val takePhotoPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    //网络数据的权限集合
    val netWorkPermissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
    )


    /**
     * 启动权限请求
     */
    fun invokeStartPermission(
        context: FragmentActivity,
        action: IPermissionsAction,
        containNormal: Boolean
    ) {
        // With containNormal, both lists are merged with must permissions first: 2 must and 3
        // normal give a size-5 array with the normal ones copied from index 2. The "" fill values
        // are all overwritten by the two copies.
        val permissions: Array<String> = if (containNormal) {
            Array<String>(action.mustPermissions.size + action.normalPermissions.size){""}.also {
                System.arraycopy(action.mustPermissions, 0, it, 0, action.mustPermissions.size)
                System.arraycopy(
                    action.normalPermissions,
                    0,
                    it,
                    action.mustPermissions.size,
                    action.normalPermissions.size
                )
            }
        }else{
            action.mustPermissions
        }

        // request emits one Boolean that is true only if every requested permission was granted,
        // so a refused normal permission yields false even when all must permissions were granted;
        // the else branch rechecks the must permissions alone.
        RxPermissions(context)
            .request(
                *permissions
            )
            .subscribe { granted: Boolean ->
                if (granted) {
                    // afterCreateView runs before initView in both success paths; keep that order
                    // in each.
                    action.afterCreateView()
                    action.initView()
                } else {
                    if (PermissionUtils.hasSelfPermissions(
                            context,
                            *action.mustPermissions
                        )
                    ) {
                        action.afterCreateView()
                        action.initView()
                    } else {
                        // True when a denied must permission can still be asked for, so the
                        // request is repeated with the must permissions only, dropping the normal
                        // ones; this repeats for as long as the user keeps denying without
                        // blocking further prompts.
                        if (PermissionUtils.shouldShowRequestPermissionRationale(
                                context,
                                *action.mustPermissions
                            )
                        ) {
                            invokeStartPermission(context,action,false)
                        } else {
                            // The must permissions can no longer be requested through the system
                            // dialog, so the user is offered the app settings page; the dialog
                            // cannot be cancelled, so one of the two buttons must be chosen.
                            AlertDialog.Builder(context)
                                .setPositiveButton(
                                    R.string.button_allow
                                ) { _: DialogInterface?, _: Int ->
                                    Utility.getAppDetailSettingIntent(context)
                                    // Reported right after opening settings as well, so the caller
                                    // learns of the denial without waiting for the user to come
                                    // back.
                                    action.someOnePermissionDenied()
                                }
                                .setNegativeButton(R.string.button_deny) { _: DialogInterface?, _: Int ->
                                    action.someOnePermissionDenied()
                                }
                                .setCancelable(false)
                                .setTitle(R.string.help)
                                .setMessage(R.string.note_give_permission)
                                .show()

                        }
                    }
                }
            }


    }



    /**
     * Requests the microphone under the record key, which makes invokePermission show getMicDialog
     * first.
     */
    fun invokeRecordPermission(
        context: FragmentActivity,
        call: IPermissionsAgree? = null,
    ) {
        invokePermission(
            context,
            arrayOf(Manifest.permission.RECORD_AUDIO),
            "PERMISSION_RECORD_FIRST_TIME",
            call
        )
    }

    /**
     * ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (Q), so it is requested
     * there under the record key and shown with getMicDialog. Below Q, hasPermissions is reported
     * without any request.
     */
    fun sprotPermission(
        context: FragmentActivity,
        call: IPermissionsAgree? = null,
    ){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            invokePermission(
                context,
                arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                "PERMISSION_RECORD_FIRST_TIME",
                call
            )
        }else{
            call?.hasPermissions()
        }
    }

    /**
     * The camera key makes the camera dialog precede the combined storage and camera request.
     */
    fun invokeTakePhotoPermission(
        context: FragmentActivity,
        call: IPermissionsAgree? = null,
    ) {
        invokePermission(
            context, takePhotoPermissions, "PERMISSION_CAMERA_FIRST_TIME", call
        )
    }

    fun invokeCameraPermission(
        context: FragmentActivity,
        call: IPermissionsAgree? = null,
    ) {
        invokeCameraPermission(context, call, null)
    }

    fun invokeCameraPermission(
        context: FragmentActivity,
        call: IPermissionsAgree? = null,
        setCall: GoSettingListener? = null
    ) {
        invokePermission(
            context, arrayOf(Manifest.permission.CAMERA), "PERMISSION_CAMERA_FIRST_TIME", call, setCall
        )
    }

    fun invokeUGCPermission(
        context: FragmentActivity,
        call: IPermissionsAgree? = null,
    ) {
        invokePermission(
            context, ugcPermissions, "PERMISSION_UGC_FIRST_TIME", call
        )
    }

    /**
     * On Android 11 (R) and above without all-files access, this opens the system all-files access
     * list and returns with no request and no callback; the caller has to call again once the user
     * comes back.
     */
    fun invokeStoragePermission(
        context: FragmentActivity,
        call: IPermissionsAgree? = null,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                context.startActivity(intent)
                return
            }
        }
        invokePermission(
            context,
            storagePermissions, "PERMISSION_STORAGE_FIRST_TIME", call
        )
    }

    /**
     * Location request whose GoSettingListener sets REFRESH_LOCATION to true in the default MMKV
     * store when onSetPermission is called.
     */
    fun invokeLocationPermission(
        context: FragmentActivity,
        call: IPermissionsAgree? = null,
    ) {
        invokePermission(
            context,
            locationPermissions,
            "PERMISSION_LOCATION_FIRST_TIME",
            call,
            object : GoSettingListener {
                override fun onSetPermission() {
                    MMKV.defaultMMKV().putBoolean("REFRESH_LOCATION", true)
                }
            }
        )
    }

    /**
     * Shared request path: the key both picks the explanation dialog and names the MMKV flag that
     * is cleared on a permanent denial.
     */
    private fun invokePermission(
        context: FragmentActivity?,
        permissions: Array<String>,
        permissionsKey: String,
        call: IPermissionsAgree? = null,
        setCall: GoSettingListener? = null,
    ) {
        // A null activity returns at once, and no callback fires.
        context ?: return
        // The flag is raised before any check. The held-permission branch lowers it straight away,
        // and each request subscription lowers it when its result arrives.
        if (context is FragmentActivityBase) {
            context.useRxPermissions = true
        }
        // True only when every permission in the array is already granted; then hasPermissions is
        // reported with no dialog and no request.
        if (PermissionUtils.hasSelfPermissions(context, *permissions)) {
            call?.hasPermissions()
            if (context is FragmentActivityBase) {
                context.useRxPermissions = false
            }
        } else {
            // The key chooses which configured dialog replaces the base one; a key with no case
            // here, such as PERMISSION_UGC_FIRST_TIME, requests directly without an explanation.
            var dialog = PermissionDialog(context)
            when (permissionsKey) {
                "PERMISSION_LOCATION_FIRST_TIME" -> {
                    dialog = dialog.getLocationDialog()
                }
                "PERMISSION_STORAGE_FIRST_TIME" -> {
                    dialog = dialog.getFileDialog()
                }
                "PERMISSION_RECORD_FIRST_TIME" -> {
                    dialog = dialog.getMicDialog()
                }
                "PERMISSION_CAMERA_FIRST_TIME" -> {
                    dialog = dialog.getCameraDialog()
                }

                else -> {
                    // 没有说明弹窗的权限直接请求
                    try {
                        // requestEachCombined emits one Permission that merges all results:
                        // granted only if every permission was granted, and
                        // shouldShowRequestPermissionRationale if any denied one can still be
                        // asked for.
                        RxPermissions(context)
                            .requestEachCombined(
                                *permissions
                            ).subscribe { permission: Permission ->
                                if (context is FragmentActivityBase) {
                                    context.useRxPermissions = false
                                }
                                if (permission.granted) {
                                    call?.onAgree()
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    call?.onRefuse()
                                } else {
                                    // Permanent denial gives no IPermissionsAgree callback. The
                                    // key's MMKV flag, true by default, is set to false, and the
                                    // check skips rewriting it once it is already false.
                                    if (MMKV.defaultMMKV().getBoolean(permissionsKey, true)) {
                                        MMKV.defaultMMKV().putBoolean(permissionsKey, false)
                                    }
                                }
                            }
                        // Returning skips the dialog setup below. If the request throws, the empty
                        // catch falls through, and the base PermissionDialog is shown with the
                        // listeners below.
                        return
                    } catch (e: Exception) {
                    }
                }
            }

            // Cancelling only dismisses the dialog; no IPermissionsAgree callback fires.
            dialog.setCancelClickListener_2 {
                dialog.dismiss()
            }.setSureClickListener_2 {
                dialog.dismiss()
                // On Android 11 and above, storage without all-files access opens the per-app
                // all-files page for this package in a new task, then returns with no request and
                // no callback.
                try {
                    // Android 11 及以上存储权限需跳转到所有文件访问设置页
                    if (permissionsKey == "PERMISSION_STORAGE_FIRST_TIME" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && !Environment.isExternalStorageManager()
                    ) {
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        intent.data = Uri.fromParts("package", context.packageName, null)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        return@setSureClickListener_2
                    }
                    // Same result handling as the direct request in the else branch above.
                    RxPermissions(context)
                        .requestEachCombined(
                            *permissions
                        ).subscribe { permission: Permission ->
                            if (context is FragmentActivityBase) {
                                context.useRxPermissions = false
                            }
                            if (permission.granted) {
                                call?.onAgree()
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                call?.onRefuse()
                            } else {
                                if (MMKV.defaultMMKV().getBoolean(permissionsKey, true)) {
                                    MMKV.defaultMMKV().putBoolean(permissionsKey, false)
                                }
                            }
                        }
                } catch (e: Exception) {
                }
            }.show()

        }

    }


    /**
     * 展示权限设置弹窗
     * title 弹窗标题
     * content 弹窗内容
     * call 取消 设置 权限回调
     */
    fun showPermissionPop(
        context: Context,
        title: String,
        content: String,
        call: GoSettingListener? = null,
    ) {
        // Inflated with a null parent, so the root layout params are ignored and the popup sizes
        // itself with WRAP_CONTENT.
        val view =
            LayoutInflater.from(context).inflate(R.layout.pop_permission_chose, null)
        val popWindow = buildPopupWindow(context, view)
        // onShow fires after the popup is already showing, but before its texts and click
        // listeners are set.
        call?.onShow()
        view.findViewById<TextView>(R.id.tx_title).text = title
        view.findViewById<TextView>(R.id.tx_content).text = content

        // The tx_think button reports onCancle, then closes the popup.
        view.findViewById<View>(R.id.tx_think).setOnClickListener {
            call?.onCancle()
            popWindow.dismiss()
        }
        //去设置
        view.findViewById<View>(R.id.tx_set).setOnClickListener {
            // The popup closes first, then onSetPermission runs, then
            // Utility.getAppDetailSettingIntent is called with the same context.
            popWindow.dismiss()
            call?.onSetPermission()
            Utility.getAppDetailSettingIntent(context)
        }

    }

    /**
     * Builds the popup and shows it immediately, centered. Its dismiss override restores the
     * window alpha to 1 when the popup had dimmed it, then notifies onDismissListener.
     */
    private fun buildPopupWindow(
        context: Context,
        view: View,
        alpha: Float = 1f,
        onDismissListener: OnDismissListener? = null,
    ): PopupWindow {
        val popupWindow: PopupWindow =
            object : PopupWindow(
                view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ) {
                override fun dismiss() {
                    super.dismiss()
                    if (alpha != 1f) {
                        alpha(context, 1f)
                    }
                    onDismissListener?.onDismiss()
                }
            }
        // The anchor is the activity's decor view when the context is an Activity, and otherwise
        // the inflated view itself.
        popupWindow.showAtLocation(
            (context as? Activity)?.window?.decorView ?: view,
            Gravity.CENTER,
            0,
            0
        )
        // The default alpha of 1f means no dimming. With 0.5f, the window is dimmed while the
        // popup shows, and dismiss sets it back to 1f.
        if (alpha != 1f) {
            alpha(context, alpha)
        }
        // Outside touch, focus and a plain ColorDrawable background are applied after
        // showAtLocation.
        popupWindow.setOutsideTouchable(true)
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable())
        return popupWindow
    }

    /**
     * Acts only on Activity contexts and ignores any other context. It writes the window's alpha
     * and adds FLAG_DIM_BEHIND; restoring alpha to 1f does not clear that flag.
     */
    fun alpha(
        context: Context,
        alpha: Float,
    ) {
        if (context is Activity) {
            val ac = context
            val params = ac.window.attributes
            params.alpha = alpha
            ac.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            ac.window.attributes = params
        }
    }

    /**
     * 获取定位信息
     */
    fun getLocation(context: Context, call: ILocation?) {
        // For a context that is not a FragmentActivity nothing happens, and call receives neither
        // onLocation nor onFail.
        if (context is FragmentActivity) {
            invokeLocationPermission(context, object : IPermissionsAgree {
                override fun onAgree() {
                    innerGetLocation(context, call)
                }

                override fun hasPermissions() {
                    innerGetLocation(context, call)
                }

                // A refused request gives the ILocation no callback.
                override fun onRefuse() {}
            })

        }


    }


    /**
     * An ILocation that hands on a fix as longitude and latitude text, or onFailed when none was had.
     */
    open class LocationListener : ILocation {
        /**
         * Converts the fix to text with toString, passing longitude before latitude.
         */
        override fun onLocation(location: BDLocation) {
            onLocation(location.longitude.toString(), location.latitude.toString())
        }

        override fun onFail() {
            onFailed()
        }

        open fun onLocation(lng: String?, lat: String?) {}

        open fun onFailed() {}
    }

    private fun innerGetLocation(context: Context, call: ILocation?) {
        // Asks LocationKit for a fix; the listener below decides what happens to the shared cached
        // location.
        LocationKit.getLocation(context, object : LocationKit.LocationListener {
            override fun onLocationFail(failMessage: String) {
                //低于 API 23 且网络可用时清空缓存的定位
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Utility.netstatusOk(context.applicationContext)) {
                    AppFactoryGlobalConfig.location = null
                }

                call?.onFail()

            }

            override fun onLocationSuccess(location: BDLocation) {
                // The fix is cached before being forwarded, so AppFactoryGlobalConfig.location is
                // already updated when onLocation runs.
                AppFactoryGlobalConfig.location = location
                call?.onLocation(location)
            }


        }, 60000L)

    }


    /**
     * 判断gps是否启用
     */
    fun isGpsEnabled(context: Context): Boolean {
        // Counts location as on if either provider is enabled; for example, GPS off with network
        // on returns true.
        val locationManager =
            context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isLocationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return isGpsEnable || isLocationEnabled
    }


    /**
     * Same layout as showPermissionPop but takes no listener; the set button opens the location
     * settings instead of the app details.
     */
    fun showGPSPop(
        context: Context,
        title: String,
        content: String,
    ) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.pop_permission_chose, null)
        val popWindow = buildPopupWindow(context, view)
        view.findViewById<TextView>(R.id.tx_title).text = title
        view.findViewById<TextView>(R.id.tx_content).text = content



        view.findViewById<View>(R.id.tx_think).setOnClickListener {
            popWindow.dismiss()
        }
        //去设置
        view.findViewById<View>(R.id.tx_set).setOnClickListener {
            popWindow.dismiss()
            gotoSetGPS(context)
        }

    }

    fun gotoSetGPS(context: Context) {
        val intent = Intent()
        // This action string is the value of Settings.ACTION_LOCATION_SOURCE_SETTINGS. If no
        // activity handles it, the general settings page is opened instead, and that second
        // startActivity is not caught.
        intent.action = "android.settings.LOCATION_SOURCE_SETTINGS"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            intent.action = Settings.ACTION_SETTINGS
            context.startActivity(intent)
        }
    }

    /**
     * Checks a single permission and returns true only for PERMISSION_GRANTED.
     */
    fun isAuthorized(
        activity: Activity,
        authorize: String,
    ): Boolean { //判断是否已授权
        return ActivityCompat.checkSelfPermission(
            activity,
            authorize
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * On every API level this reports hasPermissions without requesting READ_PHONE_STATE.
     */
    fun invokeNetWorkPermission(
        context: FragmentActivity,
        call: IPermissionsAgree? = null,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            call?.hasPermissions()

        } else {
            call?.hasPermissions()
        }

    }


}
