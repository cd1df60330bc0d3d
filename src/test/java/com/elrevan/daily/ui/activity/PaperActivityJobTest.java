package com.elrevan.daily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.elrevan.daily.ui.fragment.PaperPageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The e-paper screen, opened by class name as ComponentClickUtils opens it: a tab per paper, the first paper's newest issue paged. */
@RunWith(RobolectricTestRunner.class)
public class PaperActivityJobTest {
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
    public void showsTheNewestIssuesPagesOfTheFirstPaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        Intent intent = new Intent().setClassName(app, "com.elrevan.daily.ui.activity.PaperActivity");
        ActivityController<PaperActivity> controller = Robolectric.buildActivity(PaperActivity.class, intent).setup();
        PaperPageFragment first = null;
        for (int i = 0; i < 500 && (first == null || first.paperImageList == null); i++) {
            AppConfig.idle();
            if (first == null && controller.get().viewPager.getAdapter() != null)
                first = (PaperPageFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        }
        assertNotNull("no paper tab", first);
        assertEquals(2, controller.get().viewPager.getAdapter().getCount());
        assertNotNull("the paper's pages never came", first.paperImageList);
        assertEquals(2, first.viewPager.getAdapter().getItemCount());
        assertEquals("要闻", first.paperImageList.get(0).getTitle());
        controller.pause().stop().destroy();
    }
}
