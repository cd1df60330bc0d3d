package com.fenralia.app.newsmodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.lanmelor.details.MediaAuthorDetailActivity;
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

/** Tab 93 (ArmyNumberFragment), a channel of the home's first navigate: the stand-in's account categories as tabs, a category's accounts; an account opens its home. */
@RunWith(RobolectricTestRunner.class)
public class ArmyNumberFragmentJobTest {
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

    @Test
    public void theCategoriesAndAnAccountOpeningItsHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2306");
        channel.setCatname("订阅号");
        channel.setCatalog_type("93");
        Fragment tab = AppModuleUtils.getViewContentFragment(home, channel);
        assertTrue(String.valueOf(tab), tab instanceof ArmyNumberFragment);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        View root = home.getWindow().getDecorView();
        for (int i = 0; i < 300 && StandInApp.findText(root, "记录社区里的篮球故事。") == null; i++) StandInApp.idle(1);
        assertNotNull("the first category's tab", StandInApp.findText(root, "体育号"));
        assertNotNull("the second category's tab", StandInApp.findText(root, "军事号"));
        assertNotNull("the first category's account", StandInApp.findText(root, "篮球小王"));
        assertNotNull(StandInApp.findText(root, "记录社区里的篮球故事。"));

        ((View) StandInApp.findText(root, "篮球小王").getParent()).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the account's home did not open", next);
        assertEquals(MediaAuthorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6801", next.getStringExtra("author_id"));
    }
}
