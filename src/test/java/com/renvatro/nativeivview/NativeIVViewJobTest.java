package com.renvatro.nativeivview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvatro.comment.IVViewActionListener;
import com.renvatro.comment.IVViewPlayerProxyImpl;
import com.renvatro.comment.model.EventCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The interactive video's job: a local project loads, becomes ready with its player, plays, and
 * its event shows when playback reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeIVViewJobTest {

    /** The stand-in video player: it keeps what the view asks of it. */
    static class Player implements IVViewPlayerProxyImpl {
        /**
         * Set by initPlayer and switchVideoUrl; the test reads it to check the path the view
         * resolved for the video.
         */
        String url;
        /**
         * Changes only through seek or when the test writes it, because nothing advances it with
         * time.
         */
        long position;
        boolean playing;

        public void initPlayer(String videoUrl) { url = videoUrl; }
        public float getVolume() { return 1; }
        /**
         * A fixed duration of 60 s, longer than the event at 5–10 s.
         */
        public long getDuration() { return 60000; }
        public long getCurrentPosition() { return position; }
        public boolean isPlaying() { return playing; }
        public void play() { playing = true; }
        public void pause() { playing = false; }
        public void seek(long millisecond) { position = millisecond; }
        public void releasePlayer() { }
        public void setVolume(float volume) { }
        public void switchVideoUrl(String videoUrl) { url = videoUrl; }
        public void setVideoRatio(float videoRatio) { }
    }

    /**
     * Each round sleeps 5 ms of real time for background work, then runs 20 ms of looper time;
     * idle(1000) is thus 50 rounds, 1 s of looper time and about 250 ms of sleep.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void localProjectPlaysAndShowsItsEvent() throws Exception {
        File project = new File(RuntimeEnvironment.getApplication().getCacheDir(), "job_project");
        File js = new File(project, "static/js");
        js.mkdirs();
        FileWriter writer = new FileWriter(new File(js, "runtime.protocol.js"));
        // player_controller is a JSON object written as a string inside the JSON, hence the
        // doubled escaping; url is relative to the project directory, and the event has no
        // options.
        writer.write("window.__IV_PROTOCOL__ ={\"status\":\"success\",\"result\":{\"release_info\":{\"is_show\":1,"
                + "\"url\":\"video.mp4\",\"player_controller\":\"{\\\"show_title\\\":true}\",\"v_params\":{\"width\":1280,\"height\":720}},\"protocol\":{\"project_id\":\"p9\","
                + "\"event_list\":[{\"name\":\"r\",\"obj_list\":[{\"event_id\":\"e1\",\"obj_id\":\"m1\",\"type\":\"select\","
                + "\"classify\":\"te\",\"start_time\":5,\"end_time\":10,\"options\":[]}]}]}}};\n");
        writer.close();

        final List<String> states = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        NativeIVView view = new NativeIVView(RuntimeEnvironment.getApplication());
        view.setIVViewActionListener(new IVViewActionListener() {
            @Override
            public void onIVStateChanged(String s) {
                states.add(s);
            }

            @Override
            public void onEventCallback(EventCallback callback) {
                events.add(callback.getStatus());
            }
        });
        view.setDataReportEnabled(false); // no report to the project's analytics host
        Player player = new Player();
        // The listener and the report switch are set first, so states reached during loading are
        // recorded and nothing is reported.
        view.initIVViewPath("file://" + project.getAbsolutePath(), "app", player, RuntimeEnvironment.getApplication());
        // One second of looper time for the project's script to be read and parsed before the
        // player is declared prepared.
        idle(1000);
        view.onPlayerPrepared();
        // The relative url "video.mp4" is expected to resolve against the project directory and
        // reach the player as an absolute path.
        assertEquals(new File(project, "video.mp4").getAbsolutePath(), player.url);
        assertEquals("readied", states.get(states.size() - 1));

        view.play();
        view.onPlayerPlay();
        assertTrue(player.playing);
        assertEquals("playing", states.get(states.size() - 1));

        // 6000 ms falls inside the event's 5–10 s window; the 300 ms of idling gives the view,
        // which reads the player's position as the looper runs, time to present the event.
        player.position = 6000;
        idle(300);
        assertTrue(events.toString(), events.contains(EventCallback.PRESENT));
    }
}
