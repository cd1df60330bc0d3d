/*
 * Exercises CommentDialog as the image-text detail's comment bar opens it, against a StubServer
 * with the configuration loaded, the image loader started and a user signed in. openFromDetailBar
 * binds DLNAPlayService and opens article 1001 through NewsItemClickUtils. It then builds the
 * detail, clicks its tv_letme_say bar, and builds the dialog from the intent that click starts.
 * The tests send a comment and find it in XCommentActivity's list, and send only spaces to check
 * the toast and an unchanged server list. A third test runs voice input with voice comments
 * switched on in the shared config. tearDown logs out, stops the server and clears AppConfig's
 * services.
 */
package com.fenralia.app.newsmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.dlna.service.DLNAPlayService;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The comment box, opened from an article's comment bar: a comment sent is kept and listed; a blank one is refused. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppInit.loadServerDefaultLoadingImage(app); // the image loader, as the splash starts it: the comment list's avatars use it
        // Signs in before each test, so the dialog sends comments as a logged-in user.
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /** The comment box as the detail's "let me say" bar opens it for article 1001. */
    private ActivityController<CommentDialog> openFromDetailBar() throws Exception {
        Intent cast = new Intent(app, DLNAPlayService.class);
        // Maps this exact intent to DLNAPlayService's binder, so the detail's bind to it succeeds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                Robolectric.setupService(DLNAPlayService.class).onBind(cast));
        ArticleItem article = new ArticleItem();
        article.setId(1001);
        article.setType(1);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("101");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 1 opens ImageTextDetailActivity2, whose intent is taken from the list's shadow
        // next.
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
        ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // Lets the detail finish loading before its bar is clicked.
        StandInApp.idle(100);
        detail.get().findViewById(R.id.tv_letme_say).performClick();
        Intent box = shadowOf(detail.get()).getNextStartedActivity();
        // The bar must start CommentDialog; the dialog is then built from that same intent, so it
        // gets whatever the bar put in it.
        assertEquals(CommentDialog.class.getName(), box.getComponent().getClassName());
        return Robolectric.buildActivity(CommentDialog.class, box).setup();
    }

    /**
     * Reads the server's comment list for 1001 as UTF-8 text, used to compare before and after a
     * send.
     */
    private String commentsOf1001() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api/comment/1001").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void aCommentSentFromTheDetailBarIsKeptAndListed() throws Exception {
        ActivityController<CommentDialog> box = openFromDetailBar();
        ((EditText) box.get().findViewById(R.id.commentInputText)).setText("散步道的灯很亮");
        box.get().findViewById(R.id.write_comment).performClick();
        // Waits up to 300 idle steps for the dialog to finish after sending; the test goes on
        // either way, and the list check then decides.
        for (int i = 0; i < 300 && !box.get().isFinishing(); i++) StandInApp.idle(1);

        // A fresh comment list for article 1001, given the article under the same "data" extra the
        // list tap uses.
        Intent intent = new Intent(app, XCommentActivity.class).putExtra("data", openedArticle());
        ActivityController<XCommentActivity> list = Robolectric.buildActivity(XCommentActivity.class, intent).setup();
        StandInApp.idle(100);
        // findText searches the recycler's views, so the comment must have been bound into a row.
        assertNotNull("the list doesn't show the comment sent", StandInApp.findText(list.get().findViewById(R.id.mRecyclerView), "散步道的灯很亮"));
        list.pause().stop().destroy();
    }

    @Test
    public void aBlankCommentIsRefusedAndNotSent() throws Exception {
        // Taken before the box opens, so any send would show as a difference.
        String before = commentsOf1001();
        ActivityController<CommentDialog> box = openFromDetailBar();
        ((EditText) box.get().findViewById(R.id.commentInputText)).setText("   ");
        box.get().findViewById(R.id.write_comment).performClick();
        StandInApp.idle(50);
        // A refusal shows the prompt toast, keeps the dialog open and leaves the server's list
        // unchanged.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(box.get().isFinishing());
        assertEquals(before, commentsOf1001());
    }

    /** With the configuration's voice comments on, the box's voice input reaches the speech service (IAsrCommentProvider), whose stand-in says it is unavailable and ends the run: the box is ready to listen again. */
    @Test
    public void voiceInputReportsTheSpeechServiceUnavailable() throws Exception {
        com.fenralia.app.reslib.enums.OtherFunctionBean config = com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.getAppServerConfigInfo(app).getOtherFunction();
        // Saved and restored in finally, because the config object is shared with later tests.
        int voice = config.voice_comment;
        config.voice_comment = 1;
        try {
            // Granted up front, so voice input isn't held at the record-audio permission.
            shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
            ActivityController<CommentDialog> box = openFromDetailBar();
            // inputModeImg switches the box to voice input, after which the voice layout must be
            // visible.
            box.get().findViewById(R.id.inputModeImg).performClick();
            StandInApp.idle(40);
            assertEquals(android.view.View.VISIBLE, box.get().findViewById(R.id.voiceInputLayout).getVisibility());
            box.get().findViewById(R.id.voiceInputBtn).performClick();
            StandInApp.idle(10);
            // The unavailable message comes as a toast, and the status text falls back to
            // comment_voiceparse.
            assertEquals("语音识别暂不可用", ShadowToast.getTextOfLatestToast());
            android.widget.TextView status = box.get().findViewById(R.id.statusText);
            assertEquals(app.getString(R.string.comment_voiceparse), status.getText().toString());
            box.get().findViewById(R.id.voiceInputBtn).performClick(); // a new run, not the end of one still listening
            // The new run shows is_listen_pleasesay, and nothing has been typed into the input.
            assertEquals(app.getString(R.string.is_listen_pleasesay), status.getText().toString());
            assertEquals("", ((EditText) box.get().findViewById(R.id.commentInputText)).getText().toString());
        } finally {
            config.voice_comment = voice;
        }
    }

    /**
     * The article the list opens for: id 1001 and type 1, the same as the detail opened.
     */
    private static ArticleItem openedArticle() {
        ArticleItem article = new ArticleItem();
        article.setId(1001);
        article.setType(1);
        return article;
    }
}
