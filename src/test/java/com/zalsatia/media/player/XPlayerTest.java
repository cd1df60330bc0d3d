/*
 * Unit-tests XPlayer without real playback. setUp builds the player on a bare AppCompatActivity
 * and disables play, so adding items only picks a bit rate and a CDN URL. The tests cover the
 * default bit-rate choice, stepping through the item list on completion, and the controller and
 * bottom bar each player type selects. They also cover the speed picker and its listener, and how
 * start ads, image or video, hold back the video's URL until they end. The last two tests turn
 * play on and register media info with ShadowMediaPlayer so that preparation can proceed.
 */
package com.zalsatia.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.zalsatia.media.player.controller.StandardVideoController;
import com.zalsatia.media.player.controller.VRStandardVideoController;
import com.zalsatia.media.player.controller.component.bv.normal.VodControlView;
import com.zalsatia.media.player.controller.component.bv.vr.VRVodControlView;
import com.zalsatia.media.player.utils.XVideoBitRate;
import com.zalsatia.media.player.utils.XVideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalsatia.media.player.utils.OnPlayerActionListener;
import com.zalsatia.media.player.utils.XAdItem;
import com.zalsatia.media.player.utils.XVideoSpeed;
import com.zalsatia.media.player.utils.adapter.SpeedAdapterX;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class XPlayerTest {
    /**
     * New player for each test, built in setUp.
     */
    private XPlayer player;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        player = new XPlayer(activity);
        player.setEnablePlay(false); // choose the stream, don't start decoding
    }

    /**
     * Builds an item with one bit rate per given title; each URL joins the test CDN host, the item
     * title and the rate title, so the chosen rate can be read from the URL.
     */
    private static XVideoItem item(String title, String... rates) {
        XVideoItem item = new XVideoItem(title);
        for (String r : rates) item.getBitRates().add(new XVideoBitRate(r, "http://cdn.example.test/" + title + "/" + r + ".mp4", null));
        return item;
    }

    @Test
    public void unspecifiedBitRatePrefers1080pElseTheLastOne() {
        // With no index given, the rate titled with 1080p wins even though it is not last; item b
        // has no 1080p, so its last rate, 720p, is chosen.
        player.addVideoItem(item("a", "标清 480p", "超清 1080p", "4K"), true);
        assertEquals("超清 1080p", player.getCurrentBitRate().getTitle());
        assertEquals("http://cdn.example.test/a/超清 1080p.mp4", player.getCdnUrl());

        player.addVideoItem(item("b", "480p", "720p"), true);
        assertEquals("720p", player.getCurrentBitRate().getTitle());

        // The explicit index 0 overrides the preference, so 480p is chosen although 1080P is
        // present.
        player.addVideoItem(item("c", "480p", "720p", "1080P"), 0, true);
        assertEquals("480p", player.getCurrentBitRate().getTitle());
    }

    @Test
    public void completionMovesToTheNextItemAndWrapsAtTheEnd() {
        player.addVideoItem(Arrays.asList(item("one", "720p"), item("two", "480p")), true);
        assertEquals("http://cdn.example.test/one/720p.mp4", player.getCdnUrl());
        // Completion on item 0 moves to item 1 and its URL; a second completion on the last item
        // wraps back to index 0.
        player.onPlayStateChanged(5);
        assertEquals(1, player.getVideoIndex());
        assertEquals("http://cdn.example.test/two/480p.mp4", player.getCdnUrl());
        player.onPlayStateChanged(5);
        assertEquals(0, player.getVideoIndex());
    }

    @Test
    public void playerTypePicksControllerAndBottomBar() {
        // The default type gives the standard controller and VOD bar; VIDEO_VOD_VR swaps both for
        // their VR versions.
        assertTrue(player.getController().getControllerInstance() instanceof StandardVideoController);
        assertTrue(player.getBottomControl().getIBottomControlView() instanceof VodControlView);
        player.setPlayerType(XPlayer.VIDEO_VOD_VR);
        assertTrue(player.getController().getControllerInstance() instanceof VRStandardVideoController);
        assertTrue(player.getBottomControl().getIBottomControlView() instanceof VRVodControlView);
    }

    @Test
    public void speedPickerChangesSpeedAndReportsBeforeAndAfter() {
        player.addVideoItem(item("a", "720p"), true);
        // A two-slot array lets the anonymous listener hand out the before and after speeds, since
        // it can only capture effectively final locals.
        final XVideoSpeed[] change = new XVideoSpeed[2];
        player.setOnPlayerActionListener(new OnPlayerActionListener() {
            public void onDamuSwitch(boolean isOpen) {}
            public void onProjectionScreen() {}
            public void onBitRateChange(XVideoBitRate before, XVideoBitRate after) {}
            public void onSpeedChange(XVideoSpeed before, XVideoSpeed after) { change[0] = before; change[1] = after; }
            public void onSeekTo(boolean isForward) {}
            public void onPlayerStateChanged(int playerState) {}
        });
        View bar = player.getBottomControl().getView();
        TextView speedTv = bar.findViewById(R.id.speed_tv);
        assertEquals("倍速", speedTv.getText().toString());
        // Clicking the label opens the speed and bit-rate layout.
        speedTv.performClick();
        View layout = player.getSpeedBitRateLayout();
        assertEquals(View.VISIBLE, layout.getVisibility());
        RecyclerView list = layout.findViewById(R.id.sbRecyclerView);
        // A bare view tagged 4 is handed to the adapter's onClick in place of a list row; the
        // asserts show that this tag picks 1.5x.
        View row = new View(player.getContext());
        row.setTag(4);
        ((SpeedAdapterX) list.getAdapter()).onClick(row);
        // The listener gets 1.0 before and 1.5 after, the label reads 1.5X, and the layout closes.
        assertEquals(1.0f, change[0].getSpeed(), 0f);
        assertEquals(1.5f, change[1].getSpeed(), 0f);
        assertEquals("1.5X", speedTv.getText().toString());
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void startImageAdGivesWayToTheVideoWhenItEnds() {
        XAdItem ad = new XAdItem(XAdItem.POSITION_START, "http://ad.example.test/a.png", "http://ad.example.test/");
        ad.setDuration(3000);
        player.setAdItem(Arrays.asList(ad));
        // Setting a start image ad adds its view to the controller's components.
        assertTrue(player.getController().getControllerInstance().getControlComponents().containsKey(player.getAdImageView()));

        player.addVideoItem(item("a", "720p"), true);
        assertEquals(null, player.getCdnUrl()); // the ad holds the player until it ends
        // Closing the ad removes its view, and only then does the video's URL get set.
        player.getAdImageView().findViewById(R.id.adClose).performClick();
        assertTrue(!player.getController().getControllerInstance().getControlComponents().containsKey(player.getAdImageView()));
        assertEquals("http://cdn.example.test/a/720p.mp4", player.getCdnUrl());
    }

    @Test
    public void aStartVideoAdLeavesTheLastPositionToTheVideo() throws Exception {
        // Durations of 15000 ms for the ad and 600000 ms for the video let both prepare under
        // ShadowMediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://ad.example.test/a.mp4"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cdn.example.test/a/720p.mp4"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        XAdItem ad = new XAdItem(XAdItem.POSITION_START, "http://ad.example.test/a.mp4", "http://ad.example.test/");
        ad.setType(XAdItem.TYPE_VIDEO);
        player.setEnablePlay(true);
        player.setAutoPlay(true);
        player.setAdItem(Arrays.asList(ad));
        player.setPendingSeek(125000); // where the video was left last time
        player.addVideoItem(item("a", "720p"), true); // the ad plays first
        // Calling afterAd directly stands for the ad reaching its end.
        PlayerExtKt.afterAd(player, ad);
        // mCurrentPosition is private in BaseVideoView, so reflection reads the start position;
        // 125000 shows that the pending seek survived the ad.
        Field position = xyz.doikki.videoplayer.player.BaseVideoView.class.getDeclaredField("mCurrentPosition");
        position.setAccessible(true);
        assertEquals("http://cdn.example.test/a/720p.mp4", player.getCdnUrl());
        assertEquals(125000L, position.get(player));
    }

    @Test
    public void startTapPlaysAfterPlayIsDisabledAndEnabledAgain() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cdn.example.test/a/720p.mp4"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        player.addVideoItem(item("a", "720p"), true);
        // Play is turned off and on again before the start tap, which must then move the player
        // out of STATE_IDLE.
        player.enablePlayVideo(false);
        player.enablePlayVideo(true);
        player.getPrepareView().getViewStart().performClick();
        assertTrue(player.getCurrentPlayState() != xyz.doikki.videoplayer.player.VideoView.STATE_IDLE);
    }
}
