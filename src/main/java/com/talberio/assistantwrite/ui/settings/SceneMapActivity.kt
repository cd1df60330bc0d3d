/*
 * Map screen that centers on the device's position and lists points of interest around the map
 * center. initViewData wires the buttons and the list adapter, then initBaiduMap starts a one-shot
 * location request, listens for the end of each map move and creates the reverse geocoder. A GPS
 * or network fix animates the map to the position and calls search. search, like each finished pan
 * or zoom, posts a reverse-geocode request 300 ms later, and successful results hand their poi
 * list to the adapter. Lifecycle calls are forwarded to the MapView, and onDestroy releases the
 * geocoder, the suggestion search and the last location client.
 */
package com.talberio.assistantwrite.ui.settings

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.PoiInfoAdapter
import com.talberio.assistantwrite.interfaces.OnItemClickListener
import com.talberio.assistantwrite.ui.BaseActivity
import com.talberio.common.Utils

class SceneMapActivity : BaseActivity(), View.OnClickListener {


    private lateinit var poiInfoAdadpter: PoiInfoAdapter

    private lateinit var mGeoCoder: GeoCoder

    /**
     * Holds only the most recent client, so startLocation can stop the previous one and onDestroy
     * can stop whichever is running.
     */
    private var lastLocationClient: LocationClient? = null
    private val mSuggestionSearch = SuggestionSearch.newInstance()

    override fun onClick(v: View?) {
        when (v) {
            findViewById<RelativeLayout>(R.id.backLayout) -> finish()
            findViewById<TextView>(R.id.makeSure) -> {
            }
            findViewById<ImageView>(R.id.getLocationButton) -> {
                startLocation()
            }
        }
    }

    /**
     * Shows address in a styled TextView bubble anchored at pt. It is posted 300 ms later on the
     * map view, so it runs after any pending map animation step has been queued.
     */
    private fun markerPointTitle(pt: LatLng, address: String) {
        findViewById<MapView>(R.id.mMapView).postDelayed({
            val textView = TextView(this)
            textView.background = getDrawable(R.drawable.location_name_shape)
            textView.text = address
            // -250 is the vertical offset of the bubble relative to the point, so it sits clear of
            // the location.
            val infoWindow = InfoWindow(textView, pt, -250)
            findViewById<MapView>(R.id.mMapView).map.showInfoWindow(infoWindow)
        }, 300)
    }


    override fun initBundleData() {
    }

    override fun setLayoutResId(): Int {
        return R.layout.scene_map_activity
    }

    override fun refreshStatusView() {
    }

    override fun initTheme() {
        findViewById<TextView>(R.id.titleTextView).text = "新闻发生地设置"
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(color)
        findViewById<TextView>(R.id.makeSure).setTextColor(getColorStateList())
        refreshStatusView()
        findViewById<TextView>(R.id.titleTextView).setTextColor(topBarTextColor)
        findViewById<ImageView>(R.id.back).imageTintList =
            Utils.getColorStateList(topBarTextColor)
    }


    override fun initViewData() {
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.makeSure).setOnClickListener(this)
        findViewById<ImageView>(R.id.getLocationButton).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        poiInfoAdadpter = PoiInfoAdapter(this, color, object : OnItemClickListener {
            override fun onItem(position: Int) {
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = poiInfoAdadpter
        initBaiduMap()


    }


    private fun initBaiduMap() {
        // Zoom buttons are hidden; zooming still works through gestures and the status listener
        // below.
        findViewById<MapView>(R.id.mMapView).showZoomControls(false)
        // Starting location before mGeoCoder is assigned works because search reaches the geocoder
        // only inside a delayed post, which runs after this method has returned on the same
        // thread.
        startLocation()
        findViewById<MapView>(R.id.mMapView).map.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener{
            override fun onMapStatusChangeStart(p0: MapStatus) {

            }

            override fun onMapStatusChangeStart(p0: MapStatus, p1: Int) {
            }

            override fun onMapStatusChange(p0: MapStatus?) {
            }

            // Also fires after the animateMapStatus done for a location fix, so one fix can lead
            // to two reverse-geocode requests: this one and the direct search call.
            override fun onMapStatusChangeFinish(status: MapStatus) {
                search(status.target!!)
            }
        })


        mGeoCoder = GeoCoder.newInstance()
        mGeoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(p0: GeoCodeResult?) {
            }

            // Null results and results with any error leave the list unchanged. Only the poi list
            // is used from a successful result.
            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                result?.also {
                    if (it.error == SearchResult.ERRORNO.NO_ERROR) {
                        val address = it.address
                        val city_code = it.cityCode
                        val poiList = it.poiList
                        poiInfoAdadpter.addPoiInfoList(poiList)
                    }
                }
            }
        })





    }

    /**
     * Every call posts its own request, and calls are not merged: three quick pans 100 ms apart
     * give three geocodes.
     */
    private fun search(latLng: LatLng) {
        findViewById<MapView>(R.id.mMapView).postDelayed({
            mGeoCoder.reverseGeoCode(ReverseGeoCodeOption().location(latLng))
        }, 300)

    }

    /**
     * The map SDK expects MapView to receive the activity's resume, pause and destroy calls.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mMapView).onPause()
    }

    /**
     * lastLocationClient is cleared after stopping so the stopped client is not reused.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSuggestionSearch?.destroy()
        mGeoCoder.destroy()
        lastLocationClient?.stop()
        lastLocationClient = null
        findViewById<MapView>(R.id.mMapView).onDestroy()
    }

    /**
     * Stopping the old client first means repeated taps on the location button leave only one
     * client running. Each call still registers a fresh listener on a fresh client.
     */
    private fun startLocation() {
        lastLocationClient?.stop()
        val mLocationClient = LocationClient(this)
        lastLocationClient = mLocationClient
        //声明LocationClient类实例并配置定位参数
        val locationListener = MyLocationListener()
        //注册监听函数
        mLocationClient.registerLocationListener(locationListener)
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy

        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll")

        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setScanSpan(0)

        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setIsNeedAddress(true)

        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true)

        option.setIgnoreKillProcess(false)

        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程
        mLocationClient.locOption = option
        //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用

        mLocationClient.start()
        //调用LocationClient的start()方法，便可发起定位请求
    }


    /**
     * Declared inner so the callback can reach findViewById and search on the activity.
     */
    inner class MyLocationListener : BDLocationListener {

        override fun onReceiveLocation(bdLocation: BDLocation) {
            val locType = bdLocation.locType;
            // Any other location type, such as a failed fix, is ignored, so the map stays where it
            // is and no search starts.
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                val latLng = LatLng(bdLocation.latitude, bdLocation.longitude)

                // Zoom 20 brings the map in close around the fix before the nearby points are
                // looked up.
                val builder = MapStatus.Builder()
                    .target(latLng)
                    .zoom(20f)
                    .build()
                //初始化地图状态
                findViewById<MapView>(R.id.mMapView).map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder));

                search(latLng)


            }
        }
    }


}
