/*
 * Robolectric tests that map catalog items to self-media fragments through AppModuleUtils and
 * check what each fragment shows against a local StubServer. setUp starts the server and loads the
 * configuration for every test. Only the subscribe test signs in, because following needs a user.
 * The open helper builds a new host activity per tab and checks the chosen fragment class before
 * attaching it. The ranking test stops the server itself and starts it again in a finally block,
 * so tearDown always has a running server to stop.
 */
package com.lanmelor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.ArmyNumberFragment;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.activity.ArmyNumbListFragment;
import com.lanmelor.activity.XSubscribeMoreFragment;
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
 * The self-media tabs of the home's first navigate (data.json): the union tabs 29 and 37 list the accounts' articles,
 * category 30 style 1 is the follow tab; tab 54 lists a tag's accounts, a follow from a row kept by the stand-in and
 * counted in tab 93's ranking of the tag.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfMediaTabsJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        Application app = RuntimeEnvironment.getApplication();
        // Loaded in setUp because every test opens tabs that read the configuration when they are
        // created.
        AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        FollowKit.INSTANCE.release();
        AppConfig.forgetServices();
    }

    /**
     * The catalog type and style pick the fragment class. For example, ("24301", "30", 1) must
     * give AttentionListFragment, while "29" and "37" with style 0 give the two union fragments.
     */
    private static Fragment open(String id, String category, int style, Class<?> expected) throws InterruptedException {
        // Each call gets its own activity, so tabs opened in one test never share a container.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid(id);
        channel.setCatname("栏目");
        channel.setCatalog_type(category);
        channel.setCatalogStyle(style);
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        // The class is checked before attaching, so a wrong mapping fails here with both classes
        // named rather than later on a missing view.
        assertEquals(expected, tab.getClass());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void theUnionTabsListTheAccountsArticles() throws Exception {
        // awaitText waits until the text appears in the tab's view. Both union tabs must show the
        // same article.
        StandInApp.awaitText(open("2429", "29", 0, XLanmeLorFragment.class).requireView(), "社区篮球联赛开赛");
        StandInApp.awaitText(open("2437", "37", 0, XNormalFragment.class).requireView(), "社区篮球联赛开赛");
        // For the follow tab only the mapping is checked, since no user is signed in here to
        // follow anyone.
        open("24301", "30", 1, AttentionListFragment.class);
    }

    @Test
    public void anAccountFollowedFromTheSubscribeTabIsKeptAndRanksFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signed in before tab 54 opens, because the follow button acts for the current user.
        AppConfig.signIn(app, "13800000001", "secret1");
        View more = open("2454", "54", 0, XSubscribeMoreFragment.class).requireView();
        StandInApp.awaitText(more, "体育");
        StandInApp.awaitText(more, "篮球小王");
        // awaitText returns the view showing the text, so the climb to its row starts from that
        // account's name.
        ViewParent row = StandInApp.awaitText(more, "跑步阿强").getParent();
        while (!(row.getParent() instanceof RecyclerView)) row = row.getParent();
        ((View) row).findViewById(R.id.bt_follow).performClick();
        // Lets the follow request land before the ranking is opened.
        StandInApp.idle(50);

        Fragment ranking = open("2493", "93", 0, ArmyNumberFragment.class);
        StandInApp.awaitText(ranking.requireView(), "篮球小王");
        // The ranking's first child fragment is taken as the tag's list and cast directly.
        ArmyNumbListFragment sport = (ArmyNumbListFragment) ranking.getChildFragmentManager().getFragments().get(0);
        RecyclerView rows = sport.requireView().findViewById(R.id.mRecyclerView);
        // Rows are compared in order: the account just followed must sit at index 0, ahead of the
        // account that was listed before it.
        assertEquals("跑步阿强", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_my_subscribe_content_title)).getText().toString());
        assertEquals("篮球小王", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_my_subscribe_content_title)).getText().toString());
    }

    /** Tab 93's list can't be had (no network): the loading view gives way to the network state with its retry. */
    @Test
    public void aFailedRankingShowsTheRetry() throws Exception {
        server.stop(); // the list's request fails on the network
        try {
            // The retry view is looked up at once and then polled, because it only becomes shown
            // after the failed request.
            View retry = open("2493", "93", 0, ArmyNumberFragment.class).requireView().findViewById(R.id.retryTips);
            StandInApp.await("no retry shown", () -> retry.isShown());
        } finally {
            // tearDown stops the server again, so a new one is started even when the wait fails.
            server = StubServer.start(StubServer.DEFAULT_PORT, null);
        }
    }
}
