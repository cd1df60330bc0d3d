/*
 * Fetches a channel's map points, groups points with the same coordinates into places, lists each
 * place with its point count and centres the map on the first place. placePoints holds the groups
 * in the same order as the list rows, so a tapped row position picks its group. It is rebuilt on
 * every reply. The fragment passes its resume, pause and destroy on to the MapView.
 */
package com.fenralia.appcloud.project.gxapp.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.appcloud.project.gxapp.model.beans.MapListResponse;
import com.fenralia.appcloud.project.gxapp.model.beans.MapResponse;
import com.fenralia.appcloud.project.gxapp.model.beans.NavigateBean;
import com.fenralia.appcloud.project.gxapp.view.activity.MapListActivity;
import com.fenralia.appcloud.project.gxapp.view.activity.SearchContentMatrixActivity;
import com.fenralia.appcloud.project.gxapp.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图栏目页（栏目类型 27）：the channel's map points (gxapp server) by place, over the map (MapFgContainer keeps its
 * gestures). A place chosen centres the map on it and lists its points (MapListActivity); the search bar searches
 * the matrix accounts.
 */
public class MapFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private MapView mapView;
    private ListView places;
    private CatalogItem catalog;
    /**
     * One list per place, in the order the place first appears in the reply; index i matches list
     * row i.
     */
    private final List<List<MapResponse.ReturnDataBean.ArticleListBean>> placePoints = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_gx_map;
    }

    @Override
    protected void initView(View view) {
        mapView = view.findViewById(R.id.gx_map_view);
        places = view.findViewById(R.id.lv_gx_places);
        places.setOnItemClickListener(this);
        view.findViewById(R.id.tv_gx_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchContentMatrixActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // The navigation entry comes under the empty-string key, and its id selects which points
        // to fetch.
        NavigateBean navigate = getArguments().getParcelable("");
        catalog = getArguments().getParcelable("catalog");
        httpCent.mapList(navigate.getId(), this, 1);
    }

    @Override
    public void dataBack(Object object, int type) {
        MapResponse response = JSONObject.parseObject((String) object, MapResponse.class);
        // A reply with no data or no article list keeps the earlier places and map position.
        if (response.getReturnData() == null || response.getReturnData().getArticleList() == null) return;
        // LinkedHashMap keeps places in the order their first point arrived, so the list follows
        // the server's order.
        Map<String, List<MapResponse.ReturnDataBean.ArticleListBean>> byPlace = new LinkedHashMap<>();
        for (MapResponse.ReturnDataBean.ArticleListBean point : response.getReturnData().getArticleList()) {
            // The key is the coordinates as text, so only exactly equal values merge, e.g. two
            // points both at 108.3,22.8 form one place with "2 条", while 108.30001 starts another
            // place.
            String place = point.getLongitude() + "," + point.getLatitude();
            if (!byPlace.containsKey(place)) byPlace.put(place, new ArrayList<MapResponse.ReturnDataBean.ArticleListBean>());
            byPlace.get(place).add(point);
        }
        // Cleared before refilling so the groups stay aligned with the new rows when data reloads.
        placePoints.clear();
        placePoints.addAll(byPlace.values());
        List<Map<String, String>> rows = new ArrayList<>();
        for (List<MapResponse.ReturnDataBean.ArticleListBean> points : placePoints) {
            Map<String, String> row = new HashMap<>();
            // A place is named by its first point's address; a group is only created when a point
            // is added to it, so get(0) always exists.
            row.put("place", points.get(0).getAddress());
            row.put("count", points.size() + " 条");
            rows.add(row);
        }
        places.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"place", "count"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // Centres on the first place, and leaves the map as it is when there are no places.
        if (!placePoints.isEmpty()) centre(placePoints.get(0).get(0));
    }

    private void centre(MapResponse.ReturnDataBean.ArticleListBean point) {
        // LatLng takes latitude first and longitude second, the opposite of the order in the
        // grouping key.
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(point.getLatitude(), point.getLongitude())).zoom(16f).build()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes placePoints directly because the rows were built from it in the same
        // order.
        List<MapResponse.ReturnDataBean.ArticleListBean> points = placePoints.get(position);
        centre(points.get(0));
        Intent intent = new Intent(getContext(), MapListActivity.class);
        // The place's points go to MapListActivity under the empty-string key, wrapped in a
        // MapListResponse.
        intent.putExtra("", new MapListResponse(points));
        intent.putExtra("catalog", catalog);
        intent.putExtra("show", true);
        startActivity(intent);
    }

    @Override
    public void errorBack(String error, int type) {
        mToast(error);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu's MapView needs its host's resume, pause and destroy passed on, so each lifecycle
        // method here calls the matching one.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The map is destroyed before the fragment's own teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }
}
