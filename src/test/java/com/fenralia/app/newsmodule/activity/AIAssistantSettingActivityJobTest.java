/*
 * Opens AIAssistantSettingActivity with the microphone permission granted, waits for the voice
 * choices to load and turns the wake-up switch on. The stored choice is checked in SPUtils under
 * wekaup_switch and listening in WekaupManager's shared instance. A second instance of the screen
 * must show the switch on from the stored value. tearDown stops listening and removes the key, so
 * neither state outlives the test.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.Switch;

import com.blankj.utilcode.util.SPUtils;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.utils.WekaupManager;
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

/** The AI assistant's settings, with the intent the settings' "AI助手" row opens them with: voice wake-up switched on with the microphone allowed is kept and starts listening. */
@RunWith(RobolectricTestRunner.class)
public class AIAssistantSettingActivityJobTest {
    private StubServer server;
    /**
     * Set in setUp and used by the test for the permission grant and both activity intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
    }

    @After
    public void tearDown() throws Exception {
        // WekaupManager is a shared instance and the switch lives in persistent preferences, so
        // both are reset here or the next test would start with wake-up on.
        WekaupManager.getInstance().stopWekaup();
        SPUtils.getInstance().remove("wekaup_switch");
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void wakeUpSwitchedOnIsKeptAndListens() throws Exception {
        // The grant comes before the screen is built, so the test takes the path where the
        // microphone is already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AIAssistantSettingActivity settings = Robolectric.buildActivity(AIAssistantSettingActivity.class, new Intent(app, AIAssistantSettingActivity.class)).setup().get();
        // The voice choices load asynchronously; awaiting all three names shows the list has been
        // filled before the switch is touched.
        for (String voice : new String[]{"童声", "男生", "女生"}) StandInApp.awaitText(settings.findViewById(R.id.recyclerView), voice); // each choice named on its picture
        Switch wakeUp = settings.findViewById(R.id.superplayer_switch_accelerate);
        wakeUp.setChecked(true);
        // Gives the switch's change handling five idle rounds to store the choice and start
        // listening.
        StandInApp.idle(5);
        assertTrue("the wake-up choice isn't kept", SPUtils.getInstance().getBoolean("wekaup_switch", false));
        assertTrue("wake-up doesn't listen", WekaupManager.getInstance().isWekauping());
        // A fresh activity, not the same one, so the checked state must come from the stored
        // preference rather than the view's own state.
        Switch again = Robolectric.buildActivity(AIAssistantSettingActivity.class, new Intent(app, AIAssistantSettingActivity.class)).setup().get()
                .findViewById(R.id.superplayer_switch_accelerate);
        assertTrue("the settings opened again don't show wake-up on", again.isChecked());
    }
}
