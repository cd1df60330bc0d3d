/*
 * Publishes one comment through CommentPublishInvoker against a local StubServer, then reads the
 * server's comment list for the same article over plain HTTP to find the text. The callback stores
 * either the BaseMessageReciver or a "fault: " string in a one-slot box. The test polls that box
 * while pumping the main looper. DataInvokeUtil is initialised with the application before the
 * request is made.
 */
package com.fenralia.app.newsmodule.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import stubserver.StubServer;

/** Publishing a comment on an article, as the comment box sends it, and finding it under the article. */
@RunWith(RobolectricTestRunner.class)
public class CommentPublishJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        DataInvokeUtil.initVariable(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPublishedCommentIsListedUnderItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArticleItem article = new ArticleItem();
        article.setId(1001);
        article.setTitle("城市公园春季开放时间调整");
        // Filled by whichever callback runs; null until then.
        Object[] box = new Object[1];
        // the comment box's order: type, avatar, nickname, article, user id, text, anonymous flag
        new CommentPublishInvoker(new DataInvokeCallBack<BaseMessageReciver>() {
            @Override
            public void success(BaseMessageReciver data) {
                box[0] = data;
            }

            @Override
            public void fault(Object data) {
                box[0] = "fault: " + data;
            }
        }).publishComment(1, "http://127.0.0.1/a.png", "读者小李", article, "9002", "公园门口能再多些停车位吗", 0, app);
        // Up to 500 rounds of a 10 ms sleep plus 10 ms of main-looper time, ending once a callback
        // fills the box.
        for (int i = 0; i < 500 && box[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull("no answer", box[0]);
        // The state flag must be true; if a fault string was stored instead, the cast throws and
        // the test fails there.
        assertTrue(String.valueOf(box[0]), ((BaseMessageReciver) box[0]).state);
        // Reads /api/comment/1001 straight from the server, so the check doesn't go through the
        // app's comment list code.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api/comment/1001").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // Decoded as UTF-8 so the Chinese comment text matches.
            assertTrue(out.toString("UTF-8").contains("公园门口能再多些停车位吗"));
        }
    }
}
