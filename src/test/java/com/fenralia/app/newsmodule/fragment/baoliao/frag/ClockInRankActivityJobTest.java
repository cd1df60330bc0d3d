/*
 * Drives the tip tab that AppModuleUtils builds for catalog type 36 against a local StubServer. It
 * covers listing published tips and opening one in BaoLiaoDetailActivity. For a signed-in member
 * it also covers the clock-in dialog the tab raises when chosen, the clock-in result and the
 * ClockInRankActivity ranking. chosenTab builds a fresh host and tab on each call and returns the
 * newest dialog that tab raised, and both tests rely on it. setUp loads the app and other
 * configuration before any tab is built. tearDown signs out, stops the server and forgets the
 * services.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenralia.app.model.fragment.INaviateState;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The tip tab (36) of the home's first navigate lists the stand-in's published tips, newest first, a tip opening its
 * detail; it offers the stand-in's open clock-in mission; the clock-in is kept (the member's days and place today), its
 * ranking lists today's clock-ins in order (ClockInRankActivity); the mission is not offered again the same day.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockInRankActivityJobTest {
    private StubServer server;
    private Application app;
    /**
     * Overwritten by every chosenTab call, so it always refers to the newest tab.
     */
    private Fragment tab; // the tip tab chosen last

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.loadOtherConfig(app); // the member service's address comes with it
    }

    @After
    public void tearDown() throws Exception {
        // Signing out undoes the clock-in test's sign-in before the next test runs.
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /** The tip tab as the channel strip makes it from its category, chosen as the strip chooses it; the dialog it shows, or null. */
    private Dialog chosenTab() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2436");
        channel.setCatname("爆料");
        channel.setCatalog_type("36");
        // Catalog type 36 selects the tip list fragment, which the next line checks.
        tab = AppModuleUtils.getViewContentFragment(host, channel);
        assertEquals(BaoLiaoListFragment.class, tab.getClass());
        // Clears dialogs recorded for earlier tabs, so getLatestDialog can only return one raised
        // by this tab.
        ShadowDialog.reset();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((INaviateState) tab).choosed();
        // Polls for up to 100 idle steps. A tab that raises no dialog returns null after that.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) StandInApp.idle(1);
        return ShadowDialog.getLatestDialog();
    }

    private static TextView waitFor(Dialog d, int id, String text) throws InterruptedException {
        TextView v = d.findViewById(id);
        // Polls up to 200 idle steps for the text, then asserts, so a timeout fails showing both
        // the expected and the shown text.
        for (int i = 0; i < 200 && !text.contentEquals(v.getText()); i++) StandInApp.idle(1);
        assertEquals(text, v.getText().toString());
        return v;
    }

    @Test
    public void theTabListsThePublishedTipsAndATipOpensItsDetail() throws Exception {
        chosenTab();
        // row climbs from the matched text to the RecyclerView's direct child, which is the whole
        // list row.
        View newest = row(StandInApp.awaitText(tab.requireView(), "菜市场周末很拥挤。"));
        // A smaller top means the row sits higher in the list, that is, earlier.
        assertTrue("not newest first", newest.getTop() < row(StandInApp.awaitText(tab.requireView(), "公园的长椅该修了。")).getTop());
        // The search covers only the newest row, so the count found must belong to that tip.
        assertNotNull("its reads aren't shown", StandInApp.findText(newest, "40"));
        newest.performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // detail activity from that intent.
        Intent opened = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(BaoLiaoDetailActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<BaoLiaoDetailActivity> detail = Robolectric.buildActivity(BaoLiaoDetailActivity.class, opened).setup();
        TextView content = detail.get().findViewById(R.id.content);
        // Waits up to 300 idle steps for the detail's content to arrive from the server.
        for (int i = 0; i < 300 && content.getText().length() == 0; i++) StandInApp.idle(1);
        assertEquals("菜市场周末很拥挤。", content.getText().toString());
        assertEquals("热心市民", ((TextView) detail.get().findViewById(R.id.nickName)).getText().toString());
        // Ends the detail's lifecycle before tearDown stops the server.
        detail.pause().stop().destroy();
    }

    /**
     * Walks up the parents until the parent is a RecyclerView. A view outside any RecyclerView
     * ends in an exception once the parent chain leaves the views.
     */
    private static View row(View shown) {
        while (!(shown.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) shown = (View) shown.getParent();
        return shown;
    }

    @Test
    public void aClockInIsKeptAndRankedAmongTodays() throws Exception {
        // Signs in so the tab can offer and record a clock-in for this member.
        AppConfig.signIn(app, "13800000001", "secret1");
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE); // allowed, as the tab asks (its clock-in sound)
        Dialog card = chosenTab();
        assertNotNull("no clock-in offered", card);
        assertTrue(card.isShowing());
        waitFor(card, R.id.title, "每日爆料打卡");
        card.findViewById(R.id.clock_in).performClick();
        // The day count and today's place arrive from the server after the tap. A first day and
        // second place are expected.
        waitFor(card, R.id.clock_in_day, "1");
        waitFor(card, R.id.clock_in_rank, "2");

        card.findViewById(R.id.clock_in_rank_list).performClick();
        // The ranking is started through the application, so its intent is read from the
        // application's shadow rather than the activity's.
        Intent ranking = shadowOf(app).getNextStartedActivity();
        assertEquals(ClockInRankActivity.class.getName(), ranking.getComponent().getClassName());
        ActivityController<ClockInRankActivity> rank = Robolectric.buildActivity(ClockInRankActivity.class, ranking).setup();
        View root = rank.get().getWindow().getDecorView();
        // Waits for the second name, so both rows are loaded before either is read.
        for (int i = 0; i < 200 && StandInApp.findText(root, "读者小王") == null; i++) StandInApp.idle(1);
        androidx.recyclerview.widget.RecyclerView rows = rank.get().findViewById(R.id.content);
        // Rows are read by adapter position. Position 0 holds two clock-ins, and position 1 holds
        // one, matching the place 2 shown in the dialog.
        assertEquals("读者小李", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.username)).getText().toString());
        assertEquals("2次", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.total)).getText().toString());
        assertEquals("读者小王", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.username)).getText().toString());
        assertEquals("1次", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.total)).getText().toString());
        rank.pause().stop().destroy();

        // clocked in today: the tab offers the mission no more
        Dialog again = chosenTab();
        // Both null and hidden count as not offered, because after 100 idle steps the tab may have
        // raised no dialog at all.
        assertTrue(again == null || !again.isShowing());
    }
}
