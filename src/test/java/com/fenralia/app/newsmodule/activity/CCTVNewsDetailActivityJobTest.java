package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.nav2.AppHome21Style;
import com.fenralia.app.nav2.ToolBarIconUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.dlna.service.DLNAPlayService;
import com.ralrevo.app.StandInApp;
import com.zalsatia.media.player.XPlayer;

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
 * The newscast screen from the home's top bar (its "看联播" icon, click lianbo_link, naming the newscast's catalogs):
 * the day's live of the catalog from the stand-in, its title and start, its stream handed to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class CCTVNewsDetailActivityJobTest {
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
    public void topBarOpensTheNewscastWhichPlaysTheDaysLive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/live/newscast.m3u8"), // what the media player finds there
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<AppHome21Style> home = Robolectric.buildActivity(AppHome21Style.class, new Intent(app, AppHome21Style.class).putExtra("fromAPP", true)).setup();
        StandInApp.idle(50);
        View icon = ToolBarIconUtilsKt.getLbImg();
        assertNotNull("the top bar has no newscast icon", icon);
        Intent opened = null;
        for (int i = 0; i < 3 && opened == null; i++) { // the icon's first tap sets up what its next one does
            Thread.sleep(350); // the bar's taps pass isFastClick only 300 ms apart
            icon.performClick();
            StandInApp.idle(5);
            opened = shadowOf(home.get()).getNextStartedActivity();
        }
        assertNotNull("the icon opens nothing", opened);
        assertEquals(CCTVNewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2514", opened.getStringExtra("todayCatalogId"));

        Intent cast = new Intent(app, DLNAPlayService.class); // the player's TV casting service, as the app holds it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, cast).create().get().onBind(cast));
        CCTVNewsDetailActivity newscast = Robolectric.buildActivity(CCTVNewsDetailActivity.class, opened).setup().get();
        TextView title = newscast.findViewById(R.id.text_news_title);
        for (int i = 0; i < 300 && title.getText().length() == 0; i++) AppConfig.idle();
        assertEquals("新闻联播", title.getText().toString());
        assertEquals("2024-03-05 19:00:00", ((TextView) newscast.findViewById(R.id.text_news_time)).getText().toString());
        XPlayer player = newscast.findViewById(R.id.player);
        assertTrue(String.valueOf(player.getCdnUrl()), String.valueOf(player.getCdnUrl()).endsWith("/live/newscast.m3u8"));
        home.pause().stop().destroy();
    }
}
