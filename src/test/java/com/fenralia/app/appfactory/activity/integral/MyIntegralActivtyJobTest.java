/*
 * Opens MyIntegralActivty with an explicit-class Intent while a StubServer runs and a test user is
 * signed in. It waits until the points text reads "125", then checks that the server recorded
 * exactly one sign-in for today and that the total is shown. setUp and tearDown handle only the
 * server, so the test itself destroys the activity and signs the user out.
 */
package com.fenralia.app.appfactory.activity.integral;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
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

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The points screen as the mine tab's task button opens it: a user not yet signed in today is signed in, and the points after it show. */
@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivtyJobTest {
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
    public void openingSignsInForTheDayAndShowsThePoints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        Intent intent = new Intent();
        intent.setClass(app, MyIntegralActivty.class);
        ActivityController<MyIntegralActivty> screen = Robolectric.buildActivity(MyIntegralActivty.class, intent).setup();
        TextView points = screen.get().findViewById(R.id.integral_text);
        // Polls up to 200 single idle steps. contentEquals compares the shown CharSequence
        // directly, so no toString is needed while waiting.
        for (int i = 0; i < 200 && !"125".contentEquals(points.getText()); i++) StandInApp.idle(1);
        // A single entry shows that opening the screen signed in exactly once, as user 9001 on
        // today's date.
        assertEquals(Collections.singletonList("9001|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())), server.signIns());
        assertEquals("120 points and 5 for the day's sign-in", "125", points.getText().toString());
        // The activity is taken through pause, stop and destroy before the user is signed out.
        screen.pause().stop().destroy();
        UserInfo.loginOut(app);
    }
}
