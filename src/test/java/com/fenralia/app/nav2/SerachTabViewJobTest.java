/*
 * Builds a SerachTabView on a bare host and taps its voice entry, expecting AIAssistantActivity to
 * start. The test then grants RECORD_AUDIO to the application, builds the assistant from the
 * recorded intent and presses its voice button. Under Robolectric the recognizer hears nothing, so
 * the assistant is expected to show its no-speech toast and close the listening panel.
 */
package com.fenralia.app.nav2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.newsmodule.activity.AIAssistantActivity;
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

import java.util.Collections;

import stubserver.AppConfig;
import stubserver.StubServer;

/** A channel's search bar with its voice entry: the app's speech service is found through ARouter, so the voice entry opens the assistant, whose recognizer hears no speech. */
@RunWith(RobolectricTestRunner.class)
public class SerachTabViewJobTest {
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
    public void voiceEntryOpensTheAssistantWhichHearsNoSpeech() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SerachTabView bar = new SerachTabView(home.get());
        bar.setData(Collections.emptyList(), Collections.emptyList(), "1", "首页", true);
        bar.findViewById(R.id.searchVoice).performClick();
        // Robolectric only records the started intent; the assistant is built from it further
        // down.
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("com.fenralia.app.newsmodule.activity.AIAssistantActivity", opened.getComponent().getClassName());

        // Grants the permission before the assistant is built, so pressing the voice button is not
        // held up by a missing permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity ai = Robolectric.buildActivity(AIAssistantActivity.class, opened).setup().get();
        ai.findViewById(com.fenralia.app.newsmodule.R.id.btn_voice).performClick();
        StandInApp.idle(5);
        // getTextOfLatestToast reads the text of the last toast Robolectric recorded.
        assertEquals("长时间未检测到人说话，请重新识别", ShadowToast.getTextOfLatestToast());
        assertEquals("the listening panel is closed", View.GONE, ai.findViewById(com.fenralia.app.newsmodule.R.id.mic_img_log).getVisibility());
        // Destroys the host; the assistant activity itself is left as built.
        home.pause().stop().destroy();
    }
}
