/*
 * Robolectric tests that open the category-81 channel through
 * AppModuleUtils.getViewContentFragment against a local StubServer and follow taps into
 * LiteAvDetailActivity and LiteAvHotDetailActivity. openTab loads the configuration, builds and
 * adds the tab, and keeps its activity in host. The tests later read from host which activity a
 * tap started. assertDetailShows builds the started detail from the recorded intent and checks the
 * place and title it shows.
 */
package com.fenralia.app.newsmodule.fragment.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** The light-live tab (the video navigate's channel 209, category 81) lists the stand-in's short videos of its channel; a tap opens the short-video detail at that video, its place shown. */
@RunWith(RobolectricTestRunner.class)
public class LiteAvHomeFragmentJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Set by each openTab call and read later by getNextStartedActivity and awaitStarted, so a
     * test must call openTab before using it.
     */
    private FragmentActivity host;

    private Fragment openTab() throws Exception {
        StandInApp.loadConfiguration(RuntimeEnvironment.getApplication());
        CatalogItem channel = new CatalogItem();
        channel.setCatid("209");
        channel.setCatname("轻直播");
        channel.setCatalog_type("81");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        // An exact class comparison, so a subclass built for this category would also fail the
        // test.
        assertEquals(LiteAvHomeFragment.class, tab.getClass());
        // commitNow makes requireView usable right away, before any polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void channelListsItsVideosAndATapOpensTheDetail() throws Exception {
        Fragment tab = openTab();
        for (int i = 0; i < 300 && StandInApp.findText(tab.requireView(), "街头艺人的一天") == null; i++) StandInApp.idle(1);
        TextView first = StandInApp.findText(tab.requireView(), "街头艺人的一天");
        assertNotNull("the tab doesn't list its channel's video", first);
        assertNotNull(tab.requireView().findViewById(R.id.mRefreshLayout));

        RecyclerView list = tab.requireView().findViewById(R.id.mRecyclerView2);
        // Walks up from the title's TextView to the row that is the RecyclerView's direct child,
        // so the click goes to the whole row rather than to the text.
        View row = list.findContainingItemView(first);
        row.performClick();
        // Reading the started intent consumes it, so the second tap below is read with
        // awaitStarted.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull("a tap opened nothing", opened);
        assertEquals(LiteAvDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertDetailShows(opened, "街头艺人的一天", "西安·书院门");

        // a video whose item gives no place: its detail shows its title and no place
        list.findContainingItemView(StandInApp.awaitText(tab.requireView(), "老街夜市")).performClick();
        // awaitStarted waits for the next activity that host starts, here the detail of the second
        // video.
        assertDetailShows(StandInApp.awaitStarted(host), "老街夜市", null);
    }

    /** The short-video detail as the tap opens it: the video's place, as the stand-in's item gives it (none shown for null), and its title. */
    private static void assertDetailShows(Intent opened, String title, String place) throws Exception {
        // Gives every data source a 30000 ms duration and no preparation delay, so the detail's
        // player can prepare the stream inside the shadow MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0)); // what the media player finds at the stream
        LiteAvDetailActivity detail = Robolectric.buildActivity(LiteAvDetailActivity.class, opened).setup().get();
        // A null place is checked through isShown on the location view, not by searching for text.
        if (place != null) StandInApp.awaitText(detail.getWindow().getDecorView(), place);
        else assertFalse("a place shows", detail.findViewById(R.id.location).isShown());
        // startsWith, because the summary may carry more text after the title.
        assertTrue(((TextView) detail.findViewById(R.id.summary)).getText().toString().startsWith(title));
    }

    /** The tab's hot topics (the stand-in's short-video catalogs after the first): a topic opens its page, its name, description and published videos. */
    @Test
    public void hotTopicOpensItsPageWithItsVideos() throws Exception {
        Fragment tab = openTab();
        // The topic's label carries a leading "#", while its page shows the plain name.
        StandInApp.awaitText(tab.requireView(), "#城市随拍").performClick();
        Intent opened = StandInApp.awaitStarted(host);
        assertEquals(LiteAvHotDetailActivity.class.getName(), opened.getComponent().getClassName());
        LiteAvHotDetailActivity topic = Robolectric.buildActivity(LiteAvHotDetailActivity.class, opened).setup().get();
        View page = topic.getWindow().getDecorView();
        StandInApp.awaitText(page, "城市随拍");
        StandInApp.awaitText(page, "拍下城市的每一天。");
        StandInApp.awaitText(page, "我家的小猫");
        StandInApp.awaitText(page, "周末爬山");
        // Checked only after both of this topic's videos showed, so the list has already loaded.
        assertNull("a video of another topic is listed", StandInApp.findText(page, "雨后彩虹"));
        View video = StandInApp.findText(page, "我家的小猫");
        while (!(video.getParent() instanceof RecyclerView)) video = (View) video.getParent();
        video.performClick();
        // The detail is started by the topic page, so it is awaited on topic, not on host.
        assertDetailShows(StandInApp.awaitStarted(topic), "我家的小猫", "西安·曲江");
    }
}
