package com.fenralia.app.newsmodule.activity.military_encyclopedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

import stubserver.StubServer;

/**
 * The encyclopedia ranking, opened as the ranking card's title row opens it, lists the entries of the server's ranking of
 * its type; an entry opens its page, which shows the entry. The card is on the channel "军事".
 */
@RunWith(RobolectricTestRunner.class)
public class WikiListActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The channel "军事" holds the ranking card (component 98): its title row's "more" opens the ranking, which lists the entries. */
    @Test
    public void theMilitaryChannelsCardOpensTheRanking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2307");
        channel.setCatname("军事");
        channel.setCatalog_type("42");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        android.view.View card = StandInApp.awaitText(tab.requireView(), "军事百科");
        while (card.findViewById(R.id.moreText) == null) card = (android.view.View) card.getParent();
        card.findViewById(R.id.moreText).performClick();
        Intent opened = StandInApp.awaitStarted(host);
        assertEquals(WikiListActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<WikiListActivity> ranking = open(opened);
        android.view.View row = StandInApp.findText(ranking.get().getWindow().getDecorView(), "辽宁舰");
        assertNotNull("the ranking's second entry is not listed", row);

        // an entry tapped opens its page (list type 37, through NewsItemClickUtils)
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        row.performClick();
        Intent entryOpened = StandInApp.awaitStarted(ranking.get());
        assertEquals(MilitaryEncyclopediaDetailActivity.class.getName(), entryOpened.getComponent().getClassName());
        assertEquals(6102L, entryOpened.getLongExtra("article_id", 0));
        ActivityController<MilitaryEncyclopediaDetailActivity> entry = Robolectric.buildActivity(MilitaryEncyclopediaDetailActivity.class, entryOpened).setup();
        TextView title = entry.get().findViewById(com.fenralia.app.newsmodule.R.id.tvTitle);
        StandInApp.await("the entry's page is empty", () -> "辽宁舰".contentEquals(title.getText()));
        entry.pause().stop().destroy();
        ranking.pause().stop().destroy();
    }

    /** The ranking as its intent opens it, once its first entry shows. */
    private static ActivityController<WikiListActivity> open(Intent intent) throws InterruptedException {
        // Off a device, Retrofit answers on OkHttp's thread: the first page is let in before the window is attached
        ActivityController<WikiListActivity> controller = Robolectric.buildActivity(WikiListActivity.class, intent).create();
        for (int i = 0; i < 300 && rows(controller.get().getWindow().getDecorView()) < 2; i++) Thread.sleep(10);
        WikiListActivity activity = controller.start().postCreate(null).resume().visible().get();
        StandInApp.await("the ranking's first entry is not listed", () -> StandInApp.findText(activity.getWindow().getDecorView(), "歼-20战斗机") != null);
        return controller;
    }

    private static int rows(android.view.View root) {
        if (root instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) root).getAdapter() != null)
            return ((androidx.recyclerview.widget.RecyclerView) root).getAdapter().getItemCount();
        int n = 0;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) n = Math.max(n, rows(((android.view.ViewGroup) root).getChildAt(i)));
        return n;
    }
}
