/*
 * Drives the browse-history screen end to end against a StubServer. The test signs in, opens a
 * photo-set article through NewsItemClickUtils so its detail screen runs, then tears the detail
 * down. It then opens BrowseHistoryActivity, waits for the title to be laid out, and taps "clear
 * all" in the title bar. Finally it reads the server's history over HTTP to check the title is
 * gone there too. setUp starts a server before each test; tearDown stops it and calls
 * AppConfig.forgetServices.
 */
package com.fenralia.app.appfactory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import stubserver.AppConfig;
import stubserver.StubServer;

/** Browse history from the mine tab's tools: the photo set just read is listed; "clear all" empties it at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryActivityJobTest {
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
    public void theArticleReadIsListedAndClearAllRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        ArticleItem article = new ArticleItem();
        article.setId(1002);
        article.setType(2);
        article.setTitle("雪后的老街");
        CatalogItem channel = new CatalogItem();
        channel.setCatid("101");
        // A plain Activity serves as the launching screen. NewsItemClickUtils starts the detail
        // from it, and shadowOf(list).getNextStartedActivity() then yields that intent.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
        // The detail is built from the exact intent the click produced, so it carries whatever
        // extras OpenItemNewsHandle put there.
        ActivityController<GroupPhotoNewsDetailActivity> detail = Robolectric.buildActivity(GroupPhotoNewsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        StandInApp.idle(50);
        // The detail is fully destroyed before the history opens, so only the history screen is
        // live afterwards.
        detail.pause().stop().destroy();

        ActivityController<BrowseHistoryActivity> history = Robolectric.buildActivity(BrowseHistoryActivity.class, new Intent(app, BrowseHistoryActivity.class)).setup();
        View root = history.get().getWindow().getDecorView();
        // Each round idles AppConfig, then measures and lays out the decor view at exactly 720 by
        // 1280, so freshly bound rows have views the text search can reach. The loop stops at the
        // first round the title appears, or after 300 rounds, and the assertion below reports a
        // miss.
        for (int i = 0; i < 300 && StandInApp.findText(root, "雪后的老街") == null; i++) {
            AppConfig.idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        assertNotNull("the history doesn't list the photo set read", StandInApp.findText(root, "雪后的老街"));

        // A raw ACTION_DOWN at (5, 5), with times of 0, is dispatched instead of performClick, so
        // the container gets the touch path. The confirmation it shows is then the latest dialog.
        history.get().findViewById(R.id.mTitlebar_MoreContainer).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)); // 一键清空
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The same bounded relayout loop, now waiting for the title to disappear.
        for (int i = 0; i < 300 && StandInApp.findText(root, "雪后的老街") != null; i++) {
            AppConfig.idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        assertNull(StandInApp.findText(root, "雪后的老街"));
        // Reads the whole response body. The \A delimiter matches only at the start of input, so
        // next() returns everything as one token.
        String kept = new Scanner(new URL("http://127.0.0.1:18088/api/history/9001?type=1,2,8").openStream(), "UTF-8").useDelimiter("\\A").next();
        // The body itself is the failure message, so a failing run shows what the server still
        // holds.
        assertFalse(kept, kept.contains("雪后的老街"));
        history.pause().stop().destroy();
    }
}
