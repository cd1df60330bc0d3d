/*
 * Builds the fragment for a category-14 channel through AppModuleUtils.getViewContentFragment and
 * checks that it is NewsListWidthBannerFragment. It then attaches the fragment and polls until a
 * known audio title appears. The test climbs from that title to its list row, clicks it the way
 * its list type expects, and checks that the started intent opens the half-screen audio player
 * with the row's article id. The stub server runs for the test, and AppConfig forgets its services
 * afterwards.
 */
package com.fenralia.app.newsmodule.fragment.audio.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.activity.audio.AudioVodDetailActivityHalfCCTV7;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppConfig;
import stubserver.StubServer;

/** Channel 14 of the home tab (the audio list, named by string: the news list with its audio rows) shows the stand-in's audio; a tapped row opens its player screen. */
@RunWith(RobolectricTestRunner.class)
public class AudioVodChannelJobTest {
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
    public void channel14ListsTheAudioAndARowOpensItsPlayer() throws Exception {
        StandInApp.loadConfiguration(RuntimeEnvironment.getApplication());
        CatalogItem channel = new CatalogItem(); // the home tab's channel 2504, as its channel strip builds it
        channel.setCatid("2504");
        channel.setCatname("听书");
        channel.setCatalog_type("14");
        // the list's click report reads the shown bottom tab's name, which only TXReportManager.onBottomTabEvent sets (nothing in the build calls it yet)
        com.quaroTo.TXReportManager.getInstance().onBottomTabEvent("1", "首页");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = AppModuleUtils.getViewContentFragment(host, channel);
        // The exact class is compared, so a subclass of the news list would fail here.
        assertEquals(NewsListWidthBannerFragment.class, list.getClass());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        TextView row = null;
        // Up to 300 rounds of AppConfig.idle, each followed by a search for the title under the
        // fragment's view.
        for (int i = 0; i < 300 && row == null; i++) {
            AppConfig.idle();
            row = StandInApp.findText(list.requireView(), "西游记第五回");
        }
        assertNotNull("the channel's audio never showed", row);

        // Climbs from the title until the parent is either an AdapterView or a RecyclerView, so
        // the click below reaches the row whichever list type holds it.
        View item = row;
        ViewParent parent = item.getParent();
        while (!(parent instanceof AdapterView) && !(parent instanceof androidx.recyclerview.widget.RecyclerView)) {
            item = (View) parent;
            parent = item.getParent();
        }
        // An AdapterView reports rows through its OnItemClickListener, which performItemClick
        // calls with the row's position and adapter id; a plain click on the child would not reach
        // it.
        if (parent instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) parent;
            int position = rows.getPositionForView(item);
            rows.performItemClick(item, position, rows.getItemIdAtPosition(position));
        } else {
            // In a RecyclerView the item view handles its own click.
            item.performClick();
        }
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull("the row opened nothing", opened);
        assertEquals(AudioVodDetailActivityHalfCCTV7.class.getName(), opened.getComponent().getClassName());
        // The article id travels under the "data" extra as a parcelable ArticleItem; 2535 is the
        // row's id on the server.
        assertEquals(2535L, ((ArticleItem) opened.getParcelableExtra("data")).getId());
    }
}
