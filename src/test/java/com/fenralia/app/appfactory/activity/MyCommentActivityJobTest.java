/*
 * Checks MyCommentActivity's list against a StubServer with a signed-in user. The comment the
 * server holds must be listed; then edit mode is turned on, and the comment's row is ticked and
 * deleted through the confirmation dialog. A second screen from open() must no longer show the
 * comment, which shows the deletion reached the server. find() is the shared bounded wait, used
 * both for the comment appearing and for it vanishing.
 */
package com.fenralia.app.appfactory.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenralia.app.appfactory.R;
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

import stubserver.AppConfig;
import stubserver.StubServer;

/** My comments, as the mine tab's "评论" opens them: the user's comment the stand-in holds is listed; ticked and deleted, the stand-in no longer keeps it. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityJobTest {
    private static final String COMMENT = "晚上去公园散步更方便了。";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * Each call builds a new activity with extra "type" 2, so both screens in the test load the
     * list afresh.
     */
    private ActivityController<MyCommentActivity> open() {
        return Robolectric.buildActivity(MyCommentActivity.class, new Intent(app, MyCommentActivity.class).putExtra("type", 2)).setup();
    }

    /**
     * Idles up to 300 rounds while the comment's presence differs from shown, then returns
     * whatever is found. With shown=true that is the view, or null after 300 misses. With
     * shown=false it is null once the comment is gone, or the still-present view, which makes the
     * caller's assertNull fail.
     */
    private static View find(ActivityController<MyCommentActivity> page, boolean shown) throws InterruptedException {
        View root = page.get().getWindow().getDecorView();
        for (int i = 0; i < 300 && (StandInApp.findText(root, COMMENT) != null) != shown; i++) StandInApp.idle(1);
        return StandInApp.findText(root, COMMENT);
    }

    @Test
    public void theUsersCommentIsListedAndDeleted() throws Exception {
        ActivityController<MyCommentActivity> page = open();
        View content = find(page, true);
        assertNotNull("the user's comment is not listed", content);
        page.get().findViewById(R.id.mMoreText).performClick(); // 编辑
        StandInApp.idle(2);
        View row = find(page, true); // the rows drawn again with their tick boxes
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // The row is the ancestor whose parent is the ListView; clicking that row, not the text
        // view, is what ticks it.
        row.performClick();
        page.get().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertNull("the deleted comment is still listed", find(page, false));
        page.pause().stop().destroy();

        ActivityController<MyCommentActivity> again = open();
        // A fixed 100 idle rounds rather than a wait, since the expected outcome is that the text
        // never appears.
        StandInApp.idle(100);
        assertNull("the stand-in still keeps it", StandInApp.findText(again.get().getWindow().getDecorView(), COMMENT));
        again.pause().stop().destroy();
    }
}
