package com.fenralia.app.newsmodule.fragment.navlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appointment.AppointmentManager;
import com.fenralia.app.assembly.banner.NetImageBanner;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;
import com.torvarex.audioserver.MusicEntity;
import com.zalsatia.media.player.XPlayer;
import com.fenralia.dlna.service.DLNAPlayService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The live list tabs of category 6 of the home's first navigate, each as its channel strip builds it: style 3 (the TV lines), 6 (the radios), and the others (the live lines' list). */
@RunWith(RobolectricTestRunner.class)
public class LiveTabsJobTest {
    private StubServer server;
    private ActivityController<FragmentActivity> home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        AppConfig.loadOtherConfig(app); // as the splash does: the players read its CDN keys
        Intent dlna = new Intent(app, DLNAPlayService.class); // the player's cast button binds the DLNA service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        home = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
        home.pause().stop().destroy();
    }

    private Fragment tab(String id, String name, int style) {
        CatalogItem channel = new CatalogItem();
        channel.setCatid(id);
        channel.setCatname(name);
        channel.setCatalog_type("6");
        channel.setCatalogStyle(style);
        Fragment tab = AppModuleUtils.getViewContentFragment(home.get(), channel);
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** The view showing the text once it shows; the bound is wide, as a busy machine answers the first list slowly. */
    private static View await(Fragment tab, String text) throws InterruptedException {
        for (int i = 0; i < 1000 && StandInApp.findText(tab.requireView(), text) == null; i++) AppConfig.idle();
        return StandInApp.findText(tab.requireView(), text);
    }

    private static NetImageBanner banner(View v) {
        if (v instanceof NetImageBanner) return (NetImageBanner) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                NetImageBanner found = banner(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void style3ShowsTheLinesTheFirstPlayingWithTodaysProgrammes() throws Exception {
        Fragment tab = tab("2606", "电视", 3);
        assertTrue(String.valueOf(tab), tab instanceof NavigateLiveFragment);
        // the first line's stream handed to the player, its programmes of today (the calendar's selected day) listed
        assertNotNull("today's programmes never showed", await(tab, "午间剧场"));
        assertNotNull("the lines never showed", await(tab, "公共频道"));
        XPlayer player = tab.requireView().findViewById(R.id.videoPlayer);
        for (int i = 0; i < 300 && player.getVideoItems().isEmpty(); i++) AppConfig.idle();
        assertEquals("http://127.0.0.1:18088/live/tv2661.m3u8", player.getVideoItems().get(0).getBitRates().get(0).getPath());
        assertEquals(3, ((RecyclerView) tab.requireView().findViewById(R.id.mRecyclerView1)).getAdapter().getItemCount());
        // the channel list's drop-down lists the lines
        long opened = System.currentTimeMillis();
        tab.requireView().findViewById(R.id.moreChannelLayout).performClick();
        RecyclerView dropDown = tab.requireView().findViewById(R.id.mRecyclerView3);
        for (int i = 0; i < 100 && dropDown.getChildCount() < 2; i++) AppConfig.idle();
        assertEquals(2, dropDown.getAdapter().getItemCount());
        // the first line's programme on now, from today's playbill of the lines (asked with their list as JSON in the query):
        // the one the stand-in's playbill has on at the drop-down's opening or now (none after the day's last one ends)
        StandInApp.await(() -> {
            View row = dropDown.getLayoutManager().findViewByPosition(0);
            TextView programme = row == null ? null : row.findViewById(R.id.programTv);
            return onAir("tv2661", opened, System.currentTimeMillis()).contains(programme != null && programme.isShown() ? programme.getText().toString() : null);
        });
    }

    /** The programmes the stand-in's playbill of the line has on at each time given (null where none is), the day's programmes asked as the tab asks. */
    private List<String> onAir(String vid, long... times) {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api/content/playbill-multiple?video_ids="
                + URLEncoder.encode("[{\"vid\":\"" + vid + "\"}]", "UTF-8")).openStream()) {
            JSONArray bills = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getJSONArray("meta")
                    .getJSONObject(0).getJSONArray("playbill").getJSONObject(0).getJSONArray("playbill");
            List<String> on = new ArrayList<>();
            for (long t : times) {
                String name = null;
                for (int i = 0; i < bills.length(); i++) {
                    JSONObject bill = bills.getJSONObject(i);
                    if (name == null && bill.getLong("starttimestamp") * 1000 < t && t < bill.getLong("endtimestamp") * 1000) name = bill.getString("Name");
                }
                on.add(name);
            }
            return on;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A line's programme of tomorrow (its 08:00 one, never within the booking cut-off before its start) booked from its row, then its day loaded again: the row still shows it booked (the stand-in keeps bookings of a live not yet started, so the list is given its coming live's id). */
    @Test
    public void aBookedProgrammeStaysBookedWhenItsDayLoadsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.fenralia.app.user.net.AppfacUserSDK.init(app); // as the home does at its start
        AppConfig.signIn(app, "13800000001", "secret1");
        AppointmentManager.INSTANCE.reset();
        try {
            ArticleItem line = new ArticleItem();
            line.setId(2661);
            line.setVid("tv2661");
            line.setTitle("综合频道");
            String tomorrow = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
            Bundle args = new Bundle();
            args.putString(NavigateLiveProgramFragment.VideoID, "tv2661");
            args.putString(NavigateLiveProgramFragment.Date, tomorrow);
            args.putParcelable(NavigateLiveProgramFragment.Item, line);
            args.putString(NavigateLiveProgramFragment.ContentID, "20302");
            args.putString(NavigateLiveProgramFragment.ChannelName, "综合频道");
            NavigateLiveProgramFragment programmes = new NavigateLiveProgramFragment();
            programmes.setArguments(args);
            home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, programmes).commitNow();
            assertNotNull("the programmes never showed", await(programmes, "早间新闻"));
            RecyclerView rows = programmes.requireView().findViewById(R.id.programList);
            rows.getLayoutManager().findViewByPosition(1).performClick();
            StandInApp.await(() -> programmes.getAdapter().getItem(1).isAppointment());

            programmes.updateDate(line, "tv2661", tomorrow, "20302", "综合频道"); // the day chosen again
            StandInApp.await(() -> programmes.getAdapter().getItemCount() == 3);
            StandInApp.await("the booked programme shows unbooked", () -> programmes.getAdapter().getItem(1).isAppointment());
        } finally {
            UserInfo.loginOut(app);
        }
    }

    @Test
    public void style6ShowsARadioAndHandsItsStreamToTheAudioService() throws Exception {
        Fragment tab = tab("2607", "电台", 6);
        assertTrue(String.valueOf(tab), tab instanceof LiveBroadcastFragment);
        ((LiveBroadcastFragment) tab).choosed(); // as the home does when the tab is chosen: the radios load then
        // the radio wheel settles on a radio of the stand-in's (which one depends on when its scroll ends)
        TextView playing = tab.requireView().findViewById(R.id.tvProgramName);
        for (int i = 0; i < 1000 && !playing.getText().toString().startsWith("正在播放:"); i++) AppConfig.idle();
        assertTrue("the radio never showed: " + playing.getText(), playing.getText().toString().matches("正在播放:(交通|音乐)广播"));
        Intent play = null;
        for (int i = 0; i < 300 && play == null; i++) {
            AppConfig.idle();
            play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (play != null && !"play_source".equals(play.getAction())) play = null;
        }
        assertNotNull("nothing was handed to the audio service", play);
        MusicEntity music = play.getParcelableExtra("key_play_source");
        // a radio's own stream, or the line of its programme on now
        assertTrue(music.getUrl(), music.getUrl().matches("http://127\\.0\\.0\\.1:18088/media/fm267[12]\\.m3u8(\\?starttime=.*)?"));
    }

    @Test
    public void otherStylesListTheLiveLinesAndARowOpensItsDetail() throws Exception {
        Fragment tab = tab("2608", "直播频道", 0);
        assertEquals(NewsListWidthBannerFragment.class, tab.getClass());
        View line = await(tab, "城市频道直播"); // the line, in the list's banner (the list's first articles)
        assertNotNull("the live lines never showed", line);
        ((NewsListWidthBannerFragment) tab).onClick(banner(tab.requireView()), 0, null); // the banner's page tapped
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertNotNull("the row opened nothing", open);
        assertEquals(VideoLiveDetailActivity.class.getName(), open.getComponent().getClassName());
    }
}
