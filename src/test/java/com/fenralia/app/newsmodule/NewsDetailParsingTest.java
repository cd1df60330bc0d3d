/*
 * Checks two parsers used by the news detail page. HtmlFormat rewrites an article's HTML before
 * display, and ReplyListHelper reads one page of replies from a JSON answer, taking a different
 * branch on its state flag.
 */
package com.fenralia.app.newsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenralia.app.newsmodule.fragment.imagetext.HtmlFormat;
import com.fenralia.app.newsmodule.model.ReplyListHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailParsingTest {
    @Test
    public void articleHtmlGetsFittingImagesAndSmallerTopMargin() {
        // Images get a full-width limit with automatic height so they fit the screen, and a 15px
        // top margin is cut to 5px.
        String out = HtmlFormat.INSTANCE.getNewContent("<p style=\"margin-top: 15px\">a</p><img src=\"x.png\">");
        assertTrue(out.contains("max-width=\"100%\""));
        assertTrue(out.contains("height=\"auto\""));
        assertTrue(out.contains("margin-top: 5px"));
        assertFalse(out.contains("margin-top: 15px"));
    }

    @Test
    public void replyPageIsReadOnSuccessAndTheErrorTextOnFailure() throws Exception {
        ReplyListHelper ok = new ReplyListHelper();
        ok.readFromJson(new JSONObject("{\"state\":true,\"page\":2,\"pages\":5,\"total\":42,"
                + "\"data\":[{\"content\":\"first\",\"uid\":\"7\"},{\"content\":\"second\"}]}"));
        assertEquals(2, ok.page);
        assertEquals(5, ok.pages);
        assertEquals(42, ok.total);
        assertEquals(2, ok.replyCommentItemList.size());
        // The second reply has no uid but is still read into the list.
        assertEquals("first", ok.replyCommentItemList.get(0).getContent());

        ReplyListHelper failed = new ReplyListHelper();
        failed.readFromJson(new JSONObject("{\"state\":false,\"error\":{\"description\":\"no rights\"}}"));
        assertEquals("no rights", failed.errorMsg);
        // On failure, the description inside the error object is kept as errorMsg and the reply
        // list stays null.
        assertNull(failed.replyCommentItemList);
    }
}
