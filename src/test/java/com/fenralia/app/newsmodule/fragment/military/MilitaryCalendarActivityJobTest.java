/*
 * Builds the channel tab for catalog type 42 against a local StubServer and waits for the military
 * calendar card to show its article's day, month and title. It taps the card's more-dates link and
 * opens MilitaryCalendarActivity from the recorded intent, whose DATA extra carries the card's
 * article. It then checks that the activity's MilitaryCalendarFragment loads a 31-entry strip with
 * the article's date selected, the event in the banner, and the article below once loading ends.
 * calendar is a field so that tearDown can end the activity even when an assertion fails.
 */
package com.fenralia.app.newsmodule.fragment.military;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.ArticleItem;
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
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;
import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The military calendar card (component 75) on the channel "军事" of the home's first navigate: its article's day and title;
 * its "更多日期" opens the military calendar screen (MilitaryCalendarActivity) on that day, its event in the banner and its article under it.
 */
@RunWith(RobolectricTestRunner.class)
public class MilitaryCalendarActivityJobTest {
    private StubServer server;
    private ActivityController<MilitaryCalendarActivity> calendar;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        if (calendar != null) calendar.pause().stop().destroy();
        // Setting null restores RxJava's default error handling, so the printing handler does not
        // carry into other tests.
        RxJavaPlugins.setErrorHandler(null);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void theCardsDayOpensTheCalendarOnIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace); // answers nobody listens to any more are printed
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2307");
        channel.setCatname("军事");
        channel.setCatalog_type("42");
        Fragment tab = AppModuleUtils.getViewContentFragment(home, channel);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        View root = home.getWindow().getDecorView();
        // Waits up to 300 idle steps for the link text. The single checks below assume the card
        // has loaded by then.
        for (int i = 0; i < 300 && StandInApp.findText(root, "更多日期") == null; i++) StandInApp.idle(1);
        assertNotNull("the card's title", StandInApp.findText(root, "军事日历"));
        assertNotNull("the article's day", StandInApp.findText(root, "01"));
        assertNotNull("the article's month", StandInApp.findText(root, "2024.08"));
        assertNotNull("the article", StandInApp.findText(root, "八一建军节：人民军队的光辉历程"));

        ((View) StandInApp.findText(root, "更多日期").getParent()).performClick();
        // The link's parent takes the click, and the started intent is read from the application's
        // shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the calendar did not open", next);
        assertEquals(MilitaryCalendarActivity.class.getName(), next.getComponent().getClassName());
        // DATA carries the card's article as a Parcelable, and its id must be the card's article,
        // 9501.
        assertEquals(9501L, ((ArticleItem) next.getParcelableExtra("DATA")).getId());
        calendar = Robolectric.buildActivity(MilitaryCalendarActivity.class, next).setup().visible();
        // Idles before the lookup so pending fragment work has run.
        StandInApp.idle(5);
        MilitaryCalendarFragment page = (MilitaryCalendarFragment) calendar.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // Polls up to 500 steps until the adapter exists and holds 31 entries. The null check
        // covers the time before the first load sets the adapter.
        for (int i = 0; i < 500 && (page.getAdapter() == null || page.getAdapter().getData().size() != 31); i++) AppConfig.idle();
        // getSelectedPosition indexes the strip's data, so the selected entry's date must be the
        // article's day.
        assertEquals("2024-08-01", page.getAdapter().getData().get(page.getAdapter().getSelectedPosition()).getDate());
        View banner = page.requireView().findViewById(R.id.banner);
        StandInApp.await("the day's event is not in the banner", () -> StandInApp.findText(banner, "八一建军节：人民军队的光辉历程") != null);
        View article = page.requireView().findViewById(R.id.container);
        StandInApp.await("the day's article is not shown", () -> StandInApp.findText(article, "八一建军节：人民军队的光辉历程") != null);
        // The loading cover must end up GONE before the test finishes.
        StandInApp.await("the loading cover stays over the day", () -> page.requireView().findViewById(R.id.mLoadingView).getVisibility() == View.GONE);
    }
}
