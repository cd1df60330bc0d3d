/*
 * Shows a destination taken from the launching intent on a Baidu map, and plans driving, transit,
 * biking and walking routes to it from the device's current position. onCreate wires views, click
 * listeners and LiveData observers before loadData runs, so the observers are in place when the
 * view model starts locating. Each start location triggers a request for all four routes. Each
 * result keeps its first route line and shows that line's duration on the matching tab. Once
 * allLoad turns true, the selected mode (driving by default) is drawn. Switching tabs replaces the
 * single overlay kept in currOverlay, and the navigation dialog passes the destination, address
 * and mode back to the view model.
 */
package com.fenralia.app.appfactory.activity.map

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.route.BikingRouteLine
import com.baidu.mapapi.search.route.DrivingRouteLine
import com.baidu.mapapi.search.route.MassTransitRouteLine
import com.baidu.mapapi.search.route.WalkingRouteLine
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.viewmodel.RouteSearchViewModel
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.location.overlayutil.BikingRouteOverlay
import com.fenralia.location.overlayutil.DrivingRouteOverlay
import com.fenralia.location.overlayutil.MassTransitRouteOverlay
import com.fenralia.location.overlayutil.OverlayManager
import com.fenralia.location.overlayutil.WalkingRouteOverlay
import kotlinx.android.synthetic.main.activity_route_search.*
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

class RouteSearchActivity : BaseBackActivity(), View.OnClickListener, RouteNaviTipsDialog.RouteNaviCallback {

    private lateinit var baiduMap: BaiduMap

    private var viewModel: RouteSearchViewModel? = null
    /**
     * Only overlay currently on the map; showRoute removes it before anything new is drawn, so
     * routes never stack.
     */
    private var currOverlay: OverlayManager? = null

    /**
     * Each holds the first route line of its mode's latest non-empty result and stays null until
     * one arrives, which setRouteData reports with a toast.
     */
    private var driveRoute: DrivingRouteLine? = null
    private var busRoute: MassTransitRouteLine? = null
    private var bikeRoute: BikingRouteLine? = null
    private var walkRoute: WalkingRouteLine? = null

    private var startLocation: LatLng? = null
    private var endLocation: LatLng? = null
    /**
     * Mode that is drawn and handed to navigation; it starts at driving, so the first automatic
     * draw is the driving route.
     */
    private var selectType = TYPE_DRIVE
    /**
     * Stroke width in pixels for every route overlay, derived from 8 dp in initView.
     */
    private var lineWidth = 0

    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_route_search
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
        initObserver()
        // The loading state stays up until allLoad is true; loadData replaces it with noContent
        // when no destination was passed.
        showStateView("loading", false)
        loadData()
    }

    private fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        val baiduMapView = findViewById<MapView>(R.id.mapview)
        baiduMap = baiduMapView.map

        viewModel = ViewModelProvider(this).get(RouteSearchViewModel::class.java)
        lineWidth = Utility.dpToPx(this, 8f)
    }

    private fun initListener() {
        imgBack.setOnClickListener(this)
        btnRouteNavi.setOnClickListener(this)
        layoutDriver.setOnClickListener(this)
        layoutBus.setOnClickListener(this)
        layoutBike.setOnClickListener(this)
        layoutWalk.setOnClickListener(this)
    }

    private fun initObserver() {
        // A new start location requests routes again; endLocation was already set in loadData
        // before getLocation was called.
        viewModel?.startLocation?.observe(this, Observer {
            startLocation = it
            viewModel?.loadRoute(startLocation, endLocation)
        })
        viewModel?.endAddress?.observe(this, Observer {
            tvEndLocation.text = it
        })
        viewModel?.driveResult?.observe(this, Observer {
            // A result with no route lines is ignored, keeping the previous route and time for
            // that tab.
            if (it?.routeLines?.isNotEmpty() == true) {
                driveRoute = it.routeLines[0]
                layoutDriver.setTime(driveRoute?.duration ?: 0)
            }
        })
        viewModel?.busResult?.observe(this, Observer {
            if (it?.routeLines?.isNotEmpty() == true) {
                busRoute = it.routeLines[0]
                layoutBus.setTime(busRoute?.duration ?: 0)
            }
        })
        viewModel?.bikeResult?.observe(this, Observer {
            if (it?.routeLines?.isNotEmpty() == true) {
                bikeRoute = it.routeLines[0]
                layoutBike.setTime(bikeRoute?.duration ?: 0)
            }
        })
        viewModel?.walkResult?.observe(this, Observer {
            if (it?.routeLines?.isNotEmpty() == true) {
                walkRoute = it.routeLines[0]
                layoutWalk.setTime(walkRoute?.duration ?: 0)
            }
        })
        // False values do nothing; on true the draw is delayed 100 ms so the map can finish
        // loading first.
        viewModel?.allLoad?.observe(this, Observer {
            if (it) {
                closeStateView()
                //等待地图加载OK
                mapview.postDelayed({
                    showRoute(selectType, true) //初始时，规划驾车路线
                }, 100)
            }
        })
    }

    private fun loadData() {
        // The destination must come as a LatLng extra; without it no location or route request is
        // made.
        val endLocation = intent?.getParcelableExtra<LatLng>(KEY_TO)
        val endAddress = intent?.getStringExtra(KEY_END_ADDRESS)
        if (endLocation == null) {
            showStateView("noContent", false)
        } else {
            // The intent's coordinates pass through aMapToBMap, and only the converted point is
            // used for routes and navigation.
            this.endLocation = viewModel?.aMapToBMap(endLocation.latitude, endLocation.longitude)
            viewModel?.getLocation(this) //定位获取初始位置
            //获取终点地址
            if (TextUtils.isEmpty(endAddress)) {
                // The address is looked up only when the intent carried none; the result reaches
                // the screen through the endAddress observer.
                viewModel?.getEndLocationAddress(this.endLocation!!)
            } else {
                tvEndLocation.text = endAddress
            }
        }
    }

    override fun onClick(v: View) {
        // Views are matched against the synthetic layout references, so each tab maps to one route
        // type.
        when (v) {
            imgBack -> {
                finish()
            }
            //导航
            btnRouteNavi -> {
                showRouteNaviTipsDialog()
            }
            //选择路径规划方式
            layoutDriver -> {
                selectRouteType(TYPE_DRIVE)
            }
            layoutBus -> {
                selectRouteType(TYPE_BUS)
            }
            layoutBike -> {
                selectRouteType(TYPE_BIKE)
            }
            layoutWalk -> {
                selectRouteType(TYPE_WALK)
            }
        }
    }

    //显示导航提示
    private var naviTipsDialog: RouteNaviTipsDialog? = null

    /**
     * The dialog is built once and reused; the callback is set on every show so routeNavi comes
     * back to this activity.
     */
    private fun showRouteNaviTipsDialog() {
        if (naviTipsDialog == null) {
            naviTipsDialog = RouteNaviTipsDialog(this)
        }
        naviTipsDialog?.setCallback(this)
        naviTipsDialog?.show()
    }

    override fun routeNavi(platform: Int) {
        // Navigation gets the converted destination, the address text as currently displayed and
        // the tab that is selected.
        viewModel?.naviBaidu(this, endLocation, tvEndLocation.text.toString(), selectType)
    }

    //选择路线文式
    private fun selectRouteType(@RouteType routeType: Int) {
        // All four flags are compared with the same value, so exactly one tab ends up selected for
        // any of the four types.
        this.selectType = routeType
        layoutDriver.isSelected = selectType == TYPE_DRIVE
        layoutBus.isSelected = selectType == TYPE_BUS
        layoutBike.isSelected = selectType == TYPE_BIKE
        layoutWalk.isSelected = selectType == TYPE_WALK
        showRoute(routeType)
    }

    //显示路线
    private fun showRoute(@RouteType routeType: Int, isFirst: Boolean = false) {
        // The old overlay is cleared first; if the new mode has no route, the map is left empty
        // and a toast is shown.
        currOverlay?.removeFromMap()   //先清除旧overlay
        currOverlay = null

        val overlayManager = setRouteData(routeType)
        if (overlayManager != null) {
            overlayManager.addToMap()
            overlayManager.zoomToSpan()
            currOverlay = overlayManager

            // On the first draw zoomToSpan runs again after 100 ms, matching the earlier wait for
            // the map to finish loading.
            if (isFirst) {
                mapview?.let {
                    it.postDelayed({ currOverlay?.zoomToSpan() }, 100)
                }
            }
        }
    }

    /**
     * Builds the overlay for one mode from its stored route line and lineWidth; it returns null,
     * with a toast, when that route is missing, and returns null silently for a value outside the
     * four types.
     */
    private fun setRouteData(@RouteType routeType: Int): OverlayManager? {
        var overlayManager: OverlayManager? = null
        when (routeType) {
            TYPE_DRIVE -> {
                if (driveRoute == null) {
                    toast(this, "暂无驾车路线信息")
                    return null
                }
                val drivingRouteOverlay = DrivingRouteOverlay(baiduMap, lineWidth)
                drivingRouteOverlay.setData(driveRoute)
                overlayManager = drivingRouteOverlay
            }
            TYPE_BUS -> {
                if (busRoute == null) {
                    toast(this, "暂无公交路线信息")
                    return null
                }
                val massTransitRouteOverlay = MassTransitRouteOverlay(baiduMap, lineWidth)
                massTransitRouteOverlay.setData(busRoute)
                overlayManager = massTransitRouteOverlay
            }
            TYPE_BIKE -> {
                if (bikeRoute == null) {
                    toast(this, "暂无骑行路线信息")
                    return null
                }
                val bikingRouteOverlay = BikingRouteOverlay(baiduMap, lineWidth)
                bikingRouteOverlay.setData(bikeRoute)
                overlayManager = bikingRouteOverlay
            }
            TYPE_WALK -> {
                if (walkRoute == null) {
                    toast(this, "暂无步行路线信息")
                    return null
                }
                val walkingRouteOverlay = WalkingRouteOverlay(baiduMap, lineWidth)
                walkingRouteOverlay.setData(walkRoute)
                overlayManager = walkingRouteOverlay
            }
        }
        return overlayManager
    }

    /**
     * MapView needs the activity lifecycle forwarded, so onResume, onPause and onDestroy each pass
     * the call on to mapview.
     */
    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onDestroy() {
        // The dialog is dismissed and dropped before destruction so its window does not outlive
        // the activity.
        naviTipsDialog?.dismiss()
        naviTipsDialog = null
        super.onDestroy()
        mapview.onDestroy()
        currOverlay = null
    }

    companion object {
        /**
         * These values identify tabs in onClick, selectRouteType and setRouteData, and are passed
         * to naviBaidu as the travel mode.
         */
        const val TYPE_DRIVE = 0
        const val TYPE_BUS = 1
        const val TYPE_BIKE = 2
        const val TYPE_WALK = 3

        const val KEY_TO = "KEY_TO"
        const val KEY_END_ADDRESS = "KEY_END_ADDRESS"

        /**
         * Only KEY_TO is set here, so pages opened this way always fetch the address from the
         * coordinates.
         */
        fun start(context: Context, to: LatLng) {
            val intent = Intent(context, RouteSearchActivity::class.java)
            intent.putExtra(KEY_TO, to)
            context.startActivity(intent)
        }
    }

    /**
     * Marks Int parameters that are meant to hold a TYPE_ constant; with SOURCE retention it has
     * no effect at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class RouteType
}
