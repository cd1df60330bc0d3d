/*
 * Robolectric test that drives the short-video publish screen against a local StubServer, which
 * setUp starts fresh for the test and tearDown stops before clearing AppConfig's services. The
 * helper `file` writes small cache files whose paths go into the intent as the video and cover.
 * `inReview` reads back the server's short-video list for user 9001 with status 1, so the test
 * checks what the publish step delivered rather than any screen state. The test first taps publish
 * with no title and confirms the title never reaches that list. It then types the title and polls
 * the list until the entry arrives.
 */
package com.fenralia.app.newsmodule.fragment.ugc.publish;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * Publishing a short video as the editor hands it on (its file, cover and length): a title and a topic, then the
 * video and its cover are uploaded and the work is kept by the stand-in for review; without a title nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAvPublishActivityJobTest {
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

    /**
     * Writes a short UTF-8 text body, a fixed prefix plus the given name, into the app's cache
     * directory, so the path handed to the screen names an existing, non-empty file.
     */
    private static File file(Application app, String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("内容" + name).getBytes("UTF-8"));
        }
        return f;
    }

    /**
     * The "\\A" delimiter only matches at the very start of input, so next() returns the whole
     * response body as one string; each call makes a fresh HTTP request.
     */
    private static String inReview() throws Exception {
        return new Scanner(new URL("http://127.0.0.1:18088/api/content/short-video-list?user_id=9001&status=1").openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void publishedVideoIsKeptForReview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        Intent intent = new Intent(app, LiveAvPublishActivity.class)
                .putExtra("key_video_editer_path", file(app, "clip.mp4").getAbsolutePath())
                .putExtra("coverpath", file(app, "cover.png").getAbsolutePath())
                .putExtra("duration", 15000L);
        LiveAvPublishActivity screen = Robolectric.buildActivity(LiveAvPublishActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // The topic entries load asynchronously after this tap, so the loop below polls up to 300
        // rounds of StandInApp.idle(1) until the topic text appears, leaving topic null if it
        // never does.
        screen.findViewById(R.id.hotSelected).performClick();
        TextView topic = null;
        for (int i = 0; i < 300 && (topic = StandInApp.findText(root, "#城市随拍")) == null; i++) StandInApp.idle(1);
        assertNotNull("the topics don't show", topic);
        topic.performClick();

        screen.findViewById(R.id.publish).performClick(); // no title yet
        StandInApp.idle(50);
        // The idle gives any request the tap might have sent time to land, so an absent title here
        // means nothing was published.
        assertFalse(inReview().contains("老街的午后"));

        ((EditText) screen.findViewById(R.id.titleView)).setText("老街的午后");
        screen.findViewById(R.id.publish).performClick();
        // Polls up to 500 rounds, each round re-reading the list over HTTP, and stops as soon as
        // the title shows up.
        for (int i = 0; i < 500 && !inReview().contains("老街的午后"); i++) StandInApp.idle(1);
        String kept = inReview();
        // Beyond the title, the kept entry must carry catalog_id 301 and a /media/upload/ path
        // somewhere in the body; the whole body is the failure message.
        assertTrue(kept, kept.contains("老街的午后") && kept.contains("\"catalog_id\":\"301\"") && kept.contains("/media/upload/"));
    }
}
