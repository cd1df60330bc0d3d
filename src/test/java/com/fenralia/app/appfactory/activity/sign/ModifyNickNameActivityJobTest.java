/*
 * Tests the nickname editor opened from the account page, signed in as a known user. The helper
 * editor builds the account page, clicks its nickname row, builds the editor from the intent that
 * click started and checks that the current name is shown. One test saves a new name, checks it on
 * the account page and at the server by signing in again. The other shows that an empty name and a
 * name of 17 characters are refused and the server's name is unchanged.
 */
package com.fenralia.app.appfactory.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The nickname changed from the account page's nickname row: kept by the stand-in and shown on the account page; an empty or over-long one refused. */
@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityJobTest {
    private StubServer server;
    private Application app;
    /**
     * Kept as a field so a test can pause and resume the account page after the editor closes.
     */
    private ActivityController<UserProfileNewActivity> account;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        // Lets requests still open from the screens finish before sign-out and server stop.
        StandInApp.idle(20);
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    private Activity editor() throws Exception {
        account = Robolectric.buildActivity(UserProfileNewActivity.class).setup();
        account.get().findViewById(R.id.userNameLayout).performClick();
        // awaitStarted supplies the intent the nickname row starts, from which the editor is
        // built.
        Activity editor = Robolectric.buildActivity(ModifyNickNameActivity.class, StandInApp.awaitStarted(account.get())).setup().get();
        // The editor must open with the server's current name already filled in.
        assertEquals("读者小王", ((EditText) editor.findViewById(R.id.nickName)).getText().toString());
        return editor;
    }

    @Test
    public void aNewNicknameIsKeptAndShownOnTheAccountPage() throws Exception {
        Activity editor = editor();
        ((EditText) editor.findViewById(R.id.nickName)).setText("读者老李");
        editor.findViewById(R.id.tv_save).performClick();
        StandInApp.await(() -> editor.isFinishing());
        // Pausing and resuming runs the page's resume path again, where the shown name has to pick
        // up the change.
        account.pause().resume();
        assertEquals("读者老李", ((TextView) account.get().findViewById(R.id.userName)).getText().toString());

        UserInfo.loginOut(app); // signed in again, the stand-in gives the new name
        AppConfig.signIn(app, "13800000001", "secret1");
        // Signing in again reads the name from the server, which proves the new one was kept
        // there.
        assertEquals("读者老李", UserInfo.getUserInfo(app).getNickname());
    }

    @Test
    public void anEmptyOrOverLongNicknameIsRefused() throws Exception {
        Activity editor = editor();
        EditText name = editor.findViewById(R.id.nickName);
        // An empty name and a 17-letter name both fall outside the allowed length; each must give
        // the same toast and leave the editor open.
        for (String refused : new String[]{"", "abcdefghijklmnopq"}) {
            name.setText(refused);
            editor.findViewById(R.id.tv_save).performClick();
            StandInApp.idle(20);
            assertEquals("昵称长度不符合要求", ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
        }
        UserInfo.loginOut(app); // signed in again, the stand-in's name is unchanged
        AppConfig.signIn(app, "13800000001", "secret1");
        // Signing in again shows that neither refused name reached the server.
        assertEquals("读者小王", UserInfo.getUserInfo(app).getNickname());
    }
}
