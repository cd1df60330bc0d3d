package com.fenralia.app.nav2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The home screen, opened as the splash opens it once the configuration is in (behind the authorisation check). */
@RunWith(RobolectricTestRunner.class)
public class AppHome21StyleJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeScreenShowsABottomTabPerNavigateOfTheConfiguration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadServerConfig(app); // its answers on the main thread, as the bar's taps need
        int navigates = AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates().size();
        assertFalse(navigates == 0);
        AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates().get(0).setName("头条"); // a home navigate named otherwise

        Intent intent = new Intent(app, AppHome21Style.class).putExtra("fromAPP", true);
        ActivityController<AppHome21Style> controller = Robolectric.buildActivity(AppHome21Style.class, intent).setup();
        StandInApp.idle(50);
        ViewGroup tabs = controller.get().findViewById(com.fenralia.app.appfactory.R.id.homeTableGuideGroup);
        assertEquals(navigates, tabs.getChildCount());
        // the first navigate's channel strip lies on the top bar's colour: the top background reaches under it
        View strip = controller.get().findViewById(com.fenralia.app.reslib.R.id.table_layout);
        View background = null; // the strip's own navigate page holds it beside its content
        for (ViewGroup page = (ViewGroup) strip.getParent(); background == null; page = (ViewGroup) page.getParent())
            for (int i = 0; i < page.getChildCount(); i++)
                if (page.getChildAt(i).getId() == com.fenralia.app.reslib.R.id.top_back_ground) background = page.getChildAt(i);
        int[] s = new int[2], b = new int[2];
        strip.getLocationInWindow(s);
        background.getLocationInWindow(b);
        assertTrue("the channel strip lies below the top bar's colour", strip.isShown() && b[1] + background.getHeight() >= s[1] + strip.getHeight());
        // the bar goes back: 视频, then the first tab again shows the first navigate's page, its tab the only one checked
        tabs.getChildAt(1).performClick(); // the "视频" tab
        StandInApp.idle(50);
        tabs.getChildAt(0).performClick();
        StandInApp.idle(50);
        assertEquals(0, controller.get().getCurrentIndex());
        assertTrue("the first navigate's page is not shown", strip.isShown());
        for (int i = 0; i < navigates; i++) assertEquals("tab " + i + " checked", i == 0, ((Checkable) tabs.getChildAt(i)).isChecked());
        controller.pause().stop().destroy();
    }
}
