/*
 * Checks that a start-up points award reaches the stub server, shows in the points record, and
 * marks its task done in the task list. setUp starts a StubServer on the default port, loads the
 * app configuration and signs in one user; tearDown logs out, stops the server and clears the
 * services, so every test begins from a signed-in user and an empty state. The test awards the
 * points first and only then opens the screens, so each screen loads the record that already holds
 * the award.
 */
package com.fenralia.app.appfactory.activity.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.home.UserCenterHomeFragment;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Navigate;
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

/**
 * Points for a task: the start-up's award (code 40, as the home gives it at start) is kept by the stand-in, shows in the
 * points record the "mine" tab's "积分明细" opens, and marks the task done in the points screen's task list.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreRecordActivityJobTest {
    /**
     * Started fresh for each test on StubServer.DEFAULT_PORT; it must be stopped in tearDown so
     * the next test can start another on the same port.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started first, so it is already listening when the configuration is loaded
        // and the user signed in.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        // Logging out before the server stops keeps the signed-in user from carrying into the next
        // test, whose setUp signs in again.
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void theStartAwardShowsInTheRecordAndMarksTheTaskDone() throws Exception {
        // The third argument is null; the idle steps that follow give the award request time to
        // finish before any screen reads the record.
        Addintegral.addintegral(app, 40, null);
        StandInApp.idle(50);

        // Stays null if no navigate has category "13"; when several do, the loop keeps the last
        // one.
        Navigate mine = null;
        for (Navigate nav : AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates())
            if ("13".equals(nav.getCategory())) mine = nav;
        // A bare AppCompatActivity hosts the tab's fragment; commitNow adds it at once, so its
        // views exist before findViewById runs.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AppModuleUtils.getNavigateFragment(mine, 2, home)).commitNow();
        StandInApp.idle(20);
        RecyclerView services = home.findViewById(R.id.recycler_service);
        // Position 1 of the service list must be the entry that opens the points record; if that
        // row is not laid out, the view holder is null and the click throws.
        services.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records the started intent instead of launching it, so the record screen is
        // built by hand from that same intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ScoreRecordActivity.class.getName(), opened.getComponent().getClassName());
        Activity record = Robolectric.buildActivity(ScoreRecordActivity.class, opened).setup().get();
        StandInApp.await("the award is not in the record", () -> StandInApp.findText(record.getWindow().getDecorView(), "每日首次启动App") != null);
        assertNotNull(StandInApp.findText(record.getWindow().getDecorView(), "+3"));

        MyIntegralActivty points = Robolectric.buildActivity(MyIntegralActivty.class, new Intent(app, MyIntegralActivty.class)).setup().get();
        RecyclerView tasks = points.findViewById(R.id.intagral_list);
        // Waits up to 200 idle steps for the task list to hold at least four rows, then idles a
        // little more so the rows can bind.
        for (int i = 0; i < 200 && tasks.getAdapter().getItemCount() < 4; i++) StandInApp.idle(1);
        StandInApp.idle(5);
        TextView state = null;
        // Each row is scrolled into view before its holder is read, because RecyclerView only
        // keeps holders for rows that are laid out; the loop stops at the first row whose title
        // matches.
        for (int i = 0; i < tasks.getAdapter().getItemCount() && state == null; i++) {
            tasks.scrollToPosition(i);
            StandInApp.idle(1);
            android.view.View row = tasks.findViewHolderForAdapterPosition(i).itemView;
            if ("每日首次启动App".contentEquals(((TextView) row.findViewById(R.id.item_integral_text)).getText())) state = row.findViewById(R.id.tv_task_status);
        }
        assertNotNull("no such task", state);
        // A claimed task reads 已领取 and its status view is disabled, so it cannot be claimed again.
        assertEquals("已领取", state.getText().toString());
        assertTrue(!state.isEnabled());
    }
}
