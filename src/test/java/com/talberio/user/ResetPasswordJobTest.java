/*
 * Tests the reset-password screen against a StubServer started with port 0, whose actual port is
 * read back through server.port() for DataBridge and for direct HTTP calls. Each test builds
 * ResetPasswordActivity. Its first step checks the mobile number and SMS code, and when they are
 * accepted it adds a fragment tagged "newpassword", where the new password is typed twice. post
 * sends form requests straight to the server's login endpoint to confirm which password it now
 * accepts. The last test checks that recreating the activity leaves exactly one
 * ResetPasswordFragment.
 */
package com.talberio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.talberio.repository.util.DataBridge;
import com.talberio.user.fragment.ResetPasswordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;
import com.ralrevo.app.StandInApp;

/**
 * Forgotten password: the mobile number is checked before a code is asked for or accepted; with the
 * SMS code the server sent, a new password (at least 6 characters, typed twice alike) is set, and
 * the server then signs the user in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {
    private StubServer server;
    private ResetPasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, null);
        DataBridge.INSTANCE.setApiHost("http://127.0.0.1:" + server.port() + "/");
        DataBridge.INSTANCE.initHost();
        activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void aMobileNumberOfTheWrongFormIsRefused() {
        // A code is filled in too, so only the mobile check can refuse the step.
        field(R.id.inputMobile).setText("12345678901");
        field(R.id.inputVerify).setText("1234");
        activity.findViewById(R.id.nextStepButton).performClick();
        // Runs the work the click posted on the main looper before the error and fragments are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_mobile_number), String.valueOf(field(R.id.inputMobile).getError()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("newpassword"));
    }

    @Test
    public void newPasswordSetWithTheSmsCodeSignsIn() throws Exception {
        String mobile = "13800000002";
        field(R.id.inputMobile).setText(mobile);
        activity.findViewById(R.id.requestVerfication).performClick();
        // The server records the code it sent for each number, and the test waits for it and then
        // types it back.
        StandInApp.await(() -> server.smsCode(mobile) != null);
        field(R.id.inputVerify).setText(server.smsCode(mobile));
        activity.findViewById(R.id.nextStepButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("newpassword"));

        android.view.View page = activity.getSupportFragmentManager().findFragmentByTag("newpassword").requireView();
        EditText password = page.findViewById(R.id.inputPassword), confirm = page.findViewById(R.id.inputConfirm);
        android.view.View ok = page.findViewById(R.id.nextStepButton);
        // The button follows both fields: "abc12" typed twice (5 characters) leaves it off, and
        // "newpass1" against "newpass2" leaves it off. Only the matching 8-character pair turns it
        // on.
        password.setText("abc12");
        confirm.setText("abc12");
        assertFalse("5 characters are too few", ok.isEnabled());
        password.setText("newpass1");
        confirm.setText("newpass2");
        assertFalse("the two entries differ", ok.isEnabled());
        confirm.setText("newpass1");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The screen finishes once the new password has been set.
        StandInApp.await(() -> activity.isFinishing());

        // After the reset, the new password signs in and the earlier one, secret2, is refused.
        assertTrue(post("api/login", "mobile=" + mobile + "&password=newpass1").contains("\"state\":true"));
        assertTrue(post("api/login", "mobile=" + mobile + "&password=secret2").contains("\"state\":false"));
    }

    @Test
    public void aRecreatedScreenShowsTheFirstStepOnce() {
        ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        // After recreation the fragment manager restores the first step; adding it again in
        // onCreate would give two.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int firstSteps = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) if (f instanceof ResetPasswordFragment) firstSteps++;
        assertEquals(1, firstSteps);
    }

    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // Spaces are stripped so the state checks do not depend on the server's JSON spacing;
            // spaces inside values are removed as well.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(" ", "");
        }
    }
}
