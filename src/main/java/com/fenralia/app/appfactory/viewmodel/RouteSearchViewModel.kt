/*
 * Backs a route screen with LiveData for the user's start point, the destination's
 * reverse-geocoded address and four route plans: driving, mass transit, biking and walking. One
 * RoutePlanSearch sends all four requests from loadRoute and reports back to this class as its
 * listener. Each result callback stores its result and bumps a counter, and allLoad turns true
 * once all four have arrived. It also opens the Baidu Map app for navigation, converts
 * coordinates, and destroys both search objects in onCleared.
 */
package com.fenralia.app.appfactory.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.route.BikingRoutePlanOption
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRoutePlanOption
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRoutePlanOption
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.utils.ToastUtil

class RouteSearchViewModel : ViewModel(), OnGetRoutePlanResultListener {
    val startLocation = MutableLiveData<LatLng?>()
    val endAddress = MutableLiveData<String?>()

    val driveResult = MutableLiveData<DrivingRouteResult?>()
    val busResult = MutableLiveData<MassTransitRouteResult>()
    val bikeResult = MutableLiveData<BikingRouteResult>()
    val walkResult = MutableLiveData<WalkingRouteResult>()

    companion object {
        // This must match both the four searches issued in loadRoute and the four callbacks that
        // call addAndCheck, so change them together.
        const val TOTAL_COUNT = 4//总共请求四种路线信息
    }

    /**
     * Counts callbacks, including null results, and is reset at the start of each loadRoute.
     */
    private var loadCount = 0 //一共4种出行方式的计算，4个结果都返回后才算加载完成
    private var routePlanSearch: RoutePlanSearch? = RoutePlanSearch.newInstance()
    /**
     * getEndLocationAddress destroys and replaces this instance before each query.
     */
    private var toCoder: GeoCoder? = null

    init {
        // By the time init runs, routePlanSearch has already been created by its initializer, so
        // the listener attaches to a live instance.
        routePlanSearch?.setOnGetRoutePlanResultListener(this)
        toCoder = GeoCoder.newInstance()
    }

    /**
     * Only ever set to true in this code and never reset to false; a later loadRoute sets it to
     * true again once its four results are in.
     */
    val allLoad = MutableLiveData<Boolean>()

    fun getLocation(context: Context) {
        PermissionUtil.getLocation(context, object : ILocation {
            override fun onLocation(location: BDLocation) {
                // onFail below leaves startLocation unchanged.
                startLocation.value = LatLng(location.latitude, location.longitude)
            }

            override fun onFail() {
            }

        })
    }

    //反编码
    fun getEndLocationAddress(end: LatLng) {
        //地址、经纬度逆检索 初始化
        toCoder?.destroy()
        // Each call gets a fresh coder with its own listener, and the address arrives later
        // through endAddress.
        toCoder = GeoCoder.newInstance()
        toCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {

            }

            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                // A null result posts a null address.
                endAddress.value = result?.address
            }
        })
        toCoder?.reverseGeoCode(ReverseGeoCodeOption().location(end))
    }


    fun loadRoute(start: LatLng?, end: LatLng?) {
        // The counter is reset before the requests go out so that this round's four callbacks
        // reach TOTAL_COUNT.
        loadCount = 0
        val fromNode: PlanNode = PlanNode.withLocation(start)
        // The same two nodes are reused for all four plan options.
        val toNode: PlanNode = PlanNode.withLocation(end)
        //驾车导航(汽车)
        routePlanSearch?.drivingSearch(
            DrivingRoutePlanOption().trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC)
                .from(fromNode).to(toNode)
        )

        //大型综合性交通方式，包括飞机、火车、公交、地铁等等。
        routePlanSearch?.masstransitSearch(MassTransitRoutePlanOption().from(fromNode).to(toNode))
        //骑行路线规划参数，设置骑行类型 0、普通骑行 1、电动车骑行，默认普通骑行
        routePlanSearch?.bikingSearch(
            BikingRoutePlanOption().from(fromNode).to(toNode).ridingType(0)
        )
        routePlanSearch?.walkingSearch(WalkingRoutePlanOption().from(fromNode).to(toNode))
    }

    override fun onCleared() {
        super.onCleared()
        toCoder?.destroy()
        routePlanSearch?.destroy()
    }

    /**
     * The result is stored and counted even when it is null, so allLoad still fires when some
     * searches fail.
     */
    override fun onGetWalkingRouteResult(resultt: WalkingRouteResult?) {
        walkResult.value = resultt
        addAndCheck()
    }

    /**
     * Transit and indoor callbacks never call addAndCheck, so only four results count toward
     * TOTAL_COUNT.
     */
    override fun onGetTransitRouteResult(resultt: TransitRouteResult?) {
        //公交路线由 onGetMassTransitRouteResult 处理
    }

    override fun onGetMassTransitRouteResult(resultt: MassTransitRouteResult?) {
        busResult.value = resultt
        addAndCheck()
    }

    override fun onGetDrivingRouteResult(resultt: DrivingRouteResult?) {
        driveResult.value = resultt
        addAndCheck()
    }

    override fun onGetIndoorRouteResult(resultt: IndoorRouteResult?) {

    }

    override fun onGetBikingRouteResult(resultt: BikingRouteResult?) {
        bikeResult.value = resultt
        addAndCheck()
    }

    /**
     * For example, after the driving, mass transit and biking results, loadCount is 3, and walking
     * makes it 4, which equals TOTAL_COUNT and sets allLoad.
     */
    private fun addAndCheck() {
        loadCount++
        if (loadCount == TOTAL_COUNT) {
            allLoad.value = true
        }
    }

    //跳转到百度导航 0-驾车 1-公交 2-单车 3-步行
    fun naviBaidu(context: Context, endLocation: LatLng?, address: String, routeType: Int) {
        val intent = Intent()
        // Any routeType other than 0 to 3, such as 7, falls back to "driving".
        val mode = when (routeType) {
            0 -> "driving"
            1 -> "transit"
            2 -> "riding"
            3 -> "walking"
            else -> "driving"
        }
        // The address goes into the URI as given, both as the name and as addr, followed by the
        // end point's latitude and longitude.
        val baiduMapUri =
            "baidumap://map/direction?coord_type=bd09ll&destination=name:${address}|latlng:${endLocation?.latitude},${endLocation?.longitude}|addr:$address&mode=$mode&sy=5&car_type=DIS&src=${context.packageName}"

        intent.data = Uri.parse(baiduMapUri)
        // startActivity throws ActivityNotFoundException when no app handles the baidumap scheme;
        // that case shows a toast instead.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtil.show(context, "您还未安装百度地图")
        }
    }


    // 高德地图坐标系 转 百度地图坐标系（lat、lng为高德地图坐标系的坐标点，返回结果为百度地图的坐标系）
    fun aMapToBMap(lat: Double, lng: Double): LatLng {
        // The parameters are copied into vars so they can be overwritten with the converted
        // values.
        var lat = lat
        var lng = lng
        val x_PI = Math.PI * 3000.0 / 180.0
        // The point is treated as (x = lng, y = lat) in polar form: its radius and angle each get
        // a small sine or cosine correction, and the result is converted back and shifted.
        val z =
            Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * x_PI)
        val theta =
            Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * x_PI)
        // For example, lat = 0 and lng = 0 give z = 0 and theta = 0.000003, so the result is lat
        // 0.006 and lng 0.0065.
        lng = z * Math.cos(theta) + 0.0065
        lat = z * Math.sin(theta) + 0.006
        // LatLng takes latitude first, which is the reverse of the (lng, lat) order used in the
        // calculation.
        return LatLng(lat, lng)
    }

}
