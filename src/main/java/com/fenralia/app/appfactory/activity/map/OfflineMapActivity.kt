/*
 * Shows a list of offline map cities, with a title row followed by city rows, and lets the user
 * start, update, pause or retry each city's download through the MKOfflineMap taken from
 * OfflineMapHelper. onCreate initialises the helper, registers this activity as listener, wires
 * the list to the adapter and then loads data, so the map object is set before any list code uses
 * it. The items list is shared with the adapter: clicks and state callbacks change entries in
 * place and then notify the adapter by position. onDestroy removes the listener and drops the map
 * reference.
 */
package com.fenralia.app.appfactory.activity.map

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mapapi.map.offline.MKOLSearchRecord
import com.baidu.mapapi.map.offline.MKOfflineMap
import com.baidu.mapapi.map.offline.MKOfflineMapListener
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.OfflineMapHelper
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import kotlinx.android.synthetic.main.activity_offline_map.*
import kotlinx.coroutines.launch

/**
 * @des 离线地图activity
 */
class OfflineMapActivity : BaseBackActivity(), MKOfflineMapListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, OfflineMapActivity::class.java))
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_offline_map
    }

    /**
     * Handed to the adapter by reference, so additions and in-place changes only appear on screen
     * after a notify call.
     */
    private val items = arrayListOf<OfflineMapData>()
    private var adapter: OfflineMapAdapter? = null
    /**
     * Null before onCreate and after onDestroy; every use goes through ?., so calls made in those
     * windows do nothing.
     */
    private var mkOfflineMap: MKOfflineMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("城市列表")
        loadingView = findViewById(R.id.mLoadingView)
        mTitileBar.setBackgroundColor(Color.WHITE)
        // The loading view is closed only in loadData when the hot city list is non-null; if that
        // list is null it stays up.
        showStateView("loading", false)

        // The map is read after init and before initCityList and loadData, which both depend on
        // it.
        OfflineMapHelper.init()
        mkOfflineMap = OfflineMapHelper.mkOfflineMap
        OfflineMapHelper.registerListener(this)

        initCityList()
        loadData()
    }

    private fun initCityList() {
        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = OfflineMapAdapter(items)
        recyclerview.adapter = adapter
        // Only taps on the status icon act: first the pause or error cleanup, then the
        // three-download limit, then start or update.
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.img_status) {
                val data = items[position]
                val cityUpdateInfo = data.cityUpdateInfo


                // Missing update info counts as status 0, so the row falls through to the limit
                // check and start.
                when (cityUpdateInfo?.status ?: 0) {
                    //下载中
                    1 -> {
                        //暂停正在下载的任务
                        mkOfflineMap?.pause(data.cityID)
                        // Writes status 3 locally so the icon redraws at once, and returns before
                        // the limit check because a pause never adds a download.
                        data.cityUpdateInfo?.status = 3
                        adapter?.notifyItemChanged(position)
                        return@setOnItemChildClickListener
                    }
                    //下载出错
                    in 5 until 10 -> {
                        // `until` excludes 10, so only statuses 5 to 9 remove the old package;
                        // execution then continues into the limit check and restart below.
                        mkOfflineMap?.remove(data.cityID)
                    }

                }

                // For example, rows with statuses 1, 1 and 1 give a count of 3, so a fourth tap is
                // refused with the toast.
                if (getDownloadSize() >= 3) {
                    toast("最多同时下载三个离线包")
                    return@setOnItemChildClickListener
                }

                // The update flag picks update over a fresh start; addItem forces such rows to
                // status 0 so they reach this branch.
                if (data.cityUpdateInfo?.update == true) {
                    mkOfflineMap?.update(data.cityID)
                } else {
                    mkOfflineMap?.start(data.cityID)
                }
            }
        }
    }

    /**
     * Counts rows at status 1. Title rows and rows without update info never count.
     */
    private fun getDownloadSize(): Int {
        var size = 0
        for (item in items) {
            if (item.cityUpdateInfo?.status == 1) {
                size++
            }
        }
        return size
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // With no dispatcher given, lifecycleScope runs this on the main thread, and it is
        // cancelled with the activity.
        lifecycleScope.launch {
            val hotCityList: ArrayList<MKOLSearchRecord>? = mkOfflineMap?.hotCityList
            val cityList = mkOfflineMap?.offlineCityList ?: arrayListOf()
            if (hotCityList != null) {
                val dataTitle1 = OfflineMapData(OfflineMapData.TYPE_TITLE)
                dataTitle1.cityName = "热门城市"
                items.add(dataTitle1)

                // The first offline city entry goes directly under the title, ahead of the hot
                // cities; when hotCityList is null neither this entry nor any other row is added.
                if (cityList.size > 0) {
                    addItem(cityList.get(0))
                }

                for (allRecord in hotCityList) {
                    addItem(allRecord)
                }

                // A single full refresh after all rows are added.
                adapter?.notifyDataSetChanged()
                closeStateView()
            }
        }

    }

    /**
     * @desp 将城市信息添加到list
     */
    private fun addItem(city: MKOLSearchRecord) {
        val data = OfflineMapData(OfflineMapData.TYPE_ITEM)
        data.cityID = city.cityID
        data.cityName = city.cityName
        data.dataSize = city.dataSize
        data.cityType = city.cityType
        // A null result leaves the row with no update info, which the adapter and click handler
        // treat as status 0.
        data.cityUpdateInfo = mkOfflineMap?.getUpdateInfo(city.cityID)
        if (data.cityUpdateInfo?.update == true) {
            data.cityUpdateInfo?.status = 0
        }
        items.add(data)
    }

    /**
     * Only type 0 is handled. Its state value is matched against cityID, then that row's update
     * info is read again and redrawn. The scan stops at the first match, and nothing changes when
     * no row matches.
     */
    override fun onGetOfflineMapState(type: Int, state: Int) {
        when (type) {
            0 -> {
                // Going through lifecycleScope puts the adapter update on the main thread and
                // skips it once the activity is destroyed.
                lifecycleScope.launch {
                    val count = items.size
                    for (i in 0 until count) {
                        val data = items[i]
                        if (data.cityID == state) {
                            data.cityUpdateInfo = mkOfflineMap?.getUpdateInfo(state)
                            adapter?.notifyItemChanged(i)
                            break
                        }
                    }

                }

            }
        }
    }


    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerListener in onCreate.
        OfflineMapHelper.removeListener()
        mkOfflineMap = null
    }
}
