package com.fenralia.app.nav2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.asr.VoiceHelper;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Navigate;
import com.ralrevo.app.StandInApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The voice pieces, which open the speech screen only when ARouter finds an IAsrHelperProvider: the app's speech
 * stand-in (VoiceRecognSearch) is found, so the home's bottom tab of category 44 (AppHome21Style) and a card's
 * navigate of category 44 (ComponentClickUtils) open VoiceHelper, which says speech is unavailable.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTabJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetConfiguration();
        AppConfig.forgetServices();
    }

    /** Lifts a finger off the bottom tab of the home's last navigate; what the home opened. */
    private static Intent touchLastTab(Activity home) throws InterruptedException {
        ViewGroup tabs = home.findViewById(com.fenralia.app.appfactory.R.id.homeTableGuideGroup);
        View voice = tabs.getChildAt(tabs.getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        return StandInApp.awaitStarted(home);
    }

    @Test
    public void voiceTabsAndAVoiceCardOpenTheSpeechScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // the configuration's last bottom navigate is a voice tab (category 44), as a configuration may give it
        List<Navigate> navigates = AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates();
        navigates.get(navigates.size() - 1).category = "44";

        ActivityController<AppHome21Style> home = Robolectric.buildActivity(AppHome21Style.class,
                new Intent(app, AppHome21Style.class).putExtra("fromAPP", true)).setup();
        StandInApp.idle(20);
        Intent speech = touchLastTab(home.get());
        assertEquals(VoiceHelper.class.getName(), speech.getComponent().getClassName());
        home.pause().stop().destroy();

        Activity card = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ComponentClickUtils.OpenItemComponent(card, new ComponentItem(),
                new JSONObject("{\"title\":\"语音\",\"navigate\":{\"id\":\"2309\",\"name\":\"语音\",\"category\":\"44\"}}"));
        assertEquals(VoiceHelper.class.getName(), StandInApp.awaitStarted(card).getComponent().getClassName());

        // the speech screen: the speech engine is not rebuilt, so it says so and closes
        Activity helper = Robolectric.buildActivity(VoiceHelper.class, speech).setup().get();
        assertEquals("语音识别不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(helper.isFinishing());
    }
}
