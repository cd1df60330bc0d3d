/*
 * Opens VRDetailActivity for article 3001 against a StubServer started and stopped around the
 * test, then waits for the VR player's inner VideoView to be given an address. Each of up to 500
 * rounds pairs a real 10 ms sleep with 10 ms of idled main-looper time, stopping once the shadow
 * reports a URI. An mp4 address is expected even if the article also has a vod one.
 */
package com.torvarex.vr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.dgw.vrplay.ui.VRPlayer;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/** The VR detail page loads the article from the server stand-in and plays its first mp4 address (mp4 goes before vod). */
@RunWith(RobolectricTestRunner.class)
public class VRDetailActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playsTheArticlesMp4Address() throws Exception {
        // DataInvokeUtil is initialised on the application before the activity is built.
        DataInvokeUtil.initVariable(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VRDetailActivity.class).putExtra("id", "3001");
        VRDetailActivity activity = Robolectric.buildActivity(VRDetailActivity.class, intent).setup().get();
        // The VideoView is taken as the VRPlayer's first child; its shadow records the URI set on
        // it.
        VideoView video = (VideoView) ((VRPlayer) activity.findViewById(R.id.vrPlayer)).getChildAt(0);
        String uri = null;
        for (int i = 0; i < 500 && uri == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            uri = shadowOf(video).getVideoURIString();
        }
        assertEquals("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/media/vr3001.mp4", uri);
    }
}
