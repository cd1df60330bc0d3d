/*
 * Three tests drive VideoVodDetailActivity opened as a list opens it, type 5, against a local
 * StubServer on the fixed port. The first checks item 2001's title and stream. The second posts a
 * comment for 2002 directly to the server, checks that the comment and a related video show, and
 * checks that tapping the related row starts 2001's detail and finishes the current page. The
 * third stops the server before the activity is built and waits for the retry view. Each test
 * hands bindService a binder from a created DLNAPlayService before the activity is set up.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.dlna.service.DLNAPlayService;
import com.zalsatia.media.player.XPlayer;
import com.ralrevo.app.StandInApp;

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

/** A video article opened as a list opens it (NewsItemClickUtils, type 5): the VOD detail hands its player the article's stream and shows the server's title. */
@RunWith(RobolectricTestRunner.class)
public class VideoVodDetailActivityJobTest {
    /**
     * Reassigned inside aFailedDetailShowsTheRetry, so tearDown always stops the server that is
     * running at that moment.
     */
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
    public void videoDetailBindsThePlayerAndShowsTheTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ArticleItem item = new ArticleItem();
        item.setId(2001);
        item.setType(5);
        android.app.Activity list = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 5, item, new CatalogItem());
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoVodDetailActivity.class.getName(), intent.getComponent().getClassName());
        // the player's cast button binds the DLNA service, as Android would hand it over
        Intent dlna = new Intent(app, DLNAPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        ActivityController<VideoVodDetailActivity> controller = Robolectric.buildActivity(VideoVodDetailActivity.class, intent).setup();
        XPlayer player = controller.get().findViewById(R.id.mBaiduPlayer);
        TextView title = null;
        // Looks up the fragment in vodBottomContent again on each of up to 500 rounds until its
        // tvTitle has text.
        for (int i = 0; i < 500 && (title == null || title.getText().length() == 0); i++) {
            AppConfig.idle();
            Fragment detail = controller.get().getSupportFragmentManager().findFragmentById(R.id.vodBottomContent);
            if (detail != null && detail.getView() != null) title = detail.getView().findViewById(R.id.tvTitle);
        }
        assertNotNull("the detail never showed", title);
        assertEquals("航拍城市夜景", title.getText().toString());
        // the player holds the article's stream (the decoder itself does not run here)
        assertTrue(String.valueOf(player.getCdnUrl()), String.valueOf(player.getCdnUrl()).endsWith("/media/a2001.mp4"));
        controller.pause().stop().destroy();
    }

    /**
     * A video whose detail names its components (related videos 1003, comments 1004): the other videos of its channel
     * and the comment the stand-in keeps for it show under it; a related video tapped opens its own detail in its place.
     */
    @Test
    public void relatedVideosAndCommentsShowAndARelatedVideoOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // The comment is posted before the detail opens, so it is already in the server's data
        // when the comment component loads.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port() + "/api/comment").openConnection();
        c.setDoOutput(true);
        // Writing the body makes HttpURLConnection send a POST; the content is URL-encoded as
        // UTF-8 so the non-ASCII text arrives intact.
        c.getOutputStream().write(("uid=9001&id=2002&type=1&content=" + java.net.URLEncoder.encode("剪得真细", "UTF-8")).getBytes("UTF-8"));
        // Reading the response completes the request, and closing the stream releases the
        // connection.
        c.getInputStream().close();
        ArticleItem item = new ArticleItem();
        item.setId(2002);
        item.setType(5);
        android.app.Activity list = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 5, item, new CatalogItem());
        Intent dlna = new Intent(app, DLNAPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        ActivityController<VideoVodDetailActivity> controller = Robolectric.buildActivity(VideoVodDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // Text searches are limited to vodBottomContent, so the player's own views cannot match.
        android.view.View page = controller.get().findViewById(R.id.vodBottomContent);
        assertNotNull("no comment shown", StandInApp.awaitText(page, "剪得真细"));
        // Item 2001's title (the title checked in the first test) appears here as a related video
        // of 2002.
        TextView related = StandInApp.awaitText(page, "航拍城市夜景");
        assertNotNull("no related video shown", related);
        // Climbs from the title's TextView to the RecyclerView's direct child, the row whose click
        // opens the video.
        android.view.View row = related;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        StandInApp.forgetClickGuards();
        row.performClick();
        // Returns the intent the current detail starts when the row is tapped.
        Intent opened = StandInApp.awaitStarted(controller.get());
        assertEquals(VideoVodDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The started detail carries the ArticleItem in its data extra, and its id must be the
        // related video's, 2001, not 2002.
        assertEquals(2001, ((ArticleItem) opened.getParcelableExtra("data")).getId());
        assertTrue("the page stays under the video opened", controller.get().isFinishing());
        // Lets queued work run before the first detail is torn down.
        StandInApp.idle(20);
        controller.pause().stop().destroy();
    }

    /** The video's detail can't be had (no network): the page shows the network state with its retry. */
    @Test
    public void aFailedDetailShowsTheRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ArticleItem item = new ArticleItem();
        item.setId(2001);
        item.setType(5);
        android.app.Activity list = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 5, item, new CatalogItem());
        Intent dlna = new Intent(app, DLNAPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        // Stopped after the list's intent is recorded and before the activity is built, so only
        // the detail's own request meets the closed port.
        server.stop(); // the detail's request fails on the network
        // The finally block restarts the server even if the wait fails, so tearDown's
        // server.stop() and the later tests find a running server.
        try {
            ActivityController<VideoVodDetailActivity> controller = Robolectric.buildActivity(VideoVodDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
            android.view.View retry = controller.get().findViewById(R.id.retryTips);
            // isShown is true only when the view and all its parents are visible, so the retry
            // must really be on screen.
            com.ralrevo.app.StandInApp.await("no retry shown", () -> retry.isShown());
            controller.pause().stop().destroy();
        } finally {
            // Assigned back to the field so tearDown stops this new server.
            server = StubServer.start(StubServer.DEFAULT_PORT, null);
        }
    }
}
