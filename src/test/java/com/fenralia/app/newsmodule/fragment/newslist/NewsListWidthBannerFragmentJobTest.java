package com.fenralia.app.newsmodule.fragment.newslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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

    /** Channel 104 holds 21 articles: a page of 20, then the end of the list loads page 2 and appends it; a pull reloads page 1 in place of both. */
    @Test
    public void endOfTheListLoadsTheNextPageAndAPullReloadsTheFirst() throws Exception {
        StandInApp.loadConfiguration(RuntimeEnvironment.getApplication());
        BaseNewsListFragment list = open("104");
        List<String> first = titles(list);
        assertEquals("the first 3 of page 1 go to the banner", 17, first.size());
        assertFalse(first.contains("本地快讯第21条"));
        refresh(list).autoLoadMore();
        StandInApp.idle(100);
        assertEquals(18, titles(list).size());
        assertEquals("本地快讯第21条", titles(list).get(17));
        refresh(list).autoRefresh();
        StandInApp.idle(100);
        assertEquals(first, titles(list));
    }

    /** A channel without articles shows the empty view; a failed load shows the error view, whose retry loads the list. */
    @Test
    public void emptyChannelShowsTheEmptyViewAndAFailedLoadTheErrorViewWithItsRetry() throws Exception {
        StandInApp.loadConfiguration(RuntimeEnvironment.getApplication());
        assertEquals("noContent", open("105").currentState);
        server.stop();
        BaseNewsListFragment failed = open("101");
        assertEquals("network", failed.currentState);
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        failed.getView().findViewById(com.fenralia.app.newsmodule.R.id.retryTips).performClick();
        StandInApp.idle(100);
        assertNotNull(StandInApp.findText(failed.requireView(), "图书馆延长周末服务"));
    }

    /** A topic channel without articles shows the empty view too, not its placeholder as an article in the banner. */
    @Test
    public void emptyTopicChannelShowsTheEmptyView() throws Exception {
        StandInApp.loadConfiguration(RuntimeEnvironment.getApplication());
        assertEquals("noContent", open("105", "4").currentState);
    }

    /** A tab whose view is destroyed and built again, as a pager does with a tab scrolled far off, loads its list again on a pull. */
    @Test
    public void aTabWhoseViewIsBuiltAgainLoadsItsListOnAPull() throws Exception {
        StandInApp.loadConfiguration(RuntimeEnvironment.getApplication());
        BaseNewsListFragment list = open("104");
        List<String> first = titles(list);
        list.getParentFragmentManager().beginTransaction().detach(list).commitNow();
        list.getParentFragmentManager().beginTransaction().attach(list).commitNow();
        StandInApp.idle(100);
        refresh(list).autoRefresh();
        StandInApp.idle(100);
        assertEquals(first, titles(list));
    }

    private static BaseNewsListFragment open(String id) throws InterruptedException {
        return open(id, "1");
    }

    private static BaseNewsListFragment open(String id, String category) throws InterruptedException {
        CatalogItem channel = new CatalogItem();
        channel.setCatid(id);
        channel.setCatname("快讯");
        channel.setCatalog_type(category);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        StandInApp.idle(100);
        return (BaseNewsListFragment) list;
    }

    private static com.scwang.smartrefresh.layout.SmartRefreshLayout refresh(BaseNewsListFragment list) {
        return list.requireView().findViewById(com.fenralia.app.newsmodule.R.id.mXSmartRefreshLayout);
    }

    /** The titles of the channel's articles as the list holds them: the banner's, then the rows'. */
    private static List<String> titles(BaseNewsListFragment list) {
        List<String> titles = new ArrayList<>();
        android.widget.ListAdapter rows = list.mCatalogContentItemListView.getAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            if (rows.getItem(i) instanceof ArticleItem) titles.add(((ArticleItem) rows.getItem(i)).getTitle());
        return titles;
    }
}
