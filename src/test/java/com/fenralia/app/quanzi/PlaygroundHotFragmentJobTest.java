/*
 * Builds the circle navigate from a Navigate of category 80 through getNavigateFragment, as the
 * home does for its tabs, checks that the hot list shows two posts from the StubServer, and opens
 * the first as DongTaiDetailActivity. The detail's lifecycle is run in two steps with a pause
 * between them, so its answer lands before the window is attached. Configuration comes from
 * StandInApp.loadConfiguration, and with no sign-in tearDown only stops the server and forgets
 * services.
 */
package com.fenralia.app.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.Navigate;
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

/** The circle navigate (category 80), made as the home makes its tabs: it lists the stand-in's hot posts, and a tapped post opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class PlaygroundHotFragmentJobTest {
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
    public void circleListsThePostsAndATappedPostOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Navigate circle = new Navigate();
        circle.setId("80");
        circle.setName("圈子");
        // The factory picks the fragment from this category.
        circle.setCategory("80");
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment tab = AppModuleUtils.getNavigateFragment(circle, 1, home.get());
        // The fragment's toString is the failure message, showing which class came back.
        assertTrue(String.valueOf(tab), tab instanceof PlaygroundHotFragment);
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView);
        String post = "江边的晚霞今天特别好看，随手拍一张分享给大家";
        StandInApp.awaitText(tab.requireView(), post); // the topics' and posts' answers, each handled as it lands
        StandInApp.awaitText(tab.requireView(), "周末带孩子去了新开的湿地公园，人不多，推荐");

        // Row 0 is expected to hold the sunset post, checked against tv_content below.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DongTaiDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Only create runs here; start through visible follow after the pause below.
        ActivityController<DongTaiDetailActivity> detail = Robolectric.buildActivity(DongTaiDetailActivity.class, opened).create();
        Thread.sleep(300); // the post's answer (api/circleDynamic/getCircleDynamicById), as above, before the window is attached
        // The remaining lifecycle steps, in the order Robolectric's setup runs them.
        detail.start().postCreate(null).resume().visible();
        // 20 idle rounds for the answer to fill the views.
        StandInApp.idle(20);
        TextView content = detail.get().findViewById(R.id.tv_content);
        assertEquals(post, content.getText().toString());
        // The author shown must be 读者小李.
        assertEquals("读者小李", ((TextView) detail.get().findViewById(R.id.tv_name)).getText().toString());
        detail.pause().stop().destroy();
        // Destroyed at the end, the detail first, then the home.
        home.pause().stop().destroy();
    }
}
