/*
 * Builds the content fragment that AppModuleUtils returns for a catalog of type "42" named 天气,
 * adds it to a plain FragmentActivity, and works its weather card against a StubServer. await()
 * polls the fragment's views for a text. The first card click fills in weather, temperature and
 * city; the second starts WeatherDetailH5Activity. The URL that activity's web view loads is then
 * fetched straight from the server to check the page. Location permissions are granted beforehand,
 * and tearDown stops the server and clears AppConfig's services.
 */
package com.fenralia.app.newsmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.WeatherDetailH5Activity;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The weather card (component 35) on the "天气" channel of the home's first navigate: with no position yet, a tap asks
 * for the location permission and shows the stand-in's weather of its default city; a second tap opens the detail page,
 * the stand-in's page of that city's weather.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSetterJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * Up to 300 idle steps; returns the first view showing the text, or null once the steps run
     * out.
     */
    private static TextView await(View root, String text) throws InterruptedException {
        for (int i = 0; i < 300 && StandInApp.findText(root, text) == null; i++) StandInApp.idle(1);
        return StandInApp.findText(root, text);
    }

    @Test
    public void cardShowsTheWeatherAndOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS); // allowed before: the card asks for no consent
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2485");
        channel.setCatname("天气");
        channel.setCatalog_type("42");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        // commitNow attaches the fragment immediately, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.requireView();

        // The card's city view shows 未获取位置 before any position is known; that view is the starting
        // point for finding the card.
        TextView city = await(root, "未获取位置");
        assertNotNull("the card isn't shown", city);
        View card = city;
        while (!card.hasOnClickListeners()) card = (View) card.getParent(); // the card's item view
        // The first click fetches the default city's weather; the awaits below wait for its
        // condition and temperature.
        card.performClick();
        assertNotNull("no weather", await(root, "晴"));
        assertNotNull("no temperature", await(root, "12°"));
        // After the fetch, the city view names 西安.
        assertEquals("西安", ((TextView) card.findViewById(R.id.city)).getText().toString());

        // The same card clicked again, with weather already shown, opens the detail page instead.
        card.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WeatherDetailH5Activity.class.getName(), opened.getComponent().getClassName());
        WeatherDetailH5Activity page = Robolectric.buildActivity(WeatherDetailH5Activity.class, opened).setup().get();
        // The WebView shadow records the last URL loaded into the page's web view.
        String loaded = shadowOf((WebView) page.findViewById(R.id.mWebBrowser)).getLastLoadedUrl();
        // endsWith compares the raw city text, so the URL must carry 西安 unescaped.
        assertTrue(loaded, loaded.endsWith("/page/weather.html?city=西安"));
        String shown; // what the page's web view shows: the city's weather
        // Fetched directly because Robolectric's WebView renders nothing; the HTML must hold the
        // city heading and the weather line.
        try (InputStream in = new URL(loaded).openStream()) {
            shown = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(shown, shown.contains("<h1>西安</h1>") && shown.contains("晴 12°"));
    }
}
