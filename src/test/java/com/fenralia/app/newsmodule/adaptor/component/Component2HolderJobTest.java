package com.fenralia.app.newsmodule.adaptor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The grid cards (component 2, the service/icon grid) on a channel's page: the stand-in's channel holds the component
 * with the articles it names; the page shows its grid, and a tap on a cell opens what ComponentClickUtils gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class Component2HolderJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    private static TextView await(View root, String text) throws InterruptedException {
        for (int i = 0; i < 200 && StandInApp.findText(root, text) == null; i++) {
            Thread.sleep(10);
            StandInApp.idle(1);
        }
        return StandInApp.findText(root, text);
    }

    @Test
    public void gridShowsItsCellsAndACellOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2483");
        channel.setCatname("服务");
        channel.setCatalog_type("42");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.requireView();
        assertNotNull("no cell", await(root, "医保查询"));
        View cell = await(root, "政务办事");
        assertNotNull("no cell", cell);
        while (!(cell.getParent() instanceof GridView)) cell = (View) cell.getParent();
        GridView grid = (GridView) cell.getParent();
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        StandInApp.idle(2);
        Intent opened = shadowOf(host).getNextStartedActivity();
        if (opened == null) opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the cell opened nothing", opened);
        assertEquals(ImageTextDetailActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals(24111L, ((ArticleItem) opened.getParcelableExtra("data")).getId());
    }
}
