/*
 * Builds MovieSeriesActivity directly from an intent carrying an album article (id 2207, type 30)
 * and channel 207, against a local StubServer, then waits for the title to load. It checks the
 * title and summary text, that the player was handed the album's first video address, and that the
 * series list shows the album's title. The server runs for one test only, and AppConfig's services
 * are forgotten after it.
 */
package com.fenralia.app.newsmodule.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.ralrevo.app.StandInApp;
import com.tencent.liteav.demo.superplayer.ui.videoPlay.VideoPlayer;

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

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The film series screen (MovieSeriesActivity, opened by no screen: started as declared with a video album of the
 * TV albums channel): the album's title and summary from the stand-in, its albums listed, the first video's stream
 * handed to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieSeriesActivityJobTest {
    /**
     * The local server for this test, started in setUp and stopped in tearDown.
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
    public void seriesShowsTheAlbumAndPlaysItsFirstVideo() throws Exception {
        AppConfig.load(RuntimeEnvironment.getApplication());
        // Only the first video's address is registered with the shadow media player, at the
        // running server's port, so the player can prepare that stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/media/a2211.mp4"), // what the media player finds there
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ArticleItem album = new ArticleItem();
        album.setId(2207);
        album.setType(30);
        CatalogItem catalog = new CatalogItem();
        catalog.setCatid("207");
        // The album and channel go in as extras under "data" and "catalog".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieSeriesActivity.class).putExtra("data", album).putExtra("catalog", catalog);
        ActivityController<MovieSeriesActivity> controller = Robolectric.buildActivity(MovieSeriesActivity.class, intent).setup();
        MovieSeriesActivity series = controller.get();
        TextView title = series.findViewById(R.id.text_title);
        // Idles up to 500 rounds until the title text is non-empty, then compares it.
        for (int i = 0; i < 500 && title.getText().length() == 0; i++) AppConfig.idle();
        assertEquals("春节联欢晚会精选", title.getText().toString());
        assertEquals("晚会节目精选。", ((TextView) series.findViewById(R.id.text_desc)).getText().toString());
        VideoPlayer player = series.getPlayUtil().getPlayer();
        assertNotNull(player);
        // Reads the address straight from the first media object; with no media this line throws
        // rather than failing an assertion.
        String url = player.getMediaObjs().get(0).getMediaItem().get(0).getAddress();
        assertEquals(url, true, url.endsWith("/media/a2211.mp4"));
        // Five idle rounds let the series list bind before it is searched for the album's title.
        StandInApp.idle(5);
        assertNotNull("the album isn't listed", StandInApp.findText(series.findViewById(R.id.rcySeries), "春节联欢晚会精选"));
        // Walks the activity through its end of life before the server stops.
        controller.pause().stop().destroy();
    }
}
