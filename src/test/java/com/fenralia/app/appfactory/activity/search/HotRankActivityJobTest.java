/*
 * Checks the hot ranking screen started directly with a ranking type. The screen loads from a
 * fresh stub server, numbers its rows in the order the server returns them, and leaves out
 * articles from other rankings. Clicking a row opens that article's detail screen with the article
 * passed as a Parcelable.
 */
package com.fenralia.app.appfactory.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.drama.DramaDetailActivity;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The hot ranking (HotRankActivity, opened by no screen: started as declared with its ranking's type). */
@RunWith(RobolectricTestRunner.class)
public class HotRankActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The ranking of the type asked for, numbered in the stand-in's order; a row opens its article. */
    @Test
    public void rankingListedInOrderAndARowOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The configuration is loaded before the screen starts, so the screen reads it on
        // creation.
        StandInApp.loadConfiguration(app);
        // The "type" extra selects the ranking; here "5" must list 老街故事 and 山村教师 but not 航拍城市夜景.
        Intent intent = new Intent().setClassName(app, "com.fenralia.app.appfactory.activity.search.HotRankActivity").putExtra("type", "5");
        ActivityController<HotRankActivity> controller = Robolectric.buildActivity(HotRankActivity.class, intent).setup();
        StandInApp.idle(60);
        View rows = controller.get().findViewById(R.id.recyclerview);
        assertNotNull("first of the ranking", StandInApp.findText(rows, "1.老街故事"));
        assertNotNull("second of the ranking", StandInApp.findText(rows, "2.山村教师"));
        assertNull("the other ranking's article", StandInApp.findText(rows, "1.航拍城市夜景"));
        View row = StandInApp.findText(rows, "2.山村教师");
        while (row.getParent() != rows) row = (View) row.getParent();
        row.performClick();
        StandInApp.idle(5);
        Intent opened = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DramaDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The opened detail must carry the clicked row's article, id 2208, under "data".
        assertEquals(2208L, ((ArticleItem) opened.getParcelableExtra("data")).getId());
        // The controller is torn down, so the activity does not outlive the test.
        controller.pause().stop().destroy();
    }
}
