package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenralia.app.nav2.AppHome21Style;
import com.fenralia.app.nav2.ToolBarIconUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.simulcast.SimulcastCalendarSheet;
import com.fenralia.dlna.service.DLNAPlayService;
import com.haibin.calendarview.Calendar;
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
 * The newscast screen from the video navigate's top bar (its "看联播" icon, click lianbo_link, naming the newscast's catalogs):
 * the day's live of the catalog from the stand-in, its title and start, its stream handed to the player; a past day
 * picked in its date chooser shows that day's newscast and the news of the catalog the icon names.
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
        ((ViewGroup) home.get().findViewById(com.fenralia.app.appfactory.R.id.homeTableGuideGroup)).getChildAt(1).performClick(); // the "视频" tab
        StandInApp.idle(50);
        View icon = ToolBarIconUtilsKt.getLbImg();
        assertTrue("the top bar has no newscast icon", icon != null && icon.isShown());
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

        // a past day picked in the date chooser: that day's newscast and the news of its catalog
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/media/a25142.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        newscast.findViewById(R.id.layout_choose_date).performClick();
        StandInApp.idle(5);
        SimulcastCalendarSheet sheet = null;
        for (Fragment f : newscast.getSupportFragmentManager().getFragments()) if (f instanceof SimulcastCalendarSheet) sheet = (SimulcastCalendarSheet) f;
        assertNotNull("the date chooser did not open", sheet);
        Calendar day = new Calendar();
        day.setYear(2026);
        day.setMonth(12);
        day.setDay(14);
        sheet.getCall().onSelected(day); // the day tapped
        for (int i = 0; i < 300 && !"联播：12月14日完整版".contentEquals(title.getText()); i++) AppConfig.idle();
        assertEquals("联播：12月14日完整版", title.getText().toString());
        assertEquals(1, newscast.getCctvNewsAdapter().getData().size()); // the day's news
        assertEquals("资讯：秋粮收购进度过半", newscast.getCctvNewsAdapter().getData().get(0).getTitle());
        home.pause().stop().destroy();
    }
}
