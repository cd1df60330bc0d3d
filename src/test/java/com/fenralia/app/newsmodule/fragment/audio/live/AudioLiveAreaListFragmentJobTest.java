/*
 * Tests the radio area list built for a category-88 channel against a local StubServer. The
 * fragment comes from AppModuleUtils.getViewContentFragment for a CatalogItem, is committed into a
 * visible AppCompatActivity, and its rows are polled with await. The first test taps an area,
 * follows it into AreaLiveListActivity and then taps a radio into the player activity. The second
 * test sets the page size to one through reflection, which forces a second page, and records where
 * the adapter inserts that page. Each test loads AppConfig itself; the server is started and
 * stopped around every test.
 */
package com.fenralia.app.newsmodule.fragment.audio.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.model.view.RecyclerViewHF;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.AreaLiveListActivity;
import com.fenralia.app.newsmodule.activity.audio.AudioVodDetailActivityHalfCCTV7;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.fragment.nav2.BaseRecyclerListFragment;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubserver.AppConfig;
import stubserver.StubServer;

/** Channel 88 of the home tab: the radio areas the stand-in holds for the navigate; a tapped area lists its radios (its catalog's articles); a radio tapped plays its stream. */
@RunWith(RobolectricTestRunner.class)
public class AudioLiveAreaListFragmentJobTest {
    /**
     * Started before and stopped after each test, followed by AppConfig.forgetServices.
     */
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
     * Runs AppConfig.idle and then findText up to 300 times, stopping at the first match; it
     * returns null if the text never shows, and callers assert on that.
     */
    private static TextView await(View root, String text) throws InterruptedException {
        TextView found = null;
        for (int i = 0; i < 300 && found == null; i++) {
            AppConfig.idle();
            found = StandInApp.findText(root, text);
        }
        return found;
    }

    @Test
    public void channel88ListsTheAreasAndAnAreaItsRadios() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        CatalogItem channel = new CatalogItem(); // the home tab's channel 2501 (category 88), as its channel strip builds it
        channel.setCatid("2501");
        channel.setCatname("广播");
        channel.setCatalog_type("88");
        // visible() attaches the activity's window, so the fragment's views are laid out and can
        // receive clicks.
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        Fragment tab = AppModuleUtils.getViewContentFragment(home.get(), channel);
        // The fragment itself is the failure message, so a wrong type shows what came back.
        assertTrue(String.valueOf(tab), tab instanceof AudioLiveAreaListFragment);
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView area = await(tab.requireView(), "宝鸡台");
        assertNotNull("the areas never showed", area);
        // Checked once without polling, so this area must already be shown by the time the first
        // one is found.
        assertNotNull(StandInApp.findText(tab.requireView(), "西安台"));

        ((View) area.getParent()).performClick();
        // The area's intent is read from the application's shadow; a null here would throw on the
        // next line.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AreaLiveListActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AreaLiveListActivity> list = Robolectric.buildActivity(AreaLiveListActivity.class, open).setup().visible();
        View root = list.get().getWindow().getDecorView();
        TextView radio = await(root, "宝鸡交通广播");
        assertNotNull("the area's radios never showed", radio);
        // Only the tapped area's radios may be listed, so a radio from the other area must be
        // absent.
        assertEquals(null, StandInApp.findText(root, "西安新闻广播"));

        // a radio tapped plays: its player shows it with its stream's line (set once the stream is handed to the player)
        View row = radio;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // After the climb, row is the RecyclerView's direct child, the item view itself, and the
        // click goes there rather than to the label.
        row.performClick();
        Intent play = StandInApp.awaitStarted(list.get());
        ActivityController<AudioVodDetailActivityHalfCCTV7> player = Robolectric.buildActivity(AudioVodDetailActivityHalfCCTV7.class, play).setup();
        TextView line = player.get().findViewById(R.id.streamLineBtn);
        // The stream line button only reads "标清" once the stream has been handed to the player, so
        // this waits for playback setup rather than for the screen.
        StandInApp.await("the radio's stream never reached the player", () -> "标清".contentEquals(line.getText()));
        assertEquals("宝鸡交通广播", ((TextView) player.get().findViewById(R.id.titleView)).getText().toString());
        // Each controller is paused, stopped and destroyed, the newest screen first.
        player.pause().stop().destroy();
        list.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void aFurtherPageOfAreasIsInsertedAfterTheAreasShown() throws Exception {
        AppConfig.load(RuntimeEnvironment.getApplication());
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2501");
        channel.setCatalog_type("88");
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        AudioLiveAreaListFragment tab = (AudioLiveAreaListFragment) AppModuleUtils.getViewContentFragment(home.get(), channel);
        // getDeclaredField only returns fields declared on the class it is called on, so the
        // lookup goes to BaseRecyclerListFragment and not to the subclass.
        Field perPage = BaseRecyclerListFragment.class.getDeclaredField("perPageSize"); // one area a page: the stand-in's two make two pages
        perPage.setAccessible(true);
        // Set before the commit, so even the first request asks for one area; with the server's
        // two areas this gives two pages.
        perPage.setInt(tab, 1);
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertNotNull("the first page never showed", await(tab.requireView(), "西安台"));
        RecyclerViewHF list = tab.requireView().findViewById(R.id.recyclerView);
        // Both slots start at -1 and stay there if no insertion is ever reported.
        int[] inserted = {-1, -1};
        // Registered after the first page has shown, so only the load-more insertion is recorded;
        // a later insertion would overwrite the pair.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        // onLoadMore is called directly with the fragment's own refresh layout, instead of
        // scrolling the list.
        tab.onLoadMore(tab.requireView().<XSmartRefreshLayout>findViewById(R.id.refreshLayout));
        assertNotNull("the second page never showed", await(tab.requireView(), "宝鸡台"));
        // Headers come before the items, so with one header the shown area sits at 1 and the next
        // area must arrive at 2 with a count of 1.
        assertArrayEquals("the area is inserted right after the one shown", new int[]{list.getHeadersCount() + 1, 1}, inserted);
        home.pause().stop().destroy();
    }
}
