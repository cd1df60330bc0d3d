/*
 * Opens the accounts list against the stub server with nobody signed in and taps the first follow
 * button once the list has loaded. The test passes only if that tap starts the login screen for a
 * result, with the exact request code checked.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The accounts list (HAMAPActivity): a signed-out user's follow tap opens the login, whose return reloads the list. */
@RunWith(RobolectricTestRunner.class)
public class HAMAPActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; tearDown stops it again.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void aSignedOutFollowOpensTheLoginForItsReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        HAMAPActivity accounts = Robolectric.buildActivity(HAMAPActivity.class).setup().get();
        // Waits until a row the server returns is on screen, so the follow button tapped next
        // belongs to a loaded row.
        StandInApp.awaitText(accounts.getWindow().getDecorView(), "篮球小王");
        // findViewById returns the first matching view in the tree, so this is the first row's
        // follow button.
        accounts.findViewById(R.id.hamapAttention).performClick();
        StandInApp.idle(5);
        ShadowActivity.IntentForResult login = shadowOf(accounts).getNextStartedActivityForResult();
        assertEquals(ModuleReferenceConfig.LoginActivity, login.intent.getComponent().getClassName());
        // The request code is pinned exactly, together with the login class name
        // ModuleReferenceConfig holds.
        assertEquals(0x7B, login.requestCode);
    }
}
