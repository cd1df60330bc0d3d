package com.fenralia.app.newsmodule.fragment.newslist;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The home tab's channel page, built as the channel strip builds it for the channel "101" of api/navigate/children. */
@RunWith(RobolectricTestRunner.class)
public class NewsListWidthBannerFragmentJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void channelListShowsTheArticlesOfTheChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("101");
        channel.setCatname("推荐");
        channel.setCatalog_type("1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        StandInApp.idle(100);
        // The first articles go to the banner on top, the rest to the rows below it.
        assertNotNull("the banner doesn't show the channel's first article",
                StandInApp.findText(list.requireView(), "城市公园春季开放时间调整"));
        assertNotNull("the rows don't show the channel's later article",
                StandInApp.findText(list.requireView(), "图书馆延长周末服务"));
    }
}
