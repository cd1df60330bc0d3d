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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XPlayerTest {
    private XPlayer player;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        player = new XPlayer(activity);
        player.setEnablePlay(false); // choose the stream, don't start decoding
    }

    private static XVideoItem item(String title, String... rates) {
        XVideoItem item = new XVideoItem(title);
        for (String r : rates) item.getBitRates().add(new XVideoBitRate(r, "http://cdn.example.test/" + title + "/" + r + ".mp4", null));
        return item;
    }

    @Test
    public void unspecifiedBitRatePrefers1080pElseTheLastOne() {
        player.addVideoItem(item("a", "标清 480p", "超清 1080p", "4K"), true);
        assertEquals("超清 1080p", player.getCurrentBitRate().getTitle());
        assertEquals("http://cdn.example.test/a/超清 1080p.mp4", player.getCdnUrl());

        player.addVideoItem(item("b", "480p", "720p"), true);
        assertEquals("720p", player.getCurrentBitRate().getTitle());

        player.addVideoItem(item("c", "480p", "720p", "1080P"), 0, true);
        assertEquals("480p", player.getCurrentBitRate().getTitle());
    }

    @Test
    public void completionMovesToTheNextItemAndWrapsAtTheEnd() {
        player.addVideoItem(Arrays.asList(item("one", "720p"), item("two", "480p")), true);
        assertEquals("http://cdn.example.test/one/720p.mp4", player.getCdnUrl());
        player.onPlayStateChanged(5);
        assertEquals(1, player.getVideoIndex());
        assertEquals("http://cdn.example.test/two/480p.mp4", player.getCdnUrl());
        player.onPlayStateChanged(5);
        assertEquals(0, player.getVideoIndex());
    }

    @Test
    public void playerTypePicksControllerAndBottomBar() {
        assertTrue(player.getController().getControllerInstance() instanceof StandardVideoController);
        assertTrue(player.getBottomControl().getIBottomControlView() instanceof VodControlView);
        player.setPlayerType(XPlayer.VIDEO_VOD_VR);
        assertTrue(player.getController().getControllerInstance() instanceof VRStandardVideoController);
        assertTrue(player.getBottomControl().getIBottomControlView() instanceof VRVodControlView);
    }
}
