/*
 * Drives DayIntegralActivty against a StubServer, with a test user signed in before each test and
 * signed out after. open() builds the activity with a "task" ArticleItem extra. submit() clears
 * recorded dialogs, presses the submit button, polls for an AlertDialog and returns its message
 * text, or null if none appeared. Tests compare that text with the server's recorded sign-ins.
 */
package com.fenralia.app.appfactory.activity.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * A task's screen (DayIntegralActivty, opened by no screen of the code: started with its "task" extra as its code
 * reads it): the submit signs in for the day with the stand-in and the dialog gives the points; a second sign-in the
 * same day is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DayIntegralActivtyJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    private DayIntegralActivty open() {
        ArticleItem task = new ArticleItem();
        task.setTitle("每日签到");
        // The task's content "5" reappears in the success message that the first test expects.
        task.setContent("5");
        task.setType(1);
        return Robolectric.buildActivity(DayIntegralActivty.class, new Intent(app, DayIntegralActivty.class).putExtra("task", task)).setup().get();
    }

    private String submit(DayIntegralActivty screen) throws InterruptedException {
        // Both dialog shadows are reset so a dialog left from an earlier submit is not taken for
        // this one.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        screen.findViewById(R.id.inyergal_submitbtn).performClick();
        // Waits up to 200 single idle steps, stopping as soon as any AlertDialog has been shown.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) StandInApp.idle(1);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        return shown == null ? null : ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theSubmitSignsInForTheDay() throws Exception {
        DayIntegralActivty screen = open();
        assertEquals("每日签到", ((TextView) screen.findViewById(R.id.mTitlebar_name)).getText().toString());
        String message = submit(screen);
        // The server records each sign-in as "user id|yyyy-MM-dd", here user 9001 on today's date
        // in the default time zone.
        assertEquals(Collections.singletonList("9001|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())), server.signIns());
        assertEquals("恭喜您1连续签到5获得125积分", message); // the user's first day, as the task centre counts it
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() throws Exception {
        // The first submit's message is ignored; it only records the day's one sign-in.
        submit(open());
        String message = submit(open());
        // The message is the failure text, so an unexpected dialog, or null, shows what came back
        // instead.
        assertTrue(message, "请稍后重试".equals(message));
        assertEquals(1, server.signIns().size());
    }
}
