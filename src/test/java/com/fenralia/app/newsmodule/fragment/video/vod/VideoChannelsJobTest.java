/*
 * Robolectric tests of the video tab's channels, each built from a catalog item (id, category,
 * style) by AppModuleUtils.getViewContentFragment and attached to a plain host activity, with a
 * StubServer started per test. One test walks a table of channels and checks each fragment's class
 * and one video title. Another plays rows of the seamless list in place. A third feeds the
 * short-video program list 21 entries and checks where the second page is inserted. The seamless
 * test keeps its activity controller in a field so tearDown can destroy it before the server
 * stops.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.model.view.RecyclerViewHF;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.BigVideoViewHolder;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;
import com.fenralia.dlna.service.DLNAPlayService;
import com.ralrevo.app.ShadowSpeedMediaPlayer;
import com.ralrevo.app.StandInApp;
import com.torvarex.project.shanshipin.fragment.ShanShiPinProgramLib;
import com.zalsatia.media.player.XPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The video tab's channels (the stand-in's children of the video tab), each built as the channel strip builds it from
 * its category and style: the video list, the short-video program list (style 3), the TV albums (16, named by string:
 * the video list) and the dramas (21, named by string: the news list with its drama rows) show the videos the
 * stand-in holds for them. A row of the seamless list plays in place when its play button is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChannelsJobTest {
    private StubServer server;
    /**
     * Set only by the seamless-play test; null for the others, and tearDown checks for that.
     */
    private ActivityController<FragmentActivity> seamless;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        if (seamless != null) seamless.destroy(); // the list's player leaves the event bus
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * The catalog name is fixed; the factory chooses the fragment class from id, category and
     * style. commitNow attaches it synchronously, so its view exists on return.
     */
    private static Fragment open(FragmentActivity host, String id, String category, int style) {
        CatalogItem channel = new CatalogItem();
        channel.setCatid(id);
        channel.setCatname("视频");
        channel.setCatalog_type(category);
        channel.setCatalogStyle(style);
        Fragment fragment = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Polls up to 300 rounds of StandInApp.idle(1), then returns the view or null.
     */
    private static TextView await(View root, String text) throws InterruptedException {
        for (int i = 0; i < 300 && StandInApp.findText(root, text) == null; i++) StandInApp.idle(1);
        return StandInApp.findText(root, text);
    }

    @Test
    public void eachVideoChannelShowsItsVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // Each row holds the channel id, category, style, a title the channel must show, and the
        // fragment class expected. For example, 204 with category 5 and style 3 must yield
        // ShanShiPinProgramLib.
        Object[][] channels = {
                {"201", "5", 0, "古城墙下的晨练", VideoNewsListFragment.class},
                {"204", "5", 3, "秦岭云海", ShanShiPinProgramLib.class},
                {"202", "5", 2, "地铁新线试运行", VideoNewsListFragmentX.class},
                {"203", "5", 55, "江上日落", VideoSeamlessNewsListFragment.class},
                {"207", "16", 0, "春节联欢晚会精选", VideoNewsListFragment.class},
                {"208", "21", 0, "老街故事", NewsListWidthBannerFragment.class},
        };
        for (Object[] c : channels) {
            // Each channel gets its own host activity, so no two fragments share one content
            // container.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment fragment = open(host, (String) c[0], (String) c[1], (Integer) c[2]);
            assertEquals(c[4], fragment.getClass());
            assertNotNull(c[4] + " doesn't show its channel's video", await(fragment.requireView(), (String) c[3]));
            if (c[0].equals("201")) { // the video list's banner: its picture fills the banner's page
                View picture = fragment.requireView().findViewById(R.id.image), page = (View) picture.getParent();
                // Example: a page 400 high with 10 padding at the top and 10 at the bottom needs a
                // picture exactly 380 high, and any height must be above zero.
                assertTrue("the banner's picture doesn't fill its page", picture.getHeight() > 0
                        && picture.getHeight() == page.getHeight() - page.getPaddingTop() - page.getPaddingBottom());
            }
        }
    }

    @Test
    @Config(shadows = ShadowSpeedMediaPlayer.class)
    public void aSeamlessRowPlaysInPlaceAndTheNextRowTakesThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // Built from the server's actual port; the article id and ".mp4" are appended to form each
        // row's stream URL.
        String media = "http://127.0.0.1:" + server.port() + "/media/a";
        for (String id : new String[]{"2203", "2213"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + id + ".mp4"), new ShadowMediaPlayer.MediaInfo(50000, 0));
        Intent dlna = new Intent(app, DLNAPlayService.class); // the player's casting view binds it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        seamless = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment fragment = open(seamless.get(), "203", "5", 55);
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        // Waits until the row at adapter position 1 is bound, so both holders below are non-null.
        StandInApp.await("the second row never showed", () -> list.findViewHolderForAdapterPosition(1) != null);
        BigVideoViewHolder first = (BigVideoViewHolder) list.findViewHolderForAdapterPosition(0);
        BigVideoViewHolder second = (BigVideoViewHolder) list.findViewHolderForAdapterPosition(1);
        StandInApp.await("the play buttons never took taps", () -> second.getPlayActionView().hasOnClickListeners()); // the list's pending play, a second after the rows land
        first.getPlayActionView().performClick();
        // The tap places an XListPlayer as the first child of the first row's container; its
        // player is reused below.
        XListPlayer inPlace = (XListPlayer) first.getContainer().getChildAt(0);
        XPlayer player = inPlace.getP();
        StandInApp.await("the first row never played", player::isPlaying);
        assertEquals(media + first.getArticle().getId() + ".mp4", player.getCdnUrl());
        second.getPlayActionView().performClick();
        // The same player view moves to the second row's container instead of a new one being
        // made.
        assertSame(second.getContainer(), inPlace.getParent());
        assertEquals(1, first.getContainer().getChildCount()); // only its picture again
        StandInApp.await("the second row never played", player::isPlaying);
        // The one player now plays the second row's article, its URL rebuilt from that article's
        // id.
        assertEquals(media + second.getArticle().getId() + ".mp4", player.getCdnUrl());
    }

    @Test
    public void theShortVideoProgramsNextPageIsInsertedAfterTheShownRows() throws Exception {
        // Stopped first because the same port is reused by the server started below with the
        // enlarged data.
        server.stop();
        String data = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data.json")), java.nio.charset.StandardCharsets.UTF_8);
        // Takes the single line holding entry 2204, from its opening brace to the end of that
        // line.
        String line = data.substring(data.indexOf("{\"id\": 2204,"), data.indexOf("\n", data.indexOf("{\"id\": 2204,")));
        StringBuilder more = new StringBuilder(line);
        // Appends 20 copies with ids 9301 to 9320 and numbered titles. For example, i = 1 gives id
        // 9301 and the title with "1" added. Together with the original line that makes 21
        // entries.
        for (int i = 1; i <= 20; i++) more.append("\n").append(line.replace("\"id\": 2204,", "\"id\": " + (9300 + i) + ",").replace("秦岭云海", "秦岭云海" + i));
        java.nio.file.Path file = java.nio.file.Files.createTempFile("data", ".json");
        // Replaces the original line with the 21 lines in a temp file, leaving the rest of the
        // data unchanged.
        java.nio.file.Files.write(file, data.replace(line, more).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        server = StubServer.start(StubServer.DEFAULT_PORT, file.toString()); // 21 short videos: a second page of one
        AppConfig.load(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShanShiPinProgramLib programs = (ShanShiPinProgramLib) open(host, "204", "5", 3);
        RecyclerViewHF list = programs.requireView().findViewById(R.id.recyclerView);
        // The first page is loaded once the adapter holds its header rows plus 20 items.
        StandInApp.await("the first page never came", () -> list.getAdapter().getItemCount() >= list.getHeadersCount() + 20);
        // A one-element array lets the anonymous observer record a value the test can read.
        int[] inserted = {-1};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Keeps the start position of the latest insertion; -1 means none yet.
            @Override public void onItemRangeInserted(int start, int count) { inserted[0] = start; }
        });
        // Calls the paging hook directly instead of scrolling the list.
        programs.onLoadMore(null);
        StandInApp.await("the second page never came", () -> inserted[0] >= 0);
        // The new page must start right after the shown rows: with 1 header, insertion starts at
        // 21, not at 0.
        assertEquals(list.getHeadersCount() + 20, inserted[0]);
    }
}
