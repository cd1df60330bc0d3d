/*
 * Checks the definition switch on a VOD detail. The test registers media info for item 2303's sd
 * and hd files so ShadowMediaPlayer can prepare them, then opens the item through
 * NewsItemClickUtils. It hands bindService a DLNAPlayService binder and builds
 * VideoVodDetailActivity from the list's intent. Once XPlayer has a CDN url, the test takes the
 * current video's two bit rates, picks the one that is not playing, and calls onBitRateChange as
 * the controller would. The url must then equal that bit rate's path.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.dlna.service.DLNAPlayService;
import com.zalsatia.media.player.XPlayer;
import com.zalsatia.media.player.utils.XVideoBitRate;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The video player's controller on a VOD detail: a video of two definitions plays one line, and the definition chosen changes the stream to its line. */
@RunWith(RobolectricTestRunner.class)
public class VideoDefinitionJobTest {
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
    public void chosenDefinitionChangesTheStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // ShadowMediaPlayer only plays sources it has MediaInfo for; each file gets a 60000 ms
        // duration and no preparation delay. The address is built from server.port() so it matches
        // the one the player is given exactly.
        for (String line : new String[]{"sd", "hd"}) // what the media player finds at the two lines' addresses
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/media/a2303_" + line + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        ArticleItem item = new ArticleItem();
        item.setId(2303);
        // Type 5 is the type that NewsItemClickUtils routes to the VOD detail.
        item.setType(5);
        android.app.Activity list = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 5, item, new CatalogItem());
        Intent intent = shadowOf(list).getNextStartedActivity();
        Intent dlna = new Intent(app, DLNAPlayService.class);
        // Without a registered binder the activity's bind to DLNAPlayService would not connect;
        // here the binder comes from a service that was really created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        ActivityController<VideoVodDetailActivity> controller = Robolectric.buildActivity(VideoVodDetailActivity.class, intent).setup();
        XPlayer player = controller.get().findViewById(R.id.mBaiduPlayer);
        // The stream reaches the player only after the detail request answers, so the test waits
        // for a non-null url.
        StandInApp.await("the player never got the stream", () -> player.getCdnUrl() != null);
        List<XVideoBitRate> lines = player.getVideoItems().get(player.getVideoIndex()).getBitRates();
        assertEquals(2, lines.size());
        XVideoBitRate other = null;
        // Keeps the last bit rate whose path differs from the url now playing; with two bit rates
        // and one of them playing, that leaves exactly the other one.
        for (XVideoBitRate line : lines) if (!player.getCdnUrl().equals(line.getPath())) other = line;
        assertNotNull(player.getCdnUrl(), other);
        player.onBitRateChange(player.getCurrentBitRate(), other); // the controller's definition choice
        // Lets the switch run before the url is read back.
        AppConfig.idle();
        assertEquals(other.getPath(), player.getCdnUrl());
        // Confirms the new url is still one of item 2303's two files.
        assertTrue(player.getCdnUrl().contains("/media/a2303_"));
        controller.pause().stop().destroy();
    }
}
