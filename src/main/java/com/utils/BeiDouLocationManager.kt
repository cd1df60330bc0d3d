/*
 * Runs one shared GPS session that sends position fixes and per-satellite GNSS data to a list of
 * registered listeners. Callers register through getBeiDouSatellitesInfo. On its first successful
 * run it creates the geocoder and location manager, checks the GPS provider and the fine-location
 * permission, then starts location updates and a GNSS status callback. Each fix is
 * reverse-geocoded, and each satellite snapshot is split into all satellites and the BeiDou
 * subset. A stored MMKV flag, raised once any BeiDou satellite is seen, decides whether fixes and
 * addresses are also copied into AppFactoryGlobalConfig. stopLocation tears the session down and
 * drops every listener.
 */
package com.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.GnssStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.mmkv.MMKV

import kotlin.jvm.JvmStatic

class BeiDouLocationManager {
    /**
     * Registered callbacks, kept in insertion order. Every fix, satellite snapshot and setup
     * failure message is delivered to each entry in that order.
     */
    private val listeners = mutableListOf<OnBeiDouLocationListener>()

    private var gnssstatusCallback: LocalCallback? = null
    var manager: LocationManager? = null
    var geocoder: Geocoder? = null

    /**
     * Set only after updates are actually requested. A call that fails the GPS, permission or
     * API-level checks leaves it false, so the next call retries the whole setup.
     */
    private var isRequestLocation = false
    /**
     * The same object is passed to requestLocationUpdates and to removeUpdates, which is how
     * stopLocation cancels these updates.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            if (isShowLog())
                Log.w(TAG, "经度：${location.longitude}，纬度：${location.latitude}")

            // 这里将定位数据放在全局变量中
            val isSupportBeiDouLocationData =
                MMKV.defaultMMKV().getBoolean("isSupportBeiDouLocation", false)
            // With the flag at its default of false, the fix only reaches the listeners. It is
            // published globally only after makeGnssStatus has stored the flag as true.
            if (isSupportBeiDouLocationData) {
                AppFactoryGlobalConfig.mBeiDouLocation = location
            }

            if (isShowLog())
                Log.w(TAG, "定位成功" + location.toString())
            var list: List<Address>? = null
            // Asks for at most one address. A geocoder exception is caught and printed, so the
            // listeners below still receive the fix.
            try {
                if (geocoder != null) {
                    list = geocoder!!.getFromLocation(
                        location.latitude, location.longitude, 1
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The flag is read again here, so the address follows the same rule as the fix. It is
            // stored only when the lookup returned at least one result and BeiDou support has been
            // recorded.
            if (list != null && list.size > 0 &&
                MMKV.defaultMMKV().getBoolean("isSupportBeiDouLocation", false)
            ) {
                AppFactoryGlobalConfig.mBeiDouAddress = list[0]
            }

            listeners?.let {
                for (listener in it) {
                    listener.onLocationSuccess(location)
                }
            }
        }

        override fun onProviderEnabled(provider: String) {
            if (isShowLog())
                Log.w(TAG, "onProviderEnabled--$provider")
        }

        override fun onProviderDisabled(provider: String) {
            if (isShowLog())
                Log.w(TAG, "onProviderDisabled--$provider")
        }

    }

    companion object {
        const val TAG = "BeiDouLocationManager"
        /**
         * Created lazily by getInstance under a lock on the class object. The constructor does no
         * setup, so the instance stays idle until getBeiDouSatellitesInfo runs.
         */
        private var instance: BeiDouLocationManager? = null

        @JvmStatic
        fun getInstance(): BeiDouLocationManager {
            if (instance == null) {
                synchronized(BeiDouLocationManager::class.java) {
                    if (instance == null) {
                        instance = BeiDouLocationManager()
                    }
                }
            }
            return instance!!
        }

        /**
         * Returns false, which switches off every log call guarded by it. The end-of-parsing log
         * in makeGnssStatus is not guarded by it.
         */
        fun isShowLog(): Boolean {
            return false
        }
    }

    /**
     * 注册北斗卫星监听
     */
    fun registerBeiDouLocationListener(listener: OnBeiDouLocationListener?) {
        if (listener != null) {
            // indexOf compares with equals, so a listener that is already present, or one equal to
            // it, is not added a second time.
            val index = listeners.indexOf(listener)
            if (index < 0) {
                listeners.add(listener)
            }
        }
    }

    /**
     * 取消注册北斗卫星监听
     */
    fun unregisterBeiDouLocationListener(listener: OnBeiDouLocationListener?) {
        if (listener != null) {
            val index = listeners.indexOf(listener)
            // Removing a listener that is not registered does nothing.
            if (index >= 0) {
                listeners.remove(listener)
            }
        }
    }

    /**
     * 清空北斗卫星监听
     */
    fun clearBeiDouLocationListener() {
        listeners.clear()
    }

    /**
     * A null context returns before anything happens. Otherwise the listener is registered first,
     * so it also receives any failure message raised below. Full setup runs only while no request
     * is active. Once updates are running, further calls just add their listener, which then waits
     * for the next fix or satellite snapshot.
     */
    fun getBeiDouSatellitesInfo(
        context: Context?,
        onBeiDouLocationListener: OnBeiDouLocationListener?
    ) {
        if (null == context) return

        registerBeiDouLocationListener(onBeiDouLocationListener)

        if (!isRequestLocation) {
            // Both are built from the application context rather than the caller's context, so
            // this long-lived singleton does not hold the caller's Activity.
            geocoder = Geocoder(context.applicationContext)
            manager =
                context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            manager ?: return

            // GPS_PROVIDER must be enabled. If it is not, each listener gets a failure message and
            // isRequestLocation stays false.
            val isGpsEnabled: Boolean = manager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (!isGpsEnabled) {
                if (isShowLog())
                    Log.w(TAG, "请开启GPS导航")

                listeners?.let {
                    for (listener in it) {
                        listener.onLocationFail("请开启GPS导航")
                    }
                }
                return
            }

            // Only fine location is checked. Without it, every listener is told, and setup stops
            // before any callback or update is registered.
            if (ActivityCompat.checkSelfPermission(
                    context.applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (isShowLog())
                    Log.w(TAG, "未打开定位权限")

                listeners?.let {
                    for (listener in it) {
                        listener.onLocationFail("未打开定位权限")
                    }
                }
                return
            }

            // Both the GNSS status callback and the location request sit behind API 24 (N). Below
            // that level nothing is started and listeners receive only a failure message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                gnssstatusCallback = LocalCallback()
                gnssstatusCallback?.let {
                    manager!!.registerGnssStatusCallback(it)
                }

                // Asks for GPS fixes no more often than every 1000 ms and only after a movement of
                // at least 1 m. Fixes are delivered to locationListener.
                manager!!.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    1000,
                    1f,
                    locationListener
                )

                isRequestLocation = true
            } else {
                listeners?.let {
                    for (listener in it) {
                        listener.onLocationFail("当前系统版本太低不支持")
                    }
                }
            }
        }
    }

    /**
     * 停止定位
     */
    fun stopLocation() {
        // Because listeners are cleared first, callers must register again after a stop.
        // getBeiDouSatellitesInfo does that, and with isRequestLocation false it redoes the full
        // setup.
        clearBeiDouLocationListener()
        isRequestLocation = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gnssstatusCallback?.let {
                manager?.unregisterGnssStatusCallback(it)
            }
        }
        // When manager is null these calls are skipped. The geocoder is kept, and the next setup
        // replaces it.
        manager?.removeUpdates(locationListener)

        gnssstatusCallback = null
        manager = null
    }

    /**
     * Declared inner so that each satellite status callback can pass the GnssStatus straight to
     * makeGnssStatus on the owning manager.
     */
    inner class LocalCallback : GnssStatus.Callback() {

        //系统状态改变调用
        override fun onSatelliteStatusChanged(gnssStatus: GnssStatus) {
            super.onSatelliteStatusChanged(gnssStatus)
            //解析卫星信息
            makeGnssStatus(gnssStatus)
        }

        override fun onStarted() {
            super.onStarted()
            //定位启动时候
        }

        override fun onStopped() {
            super.onStopped()
            //定位停用时候
        }
    }

    /**
     * Turns one GnssStatus snapshot into SatellitesInfo objects. Every satellite goes into list,
     * and BeiDou satellites also go into bdList as the same objects. For example, constellation
     * types GPS, BEIDOU and GLONASS give a list of three, a bdList of one, and a stored flag of
     * true. The flag starts from its saved value and is only ever raised here, so one BeiDou
     * sighting keeps it true for later fixes.
     */
    fun makeGnssStatus(gnssStatus: GnssStatus) {
        var isSupportBeiDouLocation =
            MMKV.defaultMMKV().getBoolean("isSupportBeiDouLocation", false)

        // 获取所有的卫星数量
        val satellitesCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Below API 24 the count is 0, so no satellites are read and listeners get two empty
            // lists.
            gnssStatus.satelliteCount
        } else {
            0
        }
        val list = mutableListOf<SatellitesInfo>()
        val bdList = mutableListOf<SatellitesInfo>()

        if (isShowLog())
            Log.w(
                TAG,
                "解析组装卫星信息-start-当前可以获取到的卫星总数:" + satellitesCount
            )

        if (satellitesCount > 0) {
            for (i in 0 until satellitesCount) {
                val supply =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) gnssStatus.getConstellationType(
                        i
                    ) else 0
                // The builder exists only while logging is on, so when it is off the sb?. appends
                // below do nothing.
                val sb = if (isShowLog()) StringBuilder(
                    "["
                ) else null

                if (GnssStatus.CONSTELLATION_BEIDOU == supply) {
                    if (!isSupportBeiDouLocation) isSupportBeiDouLocation = true

                    sb?.append("北斗卫星")
                    sb?.append(", ")

                    //开含北斗卫星的
                    val satellitesInfo = SatellitesInfo()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        satellitesInfo.constellationType = gnssStatus.getConstellationType(i)
                        satellitesInfo.svid = gnssStatus.getSvid(i)
                        // The carrier frequency accessors need API 26 (O). On older versions those
                        // two fields keep whatever SatellitesInfo starts with.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            satellitesInfo.carrierFrequencyHz = gnssStatus.getCarrierFrequencyHz(i)
                            satellitesInfo.hasCarrierFrequencyHz = gnssStatus.hasCarrierFrequencyHz(i)
                        }
                        satellitesInfo.cn0DbHz = gnssStatus.getCn0DbHz(i)
                        satellitesInfo.elevation = gnssStatus.getElevationDegrees(i)
                        satellitesInfo.azimuth = gnssStatus.getAzimuthDegrees(i)
                        satellitesInfo.hasEphemeris = gnssStatus.hasEphemerisData(i)
                        satellitesInfo.hasAlmanac = gnssStatus.hasAlmanacData(i)
                        satellitesInfo.usedInFix = gnssStatus.usedInFix(i)
                    }

                    bdList.add(satellitesInfo)
                    list.add(satellitesInfo)
                } else {
                    sb?.append("其它卫星")
                    sb?.append(", ")

                    val satellitesInfo = SatellitesInfo()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        satellitesInfo.constellationType = gnssStatus.getConstellationType(i)
                        satellitesInfo.svid = gnssStatus.getSvid(i)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            satellitesInfo.carrierFrequencyHz = gnssStatus.getCarrierFrequencyHz(i)
                            satellitesInfo.hasCarrierFrequencyHz = gnssStatus.hasCarrierFrequencyHz(i)
                        }
                        satellitesInfo.cn0DbHz = gnssStatus.getCn0DbHz(i)
                        satellitesInfo.elevation = gnssStatus.getElevationDegrees(i)
                        satellitesInfo.azimuth = gnssStatus.getAzimuthDegrees(i)
                        satellitesInfo.hasEphemeris = gnssStatus.hasEphemerisData(i)
                        satellitesInfo.hasAlmanac = gnssStatus.hasAlmanacData(i)
                        satellitesInfo.usedInFix = gnssStatus.usedInFix(i)
                    }

                    list.add(satellitesInfo)
                }

                if (isShowLog() && sb != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sb.append("constellationType = ")
                        sb.append(gnssStatus.getConstellationType(i))
                        sb.append(", ")

                        sb.append("svid = ")
                        sb.append(gnssStatus.getSvid(i))
                        sb.append(", ")

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            sb.append("carrierFrequencyHz = ")
                            sb.append(gnssStatus.getCarrierFrequencyHz(i))
                            sb.append(", ")

                            sb.append("hasCarrierFrequencyHz = ")
                            sb.append(gnssStatus.hasCarrierFrequencyHz(i))
                            sb.append(", ")
                        }

                        sb.append("cn0DbHz = ")
                        sb.append(gnssStatus.getCn0DbHz(i))
                        sb.append(", ")

                        sb.append("elevation = ")
                        sb.append(gnssStatus.getElevationDegrees(i))
                        sb.append(", ")

                        sb.append("azimuth = ")
                        sb.append(gnssStatus.getAzimuthDegrees(i))
                        sb.append(", ")

                        sb.append("hasEphemeris = ")
                        sb.append(gnssStatus.hasEphemerisData(i))
                        sb.append(", ")

                        sb.append("hasAlmanac = ")
                        sb.append(gnssStatus.hasAlmanacData(i))
                        sb.append(", ")

                        sb.append("usedInFix = ")
                        sb.append(gnssStatus.usedInFix(i))
                        sb.append("]")
                    }

                    Log.w(TAG, sb.toString())
                }
            }
        }

        // 保存是否支持北斗定位
        MMKV.defaultMMKV().putBoolean("isSupportBeiDouLocation", isSupportBeiDouLocation)

        Log.w(TAG, "解析组装卫星信息-end")

        // Listeners get the lists after the flag is saved, so a listener that reads the MMKV flag
        // already sees this snapshot's result.
        listeners?.let {
            for (listener in it) {
                listener.onSatelliteStatusChanged(list, bdList)
            }
        }

    }

    /**
     * onLocationSuccess receives each fix after geocoding, onSatelliteStatusChanged receives each
     * parsed snapshot, and onLocationFail receives one of the setup failure messages.
     */
    interface OnBeiDouLocationListener {
        fun onLocationSuccess(location: Location)

        fun onSatelliteStatusChanged(
            satellitesList: List<SatellitesInfo?>?,
            beidouSatellitesList: List<SatellitesInfo?>?
        )

        fun onLocationFail(error: String?)
    }
}
