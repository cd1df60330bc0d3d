/*
 * Drives route search and offline maps over the Baidu location and map SDKs. The location
 * permissions are granted and the location kit is initialised before each test. tearDown resets
 * each static the tests touch (the fixed location, the kit, its cache, the global location, the
 * offline map helper and the services), because they would otherwise carry into the next test. The
 * route test sets a fixed position, opens the route screen and checks each route mode and the
 * handover to the map app. The offline test clicks four cities in a row and expects the fourth to
 * be refused.
 */
package com.fenralia.app.appfactory.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.OfflineMapHelper;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
import com.fenralia.location.LocationKit;
import com.ralrevo.app.StandInApp;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppConfig;

/**
 * Route search (key 102, as a short video's place opens it) and offline maps (from the settings) over the Baidu map
 * stand-in: it finds no route, so each way says so, and navigation hands the place to the Baidu map app; the
 * offline cities are the SDK's, a download starts and waits, and a fourth at once is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchActivityJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The permissions are granted before initSDK, so the location kit starts with access
        // already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        LocationKit.INSTANCE.initSDK(app, true); // as the app does once the privacy consent is kept
    }

    @After
    public void tearDown() throws Exception {
        LocationClient.setFixedLocation(null);
        LocationKit.INSTANCE.initSDK(app, false);
        LocationKit.INSTANCE.setCache(null);
        AppFactoryGlobalConfig.location = null; // the fix the location kept for the app
        OfflineMapHelper.INSTANCE.destroy();
        AppConfig.forgetServices();
    }

    /**
     * Polls the latest toast for up to 300 AppConfig.idle steps, then asserts; on a timeout the
     * failure shows the last toast seen.
     */
    private static void toasted(String text) throws InterruptedException {
        for (int i = 0; i < 300 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) AppConfig.idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceGivesItsWaysAndHandsNavigationToTheMapApp() throws Exception {
        BDLocation here = new BDLocation();
        here.setLatitude(34.26);
        here.setLongitude(108.94);
        here.setLocType(BDLocation.TypeGpsLocation);
        // Fixes the position the location client reports, so the route starts from a known point.
        LocationClient.setFixedLocation(here);
        // The activity class is looked up in moduleRefence under key "102"; the intent carries the
        // destination point and its address.
        Intent intent = new Intent(app, Class.forName(ModuleReferenceConfig.moduleRefence.get("102")));
        intent.putExtra("KEY_TO", new LatLng(34.27, 108.95));
        intent.putExtra("KEY_END_ADDRESS", "滨江公园");
        // visible() attaches the window, so the address text and the view clicks below work on
        // laid-out views.
        RouteSearchActivity route = Robolectric.buildActivity(RouteSearchActivity.class, intent).setup().visible().get();
        assertNotNull(StandInApp.findText(route.getWindow().getDecorView(), "滨江公园"));
        // Driving is the first mode searched; walking is searched only after the walk tab is
        // clicked.
        toasted("暂无驾车路线信息");
        route.findViewById(R.id.layoutWalk).performClick();
        toasted("暂无步行路线信息");
        route.findViewById(R.id.btnRouteNavi).performClick();
        // Clicking navigation shows a dialog; its Baidu map choice starts the intent read from the
        // activity below.
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.tv_baidu_navi).performClick();
        Intent navi = shadowOf(route).getNextStartedActivity();
        assertTrue(String.valueOf(navi), navi.getDataString().startsWith("baidumap://map/direction"));
        // With walking picked last, the handed-over URI carries the destination address and
        // walking mode.
        assertTrue(navi.getDataString(), navi.getDataString().contains("addr:滨江公园&mode=walking"));
    }

    @Test
    public void offlineCitiesDownloadAtMostThreeAtOnce() throws Exception {
        OfflineMapActivity offline = Robolectric.buildActivity(OfflineMapActivity.class).setup().visible().get();
        RecyclerView cities = offline.findViewById(R.id.recyclerview);
        // Waits up to 100 idle steps until the list holds at least two rows, so the headings can
        // be found.
        for (int i = 0; i < 100 && cities.getAdapter().getItemCount() < 2; i++) AppConfig.idle();
        assertNotNull(StandInApp.findText(cities, "热门城市"));
        assertNotNull(StandInApp.findText(cities, "全国基础包"));
        // Each click starts a download on a row's status icon, with one idle step between clicks
        // so each start is handled before the next.
        for (int row = 1; row <= 4; row++) { // the base package, 北京, 上海, then 广州
            cities.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.img_status).performClick();
            AppConfig.idle();
        }
        // The fourth start must be refused with this toast while three downloads are running.
        toasted("最多同时下载三个离线包");
        assertNull(OfflineMapHelper.INSTANCE.getMkOfflineMap().getUpdateInfo(257)); // 广州 not started
        assertEquals(1, OfflineMapHelper.INSTANCE.getMkOfflineMap().getUpdateInfo(289).status);
    }
}
