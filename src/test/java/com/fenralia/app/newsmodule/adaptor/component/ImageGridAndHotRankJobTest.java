package com.fenralia.app.newsmodule.adaptor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * Two more component card families on the channel "图榜" (2488) of the home's first navigate: the image grid (component
 * 3, the articles its component names, titled under their pictures) and the hot ranking (component 70, the stand-in's
 * hot ranking of its list type, in rank order); a tap on a cell or a row opens its article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone's height: the ranking under the grid lies on the screen
public class ImageGridAndHotRankJobTest {
    private StubServer server;
    private Application app;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
    }

    @After
    public void tearDown() throws Exception {
        StandInApp.idle(5);
        server.stop();
        AppConfig.forgetServices();
    }

    private View openChannel() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2488");
        channel.setCatname("图榜");
        channel.setCatalog_type("42");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.requireView();
    }

    /** Taps the card's cell or row that holds the view; the article it opened. */
    private ArticleItem tap(View view) throws Exception {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent opened = StandInApp.awaitStarted(host);
        assertEquals(ImageTextDetailActivity2.class.getName(), opened.getComponent().getClassName());
        return opened.getParcelableExtra("data");
    }

    @Test
    public void imageGridShowsItsArticlesAndACellOpensItsArticle() throws Exception {
        View root = openChannel();
        StandInApp.awaitText(root, "图说城市");
        for (String title : new String[]{"古城墙的清晨", "湿地公园的候鸟", "雪后的钟楼", "本期封面：秦岭四季"}) StandInApp.awaitText(root, title);
        assertEquals(24122L, tap(StandInApp.awaitText(root, "湿地公园的候鸟")).getId());
    }

    @Test
    public void hotRankingShowsTheStandInsRankingInOrderAndARowOpensItsArticle() throws Exception {
        View root = openChannel();
        View first = StandInApp.awaitText(root, "图书馆延长周末服务"), second = StandInApp.awaitText(root, "城市公园春季开放时间调整"),
                third = StandInApp.awaitText(root, "社区菜市场完成改造");
        int[] a = new int[2], b = new int[2], c = new int[2];
        first.getLocationInWindow(a);
        second.getLocationInWindow(b);
        third.getLocationInWindow(c);
        assertTrue("not in rank order", a[1] < b[1] && b[1] < c[1]);
        assertEquals(1001L, tap(second).getId());
    }
}
