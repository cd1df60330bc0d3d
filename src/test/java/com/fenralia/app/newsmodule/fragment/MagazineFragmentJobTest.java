package com.fenralia.app.newsmodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.activity.MagazineDetailActivity;
import com.fenralia.app.newsmodule.activity.MagazineProgramActivity;
import com.luck.picture.lib.tools.DoubleUtils;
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
import java.util.ArrayList;
import java.util.List;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The magazine tab (category 104), a channel of the home's first navigate: its magazine opens the magazine's program
 * (MagazineProgramActivity) with the latest issue's contents; the past issues by year, another year's issue opening its
 * own contents, and an article of them its page (MagazineDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineFragmentJobTest {
    private StubServer server;
    private Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy(); // the screens leave the event bus
        server.stop();
        AppConfig.forgetServices();
    }

    /** Waits until text shows under the activity's window and taps it (or its row), past the lists' double-tap guard (a static time). */
    private static View tap(Activity a, String text) throws Exception {
        View v = shown(a, text);
        Field guard = DoubleUtils.class.getDeclaredField("lastClickTime");
        guard.setAccessible(true);
        guard.setLong(null, 0L);
        while (!v.hasOnClickListeners()) v = (View) v.getParent(); // a row tapped where it listens
        v.performClick();
        StandInApp.idle(5);
        return v;
    }

    private static View shown(Activity a, String text) throws InterruptedException {
        for (int i = 0; i < 300 && StandInApp.findText(a.getWindow().getDecorView(), text) == null; i++) StandInApp.idle(1);
        View v = StandInApp.findText(a.getWindow().getDecorView(), text);
        assertNotNull("not shown: " + text, v);
        return v;
    }

    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup().visible();
        opened.add(c);
        StandInApp.idle(5);
        return c.get();
    }

    @Test
    public void aMagazinesIssuesByYearAndAnIssuesContents() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2304");
        channel.setCatname("期刊");
        channel.setCatalog_type("104");
        Fragment tab = AppModuleUtils.getViewContentFragment(home, channel);
        assertTrue(String.valueOf(tab), tab instanceof MagazineFragment);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // the magazine, and its program: the latest issue's sections and articles (a section with no articles and no title left out)
        tap(home, "长安风物");
        MagazineProgramActivity program = open(MagazineProgramActivity.class);
        assertEquals("7001", program.getIntent().getStringExtra("magazineID"));
        shown(program, "2026年第12期");
        shown(program, "城市记忆");
        shown(program, "钟楼的一百个清晨");
        shown(program, "──一位摄影师的十年");
        shown(program, "李青  王川");

        // past issues: the magazine's years, the first year's issues; 2025 chosen gives its issue
        shown(program, "2026年第11期");
        tap(program, "2025");
        tap(program, "2025年第12期");
        assertTrue("the old program is not closed", program.isFinishing());
        MagazineProgramActivity issue = open(MagazineProgramActivity.class);
        assertEquals("7103", issue.getIntent().getStringExtra("magazineID"));
        shown(issue, "年终特稿");

        // an article of the issue opens its page with the article the stand-in holds
        tap(issue, "年终特稿：一座城的2025");
        MagazineDetailActivity detail = open(MagazineDetailActivity.class);
        assertEquals(9705, ((ArticleItem) detail.getIntent().getParcelableExtra("data")).getId());
        shown(detail, "年终特稿：一座城的2025");
    }
}
