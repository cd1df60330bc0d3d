package com.fenralia.app.newsmodule.fragment.simulcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.haibin.calendarview.Calendar;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppConfig;
import stubserver.StubServer;

/** Channel 114 of the video tab: the newscast's days with their news and voices; a day's "more" lists that day's news (SimulcastMoreListActivity). */
@RunWith(RobolectricTestRunner.class)
public class SimulcastFragmentJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Runs after every test, paired with the AppConfig.load that each test calls at its start.
        AppConfig.forgetServices();
    }

    /**
     * Polls up to 300 rounds of AppConfig.idle until findText finds the text under root, then
     * returns findText's own result; that is null if the text never showed, so callers
     * assertNotNull with a message.
     */
    private static View await(View root, String text) throws InterruptedException {
        for (int i = 0; i < 300 && StandInApp.findText(root, text) == null; i++) AppConfig.idle();
        return StandInApp.findText(root, text);
    }

    @Test
    public void channel114ListsTheDaysAndADaysMoreListsItsNews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must run before getAppServerConfigInfo below, which reads the navigates from the loaded
        // config; get(1) needs at least two navigates there.
        AppConfig.load(app);
        // the video tab's channel 2514 (category 114) as the channel strip builds it: under the video navigate, whose
        // categoryChildren name the newscast's split catalogs
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2514");
        channel.setCatname("联播");
        channel.setCatalog_type("114");
        channel.setNavigate(AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates().get(1));
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        Fragment tab = AppModuleUtils.getViewContentFragment(home.get(), channel);
        // Checked before the fragment is added; the message is the fragment's toString, naming the
        // class that was built instead.
        assertTrue(String.valueOf(tab), tab instanceof SimulcastFragment);
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // the latest day: its newscast and its news
        assertNotNull("the latest day never showed", await(tab.requireView(), "联播：12月15日完整版"));
        assertNotNull(await(tab.requireView(), "资讯：高铁新线开通运营"));
        // the day before: its news and its voices, and its "more"
        RecyclerView days = tab.requireView().findViewById(R.id.rvSimulcast);
        // Position 1 is scrolled to so that its holder gets bound;
        // findViewHolderForAdapterPosition(1) further down returns null for a position with no
        // bound holder.
        assertEquals(2, days.getAdapter().getItemCount());
        days.scrollToPosition(1);
        assertNotNull(await(tab.requireView(), "资讯：秋粮收购进度过半"));
        assertNotNull(await(tab.requireView(), "政声：优化营商环境座谈会"));
        days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvZXMore).performClick();

        // Robolectric records the intent the click started instead of launching it; the next line
        // checks its target class.
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SimulcastMoreListActivity.class.getName(), open.getComponent().getClassName());
        // Built from the recorded intent so the list receives the extras that name the tapped day.
        ActivityController<SimulcastMoreListActivity> more = Robolectric.buildActivity(SimulcastMoreListActivity.class, open).setup().visible();
        View root = more.get().getWindow().getDecorView();
        assertNotNull("the day's news never showed", await(root, "资讯：秋粮收购进度过半"));
        // The expected text has two spaces between the source and the date.
        assertNotNull("the row shows no source and date", await(root, "本地新闻  2026-12-14 19:05:00"));
        // Plain findText rather than await, because the earlier awaits already waited for this
        // day's list to load.
        assertNull("another day's news is listed", StandInApp.findText(root, "资讯：冬季供暖全面启动"));
        more.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** The list's end reached, then an earlier day picked in the date chooser: the days up to that day replace the list. */
    @Test
    public void aDayPickedAfterLoadingMoreReplacesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2514");
        channel.setCatname("联播");
        channel.setCatalog_type("114");
        channel.setNavigate(AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates().get(1));
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        SimulcastFragment tab = (SimulcastFragment) AppModuleUtils.getViewContentFragment(home.get(), channel);
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertNotNull("the latest day never showed", await(tab.requireView(), "联播：12月15日完整版"));
        RecyclerView days = tab.requireView().findViewById(R.id.rvSimulcast);
        assertEquals(2, days.getAdapter().getItemCount());

        // Calls the refresh layout's load-more callback directly, then idles a fixed 50 rounds,
        // because no text marks when that page has loaded.
        tab.onLoadMore(tab.requireView().findViewById(R.id.freshLayout)); // the end of the list reached
        for (int i = 0; i < 50; i++) AppConfig.idle();
        days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemDate).performClick(); // the date chooser
        StandInApp.idle(5);
        SimulcastCalendarSheet sheet = null;
        // Scans the child fragments because the sheet is only reachable through the tab's child
        // FragmentManager.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) if (f instanceof SimulcastCalendarSheet) sheet = (SimulcastCalendarSheet) f;
        assertNotNull("the date chooser did not open", sheet);
        // Year 2026, month 12, day 14 is the day the list shows as "12月14日".
        Calendar day = new Calendar();
        day.setYear(2026);
        day.setMonth(12);
        day.setDay(14);
        sheet.getCall().onSelected(day); // the day tapped
        // One item means the picked day's result replaced the list; had it been appended to the
        // two loaded days plus the load-more page, the count would stay above one.
        StandInApp.await("the picked day doesn't replace the list", () -> days.getAdapter().getItemCount() == 1);
        assertNotNull(await(tab.requireView(), "联播：12月14日完整版"));
        home.pause().stop().destroy();
    }
}
