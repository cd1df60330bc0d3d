/*
 * Drives the comment list screen against a local stub server as a user would: it opens the list
 * for article 1001, finds rows by their text, taps reply, like and delete controls, then reads the
 * stub's own endpoints over HTTP to see what it kept. setUp starts the server before each test,
 * and tearDown signs out, stops it and drops AppConfig's services, so each test begins signed out
 * against a fresh server. Tests that write call signIn() before opening the list.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.view.CommentDialog;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubserver.AppConfig;
import stubserver.StubServer;

/** An article's comment list, opened as the detail screen's comment button opens it: it shows the comments api/comment/{id} gives;
 *  a reply, a like and a delete from its rows are kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XCommentActivityJobTest {
    /**
     * Started for each test on the default port; get() builds its URLs from this server's port().
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that called signIn are signed in, so loginOut runs just for them, and before
        // the server stops.
        if (UserInfo.isLogin(app)) UserInfo.loginOut(app);
        server.stop();
        // Drops the services AppConfig built, so the next test builds them again after its own
        // load.
        AppConfig.forgetServices();
    }

    private void signIn() throws Exception {
        AppConfig.load(app);
        AppInit.loadServerDefaultLoadingImage(app);
        AppConfig.signIn(app, "13800000002", "secret2");
    }

    private ActivityController<XCommentActivity> openList() throws Exception {
        ArticleItem article = new ArticleItem();
        // Id 1001 is the article whose comments the stub serves at api/comment/1001, the path the
        // tests read back.
        article.setId(1001);
        article.setType(1);
        Intent intent = new Intent(app, XCommentActivity.class).putExtra("data", article);
        ActivityController<XCommentActivity> controller = Robolectric.buildActivity(XCommentActivity.class, intent).setup();
        // Gives the first page time to load and bind; row() only searches rows already attached.
        StandInApp.idle(100);
        return controller;
    }

    /** The row of the list that shows the given comment text. */
    private static RecyclerView.ViewHolder row(ActivityController<XCommentActivity> list, String text) {
        RecyclerView rv = list.get().findViewById(R.id.mRecyclerView);
        // Only attached children are searched, so a comment outside the laid-out area is not found
        // and the method throws.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (StandInApp.findText(child, text) != null) return rv.getChildViewHolder(child);
        }
        throw new AssertionError("no row shows " + text);
    }

    private String get(String path) throws Exception {
        // Reads a stub path directly, not through the app, to see what the server stored; the body
        // is decoded as UTF-8 since the comments are Chinese text.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/" + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void commentListShowsTheArticlesComments() throws Exception {
        // No sign-in here: loadConfiguration alone is enough for the list to fetch and show
        // comments.
        StandInApp.loadConfiguration(app);
        ActivityController<XCommentActivity> controller = openList();
        assertNotNull("the list doesn't show the article's comment",
                StandInApp.findText(controller.get().findViewById(R.id.mRecyclerView), "希望再多些路灯。"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aReplyIsKeptAndListedUnderItsComment() throws Exception {
        signIn();
        ActivityController<XCommentActivity> list = openList();
        CommentHolder comment = (CommentHolder) row(list, "晚上去公园散步更方便了。");
        // The reply control starts CommentDialog as its own activity; the test builds that
        // activity from the recorded intent.
        comment.getCommentContentView().replyTag.performClick();
        Intent box = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(CommentDialog.class.getName(), box.getComponent().getClassName());
        ActivityController<CommentDialog> dialog = Robolectric.buildActivity(CommentDialog.class, box).setup();
        ((EditText) dialog.get().findViewById(R.id.commentInputText)).setText("路灯也换新了");
        dialog.get().findViewById(R.id.write_comment).performClick();
        // Idles in small steps, at most 300, until the dialog finishes, which it does once the
        // reply is sent.
        for (int i = 0; i < 300 && !dialog.get().isFinishing(); i++) StandInApp.idle(1);
        // This comment is 5001 on the stub; its reply list there must now hold the new text.
        assertTrue(get("api/comment/reply-list/5001").contains("路灯也换新了"));
        list.pause().stop().destroy();

        // the comment's "view all replies" row opens its reply list, which shows the reply
        list = openList();
        RecyclerView rv = list.get().findViewById(R.id.mRecyclerView);
        // Scrolling to the last position brings the later rows, among which the test expects the
        // more-replies row, into layout so its holder can be found.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        StandInApp.idle(10);
        View more = null;
        for (int i = 0; i < rv.getChildCount() && more == null; i++)
            if (rv.getChildViewHolder(rv.getChildAt(i)) instanceof MoreReplyHolder) more = rv.getChildAt(i).findViewById(R.id.openReplyList);
        assertNotNull(more);
        more.performClick();
        StandInApp.idle(100);
        // The reply list is a DialogFragment added under the tag "bottom".
        DialogFragment replies = (DialogFragment) list.get().getSupportFragmentManager().findFragmentByTag("bottom");
        RecyclerView shown = replies.requireView().findViewById(R.id.mRecyclerView);
        shown.scrollToPosition(shown.getAdapter().getItemCount() - 1); // the newest reply is the last row
        StandInApp.idle(10);
        assertNotNull("the reply list doesn't show the reply", StandInApp.findText(replies.requireView(), "路灯也换新了"));
        replies.dismiss();
        list.pause().stop().destroy();
    }

    /** A reply to a listed reply ("同感。" under comment 5001) opens the box addressed to the reply's author; the reply is kept under the comment. */
    @Test
    public void aReplyToAReplyIsKeptUnderItsComment() throws Exception {
        signIn();
        ActivityController<XCommentActivity> list = openList();
        ReplyHolder reply = (ReplyHolder) row(list, "同感。");
        // Tapping the reply's content opens an action sheet Dialog, reached through
        // ShadowDialog.getLatestDialog().
        reply.onClick(reply.getCommentContentView());
        ShadowDialog.getLatestDialog().findViewById(R.id.reply).performClick();
        Intent box = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(CommentDialog.class.getName(), box.getComponent().getClassName());
        ActivityController<CommentDialog> dialog = Robolectric.buildActivity(CommentDialog.class, box).setup();
        EditText input = dialog.get().findViewById(R.id.commentInputText);
        // The hint names the reply's author, showing the box is addressed to the reply rather than
        // to the comment.
        assertEquals("回复@读者小李", input.getHint().toString());
        input.setText("我也这么想");
        dialog.get().findViewById(R.id.write_comment).performClick();
        for (int i = 0; i < 300 && !dialog.get().isFinishing(); i++) StandInApp.idle(1);
        // Though addressed to a reply, the text is stored in comment 5001's reply list.
        assertTrue(get("api/comment/reply-list/5001").contains("我也这么想"));
        list.pause().stop().destroy();
    }

    @Test
    public void aCommentsLikeCountsOnceAndASecondTapTakesItBack() throws Exception {
        signIn();
        ActivityController<XCommentActivity> list = openList();
        CommentHolder comment = (CommentHolder) row(list, "晚上去公园散步更方便了。");
        // The comment starts at 2 likes; one tap raises it to 3 on screen and in the stub's
        // supports_format.
        comment.getLikeAction().performClick();
        StandInApp.idle(50);
        assertEquals("3", comment.getLikeNum().getText().toString());
        assertTrue(get("api/comment/1001").contains("\"supports_format\":3"));
        StandInApp.idle(100); // past the button's double-tap guard
        // The second tap takes the like back, so both counts return to 2.
        comment.getLikeAction().performClick();
        StandInApp.idle(50);
        assertEquals("2", comment.getLikeNum().getText().toString());
        assertTrue(get("api/comment/1001").contains("\"supports_format\":2"));
        list.pause().stop().destroy();
    }

    @Test
    public void ownCommentIsDeletedFromItsActionSheet() throws Exception {
        signIn();
        ActivityController<XCommentActivity> list = openList();
        // another's comment offers no delete
        CommentHolder other = (CommentHolder) row(list, "晚上去公园散步更方便了。");
        // The signed-in user did not write this comment, so its sheet hides delete.
        other.onClick(other.getCommentContentView());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.delete).getVisibility());
        sheet.dismiss();

        // This comment belongs to the signed-in user, so its sheet shows delete, and after the tap
        // the stub's list for 1001 no longer holds the text.
        CommentHolder mine = (CommentHolder) row(list, "希望再多些路灯。");
        mine.onClick(mine.getCommentContentView());
        sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.delete).getVisibility());
        sheet.findViewById(R.id.delete).performClick();
        StandInApp.idle(50);
        assertFalse(get("api/comment/1001").contains("希望再多些路灯。"));
        list.pause().stop().destroy();
    }
}
