/*
 * Checks paging of a comment's replies against a local stub server, calling its HTTP API directly
 * and parsing the answers with ReplyListHelper. Each test starts its own server and stops it
 * afterwards. call sends a GET, or a form POST when form data is given, and returns the body as
 * UTF-8 text. replies asks for one reply per page, so the page counts follow directly from the
 * reply totals.
 */
package com.fenralia.app.newsmodule.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenralia.app.newsmodule.model.ReplyListHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReplyListPagingTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // Port 0 leaves the choice to the server, so call reads the real port back from
        // server.port().
        server = StubServer.start(0, null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * A null form makes a plain GET; any other value is written as a url-encoded form body, which
     * makes the request a POST.
     */
    private String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the whole body before decoding it, so a multi-byte character split between
            // reads is still decoded correctly.
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    private ReplyListHelper replies(String commentId, int page) throws Exception {
        ReplyListHelper h = new ReplyListHelper();
        // perPage=1 puts one reply on each page, so two replies make two pages.
        h.readFromJson(new JSONObject(call("api/comment/reply-list/" + commentId + "?type=1&perPage=1&page=" + page, null)));
        return h;
    }

    @Test
    public void aNewReplyOpensASecondPageOfReplies() throws Exception {
        // Posts a reply to comment 5001 on top of the one the stub already holds, which gives the
        // totals checked below.
        call("api/comment", "uid=9001&id=1001&type=1&reply_id=5001&content=second+reply");
        ReplyListHelper first = replies("5001", 1);
        assertTrue(first.state);
        assertEquals(2, first.total);
        assertEquals(2, first.pages);
        assertEquals(1, first.replyCommentItemList.size());
        ReplyListHelper second = replies("5001", 2);
        // The new reply comes second, on page 2, and carries 5001 as its parent comment id.
        assertEquals("second reply", second.replyCommentItemList.get(0).getContent());
        assertEquals(5001L, second.replyCommentItemList.get(0).getParentCid());
    }

    @Test
    public void anUnknownCommentGivesTheServersMessage() throws Exception {
        // An id with no comment behind it gives state false and the server's own message.
        ReplyListHelper h = replies("404404", 1);
        assertFalse(h.state);
        assertEquals("评论不存在", h.errorMsg);
    }
}
