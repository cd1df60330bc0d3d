package com.ty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.fenralia.app.appfactory.activity.home.GuideActivity;
import com.fenralia.app.nav2.AppHome21Style;
import com.ralrevo.app.HomeActivity;
import com.ralrevo.app.R;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The usage reports as the app's start starts them: a first start's consent, its phone-state question put off and the
 * trial check's own pass handed to the splash; the reports then reach the report address, which keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class TyReportJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        AppConfig.forgetConfiguration();
        AppConfig.forgetServices(); // a new process has no usage reports started yet
    }

    @After
    public void tearDown() throws Exception {
        StandInApp.idle(20);
        server.stop();
        AppConfig.forgetServices();
    }

    /** The first event of the type the report address kept (awaited). */
    private Map<String, String> kept(String type) throws InterruptedException {
        StandInApp.await("no " + type + " reported", () -> server.analytics().stream().anyMatch(e -> type.equals(e.get("eventType"))));
        return server.analytics().stream().filter(e -> type.equals(e.get("eventType"))).findFirst().get();
    }

    @Test
    public void theFirstStartReportsItsOpenAndTheHomeItsTabSwitch() throws Exception {
        HomeActivity splash = StandInApp.consentedFirstStart().get();
        Map<String, String> open = kept("app_jhapp_first_open");
        assertEquals("ralrevo", open.get("targetId"));
        assertTrue(open.get("props"), open.get("props").contains("官方渠道"));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, StandInApp.awaitStarted(splash)).setup().get();
        guide.findViewById(R.id.skip).performClick();
        AppHome21Style home = Robolectric.buildActivity(AppHome21Style.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        StandInApp.idle(20);
        ((ViewGroup) home.findViewById(com.fenralia.app.appfactory.R.id.homeTableGuideGroup)).getChildAt(1).performClick(); // the "视频" tab
        String props = kept("app_jhapp_tab_switch").get("props");
        assertTrue(props, props.contains("to_tab_name=视频"));
    }
}
