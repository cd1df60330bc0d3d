/*
 * Lists places to choose from once PermissionUtil reports a location: the device's own address,
 * when it has one, becomes the first row, then a reverse geocode on a Baidu GeoCoder appends the
 * points of interest it returns. Every row goes through add, which keeps the pois list and the
 * adapter's strings in the same order. A tap therefore returns pois at the tapped row and closes
 * the screen. The GeoCoder exists only once a location has arrived, and onDestroy releases it.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.interfaces.ILocation;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.newsmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Location picker of the tip and politics forms: the current address first, then the places
 * around it; the chosen one goes back as the PoiInfo extra "location" (request code 12358).
 */
public class BaoLiaoLocationActivity extends BaseBackActivity4NoDetail {
    /**
     * The PoiInfo behind each list row, at the same index as the row's text in adapter; only add
     * appends to both.
     */
    private final List<PoiInfo> pois = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private GeoCoder geoCoder;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_bao_liao_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.baoliao_choose_location);
        ListView listView = findViewById(R.id.location_list);
        // Starts with an empty, growable ArrayList so that add can append rows as results arrive.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes pois directly because add fills pois and adapter together.
            setResult(RESULT_OK, new Intent().putExtra("location", pois.get(position)));
            finish();
        });
        PermissionUtil.INSTANCE.getLocation(this, new ILocation() {
            @Override
            public void onLocation(BDLocation location) {
                // The location can arrive after the screen is closing; then no rows are added and
                // no geocode starts.
                if (isFinishing()) return;
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // With no address string, no row for the current place is made, and the list holds
                // only the geocoded places.
                if (!TextUtils.isEmpty(location.getAddrStr())) {
                    PoiInfo here = new PoiInfo();
                    here.name = location.getAddrStr();
                    here.address = location.getAddrStr();
                    here.city = location.getCity();
                    here.location = latLng;
                    add(here);
                }
                // Created here because the reverse geocode needs latLng; if the location never
                // arrives or onFail runs, geoCoder stays null.
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        // A missing result or POI list adds nothing, so the list keeps only the
                        // current-address row, if it has one.
                        if (isFinishing() || result == null || result.getPoiList() == null) return;
                        for (PoiInfo poi : result.getPoiList()) add(poi);
                    }
                });
                // The POIs come back through the listener above and are appended after the
                // current-address row.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void add(PoiInfo poi) {
        pois.add(poi);
        // For name "Library" and address "1 Main St" the row reads "Library\n1 Main St". An empty
        // address, or one equal to the name, gives the name alone. The current-address row sets
        // both to the same string, so it shows one line.
        adapter.add(TextUtils.isEmpty(poi.address) || poi.address.equals(poi.name) ? poi.name : poi.name + "\n" + poi.address);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen closed before any location arrived.
        if (geoCoder != null) geoCoder.destroy();
        super.onDestroy();
    }
}
