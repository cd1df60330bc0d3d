/*
 * Exercises a TV live detail's programme list. The test opens item 2101 as type 3 and polls the
 * fragment tagged ComponentLiveListFragment for the child LiveProgramItemFragment whose
 * liveTableIndex is one before todayPosition, and waits until its ListView has an adapter. It
 * checks that page's five programmes and the first one's name and start time. It then clicks that
 * programme and waits for the player's first media address to become the review line, with
 * starttime and endtime in epoch seconds.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentLiveListFragment;
import com.fenralia.app.newsmodule.fragment.video.live.LiveProgramItemFragment;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.AppConfig;
import stubserver.StubServer;

/** A TV live detail's programme list: the days' programmes from the stand-in; a past one (yesterday's, at any hour of today) chosen plays its playback line. */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveProgrammesJobTest {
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
    public void todaysProgrammesListedAndAPastOnePlaysItsPlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ArticleItem item = new ArticleItem();
        item.setId(2101);
        item.setType(3);
        Activity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 3, item, new CatalogItem());
        Intent intent = shadowOf(list).getNextStartedActivity();
        // visible() attaches the window, so the programme pages are laid out and the ListView has
        // child rows to click.
        ActivityController<VideoLiveDetailActivity> controller = Robolectric.buildActivity(VideoLiveDetailActivity.class, intent).setup().visible();

        // yesterday's page of the programme list, once its programmes are in
        LiveProgramItemFragment today = null;
        // Looks again after every idle, since the days fragment and its pages appear only after
        // the server's data arrives; the variable named today holds the page at todayPosition - 1.
        for (int i = 0; i < 500 && (today == null || today.programList.getAdapter() == null); i++) {
            AppConfig.idle();
            ComponentLiveListFragment days = (ComponentLiveListFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ComponentLiveListFragment");
            // Skips the round until the days fragment is added, because getChildFragmentManager
            // throws on a fragment that is not attached.
            if (days == null || !days.isAdded()) continue;
            for (Fragment f : days.getChildFragmentManager().getFragments())
                if (f instanceof LiveProgramItemFragment && ((LiveProgramItemFragment) f).liveTableIndex == days.todayPosition - 1) today = (LiveProgramItemFragment) f;
        }
        assertNotNull("the programme list never showed", today);
        ListView programmes = today.programList;
        assertEquals(5, programmes.getAdapter().getCount());
        ProgramListItem first = (ProgramListItem) programmes.getAdapter().getItem(0);
        // Yesterday is now minus 86,400,000 ms, formatted in the default time zone; the L keeps
        // the product in long arithmetic.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        assertEquals("零点新闻", first.getName());
        // The first programme starts at midnight of that day, in the same format the expected URL
        // is built from below.
        assertEquals(day + " 00:00:00", first.getStarttime());

        // the past programme chosen: the player gets the line's playback between its times
        programmes.performItemClick(programmes.getChildAt(0), 0, 0);
        VideoPlayer player = controller.get().findViewById(R.id.mBaiduPlayer);
        // The start is parsed in the same default zone and divided by 1000 to get seconds; the end
        // is 300 s later, so a start S gives endtime S+300.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(day + " 00:00:00").getTime() / 1000;
        String playback = "http://127.0.0.1:18088/review/ch1.m3u8?starttime=" + start + "&endtime=" + (start + 300);
        // Polls up to 300 idle rounds until the first media address equals the expected review
        // URL; the assertion after it reports the address if it never does.
        for (int i = 0; i < 300 && !playback.equals(player.getMediaObjs().get(0).getMediaItem().get(0).getAddress()); i++) AppConfig.idle();
        assertEquals(playback, player.getMediaObjs().get(0).getMediaItem().get(0).getAddress());
        controller.pause().stop().destroy();
    }
}
