package com.fenralia.app.newsmodule.adaptor.comment.x;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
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

/** An article's comment list, opened as the detail screen's comment button opens it: it shows the comments api/comment/{id} gives. */
@RunWith(RobolectricTestRunner.class)
public class XCommentActivityJobTest {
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
    public void commentListShowsTheArticlesComments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        ArticleItem article = new ArticleItem();
        article.setId(1001);
        article.setType(1);
        Intent intent = new Intent(app, XCommentActivity.class).putExtra("data", article);
        ActivityController<XCommentActivity> controller = Robolectric.buildActivity(XCommentActivity.class, intent).setup();
        StandInApp.idle(100);
        assertNotNull("the list doesn't show the article's comment",
                StandInApp.findText(controller.get().findViewById(R.id.mRecyclerView), "希望再多些路灯。"));
        controller.pause().stop().destroy();
    }
}
