/*
 * Wraps the location SDK as a singleton that delivers one-shot location fixes to a callback.
 * initSDK must run first: it records privacy consent and initializes the SDK, and getLocation does
 * nothing until consent is true. getLocation then checks location permissions and returns a cached
 * fix if it is recent enough. Otherwise it starts a new client that reports through
 * LocationListener, caches a success and stops itself after its first result. tip turns result
 * codes into the text used in logs and failure callbacks.
 */
package com.fenralia.location

import android.Manifest
import android.content.Context
import android.util.Log
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.model.LatLng
import permissions.dispatcher.PermissionUtils

object LocationKit {


    const val TAG = "Location_Kit"

    /**
     * Pairs a System.currentTimeMillis stamp with the last successful location. Only the success
     * branch of getLocation writes it, and getLocation reads it to skip new requests.
     */
    var cache:Pair<Long, BDLocation>? = null

    /**
     * Set by initSDK; while false, getLocation returns without calling the listener at all.
     */
    private var agreePrivacy = false

    var defaultCity = "北京"


    var defaultLatLng:LatLng = LatLng(39.914055,116.403816)


    /**
     * hasSelfPermissions needs every entry granted, so holding only coarse location still fails
     * the check.
     */
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Consent is stored before the early return, so a refusal also disables getLocation. SDK setup
     * errors are printed and swallowed, which leaves agreePrivacy true even if initialization
     * failed.
     */
    fun initSDK(context: Context, agreePrivacy: Boolean) {
        this.agreePrivacy = agreePrivacy;
        if (!agreePrivacy) return;
        try {
            LocationClient.setAgreePrivacy(agreePrivacy)
            SDKInitializer.setAgreePrivacy(context, agreePrivacy)
            SDKInitializer.initialize(context)
            // Matches the bd09ll coordinate type requested in getLocation's options, so SDK
            // coordinates and location results use one system.
            SDKInitializer.setCoordType(CoordType.BD09LL)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A fresh cache hit calls onLocationSuccess synchronously before returning; otherwise the
     * result arrives later on the SDK callback.
     */
    fun getLocation(
        context: Context,
        listener: LocationListener,
        cacheInterval: Long = 1000 * 10
    ) {
        // No callback is made here, so a caller waiting on the listener gets nothing when consent
        // is missing.
        if (!agreePrivacy) {
            Log.d(TAG, "没有同意隐私协议")
            return
        }

        if (!PermissionUtils.hasSelfPermissions(context,*locationPermissions)){
            listener.onLocationFail("没有开启定位权限")
            Log.d(TAG, "没有开启定位权限")
            return;
        }

        // Example with the default 10,000 ms: a fix cached at t=100,000 is reused through
        // t=109,999. At t=110,000 the difference equals the interval, so a new request starts.
        if (cache==null || System.currentTimeMillis()-cache!!.first>=cacheInterval){
            // Each uncached call builds its own client, so overlapping calls run separate clients
            // that each stop themselves.
            val mLocationClient = LocationClient(context.applicationContext);

            mLocationClient.registerLocationListener(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation) {
                    // Only GPS and network results count as success, matching tip; failed
                    // results are never cached.
                    if (location.locType == BDLocation.TypeGpsLocation || location.locType == BDLocation.TypeNetWorkLocation) {
                        Log.d(
                            TAG,
                            "Location Success type=" + location.locType + " " + tip(location.locType)
                        )
                        val latitude = location.latitude    //获取纬度信息
                        val longitude = location.longitude    //获取经度信息
                        val address = location.addrStr    //获取详细地址信息
                        val country = location.country    //获取国家
                        val province = location.province    //获取省份
                        val city = location.city    //获取城市
                        val district = location.district    //获取区县
                        val street = location.street    //获取街道信息
                        val adcode = location.adCode    //获取adcode
                        val town = location.town    //获取乡镇信息
                        val cityCode = location.cityCode
                        val countryCode = location.countryCode
                        Log.d(
                            TAG,
                            "Location Result:\n" +
                                    "latitude=" + latitude + "\n" +
                                    "longitude=" + longitude + "\n" +
                                    "address=" + address + "\n" +
                                    "country=" + country + "\n" +
                                    "province=" + province + "\n" +
                                    "city=" + city + "\n" +
                                    "district=" + district + "\n" +
                                    "street=" + street + "\n" +
                                    "addressCode=" + adcode + "\n" +
                                    "cityCode=" + cityCode + "\n" +
                                    "countryCode=" + countryCode + "\n" +
                                    "town=" + town
                        )
                        val poiList = location.poiList
                        if (poiList != null) {
                            for (poi in poiList) {
                                Log.d(TAG, "POI " + poi.name + "  " + poi.addr)
                            }
                        }
                        // The cache is written before stopping and notifying, so a getLocation
                        // call made inside onLocationSuccess is served from the cache.
                        cache= Pair(System.currentTimeMillis(),location)

                        // Stopping and unregistering on the first result, whether success or
                        // failure, keeps each request one-shot.
                        mLocationClient.stop()
                        mLocationClient.unRegisterLocationListener(this)

                        listener.onLocationSuccess(location)

                    } else {
                        Log.d(
                            TAG,
                            "Location Fail type=" + location.locType + " " + tip(location.locType)
                        )
                        mLocationClient.stop()
                        mLocationClient.unRegisterLocationListener(this)
                        // Callers receive the same tip text that was just logged for this code.
                        listener.onLocationFail(tip(location.locType))
                    }
                }
            })

            val option = LocationClientOption()
            //配置定位模式,节电-省电-高精度
            option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            //需要最新版本的地址信息
            option.setNeedNewVersionRgc(true)
            //配置定位结果经纬度类型
            option.coorType = "bd09ll"
            //可选，设置发起定位请求的间隔,int类型, 如果设置为3,000,定位SDK内部是3,000ms定位一次
            option.scanSpan = 0
            //可选，设置是否需要地址信息
            option.isNeedAddress = true
            //可选，设置是否使用gps
            option.openGps = true
            //可选，设置stop时是否杀死定位进程
            option.isIgnoreKillProcess = false
            //可选，设置是否收集Crash信息，默认收集
            option.SetIgnoreCacheException(false)
            option.setIsNeedLocationPoiList(true)
            option.isEnableBeidouMode = true //可选，设置是否使用北斗
            // Options are assigned before start so they apply to this request.
            mLocationClient.locOption = option
            mLocationClient.start()

        }else{
            // This is the earlier location object with its original timestamp, not a fresh fix.
            listener.onLocationSuccess(cache!!.second);
        }

    }

    /**
     * The result is used both in log lines and as the message passed to onLocationFail; any code
     * not listed falls through to the unknown-code text.
     */
    fun tip(code:Int):String{
        return when(code){
            61->"GPS定位结果 GPS定位成功"
            161->"网络定位结果 网络定位成功"
            162->"请求串密文解析失败 一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件"
            63->"网络异常 没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位"
            62->"定位失败 无法获取有效定位依据，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位"
            167->"服务端定位失败 请您检查是否禁用获取位置信息权限，尝试重新请求定位"
            67->"离线定位失败"
            66->"离线定位结果 通过requestOfflineLocaiton调用时对应的返回结果"
            505 -> "AK不存在或者非法 请按照说明文档重新申请AK"
            else->"未知CODE"
        }
    }


    /**
     * Each getLocation call triggers at most one of these. Missing consent triggers neither,
     * missing permission triggers onLocationFail, and otherwise the first SDK result or the cache
     * picks which one.
     */
    interface LocationListener{
        fun onLocationSuccess(location: BDLocation)

        fun onLocationFail(failMessage: String)
    }

}
