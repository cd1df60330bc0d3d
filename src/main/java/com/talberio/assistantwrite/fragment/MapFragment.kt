/*
 * Lets the user pick a place on a Baidu map and hands the chosen entry to the hosting activity.
 * The map first centres either on a "latlng" argument or on a device location fix. When a map move
 * ends at a new target, search starts a reverse geocode, and the geocoder listener then fills the
 * list adapter or shows the error view. Tapping a list row passes that row's entry to the listener
 * set in onAttach. The location client and geocoder are stopped and destroyed in onDestroyView.
 */
package com.talberio.assistantwrite.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.PoiInfoAdapter
import com.talberio.assistantwrite.interfaces.OnItemClickListener
import com.talberio.common.widget.ErrorView
import com.talberio.config.AppConfigManager

class MapFragment : androidx.fragment.app.Fragment() {

    /**
     * Created in onViewCreated. The row click callback reads entries back from it by position, so
     * it must be set before any row can be tapped.
     */
    private lateinit var poiInfoAdadpter: PoiInfoAdapter
    /**
     * Created in onViewCreated and destroyed in onDestroyView, so search must only run between
     * those two points.
     */
    private lateinit var mGeoCoder: GeoCoder
    /**
     * Keeps the latest client so that startLocation can stop the previous one before creating
     * another, and onDestroyView can stop it.
     */
    private var mLocationClient: LocationClient? = null
    /**
     * Set in onAttach from the host context and cleared in onDetach; a row click after detaching
     * is dropped by the ?. call.
     */
    private var listener: OnLocationPickedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_map_b, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The theme colour string from the app config tints both the list adapter and the search
        // bar. parseColor throws IllegalArgumentException for a string it cannot parse.
        val color = Color.parseColor(
            AppConfigManager.getInstance().get().theme.color
        )
        with(recyclerView) {
            layoutManager = LinearLayoutManager(requireContext())
            // The anonymous click listener refers to poiInfoAdadpter itself. This works because
            // the property is assigned before any click can fire.
            poiInfoAdadpter = PoiInfoAdapter(
                requireContext(), color, object : OnItemClickListener {
                    override fun onItem(position: Int) {
                        val poiInfo = poiInfoAdadpter.getPoiInfo(position)
                        listener?.onPicked(poiInfo)
                    }

                }
            )
            adapter = poiInfoAdadpter
        }
        requireView().findViewById<LinearLayout>(R.id.searchLayout)
            .setBackgroundColor(color)
        requireView().findViewById<com.baidu.mapapi.map.MapView>(R.id.mMapView).showZoomControls(false)

        // With a "latlng" argument the map animates straight to it at zoom 20 and no location is
        // requested. Without one, the device location is requested instead.
        val latLng: LatLng? = arguments?.getParcelable("latlng")
        if (latLng == null) {
            startLocation()
        } else {
            val msu = MapStatusUpdateFactory.newMapStatus(
                MapStatus.Builder().target(latLng).zoom(20f).build()
            )
            requireView().findViewById<com.baidu.mapapi.map.MapView>(R.id.mMapView).map
                .animateMapStatus(msu)
        }
        requireView().findViewById<ImageView>(R.id.getLocationButton).setOnClickListener {
            startLocation()
        }
        // Retry is switched off, so the error view only reports a failed lookup and a new search
        // comes only from moving the map.
        requireView().findViewById<ErrorView>(R.id.errorView).setRetryEnabled(false)

        requireView().findViewById<com.baidu.mapapi.map.MapView>(R.id.mMapView).map.setOnMapStatusChangeListener(
            object : BaiduMap.OnMapStatusChangeListener {
                // Target recorded at the start of a map change. It stays null until the first
                // change whose reason is 1, and keeps its old value across changes with any other
                // reason.
                private var lastLatLng: LatLng? = null
                override fun onMapStatusChangeStart(status: MapStatus, reason: Int) {
                    // The address label is hidden while the map moves. It is shown again only when
                    // a later lookup returns at least one entry.
                    requireView().findViewById<TextView>(R.id.markerAddressView).visibility = View.GONE
                    if (reason == 1) {
                        lastLatLng = status.target
                    }
                }

                override fun onMapStatusChange(status: MapStatus?) {

                }

                // A lookup runs only when the end target differs from the recorded start. So a
                // reason-1 change that ends where it began triggers no search, while with
                // lastLatLng still null any finished change searches.
                override fun onMapStatusChangeFinish(status: MapStatus) {
                    if (lastLatLng != status.target)
                        search(status.target)
                }

                override fun onMapStatusChangeStart(status: MapStatus) {

                }

            }
        )
        mGeoCoder = GeoCoder.newInstance()
        mGeoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(p0: GeoCodeResult?) {

            }

            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                // A null result or any error code hides the spinner and the list and shows the
                // error view with a fixed message and image 0. The adapter is left untouched.
                if (result == null ||
                    result.error != SearchResult.ERRORNO.NO_ERROR) {
                    requireView().findViewById<ProgressBar>(R.id.searchProgressView).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    with(requireView().findViewById<ErrorView>(R.id.errorView)) {
                        visibility = View.VISIBLE
                        setMessage("没有找到检索结果！")
                        setErrorImage(0)
                    }
                    return
                }
                val poiList = result.poiList
                // The list is shown even when the returned list is null or empty. The label takes
                // the first entry's name only when there is at least one entry.
                poiInfoAdadpter.addPoiInfoList(poiList)
                requireView().findViewById<ProgressBar>(R.id.searchProgressView).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                requireView().findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
                if (!poiList.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.markerAddressView).let {
                        it.visibility = View.VISIBLE
                        it.text = poiList[0].name
                    }
                }
            }

        })

        requireView().findViewById<TextView>(R.id.searchView).setOnClickListener { }
    }

    /**
     * Switches the panel to its loading state (result area and spinner shown, list and error
     * hidden) before starting the asynchronous reverse geocode. The geocoder listener later swaps
     * these views back.
     */
    private fun search(latLng: LatLng) {
        requireView().findViewById<FrameLayout>(R.id.searchResultLayout).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.searchProgressView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
        val option = ReverseGeoCodeOption()
        option.location(latLng)
        mGeoCoder.reverseGeoCode(option)
    }

    override fun onResume() {
        super.onResume()
        // Forwards the fragment's resume to the map view; onPause mirrors this for pausing.
        requireView().findViewById<com.baidu.mapapi.map.MapView>(R.id.mMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<com.baidu.mapapi.map.MapView>(R.id.mMapView).onPause()
    }

    override fun onDestroy() {
        // Uses the nullable view, so nothing is called when the view no longer exists.
        view?.findViewById<com.baidu.mapapi.map.MapView>(R.id.mMapView)?.onDestroy()
        super.onDestroy()
    }

    /**
     * Stops any earlier client first, so only the newest one is kept. It then starts a new client
     * in high-accuracy mode with GPS on, address lookup requested and the "bd09ll" coordinate
     * type. Each call registers a fresh MyLocationListener on the new client.
     */
    private fun startLocation() {
        mLocationClient?.stop()
        val client = LocationClient(requireContext())
        mLocationClient = client
        client.registerLocationListener(MyLocationListener())
        val option = LocationClientOption().apply {
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            setCoorType("bd09ll")
            scanSpan = 0
            setIsNeedAddress(true)
            isOpenGps = true
            isIgnoreKillProcess = false
        }
        client.locOption = option
        client.start()
    }

    inner class MyLocationListener : BDLocationListener {
        /**
         * Only GPS and network fixes move the map, to the fix at zoom 20, the same as with a
         * "latlng" argument. Every other location type is ignored, so a failed fix leaves the map
         * where it was.
         */
        override fun onReceiveLocation(bdLocation: BDLocation) {
            when(bdLocation.locType) {
                BDLocation.TypeGpsLocation,
                BDLocation.TypeNetWorkLocation-> {
                    val latLng = LatLng(bdLocation.latitude, bdLocation.longitude)
                    val msu = MapStatusUpdateFactory.newMapStatus(
                        MapStatus.Builder().target(latLng).zoom(20f).build()
                    )
                    requireView().findViewById<com.baidu.mapapi.map.MapView>(R.id.mMapView).map
                        .animateMapStatus(msu)
                }
                else -> {}
            }

        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnLocationPickedListener; attaching to any other context throws
        // a RuntimeException.
        if (context is OnLocationPickedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnLocationPickedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        // Stops and clears the location client and destroys the geocoder before the view goes
        // away, because both of their callbacks look up views through requireView.
        mLocationClient?.stop()
        mLocationClient = null
        mGeoCoder.destroy()
        requireView().findViewById<com.baidu.mapapi.map.MapView>(R.id.mMapView).onDestroy()
        super.onDestroyView()
    }
}
