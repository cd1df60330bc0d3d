/*
 * Checks that a channel item of catalog type 59 is built into a MovieFragment by
 * AppModuleUtils.getViewContentFragment, the same factory the channel strip uses. It then checks
 * the fragment's grid and country filter row fill from the StubServer that setUp starts and
 * tearDown stops. Choosing a country must then narrow the grid to that country's films. The grid
 * and the filter row load separately, so the wait condition requires text from both before any
 * assertion runs.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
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
 * The film library channel of the video tab (category 59, "剧集导航"): its films from the stand-in in the grid, the
 * filter rows of the countries the films carry; a country chosen narrows the grid to that country's films.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieFragmentJobTest {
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

    @Test
    public void filmLibraryListsItsFilmsAndACountryNarrowsThem() throws Exception {
        AppConfig.load(RuntimeEnvironment.getApplication());
        CatalogItem channel = new CatalogItem();
        channel.setCatid("205");
        channel.setCatname("剧集导航");
        channel.setCatalog_type("59");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = AppModuleUtils.getViewContentFragment(host, channel);
        // commitNow attaches the fragment synchronously, so requireView works on the very next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(MovieFragment.class, fragment.getClass());
        View root = fragment.requireView();
        // Keeps polling while either text is missing, up to 300 rounds; the assertions below
        // report which part never arrived.
        for (int i = 0; i < 300 && (StandInApp.findText(root, "远方来信") == null || StandInApp.findText(root, "法国") == null); i++) StandInApp.idle(1);
        assertNotNull("the grid doesn't show the channel's films", StandInApp.findText(root, "城市之光"));
        // The search is limited to the country_content list, so the match is the filter entry and
        // not the same word inside a film card.
        TextView france = StandInApp.findText(root.findViewById(R.id.country_content), "法国");
        assertNotNull("the country row doesn't show the films' countries", france);

        RecyclerView countries = root.findViewById(R.id.country_content);
        // findContainingItemView climbs from the text to the row view that is the list's direct
        // child, and the click goes to that row.
        countries.findContainingItemView(france).performClick();
        // Polls until the film of another country leaves the grid; the string is the failure
        // message.
        StandInApp.await("a film of another country is still listed", () -> StandInApp.findText(root, "城市之光") == null);
        assertNotNull("the chosen country's film is gone", StandInApp.findText(root, "远方来信"));
    }
}
