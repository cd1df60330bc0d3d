/*
 * Builds each politics channel tab through getViewContentFragment from a CatalogItem whose
 * catalog_type is the category, and checks the fragment class chosen and what it shows. setUp
 * starts the stub server and loads the configuration before any tab is built, and tearDown stops
 * the server.
 */
package com.dralania.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.model.utils.AppModuleUtils;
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
 * The politics tabs, channels of the home's first navigate in the stand-in's configuration, built as the channel strip
 * builds them from their category: 39 lists the questions the stand-in holds, 40 and 43 are the question form.
 */
@RunWith(RobolectricTestRunner.class)
public class PoliticsTabsJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * Each call makes a new host activity, and commitNow attaches the tab at once so requireView()
     * works. assertEquals on getClass demands the exact class, so a subclass of the expected
     * fragment fails.
     */
    private static View open(String id, String category, Class<?> expected) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid(id);
        channel.setCatname("问政");
        channel.setCatalog_type(category);
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals(expected, tab.getClass());
        return tab.requireView();
    }

    @Test
    public void eachPoliticsTabShowsItsContent() throws Exception {
        View list = open("2439", "39", PoliticsListFragment.class);
        // The category 39 list fills from the server, so the test waits for it. The form tabs
        // below get a single idle pass before their title field is looked up.
        StandInApp.await("the questions never showed", () -> StandInApp.findText(list, "公交站台能否加装雨棚") != null);
        for (String[] form : new String[][]{{"2440", "40"}, {"2443", "43"}}) {
            // Category 40 must give NeedToAskingPoliticsFragment and 43
            // NavNeedToAskingPoliticsFragment; both must contain the same title field.
            View asking = open(form[0], form[1], "40".equals(form[1]) ? NeedToAskingPoliticsFragment.class : NavNeedToAskingPoliticsFragment.class);
            AppConfig.idle();
            assertNotNull("the question form", asking.findViewById(R.id.ed_asking_politics_title));
        }
    }
}
