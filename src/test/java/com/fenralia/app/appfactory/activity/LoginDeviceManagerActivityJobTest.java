/*
 * Checks the device list behind the account page against a StubServer. setUp signs the same user
 * in twice: first through SignInController.login with device "tablet-7" named "平板电脑", then through
 * AppConfig.signIn, so two devices exist. The test clicks the profile screen's device row and
 * builds LoginDeviceManagerActivity from the intent that click started. It then waits for both
 * device names, enters edit mode, ticks the tablet's row, deletes it and confirms. A second
 * activity built from the same intent must then list one device. tearDown signs out, stops the
 * server and forgets services.
 */
package com.fenralia.app.appfactory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.sign.UserProfileNewActivity;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The devices a user signed in on, as the account page's "登录设备管理" opens them (kept by the stand-in at each sign-in); one removed. */
@RunWith(RobolectricTestRunner.class)
public class LoginDeviceManagerActivityJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // A one-element array lets the anonymous callback set a flag the method reads. Any of the
        // four outcomes ends the wait, since only a finished attempt is needed here.
        final boolean[] answered = new boolean[1];
        new SignInController().login("13800000001", "appfactory_mobile", "secret1", null, null, "tablet-7", "平板电脑", "", new ISignInStateResult<UserInfo>() {
            @Override public void loginFailed(String reason) { answered[0] = true; }
            @Override public void loginSuccess(UserInfo userInfo) { answered[0] = true; }
            @Override public void userExpired(String reason) { answered[0] = true; }
            @Override public void newDevice(NewDeviceException e) { answered[0] = true; }
        });
        // Polls at most 300 idle rounds. If no callback fires, setup goes on, and a missing tablet
        // shows later as a failed await.
        for (int i = 0; i < 300 && !answered[0]; i++) StandInApp.idle(1);
        AppConfig.signIn(app, "13800000001", "secret1"); // then on this one ("device-1", "test")
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void theDevicesAreListedAndOneIsRemoved() throws Exception {
        Activity account = Robolectric.buildActivity(UserProfileNewActivity.class, new Intent(app, UserProfileNewActivity.class)).setup().get();
        account.findViewById(R.id.rlayout_login_device_manager).performClick();
        // getNextStartedActivity consumes the intent, so it is kept in opened and reused for the
        // second screen at the end.
        Intent opened = shadowOf(account).getNextStartedActivity();
        account.finish(); // no profile screen is left open for a later sign-out
        Activity devices = Robolectric.buildActivity(LoginDeviceManagerActivity.class, opened).setup().get();
        // The tablet's name comes from the first sign-in, so seeing it shows the list loaded from
        // the server.
        StandInApp.await("the tablet is not listed", () -> StandInApp.findText(devices.getWindow().getDecorView(), "平板电脑") != null);
        assertNotNull(StandInApp.findText(devices.getWindow().getDecorView(), "test"));

        devices.findViewById(R.id.mMoreText).performClick(); // 编辑
        RecyclerView list = devices.findViewById(R.id.recyclerView);
        StandInApp.idle(2);
        // Stays -1 until a row holding the tablet name is seen; if several match, the last
        // position wins.
        int tablet = -1;
        // Walks every adapter position. Each row must already have a bound view holder, because
        // findViewHolderForAdapterPosition returns null for unbound positions.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (StandInApp.findText(row, "平板电脑") != null) tablet = i;
        }
        // The order is: tick the row in edit mode, press delete, then press the dialog's positive
        // button.
        list.findViewHolderForAdapterPosition(tablet).itemView.performClick();
        devices.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        StandInApp.await(() -> StandInApp.findText(devices.getWindow().getDecorView(), "平板电脑") == null);
        assertNotNull(StandInApp.findText(devices.getWindow().getDecorView(), "test"));

        // A fresh activity from the saved intent loads the list again, so a single remaining row
        // shows the deletion was stored, not only dropped from the first screen.
        Activity again = Robolectric.buildActivity(LoginDeviceManagerActivity.class, opened).setup().get();
        // Waits for "test" to appear rather than for the tablet to vanish, because an unloaded
        // list would also lack the tablet.
        for (int i = 0; i < 300 && StandInApp.findText(again.getWindow().getDecorView(), "test") == null; i++) StandInApp.idle(1);
        assertNull("the stand-in still keeps the tablet", StandInApp.findText(again.getWindow().getDecorView(), "平板电脑"));
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
