package com.fenralia.app.appfactory.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.newsmodule.model.UserCommentDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;

/** "My comments": a user's comments page by page from the server stand-in, newest first. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsPagingJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        // DataInvokeUtil is set up with the application before any invoker runs.
        DataInvokeUtil.initVariable(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void comment(String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/comment").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            // The form fixes user 9002, article 1001 and type 1; the text is not URL-encoded, so
            // only plain texts such as "c7" are passed.
            o.write(("uid=9002&id=1001&type=1&content=" + text).getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection completes the POST and waits for the answer only when the response is
        // read, so this line makes the comment stored before the next one is sent.
        c.getInputStream().close();
    }

    private UserCommentDataReciver page(int page) throws Exception {
        // Holds the received data or, on fault, a "fault: ..." string; in the fault case the cast
        // on return throws.
        Object[] box = new Object[1];
        new UserCommentListDataInvoker(new DataInvokeCallBack<UserCommentDataReciver>() {
            @Override
            public void success(UserCommentDataReciver data) {
                box[0] = data;
            }

            @Override
            public void fault(Object data) {
                box[0] = "fault: " + data;
            }
        }).getCommentList("9002", page);
        // Up to 500 rounds, about five seconds. The sleep gives the network thread time to answer,
        // and idleFor runs the callbacks it posts to the main looper.
        for (int i = 0; i < 500 && box[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull("no answer", box[0]);
        return (UserCommentDataReciver) box[0];
    }

    @Test
    public void aFullPageSaysMoreFollowsAndTheLastDoesNot() throws Exception {
        for (int i = 1; i <= 20; i++) comment("c" + i); // with the seeded one, 21: one page of 20 and one more
        UserCommentDataReciver first = page(1);
        assertTrue(first.state);
        assertEquals(20, first.commentList.size());
        // Newest first: the last posted comment, c20, heads page 1.
        assertEquals("c20", first.commentList.get(0).getContent());
        // A full page of 20 reports more, even though only one comment is left.
        assertTrue(first.more);
        UserCommentDataReciver last = page(2);
        assertEquals(1, last.commentList.size());
        assertEquals("希望再多些路灯。", last.commentList.get(0).getContent());
        assertFalse(last.more);
    }
}
