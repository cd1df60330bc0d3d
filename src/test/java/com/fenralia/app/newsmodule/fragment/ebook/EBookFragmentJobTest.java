/*
 * Exercises the e-book tab that AppModuleUtils builds for catalog type 96, and the book page
 * ReadBookInfoActivity, against a local StubServer. The main test signs in, loads the member's
 * collections through CollectionManager and narrows the books with a filter. It then opens a book,
 * checks its read count, collects it through a confirmation popup and, after reloading the
 * collections, finds it still collected. The other tests stop the server to reach the tab's error
 * state, and open an unknown book id to check that the page finishes. CollectionManager is a
 * shared singleton, so it is reset before and after each test.
 */
package com.fenralia.app.newsmodule.fragment.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.collection.CollectionManager;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.ReadBookInfoActivity;
import com.fenralia.app.user.model.UserInfo;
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

/**
 * The e-book tab (category 96), a channel of the home's first navigate: its filters and books, a filter chosen narrowing
 * them; a book's info (ReadBookInfoActivity), its reads counted, collected and still collected when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class EBookFragmentJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        CollectionManager.INSTANCE.reset();
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        CollectionManager.INSTANCE.reset();
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * Polls up to 300 idle steps until the text's presence matches shown, which serves both
     * appearing and vanishing text. It then asserts with a message naming the direction that
     * failed, and returns the view, or null when absence was expected.
     */
    private static View find(Activity a, String text, boolean shown) throws InterruptedException {
        for (int i = 0; i < 300 && (StandInApp.findText(a.getWindow().getDecorView(), text) != null) != shown; i++) StandInApp.idle(1);
        View v = StandInApp.findText(a.getWindow().getDecorView(), text);
        assertEquals((shown ? "not shown: " : "still shown: ") + text, shown, v != null);
        return v;
    }

    private ActivityController<ReadBookInfoActivity> book(Intent open) throws InterruptedException {
        // visible() attaches the window so findText can search its decor view. Five idle steps
        // then run pending work before the caller looks.
        ActivityController<ReadBookInfoActivity> c = Robolectric.buildActivity(ReadBookInfoActivity.class, open).setup().visible();
        StandInApp.idle(5);
        return c;
    }

    @Test
    public void aBookChosenByItsFilterIsCollected() throws Exception {
        AppConfig.signIn(app, "13800000001", "secret1");
        CollectionManager.INSTANCE.getMyCollection(app); // the user's collections, as the home loads them at its start
        // Idles so the collection request finishes before the tab and book pages are built.
        StandInApp.idle(20);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2305");
        channel.setCatname("书城");
        channel.setCatalog_type("96");
        Fragment tab = AppModuleUtils.getViewContentFragment(home, channel);
        assertTrue(String.valueOf(tab), tab instanceof EBookFragment);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // the channel's filters and all its books; "历史" chosen leaves the history book
        find(home, "全部状态", true);
        find(home, "秦岭四时记", true);
        find(home, "长安十二时辰考", true);
        View filter = find(home, "历史", true);
        while (!filter.hasOnClickListeners()) filter = (View) filter.getParent();
        // The loop above climbs from the label to the first ancestor with a click listener, which
        // is the filter's clickable view.
        filter.performClick();
        // The other book vanishing shows that the filter narrowed the list.
        find(home, "秦岭四时记", false);
        View row = find(home, "长安十二时辰考", true);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // The same climb as for the filter finds the clickable row around the title.
        row.performClick();

        // the book's info, its reads counted by the stand-in (56 before)
        Intent open = shadowOf(app).getNextStartedActivity();
        // The page receives the book's id as a String under EBOOK_ID.
        assertEquals("8802", open.getStringExtra("EBOOK_ID"));
        ActivityController<ReadBookInfoActivity> info = book(open);
        find(info.get(), "吴敬", true);
        // 57 shows that opening the page added one read to the server's count.
        find(info.get(), "57", true);

        // collected after the confirmation; opened again it shows collected, as the stand-in keeps it
        find(info.get(), "加入收藏", true);
        info.get().findViewById(R.id.tv_collect).performClick();
        // The collect tap raises a confirmation PopupWindow. getLatestPopupWindow returns the last
        // one shown in the app.
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        assertNotNull(confirm);
        StandInApp.findText(confirm.getContentView(), "确认").performClick();
        // The label changes only after the confirmed request completes.
        find(info.get(), "已收藏", true);
        info.pause().stop().destroy();
        // Resetting and reloading drops the in-memory collections, so the reopened page learns its
        // state from the server again.
        CollectionManager.INSTANCE.reset();
        CollectionManager.INSTANCE.getMyCollection(app);
        // A count of 0 means the reload has not finished. The loop waits up to 300 idle steps.
        for (int i = 0; i < 300 && CollectionManager.INSTANCE.getCollectCount() == 0; i++) StandInApp.idle(1);
        // An intent carrying only EBOOK_ID is enough to open the page.
        ActivityController<ReadBookInfoActivity> again = book(new Intent(app, ReadBookInfoActivity.class).putExtra("EBOOK_ID", "8802"));
        find(again.get(), "已收藏", true);
        again.pause().stop().destroy();
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorView() throws Exception {
        // With the server stopped, the tab's first load fails.
        server.stop();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2305");
        channel.setCatname("书城");
        channel.setCatalog_type("96");
        EBookFragment tab = (EBookFragment) AppModuleUtils.getViewContentFragment(home, channel);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // currentState is the tab's own field. "network" is the state the failed load must reach.
        StandInApp.await("the failed load shows no error view", () -> "network".equals(tab.currentState));
        // A new server is started so that tearDown has a running one to stop.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @Test
    public void aBookTheStandInDoesNotHoldClosesItsPage() throws Exception {
        // 8899 is an id for which the server holds no book.
        ActivityController<ReadBookInfoActivity> info = book(new Intent(app, ReadBookInfoActivity.class).putExtra("EBOOK_ID", "8899"));
        StandInApp.await("the page of a book the stand-in lacks stays open", () -> info.get().isFinishing());
        // The title stays empty, so nothing was filled in from the failed lookup.
        assertEquals("", ((TextView) info.get().findViewById(R.id.titleTv)).getText().toString());
        info.pause().stop().destroy();
    }
}
