/*
 * Drives the subscription panel against a local StubServer. The test signs a user in, asks
 * ConcernUtil to open the panel, and builds SubPanelActivity from the intent recorded on the
 * application. It then picks the first account in the grid, confirms, and polls the user's follow
 * list through DataInvokeUtil until id 6801 shows and 6802 does not. A second open request for the
 * same user must start nothing. Each test gets a fresh server on the fixed port, and tearDown
 * signs the user out so the session does not carry into later tests.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.appfactory.utils.ConcernUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.reslib.util.DataInvokeUtil;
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

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The subscription panel as its opener opens it for a signed-in user (ConcernUtil.setSubPanelActivity, by class name,
 * called by no code: the test calls it as declared): the stand-in's accounts listed, the one chosen followed when the
 * panel is left (read back from the user's follows), and the panel not offered to the same user again.
 */
@RunWith(RobolectricTestRunner.class)
public class SubPanelActivityJobTest {
    /**
     * Started anew before each test and stopped after it, so every test begins with the server's
     * own data.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        // Idles before the server stops, so work still queued from the test can reach a running
        // server instead of failing on the network.
        StandInApp.idle(20);
        server.stop();
        // Runs after the server is gone; it only clears the session left by AppConfig.signIn.
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        AppConfig.forgetServices();
    }

    @Test
    public void thePanelListsTheAccountsAndTheOneChosenIsFollowedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppInit.loadServerDefaultLoadingImage(app);
        // The user must be signed in before the panel is asked for, since the follow request below
        // uses this user's id.
        AppConfig.signIn(app, "13800000001", "secret1");
        UserInfo user = UserInfo.getUserInfo(app);

        ConcernUtil.setSubPanelActivity(app);
        Intent started = null;
        // Polls up to 300 short idles, because the start is recorded on the application only once
        // setSubPanelActivity has done its work; the loop stops at the first intent found.
        for (int i = 0; i < 300 && (started = shadowOf(app).getNextStartedActivity()) == null; i++) StandInApp.idle(1);
        assertEquals(SubPanelActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist for the lookups below.
        ActivityController<SubPanelActivity> panel = Robolectric.buildActivity(SubPanelActivity.class, started).setup();
        View page = panel.get().getWindow().getDecorView();
        // Waiting for a known nickname means the accounts have loaded before the grid is counted.
        StandInApp.awaitText(page, "跑步阿强");
        GridView grid = panel.get().findViewById(R.id.userGridView);
        assertEquals(3, grid.getCount()); // the accounts of the data: the user follows none yet
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("篮球小王", ((PageRecords) grid.getItemAtPosition(0)).getUserNickName());
        panel.get().findViewById(R.id.subPanelOkay).performClick();
        assertTrue(panel.get().isFinishing());

        // A one-element array lets the lambda hand the response body out for the message at the
        // next assertion.
        String[] follows = new String[1];
        // Each attempt sends a fresh blocking request and closes the response; a failed request
        // counts as not yet done, so the wait retries.
        StandInApp.await(() -> {
            try (okhttp3.Response r = DataInvokeUtil.getMyAttention(user.getUserid(), DataInvokeUtil.TenantId, null).blockingFirst()) {
                follows[0] = r.body().string();
            } catch (Exception e) {
                return false;
            }
            // The quotes make this an exact id match, so an id such as 68010 would not pass.
            return follows[0].contains("\"6801\"");
        });
        assertTrue(follows[0], !follows[0].contains("\"6802\""));

        // Asking again for the same user, after one idle, must leave no new start recorded.
        ConcernUtil.setSubPanelActivity(app);
        StandInApp.idle(30);
        assertNull("the panel was offered twice", shadowOf(app).getNextStartedActivity());
        panel.destroy();
    }
}
