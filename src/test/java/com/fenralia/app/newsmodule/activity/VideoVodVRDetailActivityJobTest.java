/*
 * Drives the panorama video detail screen end to end under Robolectric, against a StubServer on
 * the default port. Each test opens the item the way a list tap does through NewsItemClickUtils
 * and takes the intent that call started. It then registers a DLNA service binder so the screen's
 * bindService connects, and builds the activity from that intent. The first test polls until the
 * detail fragment shows a title and reads the player's stream URL. The second stops the server
 * before launch so the detail request fails, waits for the retry view, and restarts the server in
 * a finally block so tearDown still has a running server to stop.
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

/** A panorama video opened as a list opens it (NewsItemClickUtils, type 13): the VR detail (its renderer a plain stand-in that plays flat) hands its player the article's stream and shows the server's title. */
@RunWith(RobolectricTestRunner.class)
public class VideoVodVRDetailActivityJobTest {
    /**
     * Replaced each test by setUp; the failure test also swaps in a new instance after stopping
     * this one.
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
        item.setId(2302);
        // Type 13 is the value passed to the click router below; the assertion after it checks
        // that it routes to VideoVodVRDetailActivity.
        item.setType(13);
        // A bare AppCompatActivity acts as the list host; its shadow records the started intent
        // instead of launching the screen.
        android.app.Activity list = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 13, item, new CatalogItem());
        // getNextStartedActivity returns null if nothing was started, and the next line would then
        // throw on getComponent.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoVodVRDetailActivity.class.getName(), intent.getComponent().getClassName());
        // the player's cast button binds the DLNA service, as Android would hand it over
        Intent dlna = new Intent(app, DLNAPlayService.class);
        // Without this registration, Robolectric would not hand the screen a binder when it binds
        // DLNAPlayService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        ActivityController<VideoVodVRDetailActivity> controller = Robolectric.buildActivity(VideoVodVRDetailActivity.class, intent).setup();
        XPlayer player = controller.get().findViewById(R.id.vrPlayer);
        TextView title = null;
        // Polls up to 500 passes and stops once the title view exists and has text. The fragment
        // and its view are looked up again on every pass because they may only appear after the
        // server's response is handled.
        for (int i = 0; i < 500 && (title == null || title.getText().length() == 0); i++) {
            AppConfig.idle();
            Fragment detail = controller.get().getSupportFragmentManager().findFragmentById(R.id.vodBottomContent);
            if (detail != null && detail.getView() != null) title = detail.getView().findViewById(R.id.tvTitle);
        }
        assertNotNull("the detail never showed", title);
        assertEquals("全景：山间云海", title.getText().toString());
        // the player holds the article's stream (the decoder itself does not run here)
        assertTrue(String.valueOf(player.getCdnUrl()), String.valueOf(player.getCdnUrl()).endsWith("/media/vr2302.mp4"));
        controller.pause().stop().destroy();
    }

    /** The video's detail can't be had (no network): the page shows the network state with its retry. */
    @Test
    public void aFailedDetailShowsTheRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ArticleItem item = new ArticleItem();
        item.setId(2302);
        item.setType(13);
        android.app.Activity list = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 13, item, new CatalogItem());
        Intent dlna = new Intent(app, DLNAPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        // Stopped before the activity is built, so the detail request made during setup finds
        // nothing listening.
        server.stop(); // the detail's request fails on the network
        try {
            ActivityController<VideoVodVRDetailActivity> controller = Robolectric.buildActivity(VideoVodVRDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
            android.view.View retry = controller.get().findViewById(R.id.retryTips);
            // isShown is true only when the view and every ancestor are visible; await polls this
            // condition and fails with the given message if it never holds.
            com.ralrevo.app.StandInApp.await("no retry shown", () -> retry.isShown());
            controller.pause().stop().destroy();
        } finally {
            // Restarted on the same port so tearDown's stop acts on a live server, even when the
            // body throws.
            server = StubServer.start(StubServer.DEFAULT_PORT, null);
        }
    }
}
