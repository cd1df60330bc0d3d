/*
 * Runs a channel's content fragment on a bare FragmentActivity against the stub server and checks
 * that the first video card plays through ProxyVideoCacheManager's proxy. The proxied address is
 * computed first and given 30000 ms of media info, so the shadow player can prepare it. That
 * address is then compared with the card's private mUrl, read by reflection. Finally, the direct
 * address and the proxied address are both fetched over HTTP and must return the same bytes.
 */
package com.zalsatia.media.player.utils.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import stubserver.AppConfig;
import stubserver.StubServer;
import xyz.doikki.videoplayer.player.BaseVideoView;

/**
 * The video cache (videocache) as the video cards of a channel use it (component 32 of the channel "专区"): the first
 * card plays its video through the caching proxy, whose address serves the bytes the stand-in holds for that video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheJobTest {
    /**
     * Stub server, fresh per test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices(); // the caching proxy too: each test starts with none
    }

    /**
     * Reads the whole response body at url; try-with-resources closes the stream even if reading
     * fails.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Depth-first search for the first BaseVideoView in the tree, or null; used both to wait for a
     * card and to fetch it.
     */
    private static BaseVideoView<?> player(View v) {
        if (v instanceof BaseVideoView) return (BaseVideoView<?>) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            BaseVideoView<?> found = player(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void videoCardPlaysThroughTheProxyWhichServesTheStandInsBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        String stream = "http://127.0.0.1:" + server.port() + "/media/a4101.mp4";
        // The mUrl comparison below relies on getProxyUrl giving the card the same address for
        // this stream.
        String proxied = ProxyVideoCacheManager.getProxy(app).getProxyUrl(stream);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(proxied), new ShadowMediaPlayer.MediaInfo(30000, 0)); // what the media player finds there
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2486");
        channel.setCatname("专区");
        channel.setCatalog_type("42");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        // commitNow attaches the fragment synchronously, so requireView in the wait below has a
        // view to search.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        StandInApp.await("no video card played", () -> player(tab.requireView()) != null);
        BaseVideoView<?> card = player(tab.requireView());
        // mUrl is private in BaseVideoView, so reflection reads the address the card was given.
        Field url = BaseVideoView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        assertEquals(proxied, url.get(card));
        assertArrayEquals(read(stream), read(proxied));
    }
}
