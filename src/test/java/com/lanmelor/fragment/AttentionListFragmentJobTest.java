/*
 * Robolectric tests of the follow tab against a local StubServer. Each test builds a bare
 * FragmentActivity and signs in. It then has AppModuleUtils choose the fragment for a catalog item
 * of type 30, and checks which articles the list shows as follows are toggled through FollowKit.
 * setUp starts a fresh server before any request is made. tearDown stops it, logs out, releases
 * FollowKit's shared instance and forgets AppConfig's services, so the next test begins with no
 * session and no follow.
 */
package com.lanmelor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.user.model.UserInfo;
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

/** The follow tab (category 30, the home's channel "2430"): the articles of the accounts the user follows, none before a follow. */
@RunWith(RobolectricTestRunner.class)
public class AttentionListFragmentJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before any fragment exists, so the tab's first load already has a server to
        // answer it.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Logging out after each test keeps the next test's sign-in from finding an old session.
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        // FollowKit.INSTANCE is one shared instance for the whole test process, so a follow made
        // in one test is released here rather than carried into the next.
        FollowKit.INSTANCE.release();
        AppConfig.forgetServices();
    }

    /** Signs in and shows the follow channel's tab in the given host. */
    private static Fragment openFollowTab(FragmentActivity host) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The configuration and the default loading image are set up before the sign-in and before
        // the fragment is made, because the fragment reads them when it is created.
        AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app);
        // The sign-in comes before the tab is created, because the list holds the articles of the
        // accounts this user follows.
        AppConfig.signIn(app, "13800000001", "secret1");
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2430");
        channel.setCatname("关注");
        // Catalog type "30" is what steers AppModuleUtils to AttentionListFragment, which the
        // first test asserts.
        channel.setCatalog_type("30");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        // commitNow attaches the fragment synchronously, so the caller can call requireView as
        // soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Gives the tab's first list request time to land before the caller checks the page.
        StandInApp.idle(100);
        return tab;
    }

    @Test
    public void theFollowTabListsTheArticlesOfAFollowedAccount() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = openFollowTab(host);
        assertEquals(AttentionListFragment.class, tab.getClass());
        View page = tab.requireView();
        // Before any follow, the article title must be absent, which proves the list is filtered
        // by follows.
        assertNull("an account not followed is listed", StandInApp.findText(page, "社区篮球联赛开赛"));

        // The first call follows the account. The second test shows that the same call made again
        // undoes the follow.
        FollowKit.INSTANCE.followOrNot(null, host, "6801", "篮球小王", null, null);
        StandInApp.idle(50);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) page.findViewById(com.fenralia.app.newsmodule.R.id.refreshLayout)).autoRefresh();
        StandInApp.idle(100);
        assertNotNull("the followed account's article isn't listed", StandInApp.findText(page, "社区篮球联赛开赛"));
        assertNotNull(StandInApp.findText(page, "篮球小王"));
    }

    @Test
    public void anUnfollowedAccountsArticleLeavesTheListOnRefresh() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View page = openFollowTab(host).requireView();
        // The layout is kept in a variable because it is refreshed twice, once after the follow
        // and once after the unfollow.
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = page.findViewById(com.fenralia.app.newsmodule.R.id.refreshLayout);
        FollowKit.INSTANCE.followOrNot(null, host, "6801", "篮球小王", null, null);
        StandInApp.idle(50);
        refresh.autoRefresh();
        StandInApp.idle(100);
        assertNotNull(StandInApp.findText(page, "社区篮球联赛开赛"));

        // The identical second call toggles the follow off.
        FollowKit.INSTANCE.followOrNot(null, host, "6801", "篮球小王", null, null);
        StandInApp.idle(50);
        refresh.autoRefresh();
        StandInApp.idle(100);
        assertNull("the unfollowed account's article is still listed", StandInApp.findText(page, "社区篮球联赛开赛"));
    }
}
