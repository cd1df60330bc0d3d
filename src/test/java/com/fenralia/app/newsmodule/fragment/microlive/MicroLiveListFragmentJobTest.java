/*
 * Builds the tab for catalog type 26 through AppModuleUtils and waits for the posts the local
 * StubServer lists. It clicks one through its AdapterView, opens MicroDynamicDetailActivity from
 * the recorded intent, and checks the post's text and its two pictures. The report manager's
 * bottom tab is set before the list is built. tearDown forgets the loaded services so the next
 * test loads its own configuration.
 */
package com.fenralia.app.newsmodule.fragment.microlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.MicroDynamicDetailActivity;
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

/** Channel 26 of the home tab: the micro posts the stand-in holds for it; a post opens its detail with its text and pictures. */
@RunWith(RobolectricTestRunner.class)
public class MicroLiveListFragmentJobTest {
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
    public void channel26ListsThePostsAndAPostOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Loads the app configuration from the server that setUp started, so it must run after
        // setUp.
        StandInApp.loadConfiguration(app);
        CatalogItem channel = new CatalogItem(); // the home tab's channel 2526 (category 26), as its channel strip builds it
        channel.setCatid("2526");
        channel.setCatname("微动态");
        channel.setCatalog_type("26");
        // the list's click report reads the shown bottom tab's name
        com.quaroTo.TXReportManager.getInstance().onBottomTabEvent("1", "首页");
        // visible() attaches the host's window so the list is laid out and its rows can be found.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        Fragment list = AppModuleUtils.getViewContentFragment(host, channel);
        assertTrue(String.valueOf(list), list instanceof MicroLiveListFragment);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The assert on the next line reports the case where awaitText gives back null.
        TextView row = StandInApp.awaitText(list.requireView(), "微动态：清晨的城墙根下");
        assertNotNull("the channel's posts never showed", row);

        View item = row;
        ViewParent parent = item.getParent();
        // Climbs from the text to the view whose parent is the AdapterView, that is, the row
        // itself.
        while (!(parent instanceof AdapterView)) {
            item = (View) parent;
            parent = item.getParent();
        }
        AdapterView<?> rows = (AdapterView<?>) parent;
        int position = rows.getPositionForView(item);
        // performItemClick calls the list's item click handling directly with the row, its
        // position and the adapter's id, so no touch event is needed.
        rows.performItemClick(item, position, rows.getItemIdAtPosition(position));
        // The detail is started from the host activity, so its intent is read from the host's
        // shadow.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MicroDynamicDetailActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<MicroDynamicDetailActivity> detail = Robolectric.buildActivity(MicroDynamicDetailActivity.class, open).setup().visible();
        View root = detail.get().getWindow().getDecorView();
        assertNotNull("the post's text never showed", StandInApp.awaitText(root, "城墙根下晨练的人们，太极、长跑、抖空竹，一天从这里开始。"));
        RecyclerView pictures = detail.get().findViewById(R.id.imageRv);
        // The adapter's count is checked, so the pictures need not be laid out.
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Ends the detail's lifecycle before tearDown stops the server.
        detail.pause().stop().destroy();
    }
}
