/*
 * Robolectric tests that run the map channel's screens against a local stub server. Screens chain
 * through started intents: a tap makes the current activity record a start, and open() takes that
 * intent, checks its target and builds the activity from it, because Robolectric records starts
 * without launching them. Data arrives asynchronously, so tests wait for visible text with
 * StandInApp.awaitText, or idle AppConfig in bounded loops, before asserting. Each test gets a
 * fresh server and loaded config, and is signed out afterwards.
 */
package com.fenralia.appcloud.project.gxapp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.fragment.INaviateState;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.appcloud.project.gxapp.model.beans.MapListResponse;
import com.fenralia.appcloud.project.gxapp.model.beans.MapResponse;
import com.fenralia.appcloud.project.gxapp.view.activity.H5Activity;
import com.fenralia.appcloud.project.gxapp.view.activity.MapListActivity;
import com.fenralia.appcloud.project.gxapp.view.activity.SearchContentMatrixActivity;
import com.fenralia.appcloud.project.gxapp.view.activity.live.LiveInfoActivity;
import com.google.android.material.tabs.TabLayout;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The map channel (category 27, through SDKNavUtils): the places of the stand-in's map points; a place lists its
 * points (lives first, then newest), a point opens its page, a live its posts and comments; the search bar finds the
 * matrix accounts and follows one.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentJobTest {
    /**
     * A new server is started on the default port for each test, so tearDown must stop it before
     * the next setUp binds the same port.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
    }

    /**
     * Undoes each test's state: any sign-in made through AppConfig.signIn, the server, and the
     * services AppConfig holds.
     */
    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /** Taps the list row holding the view, as a finger on the row. */
    private static void tapRow(View inRow) {
        View item = inRow;
        ViewParent parent = item.getParent();
        // Climbs from the given view to the direct child of the nearest AdapterView. The view must
        // sit inside one, or the walk fails with a cast or null error once it passes the root.
        while (!(parent instanceof AdapterView)) {
            item = (View) parent;
            parent = item.getParent();
        }
        AdapterView<?> rows = (AdapterView<?>) parent;
        int position = rows.getPositionForView(item);
        // performItemClick returns false when the list has no item-click listener, so the row's
        // own click listener is tried instead.
        if (!rows.performItemClick(item, position, rows.getItemIdAtPosition(position))) item.performClick();
    }

    /**
     * getNextStartedActivity removes the start it returns, so asking twice after one tap yields
     * null and fails the first assertion.
     */
    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        assertNotNull("nothing opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Builds the channel entry as the channel strip would, lets AppModuleUtils pick its tab
     * fragment, then attaches and selects it. The map screen is expected as the tab's first child.
     */
    private Fragment mapChannel(FragmentActivity host) {
        CatalogItem channel = new CatalogItem(); // the home's channel 2427 (category 27), as its channel strip builds it
        channel.setCatid("2427");
        channel.setCatname("地图");
        channel.setCatalog_type("27");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        // commitNow attaches the tab synchronously, so its view and child fragment manager exist
        // before choosed() and the child lookup.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((INaviateState) tab).choosed();
        Fragment map = tab.getChildFragmentManager().getFragments().get(0);
        // If the tab added no child, get(0) above throws first; otherwise the message names
        // whichever fragment came instead.
        assertTrue(String.valueOf(map), map instanceof MapFragment);
        return map;
    }

    @Test
    public void mapChannelListsPlacesWhosePointsOpenTheirPages() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        View map = mapChannel(host).requireView();
        // Waiting for one place's name confirms that the place list has loaded before a row is
        // tapped.
        StandInApp.awaitText(map, "市民中心");
        tapRow(StandInApp.awaitText(map, "滨江公园"));
        MapListActivity points = open(MapListActivity.class, shadowOf(host).getNextStartedActivity());
        View sheet = points.findViewById(R.id.lv_mapList);
        AdapterView<?> rows = (AdapterView<?>) sheet;
        // The tapped place has three points in the server's data. Rows 0 and 1 are checked for
        // order, and row 1, a plain point, is tapped through its own click listener.
        assertEquals(3, rows.getCount());
        // the live first, then the newest
        assertEquals("城市马拉松图文直播", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("滨江公园冬季花展", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        rows.getChildAt(1).performClick();
        H5Activity page = open(H5Activity.class, shadowOf(points).getNextStartedActivity());
        StandInApp.awaitText(page.getWindow().getDecorView(), "滨江公园冬季花展");
        assertTrue(shadowOf((WebView) page.findViewById(R.id.h5)).getLastLoadedUrl().endsWith("/gxapp/page/92703"));
    }

    @Test
    public void pointsPublishedAtTheSameTimeAreListedOnceEach() throws Exception {
        // Two points sharing one publish date are handed to the list directly, with no server data
        // involved. Both must stay as separate rows.
        java.util.List<MapResponse.ReturnDataBean.ArticleListBean> points = new java.util.ArrayList<>();
        for (String title : new String[]{"早间新闻", "晚间新闻"}) {
            MapResponse.ReturnDataBean.ArticleListBean point = new MapResponse.ReturnDataBean.ArticleListBean();
            point.setTitle(title);
            point.setPublishDate("2024-01-01 08:00:00");
            points.add(point);
        }
        MapListActivity list = open(MapListActivity.class, new Intent(app, MapListActivity.class).putExtra("", new MapListResponse(points)));
        assertEquals(2, ((AdapterView<?>) list.findViewById(R.id.lv_mapList)).getCount());
    }

    @Test
    public void aLiveShowsItsPostsAndKeepsAComment() throws Exception {
        // The test signs in first, because posting while signed out leads to the sign-in screen
        // instead.
        AppConfig.signIn(app, "13800000001", "secret1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        tapRow(StandInApp.awaitText(mapChannel(host).requireView(), "滨江公园"));
        MapListActivity points = open(MapListActivity.class, shadowOf(host).getNextStartedActivity());
        ((AdapterView<?>) points.findViewById(R.id.lv_mapList)).getChildAt(0).performClick();
        LiveInfoActivity live = open(LiveInfoActivity.class, shadowOf(points).getNextStartedActivity());
        View screen = live.getWindow().getDecorView();
        StandInApp.awaitText(screen, "两万名跑者从滨江公园出发。"); // the intro tab
        TabLayout tabs = live.findViewById(R.id.tab_home);
        // Tab 0 holds the live's posts and tab 1 its comments, as the waits after each selection
        // show.
        tabs.getTabAt(0).select();
        StandInApp.awaitText(screen, "领跑团已经通过十公里补给站。"); // the newest post
        EditText box = live.findViewById(R.id.edt_live_comment);
        box.setText("加油！");
        // Only Enter's key-down is sent. Sending is asynchronous, so the loop idles up to 300
        // times until the box empties.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        for (int i = 0; i < 300 && box.length() > 0; i++) AppConfig.idle();
        assertEquals("", box.getText().toString()); // sent: the box is emptied
        tabs.getTabAt(1).select();
        StandInApp.awaitText(screen, "加油！"); // kept by the stand-in and listed back
    }

    @Test
    public void aSignedOutCommentAsksForSignIn() throws Exception {
        // as a live row of a place's point list opens it
        LiveInfoActivity live = open(LiveInfoActivity.class, new Intent(app, LiveInfoActivity.class).putExtra("", 92702));
        // The test stays signed out and opens the live directly rather than through the channel.
        StandInApp.awaitText(live.getWindow().getDecorView(), "两万名跑者从滨江公园出发。");
        EditText box = live.findViewById(R.id.edt_live_comment);
        box.setText("加油！");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // While signed out, Enter must start the configured login screen and leave the typed text
        // in the box.
        assertEquals(ModuleReferenceConfig.LoginActivity, shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        assertEquals("加油！", box.getText().toString()); // not sent
    }

    @Test
    public void theSearchBarFindsAMatrixAccountAndFollowsIt() throws Exception {
        AppConfig.signIn(app, "13800000001", "secret1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        View map = mapChannel(host).requireView();
        map.findViewById(R.id.tv_gx_search).performClick();
        SearchContentMatrixActivity search = open(SearchContentMatrixActivity.class, shadowOf(host).getNextStartedActivity());
        View screen = search.getWindow().getDecorView();
        EditText box = search.findViewById(R.id.ev_content);
        // Setting the text alone starts the search; no key or button is pressed before the result
        // is awaited.
        box.setText("篮球");
        StandInApp.awaitText(screen, "篮球小王");
        StandInApp.awaitText(screen, "订阅").performClick();
        StandInApp.awaitText(screen, "已订阅");
        // The reopened search is a fresh activity, so its subscribed label can only come from the
        // follow the server kept.
        map.findViewById(R.id.tv_gx_search).performClick(); // searched again: the stand-in keeps the follow
        search = open(SearchContentMatrixActivity.class, shadowOf(host).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.ev_content)).setText("篮球");
        StandInApp.awaitText(search.getWindow().getDecorView(), "已订阅");
    }
}
